// Stand-in for the PayUmoney SDK's ResultModel: the error result, which the stand-in flow never sends.
package com.payumoney.sdkui.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultModel implements Parcelable {

    /**
     * An SDK error with the gateway's answer.
     */
    public static class PayumoneyError {
        public String getTransactionResponse() {
            return null;
        }
    }

    public PayumoneyError getError() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
