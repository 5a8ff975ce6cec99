/*
 * Pairs a date string with daytime and nighttime Weather values. They are parsed from a JSON
 * object whose "info" member holds "day" and "night" objects. Through Parcels, the nested Weather
 * objects are written and read as parcelables.
 */
package com.qihoo360.crazyidiom.chargepopup.weather;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 某日的白天、夜间天气
 */
public class WeatherData implements Parcelable {
    public static final String TAG = "WeatherData";
    public String date;
    public Weather day;
    public Weather night;


    /**
     * Reads date, then day, then night, matching writeToParcel; a null written for day or night
     * reads back as null.
     */
    protected WeatherData(Parcel in) {
        date = in.readString();
        day = in.readParcelable(Weather.class.getClassLoader());
        night = in.readParcelable(Weather.class.getClassLoader());
    }

    public static final Creator<WeatherData> CREATOR = new Creator<WeatherData>() {
        @Override
        public WeatherData createFromParcel(Parcel in) {
            return new WeatherData(in);
        }

        @Override
        public WeatherData[] newArray(int size) {
            return new WeatherData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    public WeatherData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeParcelable(day, flags);
        dest.writeParcelable(night, flags);
    }

    /**
     * Returns this with date set even when "info", "day" or "night" is missing; the missing parts
     * leave day or night as they were, null on a fresh instance. Only null input yields null.
     */
    public WeatherData parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        try {
            date = data.optString("date");
            JSONObject info = data.optJSONObject("info");
            if (info != null) {
                JSONObject jday = info.optJSONObject("day");
                if (jday != null) {
                    day = new Weather().parse(jday);
                }
                JSONObject jnight = info.optJSONObject("night");
                if (jnight != null) {
                    night = new Weather().parse(jnight);
                }
            }
            return this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
