/*
 * Gathers a real-time reading, an air-quality reading and a list of daily forecasts from one JSON
 * response, and passes them through Parcels. Callers run parse on a fresh instance, then check
 * isCanUse before reading. getTodayWeather runs that check itself, then picks the entry dated
 * today.
 */
package com.qihoo360.crazyidiom.chargepopup.weather;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 天气数据
 */
public class WeatherInfo implements Parcelable {
    public static final String TAG = "WeatherInfo";
    public WeatherRealTime realtime;//天气实况
    public WeatherAir air;//空气质量
    public List<WeatherData> weather;//逐日天气

    protected WeatherInfo(Parcel in) {
        realtime = in.readParcelable(WeatherRealTime.class.getClassLoader());
        air = in.readParcelable(WeatherAir.class.getClassLoader());
        weather = in.createTypedArrayList(WeatherData.CREATOR);
    }

    public static final Creator<WeatherInfo> CREATOR = new Creator<WeatherInfo>() {
        @Override
        public WeatherInfo createFromParcel(Parcel in) {
            return new WeatherInfo(in);
        }

        @Override
        public WeatherInfo[] newArray(int size) {
            return new WeatherInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    public WeatherInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(realtime, flags);
        dest.writeParcelable(air, flags);
        dest.writeTypedList(weather);
    }

    /**
     * Parses in a fixed order and stops at the first missing part. Without "realtime" nothing is
     * set; without "air" only realtime is set; an absent or empty "weather" array leaves the list
     * null. Each of these makes isCanUse false.
     */
    public void parse(JSONObject data) {
        if (data == null) {
            return;
        }
        try {
            JSONObject realtime_parse = data.optJSONObject("realtime");
            if (realtime_parse == null) {
                return;
            } else {
                realtime = new WeatherRealTime().parse(realtime_parse);
            }
            JSONObject air_parse = data.optJSONObject("air");
            if (air_parse == null) {
                return;
            } else {
                air = new WeatherAir().parse(air_parse);
            }
            JSONArray weather_parse = data.optJSONArray("weather");
            if (weather_parse == null || (weather_parse != null && weather_parse.length() == 0)) {
                return;
            } else {
                weather = new ArrayList<>();
                for (int i = 0; i < weather_parse.length(); i++) {
                    // getJSONObject throws if an element is not an object; the catch below then
                    // leaves weather holding only the entries already added.
                    JSONObject weatherData_parse = weather_parse.getJSONObject(i);
                    WeatherData weatherData = new WeatherData().parse(weatherData_parse);
                    if (weatherData != null) {
                        weather.add(weatherData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * True only when all three parts are present and the daily list has at least one entry.
     */
    public boolean isCanUse() {
        return realtime != null && air != null && weather != null && weather.size() > 0;
    }

    //得到今日天气预测
    public WeatherData getTodayWeather() {
        if (!isCanUse()) {
            return null;
        }
        // Formats the current time in the device's default time zone as yyyy-MM-dd, the form
        // compared with each WeatherData date. The first equal entry wins, and null is returned if
        // none matches.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateformat.format(new Date());
        for (WeatherData weatherData : weather) {
            if (date.equals(weatherData.date)) {
                return weatherData;
            }
        }
        return null;
    }
}
