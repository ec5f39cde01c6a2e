package com.garviNia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * Main calculator screen. Builds the mode, reset, memory, converter and info dialogs, and handles
 * the options menu and the History result.
 */
public class CalculatorInterface extends Activity {

		CustomListAdapter adapterMemory1;
		CustomListAdapter adapterMemory2;
		CustomListAdapter adapterConverterUnit;
		private String tipTitle;
		private String tipMsg;
		private String tipId;
	
		private boolean graph;
		DBAdapter database;

    
	    /**
	     * Any id without its own case falls to default and gets the mode picker. Ids 7, 8 and 13
	     * are refreshed in onPrepareDialog each time they are shown.
	     */
	    @Override
	    protected Dialog onCreateDialog(int id) {    	
	    	AlertDialog dialog;
	    	
	        switch(id) {
	        	default:{
	        		// List positions map to mode codes: 0→1, 1→9, 2→2, 3→3, 4→4, 5→5. Position 6
	        		// (Graph) sets only the graph flag and leaves Global.mode unchanged.
	        		final CharSequence[] items = {"Scientific", "Basic", "Complex", "Base In", "Matrix", "Equation", "Graph"};
	        		
	        		//Initialise
	    			int defaultChoice=0;
	    			// Mode at the moment this dialog is built. onDismiss compares against it to
	    			// decide whether a restart is needed.
	    			final int prevMode = Global.mode;
	    			
	    			//Preselect the current mode
	    			if (Global.mode == 1)
	    				defaultChoice = 0;
	    			else if (Global.mode == 9)
	    				defaultChoice = 1;
	    			else if (Global.mode == 2)
	    				defaultChoice = 2;
	    			else if (Global.mode == 3)
	    				defaultChoice = 3;
	    			else if (Global.mode == 4)
	    				defaultChoice = 4;
	    			else if (Global.mode == 5)
	    				defaultChoice = 5;
	    			
	    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    			builder.setTitle("Select Mode");
	    			builder.setSingleChoiceItems(items, defaultChoice, new DialogInterface.OnClickListener() {
	    			    public void onClick(DialogInterface dialog, int item) {
	    			    	// Cleared on every tap, so Graph opens only if it was the last row
	    			    	// tapped.
	    			    	graph = false;
	    			    	switch(item){
	    			    	case 0:
    			    			// Mode changes and is saved on the tap itself. Dismissing by any
    			    			// route keeps it; Accept only closes the dialog.
    			    			Global.mode = 1;
    			    			database.updateState("mode", String.valueOf(1));
	    			    		break;
	    			    	case 1:
    			    			Global.mode = 9;
    			    			database.updateState("mode", String.valueOf(9));
	    			    		break;
	    			    	case 2:
    			    			Global.mode = 2;
    			    			database.updateState("mode", String.valueOf(2));
	    			    		break;
	    			    	case 3:
    			    			Global.mode = 3;
    			    			database.updateState("mode", String.valueOf(3));
	    			    		break;
	    			    	case 4:
    			    			Global.mode = 4;
    			    			database.updateState("mode", String.valueOf(4));
	    			    		break;
	    			    	case 5:
    			    			Global.mode = 5;
    			    			database.updateState("mode", String.valueOf(5));
	    			    		break;
	    			    	case 6:
	    			    		graph = true;
	    			    		break;
	    			    	}
	    			    }
	    			});
	    			builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
	    			    public void onClick(DialogInterface dialog, int id) {
	    			    	dialog.dismiss();
	    			    }
	    			});
	    			OnDismissListener dismissListener = new OnDismissListener(){
	    				public void onDismiss(DialogInterface v){
	    					// Moving between mode 9 and any of modes 1–5 recreates this activity
	    					// instead of re-laying it out in place. The code below still runs on
	    					// the finishing instance.
	    					if (	(((prevMode == 1) || (prevMode == 3) ||
	    							(prevMode == 2) || (prevMode == 4) || (prevMode == 5)) &&
	    							(Global.mode == 9)) ||
	    							((prevMode == 9) && ((Global.mode == 1) ||
	    									(Global.mode == 2) || (Global.mode == 3) ||
	    									(Global.mode == 4) || (Global.mode == 5)) )) 
	    					{
	    						startActivity(new Intent(CalculatorInterface.this, CalculatorInterface.class));
								CalculatorInterface.this.finish();
			    			}
	    					if (graph){
	    						// Graph input is never opened while mode is 8.
	    						if (Global.mode != 8)
	    						{
						        	Intent mIntent = new Intent(CalculatorInterface.this, GraphInput.class);
						            startActivity(mIntent);
	    						}
	    			    	}
	    					else{
		    					//Re-layout
		    			    	if (Global.mode == 3)
		    			    		switchLayoutBaseIn();
		    			    	else if ((Global.mode == 1) || (Global.mode == 2))
		    			    		switchLayoutComp();
	    			    		else if (Global.mode == 4)
	    			    			switchLayoutMatrix();
	    			    		else if (Global.mode == 5)
	    			    			switchLayoutEquation();
	    					}
	    				}
	    			};
	    			dialog = builder.create();
	    			dialog.setOnDismissListener(dismissListener);
	    			// Keeps the scrollbar visible so the seven rows show they can scroll.
	    			dialog.getListView().setScrollbarFadingEnabled(false);
	    			break;}
	    			
	        	case 7:
	        		dialog = storeMemoryDialog();
	        		break;
	        	
	        	case 8:
	        		dialog = recallMemoryDialog();
	        		break;
	        	
	        	case 2:
	        		dialog = createAboutDialog();
	        		break;
	        	
	        	case 10:{
	        		dialog = createUpgradeDialog("HF Scientific Calculator Pro", "You are already using the pro version.");
	        		break;}
	        		
	        	case 11:{
	        		dialog = createUpgradeDialog("HF Scientific Calculator 5.3", "What's new!\n" + getString(R.string.whatsNew) + "\n \nYou can access Graph via the MODE button\nSee the help page(accessible via options menu) for details.\nTo remove the ads, please upgrade to HF Scientific Calculator Pro. Please consider upgrading to support future development.");
	        		break;}
	        		
	        	case 12:
	        		dialog = converterCategory();
	        		break;
	        		
	        	case 13:
	        		dialog = converterUnit();
	        		break;
	        		
	        	case 14:
	        		dialog = createTipsDialog(tipTitle, tipMsg, tipId);
	        		break;
	        		
	        	case 4:
	        		dialog = createConstantDialog();
	        		break;
	        	
	        	case 6:{
	        		final CharSequence[] items = {"Memory", "History", "Setup", "All"};
	        			    		
	    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    			builder.setTitle("Reset");
	    			// The preselected row does not set selectResetMenu; only a tap does.
	    			builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
	    			    public void onClick(DialogInterface dialog, int item) {
	    			    	switch(item){
	    			    	case 0:
	    			    		Global.selectResetMenu = 0;
	    			    		break;
	    			    	case 1:
	    			    		Global.selectResetMenu = 1;
	    			    		break;
	    			    	case 2:
	    			    		Global.selectResetMenu = 2;
	    			    		break;
	    			    	case 3:
	    			    		Global.selectResetMenu = 3;
	    			    		break;
	    			    	}
	    			    }
	    			});
	    			builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
	    			    public void onClick(DialogInterface dialog, int id) {
	    			    	dialog.dismiss();
	    			    }
	    			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    			    public void onClick(DialogInterface dialog, int id) {
	    			    	// -1 matches no case, so the dismiss listener resets nothing.
	    			    	Global.selectResetMenu = -1;
	    				   dialog.cancel();
	    			    }
	    			});
	    			// Also runs on a back-key cancel, using whatever selectResetMenu holds at that
	    			// moment.
	    			OnDismissListener dismissListener = new OnDismissListener(){
	    				public void onDismiss(DialogInterface v){
	    					switch (Global.selectResetMenu){
	    					case 0:
	    						resetMemory();
	    						break;
	    					case 1:
	    						resetHistory();
	    						break;
	    					case 2:
	    						resetSetup();
	    						break;
	    					case 3:
	    						// "All" clears memory, then history, then setup.
	    						resetMemory();
	    						resetHistory();
	    						resetSetup();
	    						break;								
	    					}
	    				}
	    			};
	    			dialog = builder.create();
	    			dialog.setOnDismissListener(dismissListener);
	    			break;}
	        }
	        return dialog;
	    }
	    
	    @Override
	    protected void onPrepareDialog(int id, Dialog dialog)
	    {
	    	// Runs before every showing of a dialog, not only the first.
	    	Global.isDialogKeyPressed=false;
	        
	        switch (id) {
	        
	        	case 7:
	    	    	updatemlistMemory();
	    			adapterMemory1.notifyDataSetChanged();
	        		break;
	    		
	        	case 8:
	    	    	updatemlistMemory();
	    			adapterMemory2.notifyDataSetChanged();
	        		break;
	        	
	        	case 13:
	        		// The title is set back to "From Unit" every time this dialog reopens.
	        		dialog.setTitle("From Unit");
	        		updatemlistConverterUnit(false);
	    			adapterConverterUnit.notifyDataSetChanged();
	        		break;
	        }	    
	    }
	    
	    //********************************Interface Buttons with Text******************************
	    //Options Menu
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.options, menu);
	        return true;
	    }

	    //Handle Options Menu click
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        case R.id.MenuSettings:{
	        	if (Global.mode != 8){
		        	Intent mIntent = new Intent(this, Settings.class);
		            startActivity(mIntent);
	    		}
	            break;}
	        case R.id.MenuRecent:
	        	Intent mIntent = new Intent(this, History.class);
	            startActivityForResult(mIntent, 1);
	            break;
	        case R.id.MenuReset:
	            showDialog(6);
	            break;
	        case R.id.MenuAbout:
	            showDialog(2);
	            break;
	        case R.id.MenuHelp:{
	        	Intent intent = new Intent(this, Help.class);
	            startActivity(intent);
	            break;}
	        case R.id.MenuUpgrade:
	            showDialog(10);
	            break;
	        }
	        // Every item counts as handled, including ids not matched above.
	        return true;
	    }
	    
	    //After calling other activity
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	        switch(requestCode) {
	            // Request 1 is the History screen. The text is inserted at the input's cursor.
	            case 1:
	                EditText inputBox = (EditText) findViewById(R.id.input);
	                // A back press leaves data or its extras null. The resulting exception is
	                // swallowed and nothing is inserted.
	                try{
	                    String history = data.getStringExtra("history");
	                    // Output entries are reformatted for the current mode before insertion.
	                    // Other entries are inserted as HTML unchanged.
	                    if (data.getStringExtra("flag").equals("output")){
	                        inputBox.getText().insert(inputBox.getSelectionStart(), Html.fromHtml(formatInput(history, Global.mode)));
	                    }
	                    else{
	                        inputBox.getText().insert(inputBox.getSelectionStart(), Html.fromHtml(history));
	                    }
	                } catch (Exception e) {
	                	return;
	                }
	                break;
	        }
	    }
	    
	    @Override
	    public void onDestroy()
	    {
			// Closed before super.onDestroy so the database is released while the activity still
			// exists.
			database.close();
	    	super.onDestroy();
	    }
	    
	    private void showAd()
	    {
	    	final AdView adView = (AdView) findViewById(R.id.adView);
	    	// Posted to the UI thread so showAd can be called from any thread.
	    	runOnUiThread(new Runnable(){
	    		public void run(){
	    			adView.setEnabled(true);
			    	adView.setVisibility(View.VISIBLE);
			        AdRequest adRequest = new AdRequest();
			        adView.loadAd(adRequest);
	    		}
	    	});	    
	    }
}
