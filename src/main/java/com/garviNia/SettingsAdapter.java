/*
 * Binds each SettingsListItem to a row with a title, an optional description and a checkbox,
 * reusing inflated rows through a cached Holder. A checkbox click writes the new state into the
 * item, the matching Global flag and the database, opening and closing the DBAdapter around that
 * one write, so the list, the running app and stored state stay in step.
 */
package com.garviNia;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

class SettingsAdapter extends ArrayAdapter<SettingsListItem>{

	int layoutResourceId;
	Context context;
	boolean showAdditional;
	SettingsListItem[] data=null;
	DBAdapter mydb;
	
	public SettingsAdapter(Context context, int layoutResourceId, SettingsListItem[] data,boolean ShowAdditional,DBAdapter d) {	
		super(context,layoutResourceId,data);
		this.layoutResourceId=layoutResourceId;
		this.context=context;
		this.data=data;
		showAdditional=ShowAdditional;
		mydb=d;
	}
	
	/**
	 * Inflates and wires a row only when convertView is null, otherwise takes the Holder from the
	 * row's tag; either way it then rebinds text, checked state and position from data.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row=convertView;
		Holder holder=null;
		
		if(row==null)
		{
			// The listener is attached only when a row is first inflated; it reads the position
			// that getView last gave the row from the checkbox's tag, so a recycled row updates
			// the setting it shows.
			LayoutInflater inflater=((Activity)context).getLayoutInflater();
			row=inflater.inflate(layoutResourceId,parent,false);
			
			holder=new Holder();
			holder.txtTitle= (TextView)row.findViewById(R.id.txtTitle);
			holder.txtAdditional= (TextView)row.findViewById(R.id.txtAdditional);
			holder.checkbox=(CheckBox)row.findViewById(R.id.checkbox);
			final CheckBox itemCheckbox=holder.checkbox;
			holder.checkbox.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
				// The click has already toggled the box, so isChecked gives the new value.
				boolean checked=itemCheckbox.isChecked();
				int itemPosition=(Integer)itemCheckbox.getTag();
				// Stored in the item so that a later rebind of this position restores the new
				// state.
				data[itemPosition].checked=checked;
				mydb.open();
				// Cases follow the row order built in Settings; a click on position 3 sets
				// Global.keepscreenon and stores "true" or "false" under "keepscreenon". A
				// position outside 0 to 5 only changes the item.
				switch (itemPosition)
				{
				case 0:
					Global.vibrate=checked;
					mydb.updateState("vibrate",Boolean.toString(checked));
					break;
				case 1:
					Global.longclick=checked;
					mydb.updateState("longclick",Boolean.toString(checked));
					break;
				case 2:
					Global.remaindermodulo=checked;
					mydb.updateState("remaindermodulo",Boolean.toString(checked));
					break;
				case 3:
					Global.keepscreenon=checked;
					mydb.updateState("keepscreenon",Boolean.toString(checked));
					break;
				case 4:
					Global.lockscreen=checked;
					mydb.updateState("lockscreen",Boolean.toString(checked));
					break;
				case 5:
					Global.fullscreen=checked;
					mydb.updateState("fullscreen",Boolean.toString(checked));
					break;
				}
				mydb.close();
				}
			});				
			// Set once at inflation; a reused row keeps it.
			if(showAdditional)
				holder.txtAdditional.setVisibility(View.VISIBLE);
			row.setTag(holder);
		}
		else {
			holder=(Holder)row.getTag();
		}
		SettingsListItem listitem=data[position];
		holder.txtTitle.setText(listitem.text);
		if(showAdditional)
		{
			holder.txtAdditional.setText(listitem.additional);
		}
		// setChecked fires no OnClickListener, so rebinding a row writes nothing to the database.
		holder.checkbox.setChecked(listitem.checked);
		holder.checkbox.setTag(position);
		return row;
	}
	
	/**
	 * Caches the three child views so findViewById runs once per inflated row.
	 */
	static  class Holder {
		TextView txtTitle;
		TextView txtAdditional;
		CheckBox checkbox;
	}
}
