/*
 * Binds and unbinds the row views of PurchasedVehiclesAdapter. inject looks up each required id in
 * the source, casts the view to the field's declared type and assigns it to the adapter; reset
 * sets each of the same fields back to null. Because the target is the adapter itself, each call
 * overwrites the fields left by the previous row, so they point at the row that was bound most
 * recently.
 */
package com.seldabex.dealshield.purchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class PurchasedVehiclesAdapter$$ViewInjector {
  /**
   * Each lookup passes a field description for findRequiredView to report when the id is absent.
   * The found view must also match the cast type, or a ClassCastException follows.
   */
  public static void inject(ButterKnife.Finder finder, final com.seldabex.dealshield.purchase.PurchasedVehiclesAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.not_eligible, "field 'mNotEligible'");
    target.mNotEligible = (TextView) view;
    view = finder.findRequiredView(source, R.id.button, "field 'mButton'");
    target.mButton = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeader'");
    target.mHeader = (TextView) view;
    // header_stroke, divider and the three shadow views are kept as plain View, so no cast is
    // applied to them.
    view = finder.findRequiredView(source, R.id.header_stroke, "field 'mHeaderStroke'");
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
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd'");
    target.mBtnAdd = (TextView) view;
    view = finder.findRequiredView(source, R.id.terms_wrapper, "field 'mTermsWrapper'");
    target.mTermsWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.shadow, "field 'mShadow'");
    target.mShadow = view;
    view = finder.findRequiredView(source, R.id.shadow1, "field 'mShadow1'");
    target.mShadow1 = view;
    view = finder.findRequiredView(source, R.id.shadow2, "field 'mShadow2'");
    target.mShadow2 = view;
  }

  /**
   * Clears the same fields that inject sets; reading any of them afterwards gives null until the
   * next inject.
   */
  public static void reset(com.seldabex.dealshield.purchase.PurchasedVehiclesAdapter target) {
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
    target.mShadow = null;
    target.mShadow1 = null;
    target.mShadow2 = null;
  }
}
