package com.zenvevia.amp.lib.weather;

import static org.junit.Assert.assertEquals;

import com.google.gson.GsonBuilder;

import org.junit.Test;

public class WeatherTOTest {

	@Test
	public void theFeedsCurrentWeatherAndForecastAreRead() {
		WeatherTO now = new GsonBuilder().create().fromJson("{\"name\":\"Mountain View\",\"main\":{\"temp\":71.8},"
				+ "\"weather\":[{\"id\":800,\"main\":\"Clear\",\"description\":\"clear sky\",\"icon\":\"01d\"},{\"icon\":\"50d\"}]}", WeatherTO.class);
		ForecastTO forecast = new GsonBuilder().create().fromJson("{\"list\":[{\"dt\":0,\"temp\":{\"min\":50.9,\"max\":-2.5},"
				+ "\"weather\":[{\"icon\":\"10d\"}]}]}", ForecastTO.class);

		assertEquals("Mountain View", now.getName());
		assertEquals(71, now.getCurrentTemperature());
		assertEquals("clear sky", now.getCurrentWeather());
		assertEquals("01d", now.getIcon());
		assertEquals(50, forecast.getForecastInfo().get(0).getMinTemperature());
		assertEquals(-3, forecast.getForecastInfo().get(0).getMaxTemperature());
		assertEquals("10d", forecast.getForecastInfo().get(0).getIcon());
	}
}
