/*
 * Binds and unbinds the fragment's WebView: inject looks up the view with id body in the given
 * source and stores it in mBody, and reset sets mBody back to null.
 */
package com.seldabex.dealshield.legal;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class LegalFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.seldabex.dealshield.legal.LegalFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.body, "field 'mBody'");
    target.mBody = (WebView) view;
  }

  public static void reset(com.seldabex.dealshield.legal.LegalFragment target) {
    target.mBody = null;
  }
}
