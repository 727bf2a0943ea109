/*
 * Binds the review screen's purchase button, error text, vehicle list, terms block and terms
 * checkbox onto ReviewPurchasesFragment, and reset nulls the same five fields.
 */
package com.seldabex.dealshield.purchase;

import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class ReviewPurchasesFragment$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from source.
   * Each cast fails if the layout gives that id a different widget type.
   */
  public static void inject(ButterKnife.Finder finder, final com.seldabex.dealshield.purchase.ReviewPurchasesFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button, "field 'mButton'");
    target.mButton = (Button) view;
    view = finder.findRequiredView(source, R.id.error, "field 'mError'");
    target.mError = (TextView) view;
    view = finder.findRequiredView(source, R.id.scroller, "field 'mScroller'");
    target.mScroller = (ListView) view;
    view = finder.findRequiredView(source, R.id.terms, "field 'mTerms'");
    target.mTerms = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.terms_check, "field 'mTermsCheck'");
    target.mTermsCheck = (CheckedTextView) view;
  }

  /**
   * Drops only the fragment's references to the widgets; the widgets themselves are left as they
   * are.
   */
  public static void reset(com.seldabex.dealshield.purchase.ReviewPurchasesFragment target) {
    target.mButton = null;
    target.mError = null;
    target.mScroller = null;
    target.mTerms = null;
    target.mTermsCheck = null;
  }
}
