/*
 * Binds the estimates fragment's view fields to the views of an inflated layout, and clears them
 * again. inject looks each resource id up in source through the finder, casts the result to the
 * field's declared type and stores it on target. reset sets the same thirty fields back to null.
 * The two methods have to stay in step with each other and with the fragment's annotated fields: a
 * field added to one list but not the other is either never bound or never released.
 */
package com.seldabex.dealshield.quotes;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;
import com.seldabex.dealshield.utils.EditTextBackEvent;

public class EstimatesFragment$$ViewInjector {
  /**
   * findRequiredView throws if source has no view with the given id, and builds its message from
   * the description string, so a missing id names the field that could not be bound. Each cast
   * fails with a ClassCastException if the layout declares the view as another type. For example,
   * purchase_price must be an EditTextBackEvent in the layout, not a plain EditText. The lookups
   * run in a fixed order, so the first failing id stops the binding and leaves the later fields
   * unset.
   */
  public static void inject(ButterKnife.Finder finder, final com.seldabex.dealshield.quotes.EstimatesFragment target, Object source) {
    // One local is reused for every lookup; it holds only the most recent view.
    View view;
    view = finder.findRequiredView(source, R.id.vehicle_location, "field 'mVehicleLocation'");
    target.mVehicleLocation = (TextView) view;
    view = finder.findRequiredView(source, R.id.vehicle_make, "field 'mVehicleMake'");
    target.mVehicleMake = (TextView) view;
    view = finder.findRequiredView(source, R.id.vin, "field 'mVin'");
    target.mVin = (TextView) view;
    view = finder.findRequiredView(source, R.id.odometer, "field 'mOdometer'");
    target.mOdometer = (TextView) view;
    view = finder.findRequiredView(source, R.id.low, "field 'mLow'");
    target.mLow = (TextView) view;
    view = finder.findRequiredView(source, R.id.low_button, "field 'mLowButton'");
    target.mLowButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.average, "field 'mAverage'");
    target.mAverage = (TextView) view;
    view = finder.findRequiredView(source, R.id.average_button, "field 'mAverageButton'");
    target.mAverageButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.high, "field 'mHigh'");
    target.mHigh = (TextView) view;
    view = finder.findRequiredView(source, R.id.high_button, "field 'mHighButton'");
    target.mHighButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.hideable, "field 'mHideable'");
    target.mHideable = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.purchase_price, "field 'mPurchasePrice'");
    target.mPurchasePrice = (EditTextBackEvent) view;
    view = finder.findRequiredView(source, R.id.custom_button, "field 'mCustomButton'");
    target.mCustomButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.miles_days, "field 'mMilesDays'");
    target.mMilesDays = (ImageView) view;
    view = finder.findRequiredView(source, R.id.hdr_250, "field 'mHdr250'");
    target.mHdr250 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.hdr_500, "field 'mHdr500'");
    target.mHdr500 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.hdr_7, "field 'mHdr7'");
    target.mHdr7 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_250_7, "field 'mItem2507'");
    target.mItem2507 = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_500_7, "field 'mItem5007'");
    target.mItem5007 = (TextView) view;
    view = finder.findRequiredView(source, R.id.hdr_14, "field 'mHdr14'");
    target.mHdr14 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_250_14, "field 'mItem25014'");
    target.mItem25014 = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_500_14, "field 'mItem50014'");
    target.mItem50014 = (TextView) view;
    view = finder.findRequiredView(source, R.id.hdr_21, "field 'mHdr21'");
    target.mHdr21 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_250_21, "field 'mItem25021'");
    target.mItem25021 = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_500_21, "field 'mItem50021'");
    target.mItem50021 = (TextView) view;
    view = finder.findRequiredView(source, R.id.grid, "field 'mGrid'");
    target.mGrid = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.low_wrapper, "field 'mLowWrapper'");
    target.mLowWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.average_wrapper, "field 'mAverageWrapper'");
    target.mAverageWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.high_wrapper, "field 'mHighWrapper'");
    target.mHighWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.scroller, "field 'mScrollView'");
    target.mScrollView = (ScrollView) view;
  }

  /**
   * Once this runs, every view field on target is null, so any fragment code that reads them must
   * run before reset or after a new inject.
   */
  public static void reset(com.seldabex.dealshield.quotes.EstimatesFragment target) {
    target.mVehicleLocation = null;
    target.mVehicleMake = null;
    target.mVin = null;
    target.mOdometer = null;
    target.mLow = null;
    target.mLowButton = null;
    target.mAverage = null;
    target.mAverageButton = null;
    target.mHigh = null;
    target.mHighButton = null;
    target.mHideable = null;
    target.mPurchasePrice = null;
    target.mCustomButton = null;
    target.mMilesDays = null;
    target.mHdr250 = null;
    target.mHdr500 = null;
    target.mHdr7 = null;
    target.mItem2507 = null;
    target.mItem5007 = null;
    target.mHdr14 = null;
    target.mItem25014 = null;
    target.mItem50014 = null;
    target.mHdr21 = null;
    target.mItem25021 = null;
    target.mItem50021 = null;
    target.mGrid = null;
    target.mLowWrapper = null;
    target.mAverageWrapper = null;
    target.mHighWrapper = null;
    target.mScrollView = null;
  }
}
