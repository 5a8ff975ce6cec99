package com.elvotro.crazyidiom.export;

/**
 * The host's answer to AnswerPluginInterface.fetchCashAmount: whether it succeeded, and the amount.
 */
public interface FetchCashAmountCallback {
    void onResult(boolean success, float amount);
}
