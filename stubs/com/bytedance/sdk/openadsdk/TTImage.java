package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ByteDance CSJ ad SDK's TTImage: one image of an ad. The stand-in's ads have
 * no image files; the url is empty.
 */
public class TTImage {
    private final int width;
    private final int height;

    public TTImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return "";
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
