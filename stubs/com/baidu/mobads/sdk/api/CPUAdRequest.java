package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the Baidu mobads SDK's CPUAdRequest: the settings of a content feed request.
 */
public class CPUAdRequest {

    public static class Builder {
        public Builder setDownloadAppConfirmPolicy(int policy) {
            return this;
        }

        public Builder setCustomUserId(String userId) {
            return this;
        }

        public CPUAdRequest build() {
            return new CPUAdRequest();
        }
    }
}
