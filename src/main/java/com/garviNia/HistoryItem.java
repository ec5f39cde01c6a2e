package com.garviNia;

/**
 * One stored calculation: its input, output and mode, as the history table keeps them.
 */
class HistoryItem {
	public String input;
	public String output;
	public String mode;

	public HistoryItem(String input, String output, String mode) {
		this.input = input;
		this.output = output;
		this.mode = mode;
	}

	/** The empty item, for an index that has no entry. */
	public HistoryItem() {
		this("", "", "");
	}
}
