/*
 * Shows the cart's vehicles for review and buys guarantees for them. onCreateView fetches the
 * purchased vehicles, keeps those whose id matches a cart item, puts a header row in front and
 * hands the list to ReviewPurchasesAdapter. The purchase button stays disabled until the user
 * agrees in the terms dialog. Tapping the button asks for an email, then buyOffers turns each cart
 * item into an Offer and posts them all. On success it clears the cart and returns to the landing
 * screen, and analytics events record the screen view, each success and each failure.
 */
package com.seldabex.dealshield.purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.seldabex.dealshield.API.APICallback;
import com.seldabex.dealshield.DealShieldApplication;
import com.seldabex.dealshield.LandingFragment;
import com.seldabex.dealshield.R;
import com.seldabex.dealshield.models.APIResult;
import com.seldabex.dealshield.models.CartItem;
import com.seldabex.dealshield.models.Offer;
import com.seldabex.dealshield.models.Vehicle;
import com.seldabex.dealshield.utils.BaseFragment;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReviewPurchasesFragment extends BaseFragment {
	@InjectView(R.id.button)		Button mButton;
	@InjectView(R.id.error)			TextView mError;
	@InjectView(R.id.scroller)		ListView mScroller;
	@InjectView(R.id.terms)			LinearLayout mTerms;
	@InjectView(R.id.terms_check)	CheckedTextView mTermsCheck;
	
	/**
	 * The list shared with the adapter. Once the fetch succeeds, index 0 holds the header row with
	 * id -1.
	 */
	ArrayList<Vehicle> cars;
	
	ReviewPurchasesAdapter adapter;
	
	/**
	 * Set by promptForEmail's OK button just before buyOffers reads it, and copied into every
	 * offer.
	 */
	String email;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_review_purchases, container, false);
		
		ButterKnife.inject(this, rootView);
		
		getActivity().setTitle(getResources().getString(R.string.review));
		
		cars = new ArrayList<Vehicle>();
		
		// The callback runs after the request completes, so the button and terms listeners below
		// are already in place when the list appears.
		api.GetPurchasedVehicles(new APICallback(api) {
			@Override
			public void success(APIResult result, Response response) {
				super.success(result, response);
				// Nothing to show once the fragment is detached, when getResources() would throw.
				if (!isAdded())
					return;
				
				if (result.vehicles!=null && (result.vehicles.length!=0)) {
					
					int eligible = 0;
					
					// A vehicle is added once for each cart item with its id, so a duplicated cart
					// entry gives a duplicated row. eligible counts every returned vehicle with an
					// offer_type above 0, whether or not it is in the cart.
					for (int i=0;i<result.vehicles.length;i++) {
						for (CartItem item : api.getCart()) {
							if (item.VehicleID==result.vehicles[i].id) {
								cars.add(result.vehicles[i]);
							}
						}

						if (result.vehicles[i].offer_type > 0) {
							eligible = eligible + 1;
						}
					}
					
					// Checked before the header row is inserted, so only real vehicles count: two
					// matched vehicles switch the button to the plural text, and one keeps the
					// layout's text.
					if (cars.size() > 1) {
						mButton.setText(getResources().getString(R.string.purchase_guarantees));
					}
					
					Vehicle header = new Vehicle();
					header.id = -1;
					// The header text receives the cart size and the eligible count. For example,
					// a cart of 3 with 2 eligible vehicles fills review_header with 3 and 2.
					header.make = String.format(getResources().getString(R.string.review_header), api.getCart().size(), eligible);
					cars.add(0, header);
					
					adapter = new ReviewPurchasesAdapter(getActivity(), cars);
					mScroller.setAdapter(adapter);
				} else {
					// A null or empty vehicle array hides the list and the purchase button and
					// shows the error text instead.
					mScroller.setVisibility(View.GONE);
					mButton.setVisibility(View.GONE);
					mError.setVisibility(View.VISIBLE);
				}
			}
		}, true);
		
		mButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				promptForEmail();
			}
		});
		
		// The button starts disabled with yellow text. Only the Agree choice in showTermsDialog
		// enables it.
		mButton.setEnabled(false);
		mButton.setTextColor(getResources().getColor(R.color.yellow_text));
		
		mTermsCheck.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showTermsDialog();
			}
		});
		
		setHasOptionsMenu(true);
		
		Tracker t = ((DealShieldApplication) getActivity().getApplication()).getTracker();
		t.setScreenName("review_purchases");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		return rootView;
	}
	
	private void buyOffers() {
		
		// The array is sized to the cart, so the offers are built in cart order, one per cart
		// item.
		final Offer[] offers = new Offer[api.getCart().size()];
		
		for (int o = 0; o < api.getCart().size(); o++) {
			CartItem item = api.getCart().get(o);
			final Offer offer = new Offer();
			offer.id = item.VehicleID;
			// The offer carries only the days beyond the base week: a Days of 7 gives 0, 14 gives
			// 7 and 21 gives 14.
			offer.additional_days = item.Days - 7;
			offer.miles = item.Miles;
			offer.email_address = email;
			
			offers[o] = offer;
		}
		
		api.BuyGuaranteePurchases(offers, new APICallback(api) {
			@Override
			public void success(APIResult result, Response response) {
				// A null result is treated as a failed purchase: the progress is hidden, a generic
				// error is shown and a failure event is logged.
				if (result!=null) {
					super.success(result, response);
					
					APIResult mResult = new APIResult();
					// The success message is shown through showError by placing it in the error
					// field of a new APIResult.
					mResult.error = getResources().getString(R.string.guarantees_purchased);
					api.showError(mResult);
					
					sendPurchaseEvent(offers.length);
					
					Fragment newFragment = new LandingFragment();
					
					FragmentManager fm = getActivity().getSupportFragmentManager();
					// Counts down from the entry count to 2, so a stack of 3 entries gives two pop
					// calls and a stack of 0 or 1 gives none.
					for(int fc = fm.getBackStackEntryCount(); fc > 1; fc--){
					    fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
					
					final Bundle args = new Bundle();
					// The cart is cleared before the landing screen replaces the content, so the
					// next screen starts with an empty cart.
					api.clearCart();
					fm.beginTransaction()
		        	    .replace(R.id.content_frame, newFragment)
		        	    .commit();
				} else {
					api.hideProgress();
					api.showError(null);
					sendFailedPurchaseEvent();
				}
			}
			
			@Override
			public void failure(RetrofitError retrofitError) {
				// The failure event is logged before the shared failure handling in APICallback
				// runs.
				sendFailedPurchaseEvent();
				super.failure(retrofitError);
			}
		});
	}
	
	/**
	 * The only place the terms checkbox changes state. Agree checks it and enables the purchase
	 * button with black text, while Cancel unchecks it and returns the button to disabled with
	 * yellow text.
	 */
	private void showTermsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_terms, null);
		((TextView) v.findViewById(R.id.textView6)).setText(Html.fromHtml(getResources().getString(R.string.terms_of_service_5)));
		((TextView) v.findViewById(R.id.textView6)).setMovementMethod(LinkMovementMethod.getInstance());
		builder.setView(v);
		
		builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
	           @Override
	           public void onClick(DialogInterface dialog, int id) {
        		mTermsCheck.setChecked(true);
        		mButton.setEnabled(true);
        		mButton.setTextColor(getResources().getColor(R.color.black));
        		
	               dialog.dismiss();
	           }
	       });
		
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	           @Override
	           public void onClick(DialogInterface dialog, int which) {
	        	mTermsCheck.setChecked(false);
	        	mButton.setEnabled(false);
	        	mButton.setTextColor(getResources().getColor(R.color.yellow_text));
	        	   
	               dialog.dismiss();
	           }
	       });
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Called for both a null purchase result and a request failure, with the same fixed label
	 * either way.
	 */
	public void sendFailedPurchaseEvent() {
		Tracker t = ((DealShieldApplication) getActivity().getApplication()).getTracker();
		
		t.send(new HitBuilders.EventBuilder().setCategory("error")
		        						     .setAction("purchase_failed")
		        						     .setLabel("1 or more offers failed to purchase")
		        						     .build());
	}
	
	/**
	 * The event value is the number of offers sent, which equals the cart size when buyOffers ran.
	 */
	public void sendPurchaseEvent(int offersPurchased) {
		Tracker t = ((DealShieldApplication) getActivity().getApplication()).getTracker();
		
		t.send(new HitBuilders.EventBuilder().setCategory("user_action")
		        						     .setAction("purchased_guarantee")
		        						     .setLabel("1 or more offers purchased")
		        						     .setValue(offersPurchased)
		        						     .build());
	}
	
	/**
	 * OK stores the typed text, empty or not, as email and starts buyOffers at once, while Cancel
	 * only closes the prompt.
	 */
	public void promptForEmail() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle("Email Required");
		alert.setMessage("Please enter your email address to complete purchase.");

		// Set an EditText view to get user input 
		final EditText input = new EditText(getActivity());
		alert.setView(input);

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			email = input.getText().toString();
			buyOffers();
		  }
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
		    dialog.cancel();
		  }
		});

		alert.show();
	}
}
