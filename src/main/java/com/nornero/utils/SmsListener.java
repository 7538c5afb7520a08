/*
 * Callback interface that receives the body of an incoming text message.
 */
package com.nornero.utils;

public interface SmsListener {
    void messageReceived(String messageText);
}
