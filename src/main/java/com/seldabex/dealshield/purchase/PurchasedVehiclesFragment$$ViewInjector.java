/*
 * Looks up four views by resource id within the given source and stores each, cast to its widget
 * type, in the matching field of the fragment; reset sets those same four fields back to null.
 */
package com.seldabex.dealshield.purchase;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class PurchasedVehiclesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.seldabex.dealshield.purchase.PurchasedVehiclesFragment target, Object source) {
    View view;
    // The quoted field description goes to the finder with each id, so that an absent view can be
    // reported by the field it was meant to fill.
    view = finder.findRequiredView(source, R.id.button, "field 'mButton'");
    target.mButton = (Button) view;
    view = finder.findRequiredView(source, R.id.error, "field 'mError'");
    target.mError = (TextView) view;
    view = finder.findRequiredView(source, R.id.scroller, "field 'mScroller'");
    target.mScroller = (ListView) view;
    view = finder.findRequiredView(source, R.id.swipe, "field 'mSwipe'");
    target.mSwipe = (SwipeRefreshLayout) view;
  }

  public static void reset(com.seldabex.dealshield.purchase.PurchasedVehiclesFragment target) {
    target.mButton = null;
    target.mError = null;
    target.mScroller = null;
    target.mSwipe = null;
  }
}
