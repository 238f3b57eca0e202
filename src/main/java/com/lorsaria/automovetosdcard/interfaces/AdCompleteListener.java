/*
 * Callback a screen receives once an ad flow it started is over.
 */
package com.lorsaria.automovetosdcard.interfaces;

public interface AdCompleteListener {
    void onComplete();
}
