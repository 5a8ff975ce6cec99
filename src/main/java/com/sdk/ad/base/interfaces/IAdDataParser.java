package com.sdk.ad.base.interfaces;

/**
 * Reads the fields of one ad's data.
 */
public interface IAdDataParser {

    int getInteractionType();

    String getTitle();

    String getDes();

    String getImageUrl();
}
