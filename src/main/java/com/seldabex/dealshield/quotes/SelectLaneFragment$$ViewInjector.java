/*
 * Binds a SelectLaneFragment's lane list: inject finds R.id.location_list under source and stores
 * it in mLaneList as a LinearLayout, and reset sets that field back to null.
 */
package com.seldabex.dealshield.quotes;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class SelectLaneFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.seldabex.dealshield.quotes.SelectLaneFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.location_list, "field 'mLaneList'");
    target.mLaneList = (LinearLayout) view;
  }

  public static void reset(com.seldabex.dealshield.quotes.SelectLaneFragment target) {
    target.mLaneList = null;
  }
}
