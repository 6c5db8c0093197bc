package com.zenvevia.amp.lib.soundcloud;

import retrofit.RestAdapter;

public class SoundCloud
{
	public static final String API_URL = "https://api.soundcloud.com";

	/**
	 * One shared service instance, built once when the class loads.
	 */
	private static final SCService SERVICE = new RestAdapter.Builder().setEndpoint(API_URL).build().create(SCService.class);

	public static SCService getService()
	{
		return SERVICE;
	}
}
