/*
 * Browse-list row contract: a view type index plus building or refilling the row's view.
 */
package com.seldabex.dealshield.quotes;

import android.view.LayoutInflater;
import android.view.View;

public interface BrowseVehicleItem 
{
    public abstract int getViewType();
    public abstract View getView( LayoutInflater inflater, View convertView );
}
