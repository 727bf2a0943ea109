/*
 * Shows one vehicle's details and its quotes, and lets the user pick a low, average or high
 * valuation or type a custom purchase price, which is sent to the API for a new quote. onCreate
 * parses the vehicle from JSON arguments, and onCreateView binds the views, wires the listeners
 * and makes a first request with no price. The four radio buttons act as one group through a
 * shared listener that records the checked button's tag in current_mode. The price field's focus,
 * click, back and editor-action events open and close an edit state through hideEverything and
 * showEverything, and inEditor makes each of them run once per switch. loadQuotes chooses the
 * price from current_mode and the last quote q; its callback stores the reply, fills the valuation
 * texts and a grid of six estimates keyed by miles and days, or pops the fragment when the reply
 * lacks data.
 */
package com.seldabex.dealshield.quotes;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.seldabex.dealshield.API.APICallback;
import com.seldabex.dealshield.DealShieldApplication;
import com.seldabex.dealshield.R;
import com.seldabex.dealshield.models.APIResult;
import com.seldabex.dealshield.models.Estimate;
import com.seldabex.dealshield.models.Quote;
import com.seldabex.dealshield.models.Vehicle;
import com.seldabex.dealshield.utils.BaseFragment;
import com.seldabex.dealshield.utils.EditTextBackEvent;
import com.seldabex.dealshield.utils.EditTextImeBackListener;

import java.text.NumberFormat;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class EstimatesFragment extends BaseFragment {

    /**
     * These view fields are null until ButterKnife.inject runs in onCreateView, so no listener or
     * callback may touch them earlier.
     */
    @InjectView(R.id.vehicle_location)
    TextView mVehicleLocation;
    @InjectView(R.id.vehicle_make)
    TextView mVehicleMake;
    @InjectView(R.id.vin)
    TextView mVin;
    @InjectView(R.id.odometer)
    TextView mOdometer;
    @InjectView(R.id.low)
    TextView mLow;
    @InjectView(R.id.low_button)
    RadioButton mLowButton;
    @InjectView(R.id.average)
    TextView mAverage;
    @InjectView(R.id.average_button)
    RadioButton mAverageButton;
    @InjectView(R.id.high)
    TextView mHigh;
    @InjectView(R.id.high_button)
    RadioButton mHighButton;
    @InjectView(R.id.hideable)
    LinearLayout mHideable;
    @InjectView(R.id.purchase_price)
    EditTextBackEvent mPurchasePrice;
    @InjectView(R.id.custom_button)
    RadioButton mCustomButton;
    @InjectView(R.id.miles_days)
    ImageView mMilesDays;
    @InjectView(R.id.hdr_250)
    ImageView mHdr250;
    @InjectView(R.id.hdr_500)
    ImageView mHdr500;
    @InjectView(R.id.hdr_7)
    ImageView mHdr7;
    @InjectView(R.id.item_250_7)
    TextView mItem2507;
    @InjectView(R.id.item_500_7)
    TextView mItem5007;
    @InjectView(R.id.hdr_14)
    ImageView mHdr14;
    @InjectView(R.id.item_250_14)
    TextView mItem25014;
    @InjectView(R.id.item_500_14)
    TextView mItem50014;
    @InjectView(R.id.hdr_21)
    ImageView mHdr21;
    @InjectView(R.id.item_250_21)
    TextView mItem25021;
    @InjectView(R.id.item_500_21)
    TextView mItem50021;
    @InjectView(R.id.grid)
    FrameLayout mGrid;
    @InjectView(R.id.low_wrapper)
    LinearLayout mLowWrapper;
    @InjectView(R.id.average_wrapper)
    LinearLayout mAverageWrapper;
    @InjectView(R.id.high_wrapper)
    LinearLayout mHighWrapper;
    @InjectView(R.id.scroller)
    ScrollView mScrollView;
    /**
     * The vehicle parsed from the "vehicle_data" argument; its id is sent with every quote
     * request, and it is serialized again for the ratings dialog.
     */
    Vehicle car;
    /**
     * Uses the default locale, so grouping depends on the device; with comma grouping, 12500
     * formats as "12,500".
     */
    NumberFormat formatter;
    /**
     * The last quote received, or null before the first reply. Preset modes take their price from
     * its valuations.
     */
    Quote q;
    /**
     * The tag of the checked radio button: "low", "average", "high" or "custom". It stays null
     * until a button is checked, and loadQuotes then sends no price.
     */
    String current_mode = null;
    /**
     * The price parsed from the field when the editor closes, or null when the text was not a
     * whole number.
     */
    Integer entered_price = null;
    /**
     * True while the price editor is open. It keeps hideEverything and showEverything from running
     * twice for one switch, because each triggers focus events that call back into the other.
     */
    Boolean inEditor = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        Gson gson = new Gson();
    	Bundle args = this.getArguments();
        String vehicleJson = args.getString("vehicle_data");

        // Without data the fragment pops itself off the back stack, and car and formatter stay
        // unset, so onCreateView makes no view.
        if (vehicleJson == null) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            formatter = NumberFormat.getInstance();
            car = gson.fromJson(vehicleJson, Vehicle.class);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (car == null) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.activity_estimates, container, false);

        // Must come before any access to the view fields below.
        ButterKnife.inject(this, rootView);

        getActivity().setTitle(getResources().getString(R.string.quote));
        // Lets onCreateOptionsMenu add the quote menu and route the ratings item to
        // onOptionsItemSelected.
        this.setHasOptionsMenu(true);

        mVehicleLocation.setText(car.positionWithAuction());
        mVehicleMake.setText(car.make_model());
        mVin.setText(Html.fromHtml(getResources().getString(R.string.vin) + ": " + car.vin8() ));
        mOdometer.setText(getResources().getString(R.string.odometer) + ": " + car.odometer());

        // Buttons logic

        CompoundButton.OnCheckedChangeListener buttonChange = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Every button needs a tag matching one of the four modes; a button without a
                    // tag would throw here.
                    String tag = buttonView.getTag().toString();

                    current_mode = tag;

                    if (!tag.equals("low")) {
                        mLowButton.setChecked(false);
                    }

                    if (!tag.equals("average")) {
                        mAverageButton.setChecked(false);
                    }

                    if (!tag.equals("high")) {
                        mHighButton.setChecked(false);
                    }

                    // For a preset mode, clearing focus closes the editor through the focus
                    // listener, and the quote reloads at once. A price typed in the open editor is
                    // dropped first, so closing the editor does not switch back to custom.
                    if (!tag.equals("custom")) {

                        if (inEditor) {
                            mPurchasePrice.setText("");
                        }
                        mPurchasePrice.clearFocus();
                        // Runs after current_mode is set above, so the request uses the new mode's
                        // valuation from q.
                        loadQuotes();

                        mCustomButton.setChecked(false);
                    }

                    // Focusing the field fires the focus listener, which opens the editor through
                    // hideEverything.
                    if (tag.equals("custom")) {

                        mPurchasePrice.requestFocusFromTouch();

                    }
                }
            }
        };

        // Tapping a row checks its radio button, which then runs buttonChange. Wrapper tags must
        // be "low", "average" or "high"; any other tag is ignored.
        View.OnClickListener buttonWrapperClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = v.getTag().toString();

                if (tag.equals("low")) {
                    mLowButton.setChecked(true);
                } else if (tag.equals("average")) {
                    mAverageButton.setChecked(true);
                } else if (tag.equals("high")) {
                    mHighButton.setChecked(true);
                }
            }
        };

        mLowWrapper.setOnClickListener(buttonWrapperClick);
        mAverageWrapper.setOnClickListener(buttonWrapperClick);
        mHighWrapper.setOnClickListener(buttonWrapperClick);
        mLowButton.setOnCheckedChangeListener(buttonChange);
        mHighButton.setOnCheckedChangeListener(buttonChange);
        mAverageButton.setOnCheckedChangeListener(buttonChange);
        mCustomButton.setOnCheckedChangeListener(buttonChange);

        // Custom text logic

        mCustomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPurchasePrice.hasFocus()) {
                    mPurchasePrice.requestFocusFromTouch();
                }
            }
        });

        mPurchasePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mPurchasePrice.hasFocus()) {
                    mPurchasePrice.requestFocusFromTouch();

                }
            }
        });

        // A tap on the price field opens the editor; hideEverything returns at once if it is
        // already open.
        mPurchasePrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideEverything();
            }
        });

        // Gaining focus opens the editor; losing it closes the editor and applies any typed price.
        mPurchasePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                if (b==true) {
                    hideEverything();
                } else {
                    showEverything();
                }
            }
        });

        // The back key closes the editor the same way as losing focus, so a typed price is still
        // applied.
        mPurchasePrice.setOnEditTextImeBackListener(new EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent ctrl, String text) {
                showEverything();
            }
        });

        mPurchasePrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // a null event always finishes editing
                if (event == null || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == KeyEvent.KEYCODE_ENTER)
                        || (actionId == EditorInfo.IME_ACTION_NEXT)
                        || ((actionId == EditorInfo.IME_NULL) && (event.getAction() == KeyEvent.ACTION_DOWN))
                        || actionId == R.id.action_change) {
                    // Returning true consumes the action, so the keyboard's default behaviour for
                    // it does not also run.
                    showEverything();
                    return true;
                }

                return false;
            }
        });

        // Oh, we're all set. Call the loadQuotes so that the quotes view can be populated

        loadQuotes();

        // Records a screen view each time the view is created.
        final Tracker t = ((DealShieldApplication) getActivity().getApplication()).getTracker();
        t.setScreenName("estimate_quote");
        t.send(new HitBuilders.AppViewBuilder().build());


        return rootView;
    }


    /**
     * Sets inEditor before requesting focus, because the focus change calls this method again; the
     * guard then returns at once instead of recursing. The grid stays hidden until showEverything
     * runs.
     */
    public void hideEverything() {
        if (inEditor==false) {

            inEditor = true;
            mGrid.setVisibility(View.GONE);


            mPurchasePrice.requestFocusFromTouch();
            InputMethodManager lManager;
            lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the keyboard even when the focus change alone would not.
            lManager.showSoftInput(mPurchasePrice, InputMethodManager.SHOW_FORCED);
        }
    }


    public void showEverything() {

        if (inEditor==true) { // this is to make it so that showEverything won't trigger when the boolean says it shouldn't

            entered_price = null;
            try {
                // Only commas are stripped, so "12,500" parses to 12500. Empty text, letters,
                // other grouping signs or values beyond the int range throw, are caught, and leave
                // entered_price null.
                entered_price = Integer.parseInt(mPurchasePrice.getText().toString().replace(",",""));

            }
            catch (Exception e) {
            }

            // Cleared before the steps below, whose focus and check changes can call back into
            // hideEverything or showEverything.
            inEditor = false;
            mGrid.setVisibility(View.VISIBLE);

            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(mPurchasePrice.getWindowToken(), 0);

            // alert the quote engine that we might have a new entered_price.
            // that is, as long as it's not null and not zero

            if (entered_price != null && entered_price != 0) {
                // Checking custom runs buttonChange, which sets current_mode to "custom" and
                // unchecks the presets, so loadQuotes sends entered_price. When custom is already
                // checked the listener does not fire and the mode is unchanged.
                mCustomButton.setChecked(true);

                // Rewrites the text in grouped form, for example 12500 as "12,500"; the comma
                // stripping above lets the next parse read it back.
                mPurchasePrice.setText(formatter.format(entered_price));

                loadQuotes();

            }

        }

    }



    /**
     * Requests a quote for car at the price of the current mode. Preset modes read their valuation
     * from the last received quote q. A null mode, or a preset before any quote came, sends a null
     * price.
     */
    public void loadQuotes() {


        Integer price = null;

        if (current_mode != null && (q != null || current_mode.equals("custom"))){
            // The condition above makes sure q is not null in the three preset branches. For
            // example, with mode "average" and q.average_valuation 15000, the request sends 15000.
            if (current_mode.equals("low")) {
                price = q.low_valuation;
            } else if (current_mode.equals("average")) {
                price = q.average_valuation;
            } else if (current_mode.equals("high")) {
                price = q.high_valuation;
            } else if (current_mode.equals("custom")) {
                price = entered_price;
            }
        }

        // Start time for the timing hit sent when the reply arrives.
        final long timeInMillis = System.currentTimeMillis();

        api.GetQuote(car.id, price, new APICallback(api) {
            @Override
            public void success(APIResult apiResult, Response response) {
                super.success(apiResult, response);
                // The reply can arrive after the fragment is detached, when its activity is gone.
                if (!isAdded()) {
                    return;
                }

                final Tracker t = ((DealShieldApplication) getActivity().getApplication()).getTracker();
                t.send(new HitBuilders.TimingBuilder()
                        .setCategory("network_call")
                        .setValue(System.currentTimeMillis() - timeInMillis)
                        .setVariable("quote")
                        .build());

                // note: when accessing the entire quote object, be sure to remember that it can contain
                // null objects, so we should always check for different variations of output,
                // even if that instance doesn't call for it.

                q = apiResult.quote;

                // test for empty arrays, etc.
                if (q == null || q.quotes.length == 0 || q.average_valuation == null ||
                        q.high_valuation == null || q.low_valuation == null ||
                        q.quote_price == null) {

                    // popBackStack throws IllegalStateException when the activity's state has
                    // already been saved; the error is logged and the error message is still
                    // shown.
                    try {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    catch (IllegalStateException ex) {
                        Log.e("error", ex.getMessage());
                    }

                    // A result carrying only an error message, so the shared api.showError can
                    // display the no-quotes text.
                    APIResult result = new APIResult();
                    result.error = getString(R.string.no_quotes);
                    api.showError(result);


                    sendFailedQuoteEvent();

                } else {

                    // Valuations are formatted with grouping, unlike the grid prices below.
                    mAverage.setText("$" + formatter.format(q.average_valuation));
                    mLow.setText("$" + formatter.format(q.low_valuation));
                    mHigh.setText("$" + formatter.format(q.high_valuation));

                    // Each estimate fills the cell for its miles (250 or 500) and days (7, 14 or
                    // 21). Other combinations are skipped, a repeated pair overwrites its cell,
                    // and a cell that gets no estimate keeps its earlier text.
                    for (int i = 0; i < q.quotes.length; i++) {
                        Estimate e = q.quotes[i];
                        String price = e.price.toString();


                        if (e.miles.equals("250")) {
                            if (e.days.equals("7")) {
                                mItem2507.setText("$" + price);
                            } else if (e.days.equals("14")) {
                                mItem25014.setText("$" + price);
                            } else if (e.days.equals("21")) {
                                mItem25021.setText("$" + price);
                            }
                        } else if (e.miles.equals("500")) {
                            if (e.days.equals("7")) {
                                mItem5007.setText("$" + price);
                            } else if (e.days.equals("14")) {
                                mItem50014.setText("$" + price);
                            } else if (e.days.equals("21")) {
                                mItem50021.setText("$" + price);
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Recorded before the shared failure handling runs.
                sendFailedQuoteEvent();
                super.failure(retrofitError);
            }
        });

    }


    /**
     * Called from the no-data branch and from network failures, so both count as one
     * "quote_failed" event.
     */
    public void sendFailedQuoteEvent() {
        // Not sent once the fragment is detached, when its activity is gone.
        if (!isAdded()) {
            return;
        }

        final Tracker t = ((DealShieldApplication) getActivity().getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("error")
                .setAction("quote_failed")
                .setLabel("quote failed for specified price")
                .build());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.quote, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Opens the ratings dialog with the vehicle serialized under the same "vehicle_data"
            // key this fragment reads. The screen view is recorded before the dialog is shown.
            case R.id.action_ratings: {
                Gson gson = new Gson();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                RatingsDialog d = RatingsDialog.newInstance();
                Bundle args = new Bundle();
                args.putString("vehicle_data", gson.toJson(car));
                d.setArguments(args);
                final Tracker t = ((DealShieldApplication) getActivity().getApplication()).getTracker();
                t.setScreenName("vehicle_ratings");
                t.send(new HitBuilders.AppViewBuilder().build());
                d.show(ft, "rating_dialog");
                return true;
            }
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Does no more than the base class.
        super.onPause();
    }

}
