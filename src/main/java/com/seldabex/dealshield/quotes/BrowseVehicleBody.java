/*
 * Supplies one vehicle row of the browse list. It holds a Vehicle and the app resources, builds or
 * reuses the row view, rebinds its four text fields to that view, fills them from the vehicle and
 * tags the view with the vehicle serialized as JSON.
 */
package com.seldabex.dealshield.quotes;

import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.seldabex.dealshield.R;
import com.seldabex.dealshield.models.Vehicle;

public class BrowseVehicleBody implements BrowseVehicleItem {

    @Override
    public int getViewType() { return BrowseVehiclesAdapter.RowType.LIST_ITEM.ordinal(); }

    @InjectView(R.id.position) TextView mPosition;
    @InjectView(R.id.vehicle_make) TextView mVehicleMake;
    @InjectView(R.id.vin) TextView mVin;
    @InjectView(R.id.odometer) TextView mOdometer;
    private final Vehicle car;
    private final Resources res;


	public BrowseVehicleBody( Resources resources, Vehicle car )
	{        
        this.res = resources;
        this.car = car;
	}

    @Override
	public View getView( LayoutInflater inflater, View convertView ) 
	{
        View view = convertView;

		if( view == null ) 
		{
			view = inflater.inflate( R.layout.listitem_browse_vehicles_body, null );
		}

        // Rebinding on every call points the fields at the view being filled, since a recycled
        // convertView may differ from the view filled last time.
        ButterKnife.inject(this, view);

        //Fill the items
        mPosition.setText(car.position());
        mVehicleMake.setText(car.make_model());
        mOdometer.setText(res.getString(R.string.odometer) + ": " + car.odometer());
        mVin.setText(Html.fromHtml("VIN: " + car.vin8()));

        Gson gson = new Gson();
        // This JSON tag is what the list's click handler passes on to EstimatesFragment.
        view.setTag(gson.toJson(car));

        return view;
	}
}
