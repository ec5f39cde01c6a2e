package com.zenrolio.foundation.android.userconsent;

/**
 * A partner the consent screen lists: its name and the URL of its privacy policy.
 */
public abstract class ConsentProvider {

	private final String name;
	private final String url;

	protected ConsentProvider(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
