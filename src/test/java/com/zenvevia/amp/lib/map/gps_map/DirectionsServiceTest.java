package com.zenvevia.amp.lib.map.gps_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenvevia.amp.lib.map.gps_map.model.LatLngPair;
import com.zenvevia.amp.lib.map.gps_map.track.Track;
import com.zenvevia.amp.lib.map.gps_map.track.TrackPoint;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The directions URL is a constant of the class (no setting points it elsewhere), so the answer is parsed directly. */
@RunWith(RobolectricTestRunner.class)
public class DirectionsServiceTest
{
	/**
	 * JSONObject accepts single-quoted strings. The leg has two steps and a duration of 3720 s.
	 */
	private static final String ANSWER = "{'status':'OK','routes':[{'legs':[{'duration':{'value':3720},"
			+ "'end_location':{'lat':43.252,'lng':-126.453},'steps':["
			+ "{'start_location':{'lat':38.5,'lng':-120.2},'html_instructions':'Head <b>north</b>',"
			+ "'distance':{'value':250,'text':'0.2 km'},'polyline':{'points':'_p~iF~ps|U_ulLnnqC'}},"
			+ "{'start_location':{'lat':40.7,'lng':-120.95},'html_instructions':'Turn left',"
			+ "'distance':{'value':1000,'text':'1 km'},'polyline':{'points':'_flwFn`faV_mqNvxq`@'}}]}]}]}";

	/** Each step becomes a point with its instructions, distance and decoded path; the leg's end closes the track; the
	 * text lists the numbered steps under the mode and duration; an answer without a route gives no track. */
	@Test
	public void answerBecomesStepsWithDecodedPaths() throws Exception
	{
		Track track = DirectionsService.parseDirections(new JSONObject(ANSWER));
		List<TrackPoint> points = track.getPoints();
		// The two steps plus the leg's end_location give three points.
		assertEquals(3, points.size());
		// The step distances add up: 250 + 1000 = 1250.
		assertEquals(1250, track.getDistance(), 0);
		assertEquals("Turn left", points.get(1).getInstructions());
		assertEquals(43.252, points.get(2).getLatLng().latitude, 1e-9);
		List<LatLngPair> path = points.get(1).getSubTrack();
		// The ends of the second step's path are its start_location and the leg's end_location.
		assertEquals(2, path.size());
		assertEquals(40.7, path.get(0).latitude, 1e-9);
		assertEquals(-120.95, path.get(0).longitude, 1e-9);
		assertEquals(43.252, path.get(1).latitude, 1e-9);
		assertEquals(-126.453, path.get(1).longitude, 1e-9);
		assertEquals(-120.2, points.get(0).getSubTrack().get(0).longitude, 1e-9);

		// Mode 2 gives the biking heading; 3720 s is 1 hour 2 minutes; steps are numbered from 1
		// and followed by their distance text.
		assertEquals("<b>Biking directions</b> (1  hour 2  minute)<br/>1. Head <b>north</b> (0.2 km)<br/>2. Turn left (1 km)<br/>",
				DirectionsService.getTextDirections(track, 2));
		// A status other than OK with no routes gives null, not an empty track.
		assertNull(DirectionsService.parseDirections(new JSONObject("{'status':'ZERO_RESULTS','routes':[]}")));
	}
}
