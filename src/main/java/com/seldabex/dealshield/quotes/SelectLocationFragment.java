/*
 * Builds a list of auction locations as tappable rows: a recent section from the API's stored
 * recent locations, then an all section from auctions fetched once and kept in the fragment.
 * onCreateView binds the list view and prepares the shared layout params, then either requests the
 * auctions or draws the kept ones through loadAuctions. Each row carries its Auction as JSON in
 * its tag. Tapping an unchecked row checks only that row, stores the location through the API and
 * shows a lane selection fragment on the back stack.
 */
package com.seldabex.dealshield.quotes;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import com.seldabex.dealshield.models.Auction;
import com.seldabex.dealshield.utils.BaseFragment;

import retrofit.client.Response;

public class SelectLocationFragment extends BaseFragment {

    /**
     * Every header, row and divider is appended directly to this list.
     */
    @InjectView(R.id.location_list)
    LinearLayout mLocationList;

    /**
     * Shared by every row that addLocation builds; they are set in onCreateView, so no row may be
     * added before that.
     */
    LinearLayout.LayoutParams row;
    LinearLayout.LayoutParams checkbox;
    LinearLayout.LayoutParams location_name;

    LinearLayout.LayoutParams header;
    LinearLayout.LayoutParams thick_divider;
    LinearLayout.LayoutParams thin_divider;


    /**
     * Kept across view recreation, so when it is non-null a new view skips the network request.
     */
    Auction[] auctions;

    /**
     * Turns an Auction into the row's JSON tag and back again when the row is tapped.
     */
    Gson gson = new Gson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_select_location, container, false);

        // Set title
        getActivity().setTitle(getResources().getString(R.string.select_location));

        // Must run before loadAuctions, because addHeader and addLocation add views to
        // mLocationList.
        ButterKnife.inject(this, rootView);

        header = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, giving each header 10 px above and 5 px below.
        header.setMargins(0,10,0,5);

        row = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // Heights in pixels: 2 for the line under a header, 1 for the line under a row.
        thick_divider = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2);
        thin_divider = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);

        // A width of zero with weight 1 lets the name take whatever width the checkbox leaves.
        location_name = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
        location_name.weight = 1.0f;

        checkbox = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // Still null on the first creation, or when an earlier reply carried no auctions list.
        if (auctions == null) {

            api.GetAuctions(new APICallback(api) {

                @Override
                public void success(APIResult result, Response response) {

                    super.success(result, response);
                    auctions = result.auctions;

                    // The reply can arrive after the fragment is detached, when getResources()
                    // would throw; the stored auctions are drawn when its view is made again.
                    if (isAdded())
                        loadAuctions();
                }
            });
        } else {
            // Taken when the view is recreated, for example on returning from the lane screen, so
            // the list is redrawn from memory.
            loadAuctions();
        }

        // One screen view hit named select_location is sent on every view creation.
        Tracker t = ((DealShieldApplication)getActivity().getApplication()).getTracker();
        t.setScreenName("select_location");
        t.send(new HitBuilders.AppViewBuilder().build());

        return rootView;
    }

    /**
     * Appends sections to mLocationList without clearing it, so it relies on a freshly inflated,
     * empty list.
     */
    public void loadAuctions() {

        // The length is read directly, so getRecentLocations must not return null.
        Auction[] recent = api.getRecentLocations();

        if (recent.length > 0) {
            addHeader(getResources().getString(R.string.recent_locations));
            for (int i = 0; i < recent.length; i++) {
                addLocation(recent[i]);
            }
        }

        // An empty array still adds the all-locations header, while null adds nothing.
        if(auctions != null) {
            addHeader(getResources().getString(R.string.all_locations));
            for (int i = 0; i < auctions.length; i++) {
                addLocation(auctions[i]);
            }
        }
    }

    /**
     * Adds two children: a bold orange label, then a 2 px orange line.
     */
    public void addHeader(String s) {

        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(header);
        tv.setText(s);
        tv.setTextColor(getResources().getColor(R.color.orange));
        tv.setTypeface(null, Typeface.BOLD);
        mLocationList.addView(tv);

        View v = new View(getActivity());
        v.setLayoutParams(thick_divider);
        v.setBackgroundColor(getResources().getColor(R.color.orange));
        mLocationList.addView(v);
    }



    /**
     * Adds two children, a horizontal row with the name and a checkbox, then a 1 px grey line.
     */
    public void addLocation(Auction a) {

        LinearLayout ll = new LinearLayout(getActivity());
        ll.setLayoutParams(row);
        ll.setPadding(0,10,0,10);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // The click handler rebuilds the Auction from this JSON, so it gets a new object holding
        // only the fields Gson writes.
        ll.setTag(gson.toJson(a));

        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(location_name);
        tv.setText(a.name);
        tv.setTextSize(16);

        CheckBox cb = new CheckBox(getActivity());
        // Every row's checkbox shares this id; lookups still find the right one because each
        // search is limited to a single row.
        cb.setId(R.id.checkbox);
        cb.setLayoutParams(checkbox);
        // Taps go to the row's listener, and the box changes state only through code.
        cb.setClickable(false);
        cb.setFocusable(false);

        ll.addView(tv);
        ll.addView(cb);

        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox);

                // Tapping a checked row only unchecks it; the stored location is kept and nothing
                // opens.
                if (cb.isChecked()) {

                    cb.setChecked(false);

                } else {

                    for (int i = 0; i < mLocationList.getChildCount(); i++) {

                        // The exact class test matches only rows, skipping headers (TextView) and
                        // dividers (plain View), which hold no checkbox.
                        if(mLocationList.getChildAt(i).getClass() == LinearLayout.class) {
                            LinearLayout ll = (LinearLayout) mLocationList.getChildAt(i);

                            CheckBox c = (CheckBox) ll.findViewById(R.id.checkbox);

                            c.setChecked(false);
                        }
                    }

                    cb.setChecked(true);
                    // v is the tapped row, whose tag addLocation set.
                    api.setLocation(gson.fromJson(v.getTag().toString(), Auction.class));

                    SelectLaneFragment newFragment = new SelectLaneFragment();

                    Bundle args = new Bundle();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                    // Adding to the back stack lets Back return here, where onCreateView redraws
                    // the list with every box unchecked.
                    transaction.replace(R.id.content_frame, newFragment);

                    transaction.addToBackStack(null);

                    transaction.commit();
                }
            }
        });

        mLocationList.addView(ll);

        View v = new View(getActivity());
        v.setLayoutParams(thin_divider);

        v.setBackgroundColor(getResources().getColor(R.color.dark_grey));
        mLocationList.addView(v);
    }
}
