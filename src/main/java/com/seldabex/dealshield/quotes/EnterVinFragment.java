/*
 * Lets the user type a VIN into an action-bar search view, look up matching vehicles through the
 * shared api, and open an estimates screen for the vehicle they pick. onCreateView inflates and
 * binds the views, builds the list adapter over cars and sends a screen view. onCreateOptionsMenu
 * then supplies mSearchView, which a layout listener expands once. Submitting a query of two or
 * more characters starts a request tagged with that query, and only a response whose tag still
 * equals currentString replaces the shown vehicles. Tapping a row turns that vehicle into JSON and
 * hands it to EstimatesFragment.
 */
package com.seldabex.dealshield.quotes;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.seldabex.dealshield.models.Vehicle;
import com.seldabex.dealshield.utils.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.client.Response;

public class EnterVinFragment extends BaseFragment implements SearchView.OnQueryTextListener {

    /**
     * Assigned only in onCreateOptionsMenu, so it is null until the menu has been built; the
     * layout listener checks for that.
     */
    private SearchView mSearchView;

    @InjectView(R.id.header) TextView mHeader;
    @InjectView(R.id.header_stroke) View mHeaderStroke;
    @InjectView(R.id.progressBar) ProgressBar mProgressBar;
    @InjectView(R.id.results) ListView mResults;

    /**
     * Read by the click handler and, through adapter.data, by the list rows. Each accepted
     * response replaces it with a fixed-size list, so a clicked position always indexes the latest
     * results.
     */
    private List<Vehicle> cars = new ArrayList<Vehicle>();
    private VehicleArrayAdapter adapter;

    /**
     * Holds the last submitted query. A response is applied only if its tag equals this value.
     * Example: submitting 1HG and then 1HGCM leaves this at 1HGCM, so a 1HG reply that arrives
     * second is dropped.
     */
    public String currentString = "";

    /**
     * Reset on every view creation, so the search view is expanded once per view.
     */
    private Boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        loaded = false;

        View rootView = inflater.inflate(R.layout.activity_enter_vin, container, false);

        ButterKnife.inject(this, rootView);

        getActivity().setTitle(getResources().getString(R.string.enter_vin));
        setHasOptionsMenu(true);

        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires many times; the flag stops later layouts from re-expanding
                // the search view after it has been expanded once.
                if (!loaded && mSearchView != null) {
                    mSearchView.setIconified(false);
                    loaded = true;
                }
            }
        });

        // The adapter starts out sharing the same list object as cars; later responses set
        // adapter.data directly.
        adapter = new VehicleArrayAdapter(getActivity(), R.layout.listitem_browse_vehicles_body, cars);

        mResults.setAdapter(adapter);

        mResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {

                // Hides the keyboard before this fragment is replaced.
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                Gson gson = new Gson();

                // The chosen vehicle travels to EstimatesFragment as a JSON string under the
                // vehicle_data argument key.
                String data = gson.toJson(cars.get(position));

                EstimatesFragment newFragment = new EstimatesFragment();
                Bundle args = new Bundle();
                args.putString("vehicle_data", data);
                newFragment.setArguments(args);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                transaction.replace(R.id.content_frame, newFragment);
                // Adding to the back stack lets Back return to this search screen.
                transaction.addToBackStack(null);

                transaction.commit();

            }
        });

        // Get tracker.
        Tracker t = ((DealShieldApplication) getActivity().getApplication()).getTracker();

        // Set screen name.
        t.setScreenName("enter_vin");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.enter_vin, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // From here on, mSearchView is used by the layout listener, item selection, submissions
        // and onPause.
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setOnQueryTextListener(this);
        // Get the SearchableInfo for this activity
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        mSearchView.setQueryHint(getResources().getString(R.string.enter_vin));
        // Swaps the background of the search view's internal search_plate layout for the app's
        // edit-text drawable.
        final LinearLayout mSearchPlate = (LinearLayout) mSearchView.findViewById(R.id.search_plate);
        mSearchPlate.setBackgroundResource(R.drawable.dealshield_edit_text_holo_light);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = false;
        switch (item.getItemId()) {
            case R.id.action_search:
                // Selecting the search item expands the search view, and the event is reported as
                // handled.
                mSearchView.setIconified(false);
                value = true;
                break;
            default:
                value = super.onOptionsItemSelected(item);
                break;
        }
        return value;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing triggers nothing; only a submitted query starts a lookup.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        currentString = query;

        // A query shorter than two characters sends no request. Example: submitting "1" shows the
        // header and hides the list and the progress bar.
        if (query.length() < 2) {
            mHeader.setVisibility(View.VISIBLE);
            mHeaderStroke.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mResults.setVisibility(View.GONE);
        } else {
            APICallback cb = new APICallback(api) {
                @Override
                public void success(APIResult apiResult, Response response) {
                    super.success(apiResult, response);
                    // Ignore results for queries that are no longer current
                    if (tag.equals(currentString)) {
                        mProgressBar.setVisibility(View.GONE);
                        mResults.setVisibility(View.VISIBLE);
                        // Arrays.asList returns a fixed-size list backed by the response array.
                        // Both cars and adapter.data point to it, so clicked positions and drawn
                        // rows agree.
                        cars = Arrays.asList(apiResult.vehicles);
                        adapter.data = cars;
                        adapter.notifyDataSetChanged();
                        // The header and its stroke stay visible only when at least one vehicle
                        // matched.
                        if (cars.size() > 0) {
                            mHeader.setVisibility(View.VISIBLE);
                            mHeaderStroke.setVisibility(View.VISIBLE);
                        } else {
                            mHeader.setVisibility(View.GONE);
                            mHeaderStroke.setVisibility(View.GONE);
                        }

                        mSearchView.clearFocus();
                    }
                }
            };
            // Records which query this callback belongs to, for the currentString check in
            // success.
            cb.tag = query;

            // The VIN is sent upper-cased, while the tag keeps the query exactly as typed, so the
            // staleness check compares against the original text.
            api.GetVehiclesByVIN(query.toUpperCase(), false, cb);
            mProgressBar.setVisibility(View.VISIBLE);
            mResults.setVisibility(View.GONE);
        }

        // Returning false leaves the search view free to run its own default submit handling as
        // well.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops focus from the search view whenever the fragment pauses.
        mSearchView.clearFocus();
    }

    private class VehicleArrayAdapter extends ArrayAdapter<Vehicle> {

        Context mContext;
        int layoutResourceId;
        /**
         * getView and getCount read this field instead of the superclass's list, so assigning it
         * and calling notifyDataSetChanged is enough to show new results.
         */
        List<Vehicle> data = null;

        public VehicleArrayAdapter(Context context, int layoutResourceId, List<Vehicle> data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.mContext = context;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses a recycled row when the list offers one and inflates a new row only when
            // convertView is null.
            View row=convertView;
            if(row==null)
            {
                // The cast requires an Activity context, which the fragment supplies through
                // getActivity().
                LayoutInflater inflater=((Activity)mContext).getLayoutInflater();
                row=inflater.inflate(layoutResourceId, parent, false);
            }

            Vehicle car=data.get(position);

            TextView mPositionView = (TextView) row.findViewById(R.id.position);
            mPositionView.setText(car.positionWithAuction());
            TextView mMakeModelView = (TextView) row.findViewById(R.id.vehicle_make);
            mMakeModelView.setText(car.make_model());

            TextView mVinView = (TextView) row.findViewById(R.id.vin);
            // The label and vin8 pass through Html.fromHtml, so any markup in them is rendered
            // instead of shown as text.
            mVinView.setText(Html.fromHtml(getResources().getString(R.string.vin) + ": " + car.vin8()));

            TextView mOdometerView = (TextView) row.findViewById(R.id.odometer);
            mOdometerView.setText(getResources().getString(R.string.odometer) + ": " + car.odometer());
            return row;
        }

        @Override
        public int getCount() {
            // Counting from data rather than the superclass's list keeps the row count in step
            // with the latest response.
            return data.size();
        }
    }

}
