/*
 * Shows the user's purchased vehicles in a swipe-refreshable list and lets them toggle vehicles in
 * the API's cart before moving on to a review screen. Each load fetches the vehicles, puts a
 * header entry with id -1 at the front, drops cart entries whose VIN is no longer listed, and then
 * hands the list to the adapter. The cars field outlives view recreation, so a rebuilt view shows
 * the last list at once while it reloads. The adapter is given this fragment; buttonPressed and
 * quoteButtonPressed take a row position that indexes cars, with the header at position 0.
 */
package com.seldabex.dealshield.purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.seldabex.dealshield.API.APICallback;
import com.seldabex.dealshield.DealShieldApplication;
import com.seldabex.dealshield.R;
import com.seldabex.dealshield.models.APIResult;
import com.seldabex.dealshield.models.CartItem;
import com.seldabex.dealshield.models.Vehicle;
import com.seldabex.dealshield.utils.BaseFragment;

import java.util.ArrayList;

import retrofit.client.Response;

public class PurchasedVehiclesFragment extends BaseFragment
{

	@InjectView(R.id.button)

	Button mButton;
	@InjectView(R.id.error)

	TextView mError;
	@InjectView(R.id.scroller)

	ListView mScroller;

	@InjectView(R.id.swipe)
	SwipeRefreshLayout mSwipe;
	PurchasedVehiclesAdapter adapter;
	ArrayList<Vehicle> cars;
	ArrayList<Vehicle> newCars;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.activity_purchased_vehicles,
				container, false);
		ButterKnife.inject(this, rootView);
		getActivity().setTitle(
				getResources().getString(R.string.purchase_guarantees));

		// A null cars means this instance has no finished load yet, so it does a full load with
		// progress; otherwise the cached list is shown at once and refreshed in the background.
		if (cars == null)
		{
			updateList(true);
		} else
		{
			adapter = new PurchasedVehiclesAdapter(getActivity(), cars, this);
			mScroller.setAdapter(adapter);

			// The spinner stays on until the success callback turns it off.
			mSwipe.setRefreshing(true);
			updateList(false);
			updateContinueButton();
		}

		// Replaces the content frame with the review screen and keeps this list on the back stack.
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				ReviewPurchasesFragment f = new ReviewPurchasesFragment();
				FragmentTransaction t = getActivity()
						.getSupportFragmentManager().beginTransaction();
				t.replace(R.id.content_frame, f);
				t.addToBackStack(null);
				t.commit();
			}
		});
		mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh()
			{
				updateList(false);
			}
		});
		mSwipe.setColorScheme(R.color.orange, R.color.dark_yellow,
				R.color.yellow, R.color.dark_yellow);

		// Sends a screen-view hit every time the view is created.
		Tracker t = ((DealShieldApplication) getActivity().getApplication())
				.getTracker();
		t.setScreenName("purchased_vehicles");
		t.send(new HitBuilders.AppViewBuilder().build());
		setHasOptionsMenu(true);
		return rootView;
	}

	/**
	 * showProgress also selects the path: true builds a new adapter, false refills the existing
	 * one, or builds it when no earlier load made one.
	 */
	private void updateList(final boolean showProgress)
	{
		api.GetPurchasedVehicles(new APICallback(api) {
			@Override
			public void success(APIResult serverResult, Response r)
			{
				// A response can arrive after the fragment is detached, and its views and
				// resources must not be used then.
				if (isAdded())
				{
					newCars = new ArrayList<Vehicle>();

					// The spinner is stopped before the result is checked, so it also stops when
					// the result is empty.
					mSwipe.setRefreshing(false);
					super.success(serverResult, r);
					if (serverResult.vehicles == null
							|| serverResult.vehicles.length == 0)
					{
						// When the result is empty, cars and the cart are left as they were, and
						// only the empty view and the hidden button change.
						mScroller.setEmptyView(mError);
						mButton.setVisibility(View.GONE);
					} else
					{
						// The id of -1 marks this header row; updateContinueButton skips it when
						// it counts vehicles.
						Vehicle header = new Vehicle();
						header.id = -1;
						header.make = getResources().getString(
								R.string.your_purchases);
						newCars.add(header);

						for (int i = 0; i < serverResult.vehicles.length; i++)
						{
							newCars.add(serverResult.vehicles[i]);
						}
						ArrayList<CartItem> cart = api.getCart();

						// Drop cart entries whose vehicle is no longer in the purchased list
						for (CartItem item : cart)
						{
							boolean got = false;
							// Matching is by VIN. The header's vin is never set here, so the
							// header matches no cart item.
							for (Vehicle car : newCars)
							{
								if (item.VIN.equals(car.vin))
								{
									got = true;
								}
							}
							if (!got)
							{
								api.removeFromCart(item);
							}
						}
						cars = newCars;

						// On the first load (showProgress true) or when no adapter exists yet, a
						// new adapter is made; a swipe refresh with an existing adapter refills it
						// in place.
						if (showProgress || adapter == null)
						{
							adapter = new PurchasedVehiclesAdapter(
									getActivity(), cars,
									PurchasedVehiclesFragment.this);
							mScroller.setAdapter(adapter);
						} else
						{
							adapter.clear();
							adapter.addAll(cars);
						}
						updateContinueButton();

					}
				}

			}
		}, showProgress);
	}


	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.purchase, menu);
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// The help item opens the dialog; any other item goes to the superclass.
		case R.id.action_help:
			showHelpDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	private void showHelpDialog()
	{
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_help,
				null);
		builder.setView(v);
		builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
			}
		});
		// Create the AlertDialog object and show it
		AlertDialog d = builder.create();
		d.show();
	}

	/**
	 * Opens the quote selection screen with the row position, header included, stored under
	 * "position".
	 */
	public void buttonPressed(int position)
	{
		QuoteSelectFragment f = new QuoteSelectFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);
		f.setArguments(b);
		FragmentTransaction t = getActivity().getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.content_frame, f);
		t.addToBackStack(null);
		t.commit();
	}

	/**
	 * Works as a toggle: a vehicle already in the cart is removed and the method returns;
	 * otherwise a new item with 7 days and 250 miles is added. Both paths refresh the list and the
	 * button.
	 */
	public void quoteButtonPressed(int position)
	{
		ArrayList<CartItem> cart = api.getCart();

		boolean got = false;
		for (CartItem item : cart)
		{

			// This matches by VehicleID, while the pruning after a load matches by VIN.
			if (item.VehicleID == cars.get(position).id)
			{

				got = true;
				api.removeFromCart(item);
				adapter.notifyDataSetChanged();
				updateContinueButton();

				return;
			}
		}

		if (!got)
		{
			CartItem item = new CartItem();
			item.VehicleID = cars.get(position).id;
			item.Days = 7;
			item.Miles = 250;
			item.VIN = cars.get(position).vin;
			api.addToCart(item);
			adapter.notifyDataSetChanged();
			updateContinueButton();

		}
	}

	/**
	 * Hides the button when the cart is empty. Otherwise it shows the cart size and a count of the
	 * listed vehicles with a positive offer_type. For example, a cart of 2 and rows [header, offer
	 * 1, offer 0, offer 2] format as (2, 2).
	 */
	public void updateContinueButton()
	{
		ArrayList<CartItem> cart = api.getCart();
		if (cart.size() == 0)
		{
			mButton.setVisibility(View.GONE);
		} else
		{

			int cnt = 0;
			for (Vehicle v : cars)
			{
				// Skipping id -1 keeps the header out of the count.
				if (v.id != -1 && v.offer_type > 0)
				{
					cnt++;
				}
			}

			mButton.setVisibility(View.VISIBLE);
			mButton.setText(String.format(
					getResources().getString(R.string.continue_with_vehicles),
					cart.size(), cnt));

		}
	}



}
