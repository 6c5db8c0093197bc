/*
 * Holds one app-wide tour in static fields: the ordered locations, the Track legs between
 * neighbouring locations, a shared index into both lists, the direction mode and the current
 * marker. Locations are added first (restartTour, addTourLocation). setupTour then starts a
 * background task that builds leg i from location i to location i+1 and appends each leg on the UI
 * thread. Modes 1 to 3 ask DirectionsService for walking, biking or driving routes; any other mode
 * draws a straight line. An index of -1 means no leg is current yet.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvevia.amp.lib.map.AmpLocation;
import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.model.MapMarker;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;

import java.util.ArrayList;
import java.util.List;

public class TourService {
	/**
	 * Null until restartTour or addTourLocation runs; most getters below read it without a null
	 * check.
	 */
	private static ArrayList<AmpLocation> tourLocations;
	/**
	 * Leg i joins location i and location i+1. It can hold fewer legs than expected while loading,
	 * or after a leg fails.
	 */
	private static List<Track> currentTour;
	private static int indexInTour;
	private static GetTourDirectionsTask directionsTask;

	/**
	 * Checked between legs by the background loop, and reset only by restartTour.
	 */
	private static boolean taskCancelled = false;

	private static int directionType;
	private static MapMarker currentMarker;
	
	private final static String TAG = "TourService";
	
	public static List<Track> getCurrentTour() {
		return currentTour;
	}
	
	public static void setIndexInTour(int i) {
		indexInTour = i;
	}
	
	public static void setCurrentMarker(MapMarker marker){
		currentMarker = marker;
	}
	
	public static MapMarker getCurrentMarker(){
		return currentMarker;
	}

	public static int getIndexInTour() {
		return indexInTour;
	}
	public static void incrementIndexInTour(){
		indexInTour++;
	}
	public static void decrementIndexInTour(){
		indexInTour--;
	}

	public static void setDirectionType(int mode) {
		directionType = mode;
	}

	public static int getDirectionType() {
		return directionType;
	}

	/**
	 * Resets all tour state but does not cancel a running task.
	 */
	public static void restartTour() {
		tourLocations = new ArrayList<AmpLocation>();
		currentTour = new ArrayList<Track>();
		indexInTour = -1;
		taskCancelled = false;
	}

	/**
	 * Clears the legs but keeps the locations, which must already be added.
	 */
	public static void setupTour(DirectionsService.DirectionsDelegate ctx, Activity activity) {
		Log.d(TAG, "setup tour. directions mode is " + directionType);

		currentTour = new ArrayList<Track>();
		indexInTour = -1;

		Log.d(TAG, "start download task");
		directionsTask = new GetTourDirectionsTask(ctx, activity);
		directionsTask.execute((Void) null);
	}

	/**
	 * The flag stays true until restartTour, so a later setupTour without restartTour produces no
	 * legs. cancel(true) also interrupts the 500 ms sleep.
	 */
	public static void cancelTasks() {
		taskCancelled = true;
		if (directionsTask != null)
			directionsTask.cancel(true);
	}

	/**
	 * Synchronized on the class, like addTourLocation, so reads and adds do not interleave.
	 */
	public static synchronized ArrayList<AmpLocation> getTourLocations() {
		return tourLocations;
	}

	public static synchronized void addTourLocation(AmpLocation loc) {
		if (tourLocations == null)
			tourLocations = new ArrayList<AmpLocation>();
		tourLocations.add(loc);
	}

	public static AmpLocation getTourStart() {
		if (tourLocations != null && tourLocations.size() > 0)
			return tourLocations.get(0);
		else
			return null;
	}

	public static AmpLocation getCurrentTourLocation() {
		Log.d(TAG, "current index:" + indexInTour);

		if (indexInTour >= 0 && indexInTour < tourLocations.size())
			return tourLocations.get(indexInTour);
		else
			return null;
	}

	public static AmpLocation getNextTourLocation() {
		int next = indexInTour + 1;
		Log.d(TAG, "next index:" + next);

		if (next < tourLocations.size())
			return tourLocations.get(next);
		else
			return null;
	}

	public static AmpLocation getPreviousTourLocation() {
		int prev = indexInTour - 1;
		Log.d(TAG, "prev index:" + prev);
		if (prev >= 0)
			return tourLocations.get(prev);
		else
			return null;
	}

	/**
	 * Example with 4 locations: index 2 gives 3 >= 3, so true; index 1 gives 2 >= 3, so false.
	 */
	public static boolean isLastLocation() {
		return (indexInTour + 1 >= tourLocations.size() - 1);
	}
	
	public static Track getCurrentDirections() {
		Log.d(TAG, "currentTour size:" + currentTour.size());
		// The leg at the index may not have been delivered by the task yet.
		if (indexInTour >= 0 && indexInTour < currentTour.size())
			return currentTour.get(indexInTour);
		else{
			Log.e(TAG, "bad tour index:" + indexInTour);
			return null;
		}
	}

	/**
	 * Measured against the legs loaded so far, not against the number of locations.
	 */
	public static boolean isLastDirection() {
		return (indexInTour + 1 >= currentTour.size());
	}

	public static boolean isFirstDirection() {
		return (indexInTour == 0);
	}

	/**
	 * Computes the legs in order and delivers each one through publishProgress. If the task is
	 * cancelled, AsyncTask skips onPostExecute, so the delegate is not notified.
	 */
	private static class GetTourDirectionsTask extends AsyncTask<Void, Track, Void> {

		private DirectionsService.DirectionsDelegate delegate;
		private Activity activity;
		
		public GetTourDirectionsTask(DirectionsService.DirectionsDelegate ctx, Activity activity){
			delegate = ctx;
			this.activity = activity;
		}
		
		@Override
		protected Void doInBackground(Void... voids) {
			// With fewer than two locations there are no legs, but the delegate is still notified.
			if (tourLocations.size() >= 2) {
				// The lock is on the class, so two tasks running at once compute their legs one
				// after the other.
				synchronized (GetTourDirectionsTask.class) {
					AmpLocation l1 = tourLocations.get(0);
					if(MapSettings.isChallenge())
						return null;
					
					for (int i = 1; i < tourLocations.size() && !taskCancelled; i++) {

						Track d;
						try {

							// Waits 500 ms before each leg unless the mode is -1. An interrupt
							// from cancel is caught here, and the loop condition then ends the
							// loop.
							if (getDirectionType() != -1) {
								Thread.sleep(500);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						AmpLocation l2 = tourLocations.get(i);

						d = getTrack(l1, l2);
						// Stops at the first failed leg, so the delivered legs stay aligned with
						// the location indices.
						if (d == null)
							break;

						publishProgress(d);
						l1 = l2;
					}
				}
			}

			return null;
		}
		
		public Track getTrack(AmpLocation l1, AmpLocation l2) {
			Track d;

			// The destination is passed as a "lat,lng" string, and the origin as an AmpLocation.
			String a2 = "" + l2.getLatitude() + "," + l2.getLongitude();

			if (TourService.getDirectionType() == 1) {
				d = DirectionsService.getWalkingDirections(activity, l1, a2);
			} else if (TourService.getDirectionType() == 2) {
				d = DirectionsService.getBikingDirections(activity, l1, a2);
			} else if(TourService.getDirectionType() == 3) { 
				d = DirectionsService.getDrivingDirections(activity, l1, a2);
			} else {
				// no routing: straight line between the two locations
				d = new Track();
				
				double lat1 = l1.getLatitude();
				double lng1 = l1.getLongitude();
				TrackPoint t1 = new TrackPoint(new LatLngPair(lat1, lng1));
				double lat2 = l2.getLatitude();
				double lng2 = l2.getLongitude();
				TrackPoint t2 = new TrackPoint(new LatLngPair(lat2, lng2));
				d.addNewPoint(t1);
				d.addNewPoint(t2);
			}

			return d;
		}
		
		@Override
		protected void onProgressUpdate(Track... results) {
			Track dI = results[0];
			// Runs on the UI thread, appending legs in the order they were published.
			currentTour.add(dI);
			super.onProgressUpdate(results);
		}

		@Override
		protected void onPostExecute(Void results) {
			super.onPostExecute(results);
			if(delegate!=null)
				delegate.finishedLoading();

		}
	}
}
