package com.zenrolio.foundation.android.userconsent;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrolio.foundation.android.FoundationApplication;

/**
 * Keeps the consent status in the application's preferences, so every instance and a later start
 * see it.
 */
public class ConsentStore {

	private static final String PREFERENCES = "foundation_consent";
	private static final String KEY_STATUS = "consent_status";

	private SharedPreferences preferences() {
		return FoundationApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public ConsentStatus getStatus() {
		return ConsentStatus.fromValue(preferences().getInt(KEY_STATUS, ConsentStatus.IMPLICIT.getValue()));
	}

	public void setStatus(ConsentStatus status) {
		preferences().edit().putInt(KEY_STATUS, status.getValue()).apply();
	}
}
