/*
 * Binds SelectLaneAdapter's single mTextView to the view with id textView under source. The lookup
 * throws if that view is absent, and the cast fails if it is not a TextView. reset sets the field
 * back to null.
 */
package com.seldabex.dealshield.quotes;

import android.view.View;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class SelectLaneAdapter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.seldabex.dealshield.quotes.SelectLaneAdapter target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'mTextView'");
    target.mTextView = (android.widget.TextView) view;
  }

  public static void reset(com.seldabex.dealshield.quotes.SelectLaneAdapter target) {
    target.mTextView = null;
  }
}
