/*
 * Immutable request settings built through Builder: only the code id is required, and build copies
 * the builder's current values, so later builder changes do not affect a request already built.
 */
package crazy_idiom_100;

/**
 * One request to the bid server: the slot, the ad type, the size and how long to wait.
 */
public class BidAdRequest {
    private final String codeId;
    private final String adType;
    private final int width;
    private final int height;
    private final long timeout;

    private BidAdRequest(Builder b) {
        codeId = b.codeId;
        adType = b.adType;
        width = b.width;
        height = b.height;
        timeout = b.timeout;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getAdType() {
        return adType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getTimeout() {
        return timeout;
    }

    public static class Builder {
        private final String codeId;
        /**
         * Without setAdType the request asks for AdTypeMapper.NATIVE.
         */
        private String adType = AdTypeMapper.NATIVE;
        private int width;
        private int height;
        /**
         * Width, height and timeout stay 0 unless set; BidSdk.loadSplashAd starts no timer for a
         * timeout of 0 or less, and the value is in milliseconds since it goes to
         * Handler.postDelayed.
         */
        private long timeout;

        public Builder(String codeId) {
            this.codeId = codeId;
        }

        public Builder setAdType(String adType) {
            this.adType = adType;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public BidAdRequest build() {
            return new BidAdRequest(this);
        }
    }
}
