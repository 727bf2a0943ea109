/*
 * Copies views looked up in a layout source into the four view fields of an EnterVinFragment,
 * casting each one to its field type. reset sets the same fields back to null, so the fragment no
 * longer holds those views.
 */
package com.seldabex.dealshield.quotes;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.seldabex.dealshield.R;

public class EnterVinFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EnterVinFragment target, Object source) {
    View view;
    // Each lookup passes a description of its field, so a missing id can be reported against that
    // field.
    view = finder.findRequiredView(source, R.id.header, "field 'mHeader'");
    target.mHeader = (TextView) view;
    view = finder.findRequiredView(source, R.id.header_stroke, "field 'mHeaderStroke'");
    target.mHeaderStroke = view;
    view = finder.findRequiredView(source, R.id.results, "field 'mResults'");
    target.mResults = (ListView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
  }

  public static void reset(EnterVinFragment target) {
    target.mHeader = null;
    target.mHeaderStroke = null;
    target.mResults = null;
    target.mProgressBar = null;
  }
}
