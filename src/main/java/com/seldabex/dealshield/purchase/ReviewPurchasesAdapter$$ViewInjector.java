/*
 * Binds the row widgets of a purchase-review list item onto the fields of ReviewPurchasesAdapter,
 * and clears those fields again. inject looks up each id in the source view through the Finder and
 * casts the result to the field's widget type. reset nulls the same nineteen fields. The adapter's
 * getView reaches inject through ButterKnife.inject, so each call overwrites the fields with the
 * widgets of the newest row.
 */
package com.seldabex.dealshield.purchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class ReviewPurchasesAdapter$$ViewInjector {
  /**
   * Assigns one field per layout id, in a fixed order. Each lookup must succeed before the next
   * runs, so the first id missing from source stops the binding and leaves the rest of the fields
   * as they were.
   */
  public static void inject(ButterKnife.Finder finder, final com.seldabex.dealshield.purchase.ReviewPurchasesAdapter target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and puts the quoted field
    // description into its error message. The cast below fails instead if the layout gives this id
    // a widget of another type.
    view = finder.findRequiredView(source, R.id.not_eligible, "field 'mNotEligible'");
    target.mNotEligible = (TextView) view;
    view = finder.findRequiredView(source, R.id.button, "field 'mButton'");
    target.mButton = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeader'");
    target.mHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.header_stroke, "field 'mHeaderStroke'");
    // The field is declared as a plain View, so the found view is stored without a cast and any
    // widget type is accepted for this id.
    target.mHeaderStroke = view;
    view = finder.findRequiredView(source, R.id.location, "field 'mLocation'");
    target.mLocation = (TextView) view;
    view = finder.findRequiredView(source, R.id.dealership, "field 'mDealership'");
    target.mDealership = (TextView) view;
    view = finder.findRequiredView(source, R.id.ymm, "field 'mYmm'");
    target.mYmm = (TextView) view;
    view = finder.findRequiredView(source, R.id.purchase_price, "field 'mPurchasePrice'");
    target.mPurchasePrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.vin, "field 'mVin'");
    target.mVin = (TextView) view;
    view = finder.findRequiredView(source, R.id.odometer, "field 'mOdometer'");
    target.mOdometer = (TextView) view;
    view = finder.findRequiredView(source, R.id.non_header, "field 'mNonHeader'");
    target.mNonHeader = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.days, "field 'mDays'");
    target.mDays = (ImageView) view;
    view = finder.findRequiredView(source, R.id.miles, "field 'mMiles'");
    target.mMiles = (ImageView) view;
    view = finder.findRequiredView(source, R.id.estimate, "field 'mEstimate'");
    target.mEstimate = (TextView) view;
    view = finder.findRequiredView(source, R.id.estimate_image, "field 'mEstimateImage'");
    target.mEstimateImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.estimate_wrapper, "field 'mEstimateWrapper'");
    target.mEstimateWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    // As with the header stroke, no cast is done, so the divider may be any kind of View in the
    // layout.
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd'");
    target.mBtnAdd = (TextView) view;
    view = finder.findRequiredView(source, R.id.terms_wrapper, "field 'mTermsWrapper'");
    target.mTermsWrapper = (LinearLayout) view;
  }

  /**
   * Only drops the adapter's references to the views. The widgets themselves, and any text or
   * visibility set on them, are left untouched.
   */
  public static void reset(com.seldabex.dealshield.purchase.ReviewPurchasesAdapter target) {
    target.mNotEligible = null;
    target.mButton = null;
    target.mHeader = null;
    target.mHeaderStroke = null;
    target.mLocation = null;
    target.mDealership = null;
    target.mYmm = null;
    target.mPurchasePrice = null;
    target.mVin = null;
    target.mOdometer = null;
    target.mNonHeader = null;
    target.mDays = null;
    target.mMiles = null;
    target.mEstimate = null;
    target.mEstimateImage = null;
    target.mEstimateWrapper = null;
    target.mDivider = null;
    target.mBtnAdd = null;
    target.mTermsWrapper = null;
  }
}
