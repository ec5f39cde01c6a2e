/*
 * Inflates a row the first time and reuses recycled rows after that. Each new row keeps its two
 * TextViews in a Holder stored as the row's tag, and each call fills them from the item at the
 * given position.
 */
package com.garviNia;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Shows CustomListItem rows: the title as plain text and the additional text as HTML.
 */
class CustomListAdapter extends ArrayAdapter<CustomListItem>{

	int layoutResourceId;
	Context context;
	ArrayList<CustomListItem> data=null;
	
	public CustomListAdapter(Context context, int layoutResourceId, ArrayList<CustomListItem> data) {
		super(context,layoutResourceId,data);
		this.layoutResourceId=layoutResourceId;
		this.context=context;
		this.data=data;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View row=convertView;
		Holder holder=null;
		
		if(row==null)
		{
			// The context given to the constructor must be an Activity, or this cast throws
			// ClassCastException.
			LayoutInflater inflater=((Activity)context).getLayoutInflater();
			row=inflater.inflate(layoutResourceId,parent,false);
			
			holder=new Holder();
			holder.txtTitle= (TextView)row.findViewById(R.id.txtTitle);
			holder.txtAdditional= (TextView)row.findViewById(R.id.txtAdditional);
			// A recycled convertView then takes the else branch and skips the findViewById
			// lookups.
			row.setTag(holder);
		}
		else {
			holder=(Holder)row.getTag();
		}
		CustomListItem listitem=data.get(position);
		holder.txtTitle.setText(listitem.text);
		holder.txtAdditional.setText(Html.fromHtml(listitem.additional));
		return row;
	}
	
	static  class Holder {
		TextView txtTitle;
		TextView txtAdditional;
	}
}
