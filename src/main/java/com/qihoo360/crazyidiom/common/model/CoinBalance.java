package com.qihoo360.crazyidiom.common.model;

import java.util.List;

/**
 * The coin account with the withdrawal amounts it offers.
 */
public class CoinBalance {

    public WithdrawalInfo withdrawalInfo;
    /** Coins to the yuan. */
    public float rate;

    public static class WithdrawalInfo {
        public List<Item> items;
    }

    public static class Item {
        public int amount;
        public String label;
    }
}
