/*
 * Binds the browse screen's lane label, lane stroke, run list, error text and swipe-refresh layout
 * to BrowseVehiclesFragment's fields by id; reset nulls them again.
 */
package com.seldabex.dealshield.quotes;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class BrowseVehiclesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.seldabex.dealshield.quotes.BrowseVehiclesFragment target, Object source) {
    View view;
    // Each lookup is required, so the inflated layout must contain every one of these ids.
    view = finder.findRequiredView(source, R.id.lane, "field 'mLane'");
    target.mLane = (TextView) view;
    view = finder.findRequiredView(source, R.id.lane_stroke, "field 'mLaneStroke'");
    // The lane stroke is kept as a plain View, so it needs no cast.
    target.mLaneStroke = view;
    view = finder.findRequiredView(source, R.id.run_list, "field 'mRunList'");
    target.mRunList = (ListView) view;
    view = finder.findRequiredView(source, R.id.error, "field 'mError'");
    target.mError = (TextView) view;
    view = finder.findRequiredView(source, R.id.swipe, "field 'mSwipe'");
    target.mSwipe = (SwipeRefreshLayout) view;
  }
  public static void reset(BrowseVehiclesFragment target) {
    target.mLane = null;
    target.mLaneStroke = null;
    target.mRunList = null;
    target.mError = null;
    target.mSwipe = null;
  }
}
