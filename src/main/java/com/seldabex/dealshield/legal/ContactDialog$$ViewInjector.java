package com.seldabex.dealshield.legal;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class ContactDialog$$ViewInjector {
  /**
   * Binds the OK view. A layout without R.id.ok fails here with the quoted field name.
   */
  public static void inject(ButterKnife.Finder finder, final com.seldabex.dealshield.legal.ContactDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ok, "field 'mOk'");
    target.mOk = (TextView) view;
  }

  /**
   * Clears the view reference so the view can be released.
   */
  public static void reset(com.seldabex.dealshield.legal.ContactDialog target) {
    target.mOk = null;
  }
}
