// Stand-in for the PayUmoney SDK's PayUmoneySdkInitializer: the payment parameters.
package com.payumoney.core;

import java.util.HashMap;

public class PayUmoneySdkInitializer {

    /**
     * The parameters of one payment, by the SDK's key names.
     */
    public static class PaymentParam {

        private final HashMap<String, String> params;

        private PaymentParam(HashMap<String, String> params) {
            this.params = params;
        }

        public HashMap<String, String> getParams() {
            return params;
        }

        public void setMerchantHash(String hash) {
            params.put("hash", hash);
        }

        /**
         * Keeps each value under its key.
         */
        public static class Builder {

            private final HashMap<String, String> params = new HashMap<>();

            private Builder put(String key, String value) {
                params.put(key, value);
                return this;
            }

            public Builder setAmount(String amount) {
                return put("amount", amount);
            }

            public Builder setTxnId(String txnId) {
                return put("txnid", txnId);
            }

            public Builder setPhone(String phone) {
                return put("phone", phone);
            }

            public Builder setProductName(String productName) {
                return put("productInfo", productName);
            }

            public Builder setFirstName(String firstName) {
                return put("firstName", firstName);
            }

            public Builder setEmail(String email) {
                return put("email", email);
            }

            public Builder setsUrl(String surl) {
                return put("surl", surl);
            }

            public Builder setfUrl(String furl) {
                return put("furl", furl);
            }

            public Builder setUdf1(String udf1) {
                return put("udf1", udf1);
            }

            public Builder setUdf2(String udf2) {
                return put("udf2", udf2);
            }

            public Builder setUdf3(String udf3) {
                return put("udf3", udf3);
            }

            public Builder setUdf4(String udf4) {
                return put("udf4", udf4);
            }

            public Builder setUdf5(String udf5) {
                return put("udf5", udf5);
            }

            public Builder setIsDebug(boolean debug) {
                return put("debug", String.valueOf(debug));
            }

            public Builder setKey(String key) {
                return put("key", key);
            }

            public Builder setMerchantId(String merchantId) {
                return put("merchantId", merchantId);
            }

            public PaymentParam build() {
                return new PaymentParam(new HashMap<>(params));
            }
        }
    }
}
