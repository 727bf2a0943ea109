/*
 * Shows a no-title dialog with one vehicle's details and up to five star ratings. The vehicle
 * arrives as JSON under the argument key "vehicle_data", the same key SelectDealershipFragment
 * fills for EstimatesFragment. onCreate parses it into car, and onCreateView only builds a view
 * when that parse ran. A rating whose value is null hides both its bar and its header; otherwise
 * the bar shows the value. The OK text dismisses the dialog.
 */
package com.seldabex.dealshield.quotes;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.seldabex.dealshield.R;
import com.seldabex.dealshield.models.Vehicle;
import com.seldabex.dealshield.utils.FixedRatingBar;

public class RatingsDialog extends DialogFragment {
	@InjectView(R.id.header) TextView mHeader;
	@InjectView(R.id.header_stroke) View mHeaderStroke;
	@InjectView(R.id.ok) TextView mOk;
	@InjectView(R.id.ok_stroke) View mOkStroke;
	@InjectView(R.id.vehicle_location) TextView mVehicleLocation;
	@InjectView(R.id.vehicle_make) TextView mVehicleMake;
	@InjectView(R.id.vin) TextView mVin;
	@InjectView(R.id.odometer) TextView mOdometer;
	@InjectView(R.id.make_model) FixedRatingBar mMakeModel;
	@InjectView(R.id.auto_history) FixedRatingBar mAutoHistory;
	@InjectView(R.id.age) FixedRatingBar mAge;
	@InjectView(R.id.odometer_rating) FixedRatingBar mOdometerRating;
	@InjectView(R.id.seller) FixedRatingBar mSeller;
	@InjectView(R.id.make_model_header) TextView mMakeModelHeader;
	@InjectView(R.id.auto_history_header) TextView mAutoHistoryHeader;
	@InjectView(R.id.age_header) TextView mAgeHeader;
	@InjectView(R.id.odometer_rating_header) TextView mOdometerRatingHeader;
	@InjectView(R.id.seller_header) TextView mSellerHeader;
	@InjectView(R.id.scroller) ScrollView mScroller;
	
	/**
	 * Holds the parsed vehicle. It stays null when the argument is missing, and onCreateView
	 * treats that as the signal to return no view.
	 */
	Vehicle car;

    public RatingsDialog() {
            // Empty constructor required for DialogFragment
    }
    
    /**
     * Use this instead of the bare constructor: it sets STYLE_NO_TITLE with theme 0, which keeps
     * the default dialog theme. The caller still has to set the "vehicle_data" argument, because
     * onCreate reads getArguments() with no null check.
     */
    public static RatingsDialog newInstance() {
            RatingsDialog frag = new RatingsDialog();
            frag.setStyle(STYLE_NO_TITLE, 0);
            return frag;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
            super.onCreate(savedInstanceState);
            Gson gson = new Gson();
            String json = getArguments().getString("vehicle_data");
            // A missing key pops the back stack instead of parsing, so car is not set on that
            // path and onCreateView makes no view.
            if (json == null)
                    getActivity().getSupportFragmentManager().popBackStack();
            else
                    car = gson.fromJson(json, Vehicle.class);
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	        Bundle savedInstanceState) 
	{	        
	    if (car == null)
	    	return null;
	    View view = inflater.inflate(
	              R.layout.dialog_ratings, container);
	    // Binding must follow the inflate, since it looks up all nineteen fields under view. Every
	    // field used below depends on it.
	    ButterKnife.inject(this, view);
	          
	    // The five blocks below follow one rule. A null rating sets both the bar and its header to
	    // GONE, so no empty row takes up space. Otherwise the boxed value is unboxed into the bar,
	    // and both views stay as laid out.
	    if (car.age_rating == null)
	    {
            mAgeHeader.setVisibility(View.GONE);
            mAge.setVisibility(View.GONE);
	    }	    
	    else
	    {
            mAge.setRating(car.age_rating);
	    }
	    
	    if (car.autocheck_rating == null)
	    {
            mAutoHistoryHeader.setVisibility(View.GONE);
            mAutoHistory.setVisibility(View.GONE);
	    }	    
	    else
	    {
	    	mAutoHistory.setRating(car.autocheck_rating);
	    }
	
	    if (car.make_model_rating == null)
	    {
            mMakeModelHeader.setVisibility(View.GONE);
            mMakeModel.setVisibility(View.GONE);
	    }	    
	    else
	    {
	    	mMakeModel.setRating(car.make_model_rating);
	    }
	    
	    if (car.odometer_rating == null)
	    {
            mOdometerRatingHeader.setVisibility(View.GONE);
            mOdometerRating.setVisibility(View.GONE);
	    }	    
	    else
	    {
	    	mOdometerRating.setRating(car.odometer_rating);
	    }
	
	    if (car.seller_rating == null)
	    {
            mSellerHeader.setVisibility(View.GONE);
            mSeller.setVisibility(View.GONE);
	    }	    
	    else
	    {
	    	mSeller.setRating(car.seller_rating);
	    }
	
	    mOdometer.setText(getResources().getString(R.string.odometer) + ": " + car.odometer());
	    // The VIN line goes through Html.fromHtml, so markup in the resource string or in vin8()
	    // is rendered instead of shown as text. The odometer line above it is plain text.
	    mVin.setText(Html.fromHtml(getResources().getString(R.string.vin) + ": " + car.vin8()));
	    mVehicleMake.setText(car.make_model());
	    mVehicleLocation.setText(car.positionWithAuction());
	    
	    mOk.setOnClickListener(new View.OnClickListener() 
	    {
            public void onClick(View v) 
            {
                    // Dismisses through the Dialog object; the OK control is a TextView acting as
                    // a button.
                    getDialog().dismiss();                                
            }
	     });

	    return view;
	}
}
