/*
 * Turns an array of NavigationItem values into list rows, each showing the item's icon resource in
 * an image view and its title resource in a text view.
 */
package de.mellatec.android.sparberater.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.mellatec.android.sparberater.resources.ResourceIds;

public class NavigationItemAdapter extends ArrayAdapter<NavigationItem> {
	private LayoutInflater inflater;

	/**
	 * The resource id goes to ArrayAdapter as given, but getView below inflates its own row layout
	 * instead of using it.
	 */
	public NavigationItemAdapter( Context context, int resource, NavigationItem[] objects ) {
		super( context, resource, objects );

		inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		// A recycled row is reused as it is, and only its icon and title are rebound.
		if ( convertView == null ) {
			convertView = inflater.inflate( ResourceIds.layout.list_navigation_item, parent, false );
		}

		NavigationItem item = getItem( position );
		ImageView icon = (ImageView) convertView.findViewById( ResourceIds.id.list_navigation_item_icon );
		icon.setImageResource( item.iconRes );

		TextView title = (TextView) convertView.findViewById( ResourceIds.id.list_navigation_item_title );
		title.setText( item.titleRes );

		return convertView;
	}


}
