package com.seldabex.dealshield.quotes;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.seldabex.dealshield.R;

/**
 * Run header row in the browse list. It shows the run's title and takes no clicks in the fragment.
 */
public class BrowseVehicleHeader implements BrowseVehicleItem {

    @Override
    public int getViewType() { return BrowseVehiclesAdapter.RowType.HEADER_ITEM.ordinal(); }

    @InjectView(R.id.header) TextView mHeader;
    private final String name;

    public BrowseVehicleHeader( String name )
    {
        this.name = name;
    }

    @Override
    public View getView( LayoutInflater inflater, View convertView )
    {
        View view = convertView;

        if( view == null )
        {
            view = inflater.inflate( R.layout.listitem_browse_vehicles_header, null );
        }

        // Re-bound on every call, since a recycled convertView belonged to another header.
        ButterKnife.inject(this, view);

        mHeader.setText(name);

        return view;
    }
}
