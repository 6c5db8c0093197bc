package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Directions from a location to a destination ("lat,lon" or an address) from the Google directions service,
 * as a Track: one point per step with its instructions, distance and path, then the end of the route.
 * Modes: 1 walking, 2 biking, 3 driving.
 */
public class DirectionsService {

	private static final String TAG = "DirectionsService";
	static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json";
	private static final String[] MODES = { "walking", "bicycling", "driving" };
	private static final String[] MODE_NAMES = { "Walking", "Biking", "Driving" };

	public interface DirectionsDelegate {
		void finishedLoading();
	}

	public static Track getWalkingDirections(Activity activity, AmpLocation origin, String destination) {
		return getDirections(origin, destination, 1);
	}

	public static Track getBikingDirections(Activity activity, AmpLocation origin, String destination) {
		return getDirections(origin, destination, 2);
	}

	public static Track getDrivingDirections(Activity activity, AmpLocation origin, String destination) {
		return getDirections(origin, destination, 3);
	}

	static Track getDirections(AmpLocation origin, String destination, int mode) {
		// Blocking network call; run it off the UI thread, as GetDirectionsTask does. Returns null
		// when the request or parsing fails.
		JSONObject json = new HttpAmpService(getDirectionsUrl(origin, destination, mode)).getJsonForGetNew();
		return json != null ? parseDirections(json) : null;
	}

	static String getDirectionsUrl(AmpLocation origin, String destination, int mode) {
		// Falls back to the raw destination if UTF-8 is unavailable.
		String encoded = destination;
		try {
			encoded = URLEncoder.encode(destination, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "encoding destination", e);
		}
		// Origin is sent as "lat,lon", and the destination is URL-encoded so addresses with spaces
		// or '&' stay one parameter.
		return DIRECTIONS_URL + "?origin=" + origin.getLatitude() + "," + origin.getLongitude() + "&destination=" + encoded
				+ "&mode=" + MODES[modeIndex(mode)] + "&sensor=true";
	}

	/**
	 * Maps modes 1..3 to array indexes 0..2; any other value falls back to driving (index 2).
	 */
	private static int modeIndex(int mode) {
		return (mode >= 1 && mode <= 3) ? mode - 1 : 2;
	}

	static Track parseDirections(JSONObject json) {
		try {
			JSONArray routes = json.optJSONArray("routes");
			// Any status other than "OK", or no routes, yields null rather than an empty track.
			if (!"OK".equals(json.optString("status")) || routes == null || routes.length() == 0) {
				Log.w(TAG, "no directions: " + json.optString("status"));
				return null;
			}
			// Only the first route and its first leg are read.
			JSONObject leg = routes.getJSONObject(0).getJSONArray("legs").getJSONObject(0);
			Track track = new Track();
			track.setDurationSeconds(leg.getJSONObject("duration").getInt("value"));
			JSONArray steps = leg.getJSONArray("steps");
			for (int i = 0; i < steps.length(); i++) {
				JSONObject step = steps.getJSONObject(i);
				TrackPoint point = new TrackPoint(toLatLng(step.getJSONObject("start_location")));
				// optString gives "" when the field is absent, so every step gets non-null
				// instructions and is listed as a step.
				point.setInstructions(step.optString("html_instructions"));
				point.setDistance(step.getJSONObject("distance").getDouble("value"));
				point.setDistanceString(step.getJSONObject("distance").optString("text"));
				JSONObject polyline = step.optJSONObject("polyline");
				if (polyline != null) {
					point.addSubTrack(decodePolyline(polyline.getString("points")));
				}
				track.addNewPoint(point);
			}
			// The end point gets no instructions here, so step lists skip it and the line still
			// reaches the destination.
			track.addNewPoint(new TrackPoint(toLatLng(leg.getJSONObject("end_location"))));
			return track;
		} catch (JSONException e) {
			Log.e(TAG, "bad directions", e);
			return null;
		}
	}

	private static LatLngPair toLatLng(JSONObject location) throws JSONException {
		return new LatLngPair(location.getDouble("lat"), location.getDouble("lng"));
	}

	/** Decodes a path in Google's encoded polyline format. */
	static List<LatLngPair> decodePolyline(String encoded) {
		List<LatLngPair> points = new ArrayList<LatLngPair>();
		int index = 0;
		int lat = 0;
		int lng = 0;
		while (index < encoded.length()) {
			int[] value = new int[2];
			for (int j = 0; j < 2; j++) {
				int b;
				int shift = 0;
				int result = 0;
				do {
					// Each char carries 5 bits after subtracting 63. Bit 0x20 set means more
					// chunks follow for this value.
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				// Low bit is the sign. For example, result 4 gives +2 and result 3 gives ~1 = -2.
				value[j] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
			}
			// Values are deltas from the previous point, so they are summed.
			lat += value[0];
			lng += value[1];
			// Coordinates are stored times 1e5. For example, 3850000 becomes 38.5.
			points.add(new LatLngPair(lat / 1E5, lng / 1E5));
		}
		return points;
	}

	public static String getTextDirections(Track directions, int mode) {
		StringBuilder text = new StringBuilder("<b>").append(MODE_NAMES[modeIndex(mode)]).append(" directions</b>");
		String duration = directions.getDurationString();
		// The duration part is left out when the string is empty.
		if (duration.length() > 0) {
			text.append(" (").append(duration.trim()).append(")");
		}
		text.append("<br/>");
		int step = 1;
		for (TrackPoint point : directions.getPoints()) {
			// Numbering counts only points with instructions, matching DirectionsMenuAdapter's
			// rows.
			if (point.getInstructions() != null) {
				text.append(step++).append(". ").append(point.getInstructions());
				if (point.getDistanceString() != null) {
					text.append(" (").append(point.getDistanceString()).append(")");
				}
				text.append("<br/>");
			}
		}
		return text.toString();
	}

	/**
	 * Loads directions on a background thread and reports on the UI thread. The delegate gets null
	 * when loading fails or an input is missing.
	 */
	public static class GetDirectionsTask extends AsyncTask<Integer, Void, Track> {

		public interface DirectionsLoadedDelegate {
			void directionsLoaded(Track directions);
		}

		private final DirectionsLoadedDelegate delegate;
		private final AmpLocation origin;
		private final String destination;
		private final Activity activity;

		public GetDirectionsTask(DirectionsLoadedDelegate delegate, AmpLocation origin, String destination, Activity activity) {
			this.delegate = delegate;
			this.origin = origin;
			this.destination = destination;
			this.activity = activity;
		}

		@Override
		protected Track doInBackground(Integer... modes) {
			if (origin == null || destination == null) {
				return null;
			}
			// Needs at least one argument to execute(). Values other than 1 or 2 mean driving.
			int mode = modes[0];
			if (mode == 1) {
				return getWalkingDirections(activity, origin, destination);
			} else if (mode == 2) {
				return getBikingDirections(activity, origin, destination);
			}
			return getDrivingDirections(activity, origin, destination);
		}

		@Override
		protected void onPostExecute(Track directions) {
			delegate.directionsLoaded(directions);
		}
	}
}
