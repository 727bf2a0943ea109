/*
 * Renders the purchase-review list, inflating a fresh row for each Vehicle. A vehicle whose id is
 * -1 becomes a header row that shows its make text. Every other vehicle shows its details and a
 * guarantee estimate. The estimate comes from matching the vehicle against the cart from
 * API.getCart() by VehicleID, then choosing the price by the cart item's Days (7, 14 or 21) and
 * Miles (250 or 500). ButterKnife rebinds the view fields on every getView call, so they always
 * point at the row being built.
 */
package com.seldabex.dealshield.purchase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.seldabex.dealshield.API.API;
import com.seldabex.dealshield.R;
import com.seldabex.dealshield.models.CartItem;
import com.seldabex.dealshield.models.Vehicle;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ReviewPurchasesAdapter extends ArrayAdapter<Vehicle>  {

	/**
	 * The injected widget fields are shared by all rows. They are valid only during the getView
	 * call that bound them, because the next call rebinds them to another row.
	 */
	@InjectView(R.id.not_eligible) TextView mNotEligible;
	@InjectView(R.id.button) LinearLayout mButton;
	@InjectView(R.id.header) TextView mHeader;
	@InjectView(R.id.header_stroke) View mHeaderStroke;

	@InjectView(R.id.location)			TextView mLocation;
	@InjectView(R.id.dealership)		TextView mDealership;
	@InjectView(R.id.ymm)				TextView mYmm;
	@InjectView(R.id.purchase_price) 	TextView mPurchasePrice;
	@InjectView(R.id.vin)				TextView mVin;
	@InjectView(R.id.odometer)			TextView mOdometer;
	
	@InjectView(R.id.non_header)		LinearLayout mNonHeader;
	@InjectView(R.id.days)				ImageView mDays;
	@InjectView(R.id.miles)				ImageView mMiles;
	@InjectView(R.id.estimate)			TextView mEstimate;
	@InjectView(R.id.estimate_image)	ImageView mEstimateImage;
	@InjectView(R.id.estimate_wrapper)	LinearLayout mEstimateWrapper;
	@InjectView(R.id.divider)	View mDivider;
	
	@InjectView(R.id.btn_add)	TextView mBtnAdd;
	@InjectView(R.id.terms_wrapper) LinearLayout mTermsWrapper;
	
    private LayoutInflater mInflater;
    /**
     * Integer format with grouping and no fraction digits. In an English locale, 12345 is shown as
     * "12,345", and the code prefixes it with "$".
     */
    NumberFormat formatter;
    
    private Context context;
    private List<Vehicle> items;
    /**
     * Re-read at the start of every getView, so each row sees the cart as it is when the row is
     * drawn.
     */
    ArrayList<CartItem> cart;
    
    API api;

    public ReviewPurchasesAdapter(Context context, List<Vehicle> items) {
        // The layout resource is 0 because getView is overridden and inflates its own row, so
        // ArrayAdapter never inflates that resource itself.
        super(context, 0, items);

        mInflater = LayoutInflater.from(context);
        formatter = NumberFormat.getIntegerInstance();
        
        this.context = context;
        this.items = items;
        this.api = new API();
    }
 
    @SuppressLint({ "NewApi", "DefaultLocale" })
	@SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	cart = api.getCart();
    	
		// convertView is ignored and a new row is inflated each time. Every visibility and colour
		// set below therefore starts from the layout's defaults, not from a recycled row's state.
		View rowView = mInflater.inflate(R.layout.listitem_purchased_vehicles, parent, false);
		
		ButterKnife.inject(this, rowView);

		final Vehicle car = items.get(position);
		
		// The id -1 marks the header row that ReviewPurchasesFragment inserts at index 0. That
		// row's make field holds the formatted summary text rather than a vehicle make.
		if (car.id==-1) {
			mHeader.setText(car.make);
			mHeader.setVisibility(View.VISIBLE);
			mHeaderStroke.setVisibility(View.VISIBLE);
			mNonHeader.setVisibility(View.GONE);
			mDivider.setVisibility(View.GONE);
		} else {
			mLocation.setText(car.positionWithAuction());
			mDealership.setText(car.dealer_name);
			mYmm.setText(car.make_model());
			mPurchasePrice.setText("$" + formatter.format(car.vehicle_purchase_price));
			mVin.setText(Html.fromHtml(context.getResources().getString(R.string.vin)+": "+car.vin8()));
			mOdometer.setText(context.getResources().getString(R.string.odometer)+": "+car.odometer());
			
			// An offer_type above 0 means the vehicle can carry a guarantee, which is the same
			// test the fragment uses to count eligible vehicles.
			if (car.offer_type > 0) {
				CartItem cartInfo = null;
				
				// Takes the first cart entry whose VehicleID equals the vehicle id. If the cart
				// has several entries for that id, the later ones are never read.
				for (int c = 0; c < cart.size(); c++) {
					if (cart.get(c).VehicleID==car.id) {
						cartInfo = cart.get(c);
						break;
					}
				}
				
				// A vehicle not in the cart shows the 7-day, 250-mile price with a gray plus on
				// white, as the default choice.
				if (cartInfo==null) {
					mBtnAdd.setText(context.getResources().getString(R.string.tap_to_add));
					
					mEstimateImage.setImageDrawable(context.getResources().getDrawable(R.drawable.grayplus));
					mEstimate.setText("$" + formatter.format(car.price_250_by_7));
					mEstimate.setTextColor(context.getResources().getColor(R.color.black));
					mEstimateWrapper.setBackgroundColor(context.getResources().getColor(R.color.white));
					mDays.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_7));
					mMiles.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_250m));
				} else {
					mBtnAdd.setText(context.getResources().getString(R.string.tap_to_edit));
					mEstimateImage.setImageDrawable(context.getResources().getDrawable(R.drawable.whitecheck));
					mEstimateWrapper.setBackgroundColor(context.getResources().getColor(R.color.green));
					mEstimate.setTextColor(context.getResources().getColor(R.color.white));
					
					// For example, Days 14 and Miles 500 give price_500_by_14 with the grid_14 and
					// grid_500m images. A Days or Miles value outside these sets leaves the
					// estimate text and the matching image as the layout set them.
					if (cartInfo.Days==7) {
						mDays.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_7));
						
						if (cartInfo.Miles==250) {
							mEstimate.setText("$" + formatter.format(car.price_250_by_7));
							mMiles.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_250m));
						} else if (cartInfo.Miles==500) {
							mEstimate.setText("$" + formatter.format(car.price_500_by_7));
							mMiles.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_500m));
						}
					} else if (cartInfo.Days==14) {
						mDays.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_14));
						
						if (cartInfo.Miles==250) {
							mEstimate.setText("$" + formatter.format(car.price_250_by_14));
							mMiles.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_250m));
						} else if (cartInfo.Miles==500) {
							mEstimate.setText("$" + formatter.format(car.price_500_by_14));
							mMiles.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_500m));
						}
					} else if (cartInfo.Days==21) {
						mDays.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_21));
						
						if (cartInfo.Miles==250) {
							mEstimate.setText("$" + formatter.format(car.price_250_by_21));
							mMiles.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_250m));
						} else if (cartInfo.Miles==500) {
							mEstimate.setText("$" + formatter.format(car.price_500_by_21));
							mMiles.setImageDrawable(context.getResources().getDrawable(R.drawable.grid_500m));
						}
					}
				}
			} else {
				// Ineligible vehicles show the not-eligible notice in place of the estimate, the
				// add button and the terms block.
				mNotEligible.setVisibility(View.VISIBLE);
				mBtnAdd.setVisibility(View.GONE);
				mEstimateWrapper.setVisibility(View.GONE);
				mTermsWrapper.setVisibility(View.GONE);
			}
		}
		
		// Runs after both branches and for header rows too, so the add button is hidden on every
		// row whatever text was set on it above.
		mBtnAdd.setVisibility(View.GONE);
		
    	return rowView;
    }
}
