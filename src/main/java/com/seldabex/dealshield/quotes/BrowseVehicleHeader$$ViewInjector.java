package com.seldabex.dealshield.quotes;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class BrowseVehicleHeader$$ViewInjector {
  /**
   * Binds the header text under source. A missing id makes findRequiredView fail, naming the field.
   */
  public static void inject(ButterKnife.Finder finder, final com.seldabex.dealshield.quotes.BrowseVehicleHeader target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeader'");
    target.mHeader = (TextView) view;
  }
  /**
   * Clears the binding so the target no longer refers to the view.
   */
  public static void reset(BrowseVehicleHeader target) {
    target.mHeader = null;
  }
}
