/*
 * Holds a current-conditions snapshot: publish time, condition, temperature, humidity, rainfall,
 * pressure, visibility, felt temperature and wind. parse fills it from JSON, and it is carried
 * through Parcels. Its one float field, rainfall, needs readFloat and writeFloat at matching
 * positions. The other numbers are ints, and the three text names come last.
 */
package com.qihoo360.crazyidiom.chargepopup.weather;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 天气实况
 */
public class WeatherRealTime implements Parcelable {
    public static final String TAG = "WeatherRealTime";
    public String pubtime;  //数据更新时间
    public int weather;//天气
    public int temperature;//温度
    public int wind_id;//风向id
    public int humidity;  //湿度
    public float rainfall;//降水量
    public int hpa;  //气压
    public int visibility;  //能见度
    public int feeling; //体感温度
    public int wind_speed;  //风速
    public String weather_name;  //天气名称
    public String wind_name;  //风向
    public String wind_power_name;  //风力描述

    /**
     * Thirteen reads in the order writeToParcel writes: pubtime, then nine numbers with rainfall
     * fifth, then three strings. Adding a field on one side only would shift every later value.
     */
    protected WeatherRealTime(Parcel in) {
        pubtime = in.readString();
        weather = in.readInt();
        temperature = in.readInt();
        wind_id = in.readInt();
        humidity = in.readInt();
        rainfall = in.readFloat();
        hpa = in.readInt();
        visibility = in.readInt();
        feeling = in.readInt();
        wind_speed = in.readInt();
        weather_name = in.readString();
        wind_name = in.readString();
        wind_power_name = in.readString();
    }

    /**
     * Used by WeatherInfo's Parcel constructor to rebuild its realtime field.
     */
    public static final Creator<WeatherRealTime> CREATOR = new Creator<WeatherRealTime>() {
        @Override
        public WeatherRealTime createFromParcel(Parcel in) {
            return new WeatherRealTime(in);
        }

        @Override
        public WeatherRealTime[] newArray(int size) {
            return new WeatherRealTime[size];
        }
    };

    public WeatherRealTime() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pubtime);
        dest.writeInt(weather);
        dest.writeInt(temperature);
        dest.writeInt(wind_id);
        dest.writeInt(humidity);
        dest.writeFloat(rainfall);
        dest.writeInt(hpa);
        dest.writeInt(visibility);
        dest.writeInt(feeling);
        dest.writeInt(wind_speed);
        dest.writeString(weather_name);
        dest.writeString(wind_name);
        dest.writeString(wind_power_name);
    }

    /**
     * Overwrites this object from data and returns it; null data returns null. An int key that is
     * missing or not numeric becomes 0, and a missing string becomes empty.
     */
    public WeatherRealTime parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        try {
            pubtime = data.optString("pubtime");//数据更新时间
            weather = data.optInt("weather");//天气
            temperature = data.optInt("temperature");//温度
            wind_id = data.optInt("wind_id");//风向id
            humidity = data.optInt("humidity");  //湿度
            // optDouble with a 0 default is narrowed to float. A value such as 1013.25 keeps about
            // seven significant digits, and a missing or non-numeric rainfall reads as 0.
            rainfall = (float) data.optDouble("rainfall", 0);//降水量
            hpa = data.optInt("hpa");  //气压
            visibility = data.optInt("visibility");  //能见度
            feeling = data.optInt("feeling"); //体感温度
            wind_speed = data.optInt("wind_speed");  //风速
            weather_name = data.optString("weather_name");  //天气名称
            wind_name = data.optString("wind_name");  //风向
            wind_power_name = data.optString("wind_power_name");  //风力描述
            return this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
