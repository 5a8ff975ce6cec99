/*
 * Holds an air-quality reading: publish time, AQI and pollutant values. parse builds it from JSON,
 * and it is passed through Parcels. writeToParcel and the Parcel constructor keep one shared
 * order, which starts with pubtime and differs from the order the fields are declared in.
 */
package com.qihoo360.crazyidiom.chargepopup.weather;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 空气质量
 */
public class WeatherAir implements Parcelable {
    public static final String TAG = "WeatherAir";
    public int pm2point5;//pm2.5污染指数
    public String pubtime;//数据更新时间
    public int aqi;  //AQI空气质量指数
    public int no2;  //二氧化氮浓度
    public int o3;  //臭氧浓度
    public int pm10; //可吸入颗粒物
    public int so2;  //二氧化硫浓度
    public int co;  //一氧化碳浓度

    /**
     * Mirrors writeToParcel: the string pubtime first, then seven ints in the same sequence.
     */
    protected WeatherAir(Parcel in) {
        pubtime = in.readString();
        pm2point5 = in.readInt();
        aqi = in.readInt();
        no2 = in.readInt();
        o3 = in.readInt();
        pm10 = in.readInt();
        so2 = in.readInt();
        co = in.readInt();
    }

    /**
     * Lets WeatherInfo rebuild its air field from a Parcel through readParcelable.
     */
    public static final Creator<WeatherAir> CREATOR = new Creator<WeatherAir>() {
        @Override
        public WeatherAir createFromParcel(Parcel in) {
            return new WeatherAir(in);
        }

        @Override
        public WeatherAir[] newArray(int size) {
            return new WeatherAir[size];
        }
    };

    public WeatherAir() {
    }

    @Override

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pubtime);
        dest.writeInt(pm2point5);
        dest.writeInt(aqi);
        dest.writeInt(no2);
        dest.writeInt(o3);
        dest.writeInt(pm10);
        dest.writeInt(so2);
        dest.writeInt(co);
    }

    /**
     * Writes into this object and returns it, or returns null when data is null. The JSON key
     * "pm2.5" is stored in pm2point5. An absent numeric key reads as 0 and an absent pubtime as an
     * empty string.
     */
    public WeatherAir parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        try {
            pubtime = data.optString("pubtime");//数据更新时间
            pm2point5 = data.optInt("pm2.5");//pm2.5污染指数
            aqi = data.optInt("aqi");  //AQI空气质量指数
            no2 = data.optInt("no2");  //二氧化氮浓度
            o3 = data.optInt("o3");  //臭氧浓度
            pm10 = data.optInt("pm10"); //可吸入颗粒物
            so2 = data.optInt("so2");  //二氧化硫浓度
            co = data.optInt("co");  //一氧化碳浓度
            return this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
