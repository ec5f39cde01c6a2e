/*
 * Reads all history from the database once in onCreate and closes it at once. It builds mlist in
 * the same order as items, so one position indexes both lists.
 */
package com.garviNia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import java.util.ArrayList;

/**
 * Lists past calculations, newest first. Picking one asks whether its input or its output goes
 * back to the calculator, and finishes with it.
 */
public class History extends Activity {

	HistoryItem[] items;
	ArrayList<CustomListItem> mlist = new ArrayList<CustomListItem>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memory);

		DBAdapter mydb = new DBAdapter(this);
		mydb.open();
		items = mydb.getAllHistory();
		mydb.close();
		// item.mode must be an integer string, or parseInt throws and the screen does not open.
		// The HTML input is turned into plain text for the list.
		for (HistoryItem item : items)
			mlist.add(new CustomListItem(Html.fromHtml(item.input).toString(),
					CalculatorInterface.formatResult(item.output, Integer.parseInt(item.mode))));

		ListView lv = (ListView) findViewById(R.id.List);
		lv.setAdapter(new CustomListAdapter(this, R.layout.memory_list, mlist));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Choice 0 is the input and choice 1 the output, which matches the which tests
				// below.
				CharSequence[] choices = { "Input: " + mlist.get(position).text,
						Html.fromHtml("Output: " + mlist.get(position).additional) };
				new AlertDialog.Builder(History.this).setTitle("Insert")
						.setItems(choices, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent data = new Intent();
								// Returns the raw stored string from items, not the formatted text
								// shown in the list.
								data.putExtra("history", which == 0 ? items[position].input : items[position].output);
								data.putExtra("flag", which == 0 ? "input" : "output");
								setResult(RESULT_OK, data);
								finish();
							}
						}).show();
			}
		});
	}
}
