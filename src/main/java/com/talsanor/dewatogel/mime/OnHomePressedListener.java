/*
 * Callback contract for short and long presses of the Home button.
 */
package com.talsanor.dewatogel.mime;

public interface OnHomePressedListener {
    void onHomePressed();
    void onHomeLongPressed();
}
