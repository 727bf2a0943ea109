/*
 * ButterKnife injector for LandingFragment: inject looks up the four tile views by id under source
 * and casts them into the fragment's fields, and reset nulls the same fields so the fragment keeps
 * no view references after release.
 */
package com.seldabex.dealshield;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class LandingFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final com.seldabex.dealshield.LandingFragment target, Object source)
    {
        View view;
        // Required lookups fail, naming the field in the description, when an id is missing, so
        // the inflated layout must contain all four views.
        view = finder.findRequiredView(source, R.id.quotes, "field 'mQuotes'");
        target.mQuotes = (ImageView) view;
        view = finder.findRequiredView(source, R.id.quotes_text, "field 'mQuotesText'");
        target.mQuotesText = (TextView) view;
        view = finder.findRequiredView(source, R.id.purchase, "field 'mPurchase'");
        target.mPurchase = (ImageView) view;
        view = finder.findRequiredView(source, R.id.purchase_text, "field 'mPurchaseText'");
        target.mPurchaseText = (TextView) view;
    }

    public static void reset(com.seldabex.dealshield.LandingFragment target)
    {
        target.mQuotes = null;
        target.mQuotesText = null;
        target.mPurchase = null;
        target.mPurchaseText = null;
    }
}
