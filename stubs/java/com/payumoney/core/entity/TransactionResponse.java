// Stand-in for the PayUmoney SDK's TransactionResponse: the outcome of a payment.
package com.payumoney.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionResponse implements Parcelable {

    /**
     * Outcomes of a payment.
     */
    public enum TransactionStatus {
        SUCCESSFUL, FAILED
    }

    private final TransactionStatus transactionStatus;
    private final String payuResponse;

    public TransactionResponse(TransactionStatus transactionStatus, String payuResponse) {
        this.transactionStatus = transactionStatus;
        this.payuResponse = payuResponse;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    /**
     * The gateway's answer, as JSON text.
     */
    public String getPayuResponse() {
        return payuResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionStatus.name());
        dest.writeString(payuResponse);
    }

    public static final Creator<TransactionResponse> CREATOR = new Creator<TransactionResponse>() {
        @Override
        public TransactionResponse createFromParcel(Parcel in) {
            return new TransactionResponse(TransactionStatus.valueOf(in.readString()), in.readString());
        }

        @Override
        public TransactionResponse[] newArray(int size) {
            return new TransactionResponse[size];
        }
    };
}
