/*
 * One method delivers a single boolean result, through a parameter named granted.
 */
package com.zenrolio.foundation.android.userconsent;

public interface ConsentCallback {

	void onResult(boolean granted);
}
