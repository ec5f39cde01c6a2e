package com.zenrolio.foundation.android.userconsent;

/**
 * The user's choice; IMPLICIT until the consent screen stores GRANTED or DENIED.
 */
public enum ConsentStatus {
	IMPLICIT(0),
	GRANTED(1),
	DENIED(2);

	private final int value;

	ConsentStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static ConsentStatus fromValue(int value) {
		for (ConsentStatus status : values()) {
			if (status.value == value) {
				return status;
			}
		}
		return IMPLICIT;
	}
}
