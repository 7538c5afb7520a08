/*
 * Holds the merchant key, id, success and failure URLs and a debug flag in a single enum constant;
 * every field is final, set once by the constructor in that argument order, and only read back
 * through getters whose names differ from the fields.
 */
package com.nornero.payumoney;

/**
 * PayUmoney merchant settings (test placeholders, no real keys).
 */
public enum AppEnvironment {
    PRODUCTION("nornero-merchant-key", "0000000",
            "https://www.payumoney.com/mobileapp/payumoney/success.php",
            "https://www.payumoney.com/mobileapp/payumoney/failure.php", false);

    private final String merchantKey;
    private final String merchantId;
    private final String successUrl;
    private final String failureUrl;
    /**
     * PRODUCTION is the only constant and passes false, so debug() always returns false.
     */
    private final boolean debug;

    AppEnvironment(String merchantKey, String merchantId, String successUrl, String failureUrl, boolean debug) {
        this.merchantKey = merchantKey;
        this.merchantId = merchantId;
        this.successUrl = successUrl;
        this.failureUrl = failureUrl;
        this.debug = debug;
    }

    public String merchant_Key() {
        return merchantKey;
    }

    public String merchant_ID() {
        return merchantId;
    }

    public String surl() {
        return successUrl;
    }

    public String furl() {
        return failureUrl;
    }

    public boolean debug() {
        return debug;
    }
}
