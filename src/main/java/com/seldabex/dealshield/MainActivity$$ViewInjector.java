/*
 * ButterKnife injector for MainActivity: inject resolves sixteen view ids under source into the
 * activity's fields and reset clears all of them. Every lookup is optional, so a field whose id is
 * absent from the current hierarchy is set to null instead of failing. This lets the same injector
 * run after the login layout and again after the drawer layout, and because each call assigns all
 * sixteen fields, views left over from the earlier layout are overwritten.
 */
package com.seldabex.dealshield;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final com.seldabex.dealshield.MainActivity target, Object source)
    {
        View view;
        // Each cast assumes the found view has the declared widget type; a mismatched type throws
        // ClassCastException, while a missing view yields null, which casts without error.
        view = finder.findOptionalView(source, R.id.content_frame);
        target.mContentFrame = (FrameLayout) view;
        view = finder.findOptionalView(source, R.id.left_drawer);
        target.mLeftDrawer = (RelativeLayout) view;
        view = finder.findOptionalView(source, R.id.drawer_layout);
        target.mDrawerLayout = (DrawerLayout) view;
        view = finder.findOptionalView(source, R.id.version);
        target.mVersion = (TextView) view;
        view = finder.findOptionalView(source, R.id.get_quotes);
        target.mGetQuotes = (LinearLayout) view;
        // Here the purchase id is cast to LinearLayout, whereas LandingFragment's injector casts
        // its own purchase view to ImageView; each cast only holds for the layout it is run
        // against.
        view = finder.findOptionalView(source, R.id.purchase);
        target.mPurchase = (LinearLayout) view;
        view = finder.findOptionalView(source, R.id.terms);
        target.mTerms = (TextView) view;
        view = finder.findOptionalView(source, R.id.agreement);
        target.mAgreement = (TextView) view;
        view = finder.findOptionalView(source, R.id.privacy);
        target.mPrivacy = (TextView) view;
        view = finder.findOptionalView(source, R.id.faqs);
        target.mFaqs = (TextView) view;
        view = finder.findOptionalView(source, R.id.logout);
        target.mLogout = (TextView) view;
        view = finder.findOptionalView(source, R.id.contact);
        target.mContact = (TextView) view;
        view = finder.findOptionalView(source, R.id.username);
        target.mUsername = (EditText) view;
        view = finder.findOptionalView(source, R.id.password);
        target.mPassword = (EditText) view;
        view = finder.findOptionalView(source, R.id.login);
        target.mLogin = (Button) view;
        view = finder.findOptionalView(source, R.id.error);
        target.mError = (TextView) view;
    }

    public static void reset(com.seldabex.dealshield.MainActivity target)
    {
        target.mContentFrame = null;
        target.mLeftDrawer = null;
        target.mDrawerLayout = null;
        target.mVersion = null;
        target.mGetQuotes = null;
        target.mPurchase = null;
        target.mTerms = null;
        target.mAgreement = null;
        target.mPrivacy = null;
        target.mFaqs = null;
        target.mLogout = null;
        target.mContact = null;
        target.mUsername = null;
        target.mPassword = null;
        target.mLogin = null;
        target.mError = null;
    }
}
