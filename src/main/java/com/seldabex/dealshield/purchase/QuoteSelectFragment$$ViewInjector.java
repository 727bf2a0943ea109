/*
 * Binds the views of an inflated QuoteSelectFragment layout to that fragment's fields, and clears
 * them again. inject looks up each id in source through the ButterKnife Finder, casts the view to
 * the field's widget type and stores it. reset sets the same fields back to null. inject has to
 * run after the layout exists and before the fragment reads any of these fields;
 * QuoteSelectFragment arranges this by calling ButterKnife.inject right after inflating. After
 * reset, any use of a field throws NullPointerException until inject runs again.
 */
package com.seldabex.dealshield.purchase;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class QuoteSelectFragment$$ViewInjector
{
  /**
   * findRequiredView throws an exception naming the quoted field when an id is absent from source.
   * A layout missing any of these ids therefore stops injection at that lookup, and the fields
   * after it stay unset. The one localView variable is reused for every lookup, so only the typed
   * field keeps each result.
   */
  public static void inject(ButterKnife.Finder finder, QuoteSelectFragment target, Object source)
  {
    View localView = finder.findRequiredView(source, R.id.grid, "field 'grid'");
    // Each cast must match the widget type in the layout. A TextView field whose id points to an
    // ImageView in the layout throws ClassCastException here, not later when the fragment uses the
    // field.
    target.grid = ((TableLayout)localView);
    localView = finder.findRequiredView(source, R.id.location, "field 'mLocation'");
    target.mLocation = ((TextView)localView);
    localView = finder.findRequiredView(source, R.id.dealership, "field 'mDealership'");
    target.mDealership = ((TextView)localView);
    localView = finder.findRequiredView(source, R.id.ymm, "field 'mYmm'");
    target.mYmm = ((TextView)localView);
    localView = finder.findRequiredView(source, R.id.purchase_price, "field 'mPurchasePrice'");
    target.mPurchasePrice = ((TextView)localView);
    localView = finder.findRequiredView(source, R.id.vin, "field 'mVin'");
    target.mVin = ((TextView)localView);
    localView = finder.findRequiredView(source, R.id.odometer, "field 'mOdometer'");
    target.mOdometer = ((TextView)localView);
    localView = finder.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd'");
    target.mBtnAdd = ((TextView)localView);
    localView = finder.findRequiredView(source, R.id.days, "field 'mDays'");
    target.mDays = ((ImageView)localView);
    localView = finder.findRequiredView(source, R.id.miles, "field 'mMiles'");
    target.mMiles = ((ImageView)localView);
    localView = finder.findRequiredView(source, R.id.terms_wrapper, "field 'mTermsWrapper'");
    target.mTermsWrapper = ((LinearLayout)localView);
    localView = finder.findRequiredView(source, R.id.estimate, "field 'mEstimate'");
    target.mEstimate = ((TextView)localView);
    localView = finder.findRequiredView(source, R.id.estimate_image, "field 'mEstimateImage'");
    target.mEstimateImage = ((ImageView)localView);
    localView = finder.findRequiredView(source, R.id.estimate_wrapper, "field 'mEstimateWrapper'");
    target.mEstimateWrapper = ((LinearLayout)localView);
    localView = finder.findRequiredView(source, R.id.not_eligible, "field 'mNotEligible'");
    target.mNotEligible = ((TextView)localView);
    localView = finder.findRequiredView(source, R.id.button, "field 'mButton'");
    target.mButton = ((LinearLayout)localView);
    localView = finder.findRequiredView(source, R.id.non_header, "field 'mNonHeader'");
    target.mNonHeader = ((LinearLayout)localView);
    localView = finder.findRequiredView(source, R.id.vehicle_listitem, "field 'mVehicleListItem'");
    target.mVehicleListItem = ((FrameLayout)localView);
    localView = finder.findRequiredView(source, R.id.vehicle_purchase_price, "field 'mVehiclePurchasePrice'");
    target.mVehiclePurchasePrice = ((TextView)localView);
    // These cells, the six prices and the no-coverage item below, keep their layout ids only until
    // QuoteSelectFragment.buildCarView renumbers them 0 to 6. After that, lookups by these R.id
    // values no longer find them.
    localView = finder.findRequiredView(source, R.id.item_250_7, "field 'mItem2507'");
    target.mItem2507 = ((TextView)localView);
    localView = finder.findRequiredView(source, R.id.item_500_7, "field 'mItem5007'");
    target.mItem5007 = ((TextView)localView);
    localView = finder.findRequiredView(source, R.id.hdr_14, "field 'mHdr14'");
    target.mHdr14 = ((ImageView)localView);
    localView = finder.findRequiredView(source, R.id.item_250_14, "field 'mItem25014'");
    target.mItem25014 = ((TextView)localView);
    localView = finder.findRequiredView(source, R.id.item_500_14, "field 'mItem50014'");
    target.mItem50014 = ((TextView)localView);
    localView = finder.findRequiredView(source, R.id.hdr_21, "field 'mHdr21'");
    target.mHdr21 = ((ImageView)localView);
    localView = finder.findRequiredView(source, R.id.item_250_21, "field 'mItem25021'");
    target.mItem25021 = ((TextView)localView);
    localView = finder.findRequiredView(source, R.id.item_500_21, "field 'mItem50021'");
    target.mItem50021 = ((TextView)localView);
    localView = finder.findRequiredView(source, R.id.item_no_coverage, "field 'mItemNoCoverage'");
    target.mItemNoCoverage = ((TextView)localView);
    localView = finder.findRequiredView(source, R.id.select_a_guarantee, "field 'mSelectAGuarantee'");
    target.mSelectAGuarantee = ((TextSwitcher)localView);
  }

  /**
   * Clears every field that inject set, dropping references to the old view hierarchy. The
   * fragment's own code never checks these fields for null, so nothing may touch them between
   * reset and the next inject.
   */
  public static void reset(QuoteSelectFragment target)
  {
    target.grid = null;
    target.mLocation = null;
    target.mDealership = null;
    target.mYmm = null;
    target.mPurchasePrice = null;
    target.mVin = null;
    target.mOdometer = null;
    target.mBtnAdd = null;
    target.mDays = null;
    target.mMiles = null;
    target.mTermsWrapper = null;
    target.mEstimate = null;
    target.mEstimateImage = null;
    target.mEstimateWrapper = null;
    target.mNotEligible = null;
    target.mButton = null;
    target.mNonHeader = null;
    target.mVehicleListItem = null;
    target.mVehiclePurchasePrice = null;
    target.mItem2507 = null;
    target.mItem5007 = null;
    target.mHdr14 = null;
    target.mItem25014 = null;
    target.mItem50014 = null;
    target.mHdr21 = null;
    target.mItem25021 = null;
    target.mItem50021 = null;
    target.mItemNoCoverage = null;
    target.mSelectAGuarantee = null;
  }
}
