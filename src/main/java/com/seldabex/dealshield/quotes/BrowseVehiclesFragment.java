/*
 * Shows the vehicles of the current auction lane, grouped by run, in a pull-to-refresh list.
 * onCreate reads the auction and lane from the api; onCreateView wires the list and either shows
 * an error when no lane is set or loads vehicles through getCars. The fetch reply is grouped into
 * sorted runs and handed to displayLane, which builds header and vehicle rows. Tapping a vehicle
 * opens EstimatesFragment with that vehicle's JSON, and the options menu opens ChangeLaneDialog,
 * whose answer returns through onActivityResult and reloads the chosen lane.
 */
package com.seldabex.dealshield.quotes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.seldabex.dealshield.models.Vehicle;
import com.seldabex.dealshield.utils.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.client.Response;

public class BrowseVehiclesFragment extends BaseFragment
{

    /**
     * Same value as the literal "new_lane" key that ChangeLaneDialog writes and onActivityResult
     * reads.
     */
    public static final String NEW_LANE = "new_lane";
    public static final String VEHICLE_DATA = "vehicle_data";

    LinearLayout.LayoutParams header;
    LinearLayout.LayoutParams row;
    Auction location;
    LinearLayout.LayoutParams thick_divider;
    LinearLayout.LayoutParams thin_divider;
    BrowseVehiclesAdapter adapter;

    public static final int BROWSE_VEHICLES_FRAGMENT = 4857;
    /**
     * Static, so the last tapped row position outlives this fragment instance and displayLane can
     * scroll back to it.
     */
    public static int lastViewed = 0;

    /**
     * cars holds the lane grouping shown now; newCars is rebuilt from each fetch reply before it
     * may replace cars.
     */
    Vehicles newCars;
    Vehicles cars;
    Gson gson = new Gson();
    /**
     * Null means the api has no lane, which switches the screen to its error state.
     */
    Integer currentLane = null;

    @InjectView(R.id.lane) TextView mLane;
    @InjectView(R.id.lane_stroke) View mLaneStroke;
    @InjectView(R.id.run_list) ListView mRunList;
    @InjectView(R.id.error) TextView mError;
    @InjectView(R.id.swipe) SwipeRefreshLayout mSwipe;

    View rootView = null;
    /**
     * Backing list shared with the adapter; displayLane edits it in place and then notifies the
     * adapter.
     */
    List<BrowseVehicleItem> bvis = new ArrayList<BrowseVehicleItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);     

        location = api.getLocation();
        currentLane = api.getLane();

        // Keeping the instance across configuration changes lets cars and bvis survive, so
        // onCreateView can take its cached-lane branch instead of starting blank.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
    {
        rootView = inflater.inflate(R.layout.activity_browse_vehicles, container, false);
        
        getActivity().setTitle(location.name);

        ButterKnife.inject(this, rootView);
        
        adapter = new BrowseVehiclesAdapter(getActivity(), bvis);
        mRunList.setAdapter(adapter);
        mRunList.setFastScrollEnabled(true);
        mRunList.setFastScrollAlwaysVisible(true);
        mRunList.setOnItemClickListener( new AdapterView.OnItemClickListener( ) {

            @Override
            public void onItemClick(AdapterView< ? > a, View v, int position, long id) 
            {
                // Header rows share the list but have another view type, so only vehicle rows
                // respond to taps.
                if (adapter.getItemViewType(position) == BrowseVehiclesAdapter.RowType.LIST_ITEM.ordinal())
                {
                    EstimatesFragment newFragment = new EstimatesFragment();
                    Bundle b = new Bundle();
                    // The tag holds the vehicle JSON set by BrowseVehicleBody.getView.
                    b.putString(VEHICLE_DATA, v.getTag().toString());
                    newFragment.setArguments(b);
                    // Recorded before navigating so that displayLane can scroll back here when the
                    // list is rebuilt.
                    lastViewed = position;

                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                    // Replace whatever is in the fragment_container view with this fragment,
                    // and add the transaction to the back stack
                    transaction.replace(R.id.content_frame, newFragment);
                    transaction.addToBackStack(null);

                    // Commit the transaction
                    transaction.commit();
                }                                 
            }
        });

        // Build rows
        header = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        header.setMargins(0, 10, 0, 5);
        row = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        thick_divider = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        thin_divider = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

        // Without a lane there is nothing to fetch, so no refresh listener or options menu is set
        // up on this path.
        if (currentLane == null)
        {
            // Provide a message about error state
            mError.setText(getResources().getString(R.string.no_vehicles_in_auction));
            mLane.setVisibility(View.GONE);
            mRunList.setVisibility(View.GONE);
            mError.setVisibility(View.VISIBLE);
        }        
        else
        {
            // There is a current lane so get/show the vehicles
            // Pull-to-refresh
            mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener( ) 
            {
                @Override
                public void onRefresh() 
                {
                    // Passes false for the spinner flag, leaving the swipe layout's own indicator
                    // to show progress; success turns that indicator off.
                    getCars(false);
                }
            });    
            mSwipe.setColorScheme(R.color.orange, R.color.dark_yellow, R.color.yellow, R.color.dark_yellow);
            
            setHasOptionsMenu(true);

            // cars is null only on a fresh instance; a retained instance keeps the grouping from
            // its last fetch.
            if (cars == null)
            {
                cars = new Vehicles();
                getCars(true);
            }
            else
            {
                // Retained instance: show the cached lane while refreshing it
                boolean samelane = false;
                // When no cached lane matches currentLane, samelane stays false and the lane is
                // fetched with the spinner instead of showing cached rows.
                for (int i = 0; i < cars.lanes.size(); i++)
                {
                    int thisID = cars.lanes.get(i).LaneID;

                    if (thisID == currentLane)
                    {
                        mSwipe.setRefreshing(true);
                        displayLane();
                        getCars(false);
                        samelane = true;
                    }
                }
                
                if (!samelane)
                    getCars(true);
            }
        }

        Tracker t = ((DealShieldApplication)getActivity().getApplication()).getTracker();
        t.setScreenName("browse_vehicles");
        t.send(new HitBuilders.AppViewBuilder().build());
                
        return rootView;
    }

    /**
     * Fetches the current lane's vehicles for this auction and rebuilds the run grouping from the
     * reply; showSpinner is passed straight to the api call.
     */
    private void getCars(Boolean showSpinner) 
    {
        final Integer lane = currentLane;
        api.GetVehiclesByAuction(location.initials, lane, showSpinner, new APICallback(api) 
        {

            @Override
            public void success(APIResult r, Response response) 
            {   
                // The reply can arrive after the fragment is detached, or after the lane changed,
                // so its views and activity are not touched then.
                if (BrowseVehiclesFragment.this.isAdded() && lane.equals(currentLane)) {
                    newCars = new Vehicles();
                    
                    super.success(r, response);
                    Lane thisLane = null;
                    // Vehicles are grouped by run_no in order of first appearance: a reply with
                    // runs 12, 3, 12 gives runs [12 with two vehicles, 3 with one].
                    for (Vehicle car : r.vehicles)
                    {            
                        // The lane is created lazily, so an empty reply leaves thisLane null, adds
                        // no lane, and displayLane then shows the error view.
                        if (thisLane == null)
                        {
                            thisLane = new Lane();
                            thisLane.LaneID = currentLane;
                            thisLane.runs = new ArrayList<Run>();                
                        }

                        Boolean found = false;
                        int runIDX = -1;
                        for (int i = 0; i < thisLane.runs.size(); i++)
                        {
                            if (thisLane.runs.get(i).RunID.equals(car.run_no))
                            {
                                found = true;
                                runIDX = i;
                                break;
                            }
                        }

                        if (!found)
                        {
                                
                            Run run = new Run();
                            run.RunID = car.run_no;
                            thisLane.runs.add(run);
                            runIDX = thisLane.runs.size() - 1;
                        }

                        thisLane.runs.get(runIDX).vehicles.add(car);
                    }

                    // If we had any runs then sort them
                    if (thisLane != null && thisLane.runs.size() > 0)
                    {
                        // RunComparator sorts numerically, turning [12, 3] into [3, 12], where a
                        // string sort would keep [12, 3].
                        Collections.sort(thisLane.runs, new RunComparator());    
                    }                    

                    if (thisLane != null)
                        newCars.lanes.add(thisLane);
                
                    // Stops the pull-to-refresh indicator started by a swipe or by the cached-lane
                    // branch.
                    mSwipe.setRefreshing(false);

                    if ( !cars.equals(newCars) )
                    {
                        cars = newCars;
                        displayLane();
                    }       
                }            
            }                         
        }); 
    }

    /**
     * Rebuilds the list rows for currentLane from cars: one header row per run followed by a body
     * row per vehicle, or the error view when the lane is absent or has no runs. For run 3 with
     * two vehicles and run 12 with one, the rows are Run 3, vehicle, vehicle, Run 12, vehicle.
     */
    private void displayLane() {        
        int laneIDX = -1;
        for (int i = 0; i < cars.lanes.size(); i++)
        {
            if (cars.lanes.get(i).LaneID == currentLane)
            {
                laneIDX = i;
                break;
            }
        }

        // Set lane label
        mLane.setText(getActivity().getResources().getString(R.string.lane) + " " + currentLane);

        if ((laneIDX != -1) && (cars.lanes.get(laneIDX).runs.size() != 0))
        {
            mRunList.setVisibility(View.VISIBLE);
            mError.setVisibility(View.GONE);
            Lane lane = cars.lanes.get(laneIDX);            
    
            List<BrowseVehicleItem> newBvis = new ArrayList<BrowseVehicleItem>();     
            
            List<Vehicle> vehicles = new ArrayList<Vehicle>();            
            
            for (int i = 0; i < lane.runs.size(); i++)
            {
                Run r = lane.runs.get(i);
                
                newBvis.add(new BrowseVehicleHeader(getActivity().getResources().getString(R.string.run) + " " + r.RunID));
                
                for (int j = 0; j < r.vehicles.size(); j++)
                {
                    Vehicle car = r.vehicles.get(j);
                    newBvis.add(new BrowseVehicleBody(getActivity().getResources(), car));
                }
            }
    
            // The shared list is replaced only when the rows differ, and the adapter is then told
            // to refresh.
            if (!bvis.equals(newBvis)) {
                bvis.clear();
                bvis.addAll(newBvis);
                adapter.notifyDataSetChanged();
            }
    
            // Scrolls back to the last tapped row only while it is still inside the list; with
            // lastViewed 15 and 10 rows, no scroll happens.
            if (lastViewed < bvis.size())
                mRunList.smoothScrollToPosition(lastViewed);
        }
        else {
            mRunList.setVisibility(View.GONE);
            mError.setVisibility(View.VISIBLE);   
        }
    
    }
   
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.browse_vehicles, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the change-lane item is handled here; every other item goes to the base class.
        if (item.getItemId() != R.id.action_change)
            return super.onOptionsItemSelected(item);
        changeLane();
        return true;
    }
    
    /**
     * Receives the lane typed in ChangeLaneDialog, which calls this directly with result code 1;
     * the request and result codes are not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Bundle extras = data.getExtras();
        int newLane;
        try {
            // A non-numeric entry ends here with a toast and leaves the current lane unchanged.
            newLane = Integer.parseInt(extras.getString("new_lane"));
        } catch(NumberFormatException e) {
            Toast.makeText(getActivity(), "Lane " + extras.getString("new_lane") + " unavailable at this auction.", Toast.LENGTH_LONG).show();
            return;
        }

        final Auction auction = api.getLocation();
        // The lane is accepted only if it is one of the auction's presale lane numbers: with
        // presale lanes 3 and 7, entering 7 switches to lane 7 and fetches it with the spinner,
        // and entering 5 shows the unavailable toast.
        for (int laneNumber : auction.presale_lane_numbers) {
            if (laneNumber == newLane) {
                currentLane = Integer.parseInt(extras.getString("new_lane"));
                getCars(true);
                return;
            }
        }

        Toast.makeText(getActivity(), "Lane " + extras.getString("new_lane") + " unavailable at this auction.", Toast.LENGTH_LONG).show();    }

    /**
     * Orders runs by their RunID parsed as an integer; a RunID that does not parse throws
     * NumberFormatException and stops the sort.
     */
    public class RunComparator implements Comparator<Run> {

        @Override
        public int compare(Run o1, Run o2) {
            Integer l = Integer.parseInt(o1.RunID);
            Integer r = Integer.parseInt(o2.RunID);
            return l.compareTo(r);
        }
        
    }

    /**
     * Vehicles, Lane and Run are plain holders for the fetched grouping: lanes contain runs, and
     * runs contain vehicles.
     */
    private class Vehicles {
        public ArrayList<Lane> lanes = new ArrayList<Lane>();
    }

    private class Lane {
        public Integer LaneID;
        public ArrayList<Run> runs = new ArrayList<Run>();
    }

    private class Run {
        public String RunID;
        public ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();
    }

    /**
     * Shows ChangeLaneDialog with this fragment as its target, so the dialog's result reaches
     * onActivityResult.
     */
    public void changeLane() 
    {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        // Create and show the dialog.
        ChangeLaneDialog d = ChangeLaneDialog.newInstance();
        d.setTargetFragment(this, BROWSE_VEHICLES_FRAGMENT);
        d.show(ft, "lane_dialog");
    }
}
