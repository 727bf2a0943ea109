package com.seldabex.dealshield.quotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Browse list over run headers and vehicle rows. Each item draws its own row and names its type.
 */
public class BrowseVehiclesAdapter extends ArrayAdapter<BrowseVehicleItem> {

    /**
     * Row types; an item's getViewType returns one of these ordinals.
     */
    public enum RowType {
        LIST_ITEM, HEADER_ITEM
    }

    private LayoutInflater mInflater;

    /**
     * Keeps the caller's list, so changes to it show after notifyDataSetChanged.
     */
    public BrowseVehiclesAdapter(Context context, List<BrowseVehicleItem> items) {
        super(context, 0, items);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(mInflater, convertView);
    }
}
