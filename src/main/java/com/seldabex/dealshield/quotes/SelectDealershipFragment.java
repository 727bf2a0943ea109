/*
 * Lists dealerships as tappable rows with check boxes. Once a row is checked, a panel slides up
 * offering two searches: scanning a VIN or browsing by auction location. onCreateView only
 * inflates; each onResume runs viewInit, which rebinds views, clears the list, lowers the panel
 * and redraws the rows. The dealer array is fetched from the API once and reused afterwards.
 * Checking a row stores that dealer through the api object and raises the panel. A scan result
 * comes back through onActivityResult, where the VIN is looked up and the first matching vehicle
 * is handed on as JSON to EstimatesFragment.
 */
package com.seldabex.dealshield.quotes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import com.seldabex.dealshield.models.Dealership;
import com.seldabex.dealshield.models.Vehicle;
import com.seldabex.dealshield.utils.BaseFragment;
import com.seldabex.dealshield.utils.ErrorDialog;
import com.oblato.vehicle.scanner.CaptureActivity;

import retrofit.client.Response;

public class SelectDealershipFragment extends BaseFragment {
	@InjectView(R.id.dealer_list) LinearLayout mDealerList;
	@InjectView(R.id.scroller) ScrollView mScroller;
	@InjectView(R.id.button_vin) LinearLayout mButtonVin;
	@InjectView(R.id.button_auction) LinearLayout mButtonAuction;
	@InjectView(R.id.search_options) LinearLayout mSearchOptions;	
	
	/**
	 * Request code for the scanner activity. onActivityResult acts on RESULT_OK only when it
	 * carries this code.
	 */
	private final static int REQ_VIN_CAPTURE = 0;
	
	Gson gson = new Gson();
	LayoutInflater inflater;
	/**
	 * Layout params shared by every header, row and divider. viewInit rebuilds them before any row
	 * is added, so addHeader and addDealer depend on viewInit having run first.
	 */
	LinearLayout.LayoutParams row, header, thick_divider, thin_divider, checkbox, dealer_name;
	View rootView;
	/**
	 * Margin for the lowered panel. Its starting value is never read, because showChooser
	 * overwrites it before its only use.
	 */
	private int BOTTOM_MARGIN_DOWN = -5000;
	private static final int BOTTOM_MARGIN_UP = 0;
	private TranslateAnimation upAnimation, downAnimation;
	/**
	 * True while the option panel is raised. showChooser checks it so the up animation is not
	 * built and started twice.
	 */
	private Boolean isUp = false;
	private Dealership[] dealers = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_select_dealership, container, false);
		return rootView;
		
	}	
	
	@Override
	public void onResume() {
	    super.onResume();  // Always call the superclass method first
		// viewInit runs on each resume, not once. The list is therefore rebuilt whenever the
		// fragment returns, for example from the scanner activity or from the back stack.
		viewInit(rootView);
	}	
	
	public View viewInit(View rootView)
	{
		//set activity title
		getActivity().setTitle(getResources().getString(R.string.select_dealership));
		// Rebinding here picks up the views of the current rootView, because onCreateView may have
		// inflated a new root since the last resume.
		ButterKnife.inject(this, rootView);
		
		// Clearing first stops repeated resumes from appending a second copy of every header and
		// row.
		mDealerList.removeAllViews();
		// A panel left up is slid down. isUp is then forced false in every case, so the next check
		// raises the panel again.
		if (isUp) hideChooser();
		isUp = false;

		
		//initialize layout params for rows and dividers
		header = new LinearLayout.LayoutParams(
			    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// These sizes are raw pixels: 10 above the header and 5 below. None of these params pass
		// through dipsToPixels.
		header.setMargins(0, 10, 0, 5);

		row = new LinearLayout.LayoutParams(
			    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		thick_divider= new LinearLayout.LayoutParams(
		    LayoutParams.MATCH_PARENT, 2);

		thin_divider = new LinearLayout.LayoutParams(
			    LayoutParams.MATCH_PARENT, 1);

		// Width 0 with weight 1 gives the name all the row width the check box leaves over.
		dealer_name = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		dealer_name.weight = 1.0f;
		
		checkbox = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);			

		// dealers is only assigned in the success callback. Until a reply succeeds, each resume
		// repeats the request; after that, later resumes redraw from the stored array without a
		// network call.
		if (dealers == null)
		{
			//get dealerships list
			api.GetDealerships(new APICallback(api) {
				@Override
				public void success(APIResult apiResult, Response response) {
					super.success(apiResult, response);
					dealers = apiResult.dealerships;
					// The reply can arrive after the fragment is detached, when getResources()
					// would throw; the stored dealers are drawn when its view is made again.
					if (isAdded())
						loadDealers();
				}
			});
		}
		else
			loadDealers();
		// setup scan vin button listener
		mButtonVin.setOnClickListener( new View.OnClickListener() 
		{
			// Starts the scanner for a result with REQ_VIN_CAPTURE, passing the server extra it
			// reads. The VIN comes back in onActivityResult.
			public void onClick(View v) 
			{
		        //start vin capture
		        Intent i = new Intent(getActivity(), CaptureActivity.class);
		        i.putExtra("com.oblato.vehicle.scanner.CAPTURE_ACTIVITY_SERVER", "www2.oblato.com");
		        startActivityForResult(i, REQ_VIN_CAPTURE);		        
			}
		});

		
		//setup auction button listener
		mButtonAuction.setOnClickListener(new View.OnClickListener() {
			// Swaps SelectLocationFragment into content_frame and puts the swap on the back stack,
			// so Back returns here and onResume rebuilds this list.
			public void onClick(View v) {
				Fragment newFragment = new SelectLocationFragment();
				Bundle args = new Bundle();
				
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.content_frame, newFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});

		// Get tracker.
        Tracker t = ((DealShieldApplication) getActivity().getApplication()).getTracker();
        // Set screen name.
        t.setScreenName("select_dealership");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());		
		return rootView;			
	}    
	
	/**
	 * Draws the list from dealers. A recent-dealers section comes first, but only when there are
	 * more than eight dealers and the api reports at least one recent one. An all-dealers section
	 * with every dealer follows. With 5 dealers, only the all section appears. With 9 dealers and
	 * 2 recent ones, 2 rows come first and then all 9, so each recent dealer appears twice.
	 */
	public void loadDealers()
	{
		Dealership[] selected_dealers;
		
		if (dealers != null && dealers.length > 8)
		{
			selected_dealers = api.getRecentDealerships();	
			if (selected_dealers.length > 0)
			{
				addHeader(getResources().getString(R.string.recent_dealers));
				for(int i=0;i<selected_dealers.length;i++)
				{
					addDealer(selected_dealers[i]);
				}
			}
		}
		
		if (dealers != null)
		{
			addHeader(getResources().getString(R.string.all_dealers));
			for(int i=0;i<dealers.length;i++)
			{
				addDealer(dealers[i]);
			}
		}
		
		//if only one dealership, auto-select it
		if (dealers != null && dealers.length == 1)
		{
			// With a single dealer no recent section can exist, since that needs more than eight,
			// so exactly one row carries this JSON tag. The match works because addDealer tags
			// each row with the same default Gson output. Clicking the row runs its listener,
			// which checks it, raises the panel and stores the dealer.
			String json = new Gson().toJson(dealers[0]);
			for (int i=0;i<mDealerList.getChildCount();i++)
			{
				if (mDealerList.getChildAt(i).getTag() != null)
				{
					if (mDealerList.getChildAt(i).getTag().toString().equals(json))
					{
						mDealerList.getChildAt(i).callOnClick();
						return;
					}
				}
			}
		}
		
	}	
	
	/**
	 * Adds a bold orange title and a 2-pixel orange rule below it. Both are untagged and neither
	 * is a LinearLayout, so the auto-select search and the uncheck loop pass over them.
	 */
	public void addHeader(String s)
	{
		TextView tv = new TextView(getActivity());
		tv.setLayoutParams(header);
		tv.setText(s);
		tv.setTextColor(getResources().getColor(R.color.orange));
		tv.setTypeface(null, Typeface.BOLD);
		mDealerList.addView(tv);
		
		View v = new View(getActivity());
		v.setLayoutParams(thick_divider);
		v.setBackgroundColor(getResources().getColor(R.color.orange));
		mDealerList.addView(v);		
	}
	
	/**
	 * Adds one dealer row followed by a 1-pixel grey divider. The row's tag is the dealer
	 * serialised to JSON. The click listener turns that tag back into a Dealership, and
	 * loadDealers compares it to find the row to auto-select.
	 */
	public void addDealer(Dealership d)
	{
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setLayoutParams(row);
		ll.setPadding(0, 10, 0, 10);
		ll.setOrientation(LinearLayout.HORIZONTAL);		
		ll.setTag(gson.toJson(d));
		
		TextView tv = new TextView(getActivity());
		tv.setLayoutParams(dealer_name);
		tv.setText(d.dealerName);					
		tv.setTextSize(16);

		CheckBox cb = new CheckBox(getActivity());
		// Every row's box shares the id R.id.checkbox. Lookups stay per row because each one
		// searches down from its own row.
		cb.setId(R.id.checkbox);
		cb.setLayoutParams(checkbox);
		// The check box takes no clicks or focus, so a tap anywhere on the row reaches the row's
		// listener, and the box only displays state.
		cb.setClickable(false);
		cb.setFocusable(false);
		
		ll.addView(tv);
		ll.addView(cb);
		
		ll.setOnClickListener( new View.OnClickListener() 
		{
			public void onClick(View v) 
			{		
				// If this dealer is already checked, uncheck it, otherwise, uncheck all others and check this one.
				CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox);
				if (cb.isChecked())
				{
					cb.setChecked(false);
					// This branch does not call setDealership, so the dealer stored in api is left
					// as it was; only the panel goes down.
					hideChooser();
				}
				else
				{
					// Only rows pass the exact-class test, since headers are TextViews and
					// dividers are plain Views. Every row's box is cleared, so at most one is
					// checked after the tap.
					for(int i=0;i<mDealerList.getChildCount();i++)
					{
						if (mDealerList.getChildAt(i).getClass() ==  LinearLayout.class)
						{
							LinearLayout ll = (LinearLayout) mDealerList.getChildAt(i);
							CheckBox c = (CheckBox) ll.findViewById(R.id.checkbox);
							c.setChecked(false);
						}							
					}
					cb.setChecked(true);
					showChooser();
					// The dealer is rebuilt from the tag string, so it is a new object holding the
					// fields Gson wrote.
					api.setDealership(gson.fromJson(v.getTag().toString(), Dealership.class));
				}
			}
		});

		mDealerList.addView(ll);

		View v = new View(getActivity());
		v.setLayoutParams(thin_divider);
		v.setBackgroundColor(getResources().getColor(R.color.dark_grey));
		mDealerList.addView(v);
	}
	
	/**
	 * Runs the downAnimation built by showChooser. isUp turns false at once, before the slide
	 * finishes.
	 */
	public void hideChooser()
	{
		isUp = false;
		mSearchOptions.startAnimation(downAnimation);
	}
	
	public void showChooser()
	{
		//slide up the icon choices
		if (!isUp)
		{
			isUp = true;
			// The lowered margin is minus the panel's height at the moment it is raised. With a
			// height of 120 it becomes -120: the margin is set to -120, the up animation moves the
			// panel by the difference, and when it ends the margin becomes 0.
			BOTTOM_MARGIN_DOWN = Math.abs(mSearchOptions.getHeight()) * -1;
			// Setting the lowered margin before animating puts the panel in its down position, so
			// the slide starts from there even on the first show.
			setBottomMargin(mSearchOptions, BOTTOM_MARGIN_DOWN);
			upAnimation = makeAnimation(BOTTOM_MARGIN_DOWN, BOTTOM_MARGIN_UP);
			downAnimation = makeAnimation(BOTTOM_MARGIN_UP, BOTTOM_MARGIN_DOWN);		
			mSearchOptions.startAnimation(upAnimation);
		}
		
	}
	
	//creates animations based upon the passed in margins
	private TranslateAnimation makeAnimation(final int fromMargin, final int toMargin) {
		// Moves only along Y, from 0 to the margin difference. Going up from -120 to 0 gives a Y
		// delta of dipsToPixels(-120), which is upward. Going down from 0 to -120 gives
		// dipsToPixels(120).
		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
			Animation.ABSOLUTE, 0, Animation.ABSOLUTE, dipsToPixels(fromMargin - toMargin));
		
		// The slide lasts 250 ms.
		animation.setDuration(250);
		// The listener captures toMargin, so each animation knows which margin to leave the panel
		// at when it ends.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
			// set bottom margin after translation	
			mSearchOptions.clearAnimation();
				setBottomMargin(mSearchOptions, toMargin);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		
		return animation;
	}	
	
	//the translate animation is missing a method to save your position so we need to set bottom margins
	private void setBottomMargin(View view, int bottomMarginInDips) {
		// The cast requires the view's parent to supply margin-capable layout params.
		// requestLayout makes the new margin take effect.
		MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
		layoutParams.bottomMargin = dipsToPixels(bottomMarginInDips);
		view.requestLayout();
	}	
	
	/**
	 * Rounds by adding 0.5 and then truncating. For example, 7 dips at density 1.5 gives 10.5 +
	 * 0.5 = 11. For negative input, -120 at density 1.5 gives -180 + 0.5 = -179.5, which becomes
	 * -179 because the cast truncates toward zero.
	 */
	private int dipsToPixels(int dips) {
		float scale = getResources().getDisplayMetrics().density;
		int pixels = (int) (dips * scale + 0.5f);
		return pixels;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) 
	{
		// A null intent ends here for every result code, including RESULT_VIN_KEYBOARD.
		if (result != null)
		{
			// RESULT_CANCELED and RESULT_SHOW_TIPS both lead to no action.
			if (resultCode != Activity.RESULT_CANCELED && resultCode != CaptureActivity.RESULT_SHOW_TIPS) 
			{
				// if result == RESULT_VIN_KEYBOARD then scan was manually finalized 
				if (resultCode == CaptureActivity.RESULT_VIN_KEYBOARD)
				{
					// Manual entry swaps EnterVinFragment into content_frame on the back stack,
					// whatever the request code.
					Fragment newFragment = null;
					newFragment = new EnterVinFragment();
					
				    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				    transaction.replace(R.id.content_frame, newFragment);
				    transaction.addToBackStack(null);
				    transaction.commit();
				}
				else if (resultCode == Activity.RESULT_OK) {
					if (requestCode == REQ_VIN_CAPTURE)
					{
					    String vinscanned = result.getStringExtra("com.oblato.vehicle.scanner.CAPTURE_ACTIVITY_VIN");
						// The callback runs when the lookup returns. It calls super first so the
						// base callback's handling still happens, then either opens the estimates
						// or shows an error dialog.
						APICallback cb = new APICallback(api) 
						{
							@Override
							public void success(APIResult apiResult, Response response) {
								super.success(apiResult, response);
								// Nothing to show once the fragment is detached.
								if (!isAdded())
									return;
								Vehicle[] cars = apiResult.vehicles;
								// Only the first matching vehicle is used. It is passed as JSON
								// under "vehicle_data", the key RatingsDialog also reads.
								if (cars.length > 0)
								{
									Gson gson = new Gson();
							  		String data = gson.toJson(cars[0]);
									Fragment newFragment = null;
									//slide up the Estimates window
									newFragment = new EstimatesFragment();
									Bundle args = new Bundle();
									args.putString("vehicle_data", data);
									newFragment.setArguments(args);
									
									
								    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
								    transaction.replace(R.id.content_frame, newFragment);
								    transaction.addToBackStack(null);
								    transaction.commit();
								}
								else
								{
									// An empty result shows ErrorDialog with its header and body
									// strings under ERROR_HEADER and ERROR_BODY, using the tag
									// "error_dialog".
									String errorMsg = getResources().getString(R.string.vin_error);
									FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
								    ErrorDialog d = ErrorDialog.newInstance();
								    Bundle args = new Bundle();
								    args.putString("ERROR_HEADER", getResources().getString(R.string.vin_error_header));
								    args.putString("ERROR_BODY", getResources().getString(R.string.vin_error));
								    d.setArguments(args);
				 				    d.show(ft, "error_dialog");
								}
							}
						};  
						api.GetVehiclesByVIN(vinscanned, true, cb);
					}
				}
			}
		}
	}	

}
