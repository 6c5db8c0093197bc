package com.zenvevia.amp.lib.weather;

import java.util.List;

public class WeatherTO {

    private String name;
    private MainInfo main;
    private List<WeatherInfo> weather;

    public String getName() {
        return name;
    }

    public int getCurrentTemperature() {
        // Floors rather than rounds, e.g. 21.9 gives 21 and -0.5 gives -1; throws if main is
        // absent.
        return (int) Math.floor(main.temp);
    }

    public String getCurrentWeather() {
        // Only the first weather entry is used, and an empty or absent list throws.
        return weather.get(0).getDescription();
    }

    public String getIcon() {
        // Same first-entry rule as getCurrentWeather.
        return weather.get(0).getIcon();
    }

    @Override
    public String toString() {
        return "WeatherTO [name=" + name + ", main=" + main + ", weather=" + weather + "]";
    }

    private class MainInfo {
        // this accounts for expected values in the json data
        @SuppressWarnings("unused")
        private double temp, temp_min, temp_max, pressure, humidity;

        @Override
        public String toString() {
            return "MainInfo [temp=" + temp + ", temp_min=" + temp_min + ", temp_max=" + temp_max + "]";
        }
    }

    public static class WeatherInfo {
        private int id;
        private String main;
        private String description;
        private String icon;

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        @Override
        public String toString() {
            return "WeatherInfo [id=" + id + ", main=" + main + ", description=" + description + ", icon=" + icon + "]";
        }
    }
}
