/*
 * Shows a list of lanes, each row reading "Lane " followed by the lane's number.
 */
package com.seldabex.dealshield.quotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.seldabex.dealshield.R;
import com.seldabex.dealshield.models.Lane;

import java.util.ArrayList;

public class SelectLaneAdapter extends ArrayAdapter<Lane> {
	@InjectView(R.id.textView) TextView mTextView;

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<Lane> lanes;

	public SelectLaneAdapter(Context context, ArrayList<Lane> lanes) {
		super(context, 0, lanes);
		mInflater = LayoutInflater.from(context);

		this.context = context;
		this.lanes = lanes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call without using convertView, then binds mTextView to that
		// row. The field is overwritten on each call, so it only ever points at the latest row and
		// is read right after the inject.
		View rowView = mInflater.inflate(R.layout.lane_list_item, parent, false);
		ButterKnife.inject(this, rowView);
		mTextView.setText("Lane " + lanes.get(position).getLaneNumber());
		return rowView;
	}	
}
