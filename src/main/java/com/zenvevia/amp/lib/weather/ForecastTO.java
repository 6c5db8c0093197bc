/*
 * Data holder for a daily forecast list, whose field names mirror the keys of the JSON it is read
 * from. Each ForecastInfo exposes whole-degree minimum and maximum temperatures, the icon of its
 * first weather entry and a short weekday name.
 */
package com.zenvevia.amp.lib.weather;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ForecastTO {

    private List<ForecastInfo> list;

    public List<ForecastInfo> getForecastInfo() {
        return list;
    }

    @Override
    public String toString() {
        return "ForecastTO [list=" + list + "]";
    }

    private class TemperatureInfo {
        // this accounts for expected values in the json data
        @SuppressWarnings("unused")
        private double day, min, max, night, even, morn;

        @Override
        public String toString() {
            return "TemperatureInfo [day=" + day + ", min=" + min + ", max=" + max + ", night=" + night + ", even="
                    + even + ", morn=" + morn + "]";
        }

    }

    public class ForecastInfo {
        private long dt;
        private List<WeatherTO.WeatherInfo> weather;
        private TemperatureInfo temp;

        public int getMinTemperature() {
            // Math.floor rounds toward negative infinity before the cast, so -2.5 becomes -3,
            // where a plain cast would give -2.
            return (int) Math.floor(temp.min);
        }

        public int getMaxTemperature() {
            return (int) Math.floor(temp.max);
        }

        public String getIcon() {
            // Only the first weather entry is used; an empty list throws.
            return weather.get(0).getIcon();
        }

        public String getFormattedWeekDay() {
            // dt is in seconds since the epoch, e.g. 86400 becomes 86400000 ms; the weekday is
            // then formatted in the default locale and time zone.
            long milliseconds = dt * 1000L;
            Date date = new Date(milliseconds);
            SimpleDateFormat format = new SimpleDateFormat("EEE");
            return format.format(date);
        }

        @Override
        public String toString() {
            return "ForecastInfo [dt=" + dt + ", temp=" + temp + ", weather=" + weather + "]";
        }
    }

}
