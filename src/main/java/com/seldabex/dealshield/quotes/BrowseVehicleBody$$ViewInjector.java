/*
 * Binds the four text views of a browse-list vehicle row to BrowseVehicleBody's fields by looking
 * each id up in the source view; reset sets the same fields back to null.
 */
package com.seldabex.dealshield.quotes;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class BrowseVehicleBody$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.seldabex.dealshield.quotes.BrowseVehicleBody target, Object source) {
    View view;
    // The description string names the field in the failure raised when a required view is not in
    // the layout.
    view = finder.findRequiredView(source, R.id.position, "field 'mPosition'");
    target.mPosition = (TextView) view;
    view = finder.findRequiredView(source, R.id.vehicle_make, "field 'mVehicleMake'");
    target.mVehicleMake = (TextView) view;
    view = finder.findRequiredView(source, R.id.vin, "field 'mVin'");
    target.mVin = (TextView) view;
    view = finder.findRequiredView(source, R.id.odometer, "field 'mOdometer'");
    target.mOdometer = (TextView) view;
  }
  public static void reset(BrowseVehicleBody target) {
    target.mPosition = null;
    target.mVehicleMake = null;
    target.mVin = null;
    target.mOdometer = null;
  }
}
