/*
 * Binds the lane dialog's number field and its cancel and ok labels to ChangeLaneDialog's fields
 * by id; reset clears them to null.
 */
package com.seldabex.dealshield.quotes;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class ChangeLaneDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.seldabex.dealshield.quotes.ChangeLaneDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lane_number, "field 'mLaneNumber'");
    // Cast to EditText so the dialog can read the typed lane and set an error on the field.
    target.mLaneNumber = (EditText) view;
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel'");
    target.mCancel = (TextView) view;
    view = finder.findRequiredView(source, R.id.ok, "field 'mOk'");
    target.mOk = (TextView) view;
  }
  public static void reset(ChangeLaneDialog target) {
    target.mLaneNumber = null;
    target.mCancel = null;
    target.mOk = null;
  }
}
