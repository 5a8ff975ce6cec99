/*
 * Holds one period's weather: condition id and name, temperature, wind power and wind direction.
 * parse fills it from a JSON object, and it travels between components as a Parcelable. The Parcel
 * constructor and writeToParcel share one field order, so change them together.
 */
package com.qihoo360.crazyidiom.chargepopup.weather;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 天气数据
 */
public class Weather implements Parcelable  {
    public static final String TAG = "Weather";
    public int weather;	//天气Id
    public String weather_name;//天气名
    public int temperature;//温度
    public int wind_power;//风力id
    public String wind_power_name;//风力级别
    public int wind_id;//风向id
    public String wind_name;//风向

    /**
     * Reads the seven values in the order writeToParcel writes them. A mismatch would shift every
     * later field.
     */
    protected Weather(Parcel in) {
        weather = in.readInt();
        weather_name = in.readString();
        temperature = in.readInt();
        wind_power = in.readInt();
        wind_power_name = in.readString();
        wind_id = in.readInt();
        wind_name = in.readString();
    }

    /**
     * Rebuilds instances when a Parcel is read back, as WeatherData does for its day and night
     * fields.
     */
    public static final Creator<Weather> CREATOR = new Creator<Weather>() {
        @Override
        public Weather createFromParcel(Parcel in) {
            return new Weather(in);
        }

        @Override
        public Weather[] newArray(int size) {
            return new Weather[size];
        }
    };

    public Weather() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(weather);
        dest.writeString(weather_name);
        dest.writeInt(temperature);
        dest.writeInt(wind_power);
        dest.writeString(wind_power_name);
        dest.writeInt(wind_id);
        dest.writeString(wind_name);
    }

    /**
     * Fills this instance in place and returns it, or returns null when data is null. A missing or
     * non-numeric int key becomes 0 and a missing string key becomes an empty string, as optInt
     * and optString do.
     */
    public Weather parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        try {
            weather = data.optInt("weather");	//天气Id
            weather_name = data.optString("weather_name");//天气名
            temperature = data.optInt("temperature");//温度
            wind_power = data.optInt("wind_power");//风力id
            wind_power_name = data.optString("wind_power_name");//风力级别
            wind_id = data.optInt("wind_id");//风向id
            wind_name = data.optString("wind_name");//风向
            return this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
