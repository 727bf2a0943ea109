/*
 * Single activity that hosts both the login screen and the main navigation drawer, choosing
 * between them from the credentials held by the inherited api object. A successful login saves the
 * returned token and swaps this same activity to the drawer layout, whose content frame shows
 * fragments replaced through the support fragment manager. The back-stack size decides whether the
 * toolbar shows the drawer icon or the up caret, and Back is offered first to a legal page
 * fragment. Logout clears credentials and relaunches MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.seldabex.dealshield;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.seldabex.dealshield.API.APICallback;
import com.seldabex.dealshield.legal.ContactDialog;
import com.seldabex.dealshield.legal.LegalFragment;
import com.seldabex.dealshield.models.APIResult;
import com.seldabex.dealshield.purchase.PurchasedVehiclesFragment;
import com.seldabex.dealshield.quotes.SelectDealershipFragment;
import com.seldabex.dealshield.utils.BaseActivity;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends BaseActivity {
    /**
     * Every view is optional because only one of the two layouts is set at a time; a field whose
     * id the current layout lacks is null, so drawer wiring happens only in loadMainPage and login
     * wiring only in loginPage.
     */
    @InjectView(R.id.content_frame)
    @Optional
    FrameLayout mContentFrame;
    @InjectView(R.id.drawer_layout)
    @Optional
    DrawerLayout mDrawerLayout;
    @InjectView(R.id.left_drawer)
    @Optional
    RelativeLayout mLeftDrawer;
    private CharSequence mTitle;
    @InjectView(R.id.version)
    @Optional
    TextView mVersion;
    private CharSequence mDrawerTitle;
    @InjectView(R.id.terms)
    @Optional
    TextView mTerms;
    @InjectView(R.id.get_quotes)
    @Optional
    LinearLayout mGetQuotes;
    @InjectView(R.id.purchase)
    @Optional
    LinearLayout mPurchase;
    @InjectView(R.id.agreement)
    @Optional
    TextView mAgreement;
    @InjectView(R.id.privacy)
    @Optional
    TextView mPrivacy;
    @InjectView(R.id.faqs)
    @Optional
    TextView mFaqs;
    @InjectView(R.id.logout)
    @Optional
    TextView mLogout;
    @InjectView(R.id.contact)
    @Optional
    TextView mContact;
    @InjectView(R.id.username)
    @Optional
    EditText mUsername;
    @InjectView(R.id.password)
    @Optional
    EditText mPassword;
    @InjectView(R.id.login)
    @Optional
    Button mLogin;
    @InjectView(R.id.error)
    @Optional
    TextView mError;

    // analytics
    Tracker t;

    /**
     * Null until loadMainPage builds it, which is why the lifecycle and menu overrides check it
     * before use.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    Boolean loaded = false;

    /**
     * Crashlytics starts before the credential check, so either page's setup is already covered by
     * crash reporting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        t = ((DealShieldApplication) getApplication()).getTracker();

        Crashlytics.start(this);

        //check if we have credentials
        if (api.getUsername() != null && api.getPassword() != null) {
            loadMainPage();
            Crashlytics.setUserName(api.getUsername());
            t.set("&uid", api.getUsername());
        } else {
            loginPage();
        }
    }

    /**
     * Shows the login layout; setContentView must come before inject so the login views exist when
     * the fields are bound.
     */
    private void loginPage() {
        loaded = true;
        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);
        setTitle(getResources().getString(R.string.login));
        mPassword.setTransformationMethod(new PasswordTransformationMethod());
        mPassword.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard's actions come without a key event; IME_NULL comes with one and
                // also requires ACTION_DOWN, because && binds tighter than ||, so one Enter press
                // submits once rather than on both down and up.
                if ((event != null || actionId != EditorInfo.IME_NULL) && (actionId==EditorInfo.IME_ACTION_DONE ||
                                actionId==KeyEvent.KEYCODE_ENTER ||
                                actionId==EditorInfo.IME_ACTION_NEXT ||
                                actionId==EditorInfo.IME_NULL && event.getAction()==KeyEvent.ACTION_DOWN || actionId==R.id.action_login)) {
                    // submit the credentials
                    login();
                    // Returning true consumes the action so the default editor handling does not
                    // also run.
                    return true;
                }
                // Other actions, and the key-up half of an Enter press, fall through to default
                // handling.
                return false;
            }
        });
        mUsername.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Puts the cursor in the username field so typing can start at once.
        mUsername.requestFocusFromTouch();

        // analytics
        Tracker t = ((DealShieldApplication) getApplication()).getTracker();
        t.setScreenName("login");
        t.send(new HitBuilders.AppViewBuilder().build());

    }
    /**
     * Runs from onCreate when credentials exist and from a successful login; it replaces the whole
     * content view, so the login views are gone afterwards and the drawer views are injected in
     * their place.
     */
    private void loadMainPage() {
        setContentView(R.layout.drawer_layout);
        ButterKnife.inject(this);
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Builds the label as the version string resource, a space, the package versionName, a
        // space and the release-date resource; if the package lookup fails the middle part is
        // empty.
        mVersion.setText(getResources().getString(R.string.version) + " " + version + " " + getResources().getString(R.string.release_date));

        mTitle = mDrawerTitle = getTitle();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Opening the drawer forces the hamburger indicator on; closing it restores whichever
        // indicator the current back-stack depth calls for.
        mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                setActionBarArrowDependingOnFragmentsBackStack();
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The caret appears whenever the drawer indicator is disabled, that is while fragments sit
        // on the back stack.
        mDrawerToggle.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.caret));

        getSupportActionBar().setHomeButtonEnabled(true);

        // Show the landing page
        Fragment fragment = new LandingFragment();
        Bundle args = new Bundle();

        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The landing fragment is not added to the back stack, so at the landing page the stack
        // count is 0 and the drawer indicator shows.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

        // Every push or pop re-evaluates the indicator: count 0 shows the drawer icon, count 1 or
        // more shows the caret, whose press pops back.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                setActionBarArrowDependingOnFragmentsBackStack();
            }
        });
        // Syncs the indicator with the drawer's current open or closed state after the listener
        // and icon are set.
        mDrawerToggle.syncState();

        View.OnClickListener ALegalClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                legalFragment = new LegalFragment();
                args.putString(LegalFragment.ARG_PAGE_TYPE, v.getTag().toString());
                legalFragment.setArguments(args);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Replace whatever is in the content frame with this fragment,
                // and add the transaction to the back stack
                transaction.replace(R.id.content_frame, legalFragment);
                transaction.addToBackStack(null);
                // Commit the transaction
                transaction.commit();

                mDrawerLayout.closeDrawer(mLeftDrawer);
            }
        };
        // Each of these four legal links opens its page in whatever app handles ACTION_VIEW for
        // the web address, leaving this activity on the stack.
        mTerms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = "http://www.example/pages/terms";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        mAgreement.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = "http://www.example/pages/visitor_agreement";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        mPrivacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = "http://www.example/pages/privacy_policy";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        mFaqs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = "http://www.example/pages/faq";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        // Resets navigation before showing dealerships. Popping with a null name and
        // POP_BACK_STACK_INCLUSIVE clears the whole stack in one call, so with count 3 the first
        // iteration empties it, the second finds nothing to pop and the loop stops at 1; with a
        // single entry nothing is popped and the new fragment lands on top of it.
        View.OnClickListener QuotesClick = new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                int count = fragmentManager.getBackStackEntryCount();
                while (count > 1) {
                    fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    count--;
                }
                // Create new fragment and transaction
                Fragment newFragment = new SelectDealershipFragment();
                Bundle args = new Bundle();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                // Replace whatever is in the content frame with this fragment,
                // and add the transaction to the back stack
                transaction.replace(R.id.content_frame, newFragment);
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();

                mDrawerLayout.closeDrawer(mLeftDrawer);
            }
        };
        // Unlike the quotes entry, this pushes on top of the existing stack without clearing it.
        View.OnClickListener PurchaseClick = new View.OnClickListener() {
            public void onClick(View v) {
                // Create new fragment and transaction
                Fragment newFragment = new PurchasedVehiclesFragment();
                Bundle args = new Bundle();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                // Replace whatever is in the content frame with this fragment,
                // and add the transaction to the back stack
                transaction.replace(R.id.content_frame, newFragment);
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();

                mDrawerLayout.closeDrawer(mLeftDrawer);
            }
        };
        // The dialog fragment is shown through a new transaction under the tag contact_dialog.
        mContact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ContactDialog.newInstance().show(ft, "contact_dialog");
                mDrawerLayout.closeDrawer(mLeftDrawer);
            }
        });
        mGetQuotes.setOnClickListener(QuotesClick);
        mPurchase.setOnClickListener(PurchaseClick);
        // Closes the drawer, clears the stored credentials and relaunches MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing instance in the
        // task.
        mLogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mLeftDrawer);
                api.clearCredentials();
                Intent i = new Intent(MainActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * With an empty back stack the drawer indicator is enabled and the toggle opens or closes the
     * drawer; otherwise home pops one fragment, and if nothing pops the item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle != null && mDrawerToggle.isDrawerIndicatorEnabled() && mDrawerToggle.onOptionsItemSelected(item))
            return true;
        else if (item.getItemId() == android.R.id.home && getSupportFragmentManager().popBackStackImmediate())
            return true;

        // Handle action buttons
        return super.onOptionsItemSelected(item);

    }

    /**
     * Only called from listeners attached in loadMainPage, after mDrawerToggle exists; for example
     * one pushed fragment gives count 1 and disables the drawer indicator in favour of the caret.
     */
    private void setActionBarArrowDependingOnFragmentsBackStack() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        mDrawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
    }

    /**
     * Clears any previous error, starts the login request, and hides the keyboard right away,
     * since the request finishes later through its callback.
     */
    public void login() {
        mError.setVisibility(View.GONE);
        login_request(mUsername.getText().toString(), mPassword.getText().toString() );

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mUsername.getWindowToken(), 0);
    }

    LegalFragment legalFragment;
    /**
     * On success the token from the result is saved, the user id is attached to the tracker and
     * the drawer layout replaces the login form. On failure the progress indicator is hidden and
     * credentials cleared; a null error shows the offline message, otherwise the server body's
     * error text is shown when it casts to APIResult, and any exception or null body leaves the
     * default Unknown Error.
     */
    public void login_request(String username, String password) {
        api.Login(username, password, new APICallback(api){
            public void success(APIResult apiResult, Response response) {
                super.success(apiResult, response);
                //Save key and login
                api.saveKey(apiResult.user.token);
                t.set("&uid", api.getUsername());
                loadMainPage();
            }
            public void failure(RetrofitError retrofitError) {
                // the request failed
                api.hideProgress();
                api.clearCredentials();
                APIResult err;
                if (retrofitError == null) {
                    showError(getResources().getString(R.string.offline_error));
                } else {
                    err = new APIResult();
                    err.error = "Unknown Error";
                    try {
                        APIResult body = (APIResult) retrofitError.getBody();
                        if (body != null)
                            err = body;
                    } catch (Exception e) {}
                    showError(err.error);
                }
            }
        });
    }

    /**
     * Shows the message and returns focus to the username for another attempt; it needs the login
     * layout's views bound.
     */
    public void showError(String err) {
        mError.setText(err);
        mError.setVisibility(View.VISIBLE);
        mUsername.requestFocusFromTouch();
    }

    /**
     * Back first steps through the legal fragment's own history when it reports it can go back;
     * otherwise the normal back handling pops a fragment or leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if(legalFragment != null && legalFragment.canGoBack())
            legalFragment.goBack();
        else
            super.onBackPressed();
    }
}
