/*
 * Binds the five view fields of SelectDealershipFragment from the views under source, and clears
 * them again. inject looks up each id as required and casts it to the field's type; reset nulls
 * the same five fields. SelectDealershipFragment calls inject from viewInit on every resume, so
 * these fields are rebound each time to the current views.
 */
package com.seldabex.dealshield.quotes;

import android.view.View;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class SelectDealershipFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.seldabex.dealshield.quotes.SelectDealershipFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dealer_list, "field 'mDealerList'");
    target.mDealerList = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.scroller, "field 'mScroller'");
    target.mScroller = (android.widget.ScrollView) view;
    view = finder.findRequiredView(source, R.id.button_vin, "field 'mButtonVin'");
    target.mButtonVin = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.button_auction, "field 'mButtonAuction'");
    target.mButtonAuction = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.search_options, "field 'mSearchOptions'");
    target.mSearchOptions = (android.widget.LinearLayout) view;
  }

  public static void reset(com.seldabex.dealshield.quotes.SelectDealershipFragment target) {
    target.mDealerList = null;
    target.mScroller = null;
    target.mButtonVin = null;
    target.mButtonAuction = null;
    target.mSearchOptions = null;
  }
}
