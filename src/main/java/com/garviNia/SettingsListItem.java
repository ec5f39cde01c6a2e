/*
 * Holds one settings row's title, description and checked state for SettingsAdapter.
 */
package com.garviNia;

class SettingsListItem {
	
	public String text;
	public String additional;
	public boolean checked;
	
	public SettingsListItem(String title,String add,boolean selected){
		text=title;
		additional=add;
		checked=selected;
	}
}
