// Stand-in for the PayUmoney SDK's PayUmoneyConfig: texts of the SDK's screens, which the stand-in does not show.
package com.payumoney.core;

public class PayUmoneyConfig {

    private static final PayUmoneyConfig INSTANCE = new PayUmoneyConfig();

    public static PayUmoneyConfig getInstance() {
        return INSTANCE;
    }

    public void setDoneButtonText(String text) {
    }

    public void setPayUmoneyActivityTitle(String title) {
    }
}
