/*
 * Carries the app's privacy policy URL and privacy e-mail between components as a Parcelable,
 * fixed once built.
 */
package com.zenrolio.foundation.android.userconsent;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the consent screen tells about the app: where its privacy policy is and whom to write to.
 */
public class AppInfo implements Parcelable {

	private final String privacyPolicyUrl;
	private final String privacyEmail;

	public AppInfo(String privacyPolicyUrl, String privacyEmail) {
		this.privacyPolicyUrl = privacyPolicyUrl;
		this.privacyEmail = privacyEmail;
	}

	public String getPrivacyPolicyUrl() {
		return privacyPolicyUrl;
	}

	public String getPrivacyEmail() {
		return privacyEmail;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(privacyPolicyUrl);
		dest.writeString(privacyEmail);
	}

	public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
		@Override
		public AppInfo createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first string read becomes the URL,
			// matching the order writeToParcel writes them; either may be null, since writeString
			// and readString carry null.
			return new AppInfo(source.readString(), source.readString());
		}

		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};
}
