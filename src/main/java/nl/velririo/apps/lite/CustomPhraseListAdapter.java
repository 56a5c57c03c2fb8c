/*
 * Feeds a ListView from the caller's list of PhraseListResults, which is kept by reference and not
 * copied, so getCount and getView read whatever that list holds when they run. getView inflates
 * phraselistlayout only when the list view offers no recycled row, writes the item's fraseDeel
 * into tPhrase and picks the text colour from getBeschikbaar. The position doubles as the item id.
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
 * One row of phraselistlayout per PhraseListResults, showing its fraseDeel; a phrase that is no
 * longer beschikbaar is greyed out.
 */
public class CustomPhraseListAdapter extends BaseAdapter {
	private ArrayList<PhraseListResults> phraseList;
	private LayoutInflater inflater;
	/**
	 * Kept only so getView can look up colour resources; the inflater is taken from it once, in
	 * the constructor.
	 */
	private Context context;

	public CustomPhraseListAdapter(Context context, ArrayList<PhraseListResults> results) {
		phraseList = results;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public int getCount() {
		return phraseList.size();
	}

	public Object getItem(int position) {
		return phraseList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with the parent but false gives the row the parent's layout params without
		// attaching it, since the ListView attaches rows itself.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phraselistlayout, parent, false);
		}
		TextView tPhrase = (TextView) convertView.findViewById(R.id.tPhrase);
		tPhrase.setText(phraseList.get(position).getFraseDeel());
		// Both branches set a colour because a recycled row keeps the colour of the item it showed
		// before; a greyed row reused for an available phrase would otherwise stay grey.
		if (phraseList.get(position).getBeschikbaar()) {
			tPhrase.setTextColor(context.getResources().getColor(R.color.zwart));
		}
		else {
			tPhrase.setTextColor(context.getResources().getColor(R.color.grijs));
		}
		return convertView;
	}
}
