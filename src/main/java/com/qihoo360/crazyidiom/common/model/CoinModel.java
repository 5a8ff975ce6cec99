package com.qihoo360.crazyidiom.common.model;

/**
 * Coin account records.
 */
public class CoinModel {

    /**
     * One withdrawal of some user, as the home page's barrage shows it.
     */
    public static class WithdrawalRecordItem {
        /** Yuan withdrawn. */
        public double cash;
    }
}
