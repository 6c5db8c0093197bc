package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * List rows: row 0 is the start, rows 1..n are the route steps, and row n+1 is the end.
 */
public class DirectionsMenuAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<TrackPoint> steps = new ArrayList<TrackPoint>();
	private final String originText;
	private final String destinationText;

	public DirectionsMenuAdapter(Activity activity, Track directions, String originText, String destinationText, int directionsType) {
		this.inflater = LayoutInflater.from(activity);
		this.originText = originText;
		this.destinationText = destinationText;
		// Only points carrying instructions become rows. Points without them, such as the route's
		// end point, are left out.
		for (TrackPoint point : directions.getPoints()) {
			if (point.getInstructions() != null) {
				steps.add(point);
			}
		}
	}

	@Override
	public int getCount() {
		// Start and end rows always exist, so the count is 2 even when the route has no steps.
		return steps.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// Start and end rows have no backing point and return null.
		return (position > 0 && position <= steps.size()) ? steps.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given. Every branch sets both texts, so no stale
		// text survives reuse.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(android.R.id.text1);
		TextView detail = (TextView) convertView.findViewById(android.R.id.text2);
		if (position == 0) {
			title.setText(Html.fromHtml("<b>Start:</b> " + originText));
			detail.setText("");
		} else if (position > steps.size()) {
			title.setText(Html.fromHtml("<b>End:</b> " + destinationText));
			detail.setText("");
		} else {
			TrackPoint step = steps.get(position - 1);
			// The step number is the row position, so numbering starts at 1 after the start row.
			// Instructions are HTML, which is why they go through fromHtml.
			title.setText(Html.fromHtml(position + ". " + step.getInstructions()));
			detail.setText(step.getDistanceString() != null ? step.getDistanceString() : "");
		}
		return convertView;
	}
}
