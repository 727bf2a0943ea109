/*
 * Binds each view field of a RatingsDialog to the view with the matching id under source, and
 * clears those fields again. inject asks the finder for each id in turn, casts the result to the
 * field's declared type and stores it, so it can only run once the layout holding these ids
 * exists. reset sets the same nineteen fields back to null. A field added to one method must be
 * added to the other.
 */
package com.seldabex.dealshield.quotes;

import android.view.View;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class RatingsDialog$$ViewInjector {
  /**
   * source is whatever holds the views; in RatingsDialog it is the inflated root view. The string
   * passed with each id names the field for the finder's error message. Each lookup is required:
   * an absent id makes findRequiredView throw, and every field after it stays unset.
   */
  public static void inject(ButterKnife.Finder finder, com.seldabex.dealshield.quotes.RatingsDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeader'");
    target.mHeader = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.header_stroke, "field 'mHeaderStroke'");
    // The two stroke views are kept as plain View, so they need no cast. Every other field is
    // cast, and a view of another type under the same id fails here with a ClassCastException.
    target.mHeaderStroke = view;
    view = finder.findRequiredView(source, R.id.ok, "field 'mOk'");
    target.mOk = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ok_stroke, "field 'mOkStroke'");
    target.mOkStroke = view;
    view = finder.findRequiredView(source, R.id.vehicle_location, "field 'mVehicleLocation'");
    target.mVehicleLocation = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.vehicle_make, "field 'mVehicleMake'");
    target.mVehicleMake = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.vin, "field 'mVin'");
    target.mVin = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.odometer, "field 'mOdometer'");
    target.mOdometer = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.make_model, "field 'mMakeModel'");
    // The five rating bars are cast to FixedRatingBar, so the layout must declare that class, or a
    // subclass of it, for these ids.
    target.mMakeModel = (com.seldabex.dealshield.utils.FixedRatingBar) view;
    view = finder.findRequiredView(source, R.id.auto_history, "field 'mAutoHistory'");
    target.mAutoHistory = (com.seldabex.dealshield.utils.FixedRatingBar) view;
    view = finder.findRequiredView(source, R.id.age, "field 'mAge'");
    target.mAge = (com.seldabex.dealshield.utils.FixedRatingBar) view;
    view = finder.findRequiredView(source, R.id.odometer_rating, "field 'mOdometerRating'");
    target.mOdometerRating = (com.seldabex.dealshield.utils.FixedRatingBar) view;
    view = finder.findRequiredView(source, R.id.seller, "field 'mSeller'");
    target.mSeller = (com.seldabex.dealshield.utils.FixedRatingBar) view;
    view = finder.findRequiredView(source, R.id.make_model_header, "field 'mMakeModelHeader'");
    target.mMakeModelHeader = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.auto_history_header, "field 'mAutoHistoryHeader'");
    target.mAutoHistoryHeader = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.age_header, "field 'mAgeHeader'");
    target.mAgeHeader = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.odometer_rating_header, "field 'mOdometerRatingHeader'");
    target.mOdometerRatingHeader = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.seller_header, "field 'mSellerHeader'");
    target.mSellerHeader = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.scroller, "field 'mScroller'");
    target.mScroller = (android.widget.ScrollView) view;
  }

  /**
   * Clears every field that inject sets, so the dialog no longer references the views it was bound
   * to. Any of these fields read after this call is null.
   */
  public static void reset(com.seldabex.dealshield.quotes.RatingsDialog target) {
    target.mHeader = null;
    target.mHeaderStroke = null;
    target.mOk = null;
    target.mOkStroke = null;
    target.mVehicleLocation = null;
    target.mVehicleMake = null;
    target.mVin = null;
    target.mOdometer = null;
    target.mMakeModel = null;
    target.mAutoHistory = null;
    target.mAge = null;
    target.mOdometerRating = null;
    target.mSeller = null;
    target.mMakeModelHeader = null;
    target.mAutoHistoryHeader = null;
    target.mAgeHeader = null;
    target.mOdometerRatingHeader = null;
    target.mSellerHeader = null;
    target.mScroller = null;
  }
}
