package com.zenvevia.amp.lib.soundcloud;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface SCService
{
	/**
	 * Asynchronous call that returns nothing. The track or the error arrives through callback.
	 */
	@GET("/tracks/{id}")
	void getTrack(@Path("id") int trackId, @Query("client_id") String clientId, Callback<Track> callback);
}
