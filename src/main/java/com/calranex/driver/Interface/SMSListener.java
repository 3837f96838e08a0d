/*
 * Callback contract that hands over the text of a received message.
 */
package com.calranex.driver.Interface;

public interface SMSListener {
    void onMessageRecieved(String messageText);
}
