/*
 * Shows product properties as rows of a key name and its values, one value per line. Each
 * FilterKey is one row; getView reuses or inflates the row view, and bindKey fills it.
 */
package de.mellatec.android.products.detail.reviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.mellatec.android.pro.R;
import de.mellatec.android.syndication.search.model.FilterKey;
import de.mellatec.android.syndication.search.model.FilterValue;

import java.util.List;

public class PropertiesAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<FilterKey> keys;
	
	public PropertiesAdapter(Context context, List<FilterKey> keys) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return keys==null? 0: keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys==null? null:keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no ids of their own, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterKey key = keys.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.product_detail_properties_value_item, null);
		}
		bindKey(convertView, key);
		return convertView;
	}
	
	private void bindKey(View view, FilterKey key) {
		StringBuffer sb = new StringBuffer();
		ViewGroup viewGroup = (ViewGroup)view;
		TextView txtKey = (TextView) viewGroup.findViewById(R.id.key);
		TextView txtValue = (TextView) viewGroup.findViewById(R.id.value);
		txtKey.setText(key.name);
		// The countdown puts a newline between values but not after the last one, and the regex
		// removes leading spaces only. For example, the values " red" and "blue" give red and blue
		// on two lines.
		int size = key.values.size();
		for (FilterValue filterValue : key.values) {
			sb.append(filterValue.name.replaceAll("^[ ]+", ""));
			size--;
			if(size>0)
				sb.append("\n");
		}
		// The final trim also drops any trailing whitespace of the last value.
		txtValue.setText(sb.toString().trim());
	}
}
