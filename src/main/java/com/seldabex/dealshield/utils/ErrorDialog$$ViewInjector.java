/*
 * Binds three views found in the source to ErrorDialog's fields: the header, the message and the
 * ok view. reset sets all three back to null. Each lookup uses findRequiredView, which fails
 * rather than leave a field null when its id is not found.
 */
package com.seldabex.dealshield.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class ErrorDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.seldabex.dealshield.utils.ErrorDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.error_header, "field 'mErrorHeader'");
    target.mErrorHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.error_message, "field 'mErrorMessage'");
    target.mErrorMessage = (TextView) view;
    view = finder.findRequiredView(source, R.id.ok, "field 'mOk'");
    target.mOk = (TextView) view;
  }

  public static void reset(com.seldabex.dealshield.utils.ErrorDialog target) {
    target.mErrorHeader = null;
    target.mErrorMessage = null;
    target.mOk = null;
  }
}
