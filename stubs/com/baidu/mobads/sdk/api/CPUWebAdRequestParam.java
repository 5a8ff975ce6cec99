package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the Baidu mobads SDK's CPUWebAdRequestParam: the settings of a content web page.
 */
public class CPUWebAdRequestParam {

    public static class Builder {
        public Builder setCustomUserId(String userId) {
            return this;
        }

        public CPUWebAdRequestParam build() {
            return new CPUWebAdRequestParam();
        }
    }
}
