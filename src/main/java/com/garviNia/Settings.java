/*
 * Shows the calculator's six on/off settings as a list, each row starting from the current Global
 * flag, and hands the rows and the database adapter to SettingsAdapter, which writes toggles back.
 * On every resume it applies the keep-screen-on, full-screen and orientation-lock flags from
 * Global to this window.
 */
package com.garviNia;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

public class Settings extends Activity {
	
	/**
	 * Index order must match the switch in SettingsAdapter's click listener, which maps position 0
	 * to vibrate through 5 to fullscreen; moving a row here without changing that switch would
	 * store its toggle under another key.
	 */
	SettingsListItem[] mlist=new SettingsListItem[6]; 
	DBAdapter mydb;
	SettingsAdapter adapter;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		mydb=new DBAdapter(this);
		
		mlist[0]=new SettingsListItem("Button Feedback","Enable button vibration",Global.vibrate);
		mlist[1]=new SettingsListItem("Long Click Shift","Enable shift on long click",Global.longclick);
		mlist[2]=new SettingsListItem("Modulo operator","Use % as modulo operator for remainder",Global.remaindermodulo);
        mlist[3]=new SettingsListItem("Keep Screen On","Prevents the screen from sleeping while calculator is in use",Global.keepscreenon);
        mlist[4]=new SettingsListItem("Lock Screen","Disables screen rotation",Global.lockscreen);
        mlist[5]=new SettingsListItem("Full Screen","Enables full screen mode",Global.fullscreen);
        
        
        
        // Passing true shows every row's description line; mydb lets the adapter save each toggle.
        adapter=new SettingsAdapter(this, R.layout.settings_list,mlist,true,mydb);
        
        ListView lv=(ListView)findViewById(R.id.List);
		lv.setAdapter(adapter);
		lv.setTextFilterEnabled(true);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
								
			}
			});		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Global can change while this screen is open, so each flag is set or cleared on every
		// resume rather than once in onCreate.
		if(Global.keepscreenon)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(Global.fullscreen){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Locking pins the activity to portrait; unlocking hands orientation back to the sensor.
		if(Global.lockscreen)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}
}
