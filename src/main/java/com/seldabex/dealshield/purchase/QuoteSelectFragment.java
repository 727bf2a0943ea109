/*
 * Shows a purchase quote for one purchased vehicle and lets the user pick a guarantee option that
 * is kept in the cart. onCreateView binds the views and requests the purchased vehicles. Its
 * callback puts a header entry first, picks the vehicle at the argument position, fills the card
 * and price grid in buildCarView, and replays any cart choice already saved for that vehicle. A
 * tap on a cell reaches updateViewAndSave through gridListener, which restyles every cell and then
 * either adds a CartItem through saveQuote or, for no coverage, removes the vehicle's items. The
 * options menu opens a RatingsDialog with the vehicle as JSON.
 */
package com.seldabex.dealshield.purchase;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.seldabex.dealshield.API.APICallback;
import com.seldabex.dealshield.DealShieldApplication;
import com.seldabex.dealshield.R;
import com.seldabex.dealshield.models.APIResult;
import com.seldabex.dealshield.models.CartItem;
import com.seldabex.dealshield.models.Vehicle;
import com.seldabex.dealshield.quotes.RatingsDialog;
import com.seldabex.dealshield.utils.BaseFragment;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 *
 */
public class QuoteSelectFragment extends BaseFragment {

    @InjectView(R.id.vehicle_listitem)
    FrameLayout mVehicleListItem;
    @InjectView(R.id.location)
    TextView mLocation;
    @InjectView(R.id.dealership)
    TextView mDealership;
    @InjectView(R.id.ymm)
    TextView mYmm;
    @InjectView(R.id.vehicle_purchase_price)
    TextView mVehiclePurchasePrice;
    @InjectView(R.id.purchase_price)
    TextView mPurchasePrice;
    @InjectView(R.id.vin)
    TextView mVin;
    @InjectView(R.id.odometer)
    TextView mOdometer;

    @InjectView(R.id.select_a_guarantee)
    TextSwitcher mSelectAGuarantee;

    @InjectView(R.id.grid)
    TableLayout grid;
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

    @InjectView(R.id.btn_add)
    TextView mBtnAdd;
    @InjectView(R.id.days)
    ImageView mDays;
    @InjectView(R.id.miles)
    ImageView mMiles;
    @InjectView(R.id.terms_wrapper)
    LinearLayout mTermsWrapper;
    /**
     * Vehicle being quoted. It stays null until the request succeeds with at least one vehicle,
     * and it is read by saveQuote, by the no-coverage branch of updateViewAndSave and by the
     * ratings action.
     */
    Vehicle car;
    @InjectView(R.id.estimate)
    TextView mEstimate;
    @InjectView(R.id.estimate_image)
    ImageView mEstimateImage;
    @InjectView(R.id.estimate_wrapper)
    LinearLayout mEstimateWrapper;
    @InjectView(R.id.not_eligible)
    TextView mNotEligible;
    /**
     * Works only because buildCarView renumbers the grid cells 0 to 6; the clicked view's id is
     * passed straight through as the option index.
     */
    private View.OnClickListener gridListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateViewAndSave(v.getId());
        }
    };
    @InjectView(R.id.item_no_coverage)
    TextView mItemNoCoverage;
    @InjectView(R.id.button)
    LinearLayout mButton;
    @InjectView(R.id.non_header)
    LinearLayout mNonHeader;
    /**
     * Index into cars, where entry 0 is the header placeholder. A value of 1 selects the first
     * vehicle returned by the API, and the default 0 selects the header itself, whose id is -1.
     */
    int position;
    ArrayList<Vehicle> cars;

    public QuoteSelectFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_purchase_quote, container, false);

        // Binds the @InjectView fields; every view field used below is null until this call.
        ButterKnife.inject(this, rootView);

        getActivity().setTitle(getResources().getString(R.string.purchase_quote));

        cars = new ArrayList<>();

        // Hidden rather than gone, so the card keeps its space until buildCarView fills it and
        // shows it.
        mVehicleListItem.setVisibility(View.INVISIBLE);

        setHasOptionsMenu(true);

        Gson gson = new Gson();

        Bundle args = getArguments();
        // getArguments is null when the fragment was created without a Bundle, so one must always
        // be supplied. A missing "position" key falls back to 0.
        position = args.getInt("position", 0);


        api.GetPurchasedVehicles(new APICallback(api) {
            @Override
            public void success(APIResult apiResult, Response response) {
                super.success(apiResult, response);


                // On a null or empty list nothing is built and car stays null; nor after the
                // fragment is detached, when getResources() would throw.
                if (isAdded() && apiResult.vehicles != null && apiResult.vehicles.length != 0) {

                    Vehicle header = new Vehicle();
                    header.id = -1;
                    header.make = getResources().getString(R.string.your_purchases);

                    // Adding the header first shifts every API vehicle up by one index, so vehicle
                    // i lands at index i + 1.
                    cars.add(header);

                    for (int i = 0; i < apiResult.vehicles.length; i++) {

                        cars.add(apiResult.vehicles[i]);
                    }


                    // Example: with three returned vehicles, cars has four entries and positions 0
                    // to 3 are valid. A position of 4 or more throws IndexOutOfBoundsException
                    // inside the callback.
                    car = cars.get(position);
                    buildCarView(car);

                    // Restore the selection already in the cart for this vehicle
                    List<CartItem> cartItems = api.getCart();
                    for (CartItem item : cartItems) {

                        if (item.VehicleID == car.id) {

                            // Replays the saved choice through the same path as a tap, so the cell
                            // is highlighted. For options 0 to 5, saveQuote also passes an equal
                            // item to addToCart again.
                            updateViewAndSave(item.viewID);

                        }

                    }

                }

            }
        }, true);


        // Reports this screen to Google Analytics each time the view is created, whether or not
        // the vehicle request succeeds.
        Tracker t = ((DealShieldApplication) getActivity().getApplication()).getTracker();
        t.setScreenName("select_quote");
        t.send(new HitBuilders.AppViewBuilder().build());


        return rootView;

    }

    private void buildCarView(Vehicle car) {

        // Integer format in the default locale, with grouped thousands and any fraction rounded
        // away. For example, 12500.7 shows as "$12,501" in a US locale.
        NumberFormat formatter = NumberFormat.getIntegerInstance();


        mButton.setVisibility(View.GONE);

        mLocation.setText(car.positionWithAuction());
        mDealership.setText(car.dealer_name);
        mYmm.setText(car.make_model());

        mVehiclePurchasePrice.setText("$" + formatter.format(car.vehicle_purchase_price));
        mPurchasePrice.setVisibility(View.GONE);
        // Html.fromHtml renders any markup in the vin label resource or in vin8 instead of showing
        // the tags.
        mVin.setText(Html.fromHtml(getResources().getString(R.string.vin) + ": " + car.vin8()));
        mOdometer.setText(getResources().getString(R.string.odometer) + ": " + car.odometer());

        mVehicleListItem.setVisibility(View.VISIBLE);


        Animation fadein = AnimationUtils.loadAnimation(getActivity(),
                R.anim.abc_fade_in);
        fadein.setDuration(500);
        Animation fadeout = AnimationUtils.loadAnimation(getActivity(),
                R.anim.abc_fade_out);
        fadeout.setDuration(500);


        // Each text change on the switcher fades the old label out and the new one in, over 500 ms
        // each.
        mSelectAGuarantee.setInAnimation(fadein);
        mSelectAGuarantee.setOutAnimation(fadeout);


        // setFactory creates the switcher's two TextView children. It has to come before setText,
        // which writes into the next child and fails if none exist.
        mSelectAGuarantee.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView myText = new TextView(getActivity());
                myText.setTextSize(16.0f);
                myText.setGravity(Gravity.CENTER_HORIZONTAL);
                myText.setAllCaps(true);
                return myText;
            }
        });

        mSelectAGuarantee.setText("SELECT A GUARANTEE");


        // View ids double as the selected grid option index
        mItem2507.setText("$" + formatter.format(car.price_250_by_7));
        // setId replaces the layout id with the option index that updateViewAndSave reads. Ids 0
        // to 2 are 250 miles for 7, 14 and 21 days, ids 3 to 5 are 500 miles for the same days,
        // and id 6 below is no coverage.
        mItem2507.setId(0);
        mItem2507.setOnClickListener(gridListener);

        mItem25014.setText("$" + formatter.format(car.price_250_by_14));
        mItem25014.setId(1);
        mItem25014.setOnClickListener(gridListener);

        mItem25021.setText("$" + formatter.format(car.price_250_by_21));
        mItem25021.setId(2);
        mItem25021.setOnClickListener(gridListener);

        mItem5007.setText("$" + formatter.format(car.price_500_by_7));
        mItem5007.setId(3);
        mItem5007.setOnClickListener(gridListener);

        mItem50014.setText("$" + formatter.format(car.price_500_by_14));
        mItem50014.setId(4);
        mItem50014.setOnClickListener(gridListener);

        mItem50021.setText("$" + formatter.format(car.price_500_by_21));
        mItem50021.setId(5);
        mItem50021.setOnClickListener(gridListener);

        // The no-coverage item keeps its layout text and gets id 6. updateViewAndSave handles it
        // in its non-TableRow branch, not in the price switch.
        mItemNoCoverage.setId(6);
        mItemNoCoverage.setOnClickListener(gridListener);


    }

    /**
     * Restyles the whole grid around the chosen index. The TextView whose id equals id turns green
     * with a checked icon, and every other TextView is reset to white with an unchecked icon.
     * Cells inside TableRows are price options and save a quote; a TextView placed directly in the
     * grid is the no-coverage item, which removes this vehicle's cart items instead. Other views,
     * such as the header ImageViews, are skipped.
     */
    private void updateViewAndSave(int id) {
        for (int i = 0; i < grid.getChildCount(); i++) {

            View parentRow = grid.getChildAt(i);
            if (parentRow instanceof TableRow) {

                for (int j = 0; j < ((TableRow) parentRow).getChildCount(); j++) {
                    View textView = ((TableRow) parentRow).getChildAt(j);

                    if (textView instanceof TextView) {
                        if (textView.getId() == id) {
                            textView.setBackgroundColor(getResources().getColor(R.color.green));
                            ((TextView) textView).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.conditioncheck_1), null, null, null);
                            ((TextView) textView).setTextColor(getResources().getColor(R.color.white));
                            mSelectAGuarantee.setText(getResources().getString(R.string.saved));

                            int days = 7;
                            int miles = 250;

                            // Maps the index to miles and days; for example, id 4 gives
                            // saveQuote(500, 14, 4). An id outside 0 to 5 only restyles the cell
                            // and saves nothing.
                            switch (id) {
                                case 0:
                                    days = 7;
                                    miles = 250;
                                    saveQuote(miles, days, 0);
                                    break;
                                case 1:
                                    days = 14;
                                    miles = 250;
                                    saveQuote(miles, days, 1);
                                    break;
                                case 2:
                                    days = 21;
                                    miles = 250;
                                    saveQuote(miles, days, 2);
                                    break;
                                case 3:
                                    days = 7;
                                    miles = 500;
                                    saveQuote(miles, days, 3);
                                    break;
                                case 4:
                                    days = 14;
                                    miles = 500;
                                    saveQuote(miles, days, 4);
                                    break;
                                case 5:
                                    days = 21;
                                    miles = 500;
                                    saveQuote(miles, days, 5);
                                    break;
                                default:
                                    break;

                            }

                        } else {
                            textView.setBackgroundResource(R.color.white);
                            ((TextView) textView).setTextColor(getResources().getColor(R.color.black));
                            ((TextView) textView).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.conditioncheck_2), null, null, null);

                        }
                    }

                }
            } else if (parentRow instanceof TextView) {

                TextView textView = (TextView) parentRow;

                if (textView.getId() == id) {
                    textView.setBackgroundColor(getResources().getColor(R.color.green));
                    textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nocoverage_1), null, null, null);
                    textView.setTextColor(getResources().getColor(R.color.white));

                    // Every cart item with this vehicle's id is removed. The prompt text returns
                    // only if at least one item was found, so with an empty cart the cell is
                    // highlighted but the label keeps its previous text.
                    List<CartItem> cartItems = api.getCart();
                    for (CartItem item : cartItems) {

                        if (item.VehicleID == car.id) {

                            api.removeFromCart(item);
                            mSelectAGuarantee.setText(getResources().getString(R.string.select_guarantee));
                        }

                    }


                } else {
                    textView.setBackgroundResource(R.color.white);

                    textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.nocoverage_2), null, null, null);
                    textView.setTextColor(getResources().getColor(R.color.black));

                }

            }
        }

    }

    /**
     * Builds the cart entry for the current car. viewID stores the grid index so that onCreateView
     * can restore the highlighted cell next time. Whether an earlier item for the same vehicle is
     * replaced depends on addToCart.
     */
    private void saveQuote(int miles, int days, int viewID) {

        CartItem item = new CartItem();
        item.VIN = car.vin;
        item.VehicleID = car.id;
        item.Days = days;
        item.Miles = miles;
        item.viewID = viewID;

        api.addToCart(item);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.quote, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        FragmentTransaction ft;
        RatingsDialog d;
        Gson gson;
        Bundle args;


        switch (item.getItemId()) {
            case R.id.action_ratings:

                gson = new Gson();

                ft = getActivity().getSupportFragmentManager().beginTransaction();
                d = RatingsDialog.newInstance();

                args = new Bundle();

                // The dialog receives the current vehicle as JSON under "vehicle_data". If the
                // request has not finished, car is still null and Gson serializes it as the text
                // null.
                args.putString("vehicle_data", gson.toJson(car));
                d.setArguments(args);
                d.show(ft, "rating_dialog");

                break;
            default:
                // Items not handled here go to the superclass, and its result becomes the return
                // value.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }


}
