/*
 * Builds lane rows from the stored location's presale numbers through SelectLaneAdapter. It does
 * not bind the adapter to a list view: it adds each row to a LinearLayout one by one and attaches
 * each row's click handler itself. It also reports a select_lane screen view every time the view
 * is built.
 */
package com.seldabex.dealshield.quotes;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.seldabex.dealshield.DealShieldApplication;
import com.seldabex.dealshield.R;
import com.seldabex.dealshield.models.Lane;
import com.seldabex.dealshield.utils.BaseFragment;

import java.util.ArrayList;

/**
 * Lists the presale lanes of the stored location as tappable rows. Picking a row stores it as the
 * lane and opens BrowseVehiclesFragment.
 */
public class SelectLaneFragment extends BaseFragment {

    /**
     * The location screen's list, reused: the adapter's lane rows are added to it.
     */
    @InjectView(R.id.location_list)
    LinearLayout mLaneList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.activity_select_location, container, false);

        // Set title
        getActivity().setTitle(getResources().getString(R.string.select_lane));

        // Must run before mLaneList is used below.
        ButterKnife.inject(this, rootView);

        ArrayList<Lane> lanes = new ArrayList<Lane>();
        // api is inherited; each number becomes a Lane with only its number set, in the order
        // given.
        for (int number : api.getLocation().presale_lane_numbers) {
            Lane lane = new Lane();
            lane.setLaneNumber(number);
            lanes.add(lane);
        }

        SelectLaneAdapter adapter = new SelectLaneAdapter(getActivity(), lanes);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Final so that the click listener can capture this row's lane.
            final Lane lane = adapter.getItem(i);
            // A null convertView means no view is recycled, so each lane gets its own row.
            View row = adapter.getView(i, null, mLaneList);

            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Stored before the transaction, so the lane is already set when the browse
                    // fragment is created.
                    api.setLane(lane.getLaneNumber());

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, new BrowseVehiclesFragment());
                    // On the back stack, so back returns to the lanes.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            mLaneList.addView(row);
        }

        Tracker t = ((DealShieldApplication) getActivity().getApplication()).getTracker();
        t.setScreenName("select_lane");
        t.send(new HitBuilders.AppViewBuilder().build());

        return rootView;
    }
}
