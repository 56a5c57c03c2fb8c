/*
 * Backs the sonnet ListView with the caller's list of SonnetListResults, kept by reference and not
 * copied. A row layout is inflated only when no recycled row is offered, and its one TextView gets
 * the title and the sonnet text; the position serves as the item id.
 */
package nl.velririo.apps.lite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row of sonnetlistlayout per SonnetListResults: the title above the first line.
 */
public class CustomSonnetListAdapter extends BaseAdapter {
	private ArrayList<SonnetListResults> searchResults;
	private LayoutInflater inflater;

	public CustomSonnetListAdapter(Context context, ArrayList<SonnetListResults> results) {
		searchResults = results;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return searchResults.size();
	}

	public Object getItem(int position) {
		return searchResults.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sonnetlistlayout, parent, false);
		}
		TextView tSonnetLine = (TextView) convertView.findViewById(R.id.tSonnetLine);
		// The newline puts the title on its own line above the sonnet text, so position 1 reads
		// "I\nFrom fairest creatures we desire increase...".
		tSonnetLine.setText(searchResults.get(position).getTitle() + "\n" + searchResults.get(position).getSonnet());
		return convertView;
	}
}
