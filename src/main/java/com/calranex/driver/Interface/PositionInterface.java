/*
 * Callback contract reporting a clicked position, optionally with an integer flag.
 */
package com.calranex.driver.Interface;

public interface PositionInterface {
    void onClickPosition(int position);

    void onClickPosition(int position, int flag);
}
