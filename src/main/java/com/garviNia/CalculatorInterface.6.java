package com.garviNia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The CalculatorInterface class handles the input from buttons, display formatting,
 * matrix input and the equation modes:
 *   1. simultaneous linear equations,
 *   2. polynomial equation.
 */
public class CalculatorInterface extends Activity 
{
	DBAdapter database;
	ArrayList<CustomListItem> mlistMemory;
	CustomListAdapter adapterMemory1;
	CustomListAdapter adapterMemory2;
	
	void displayMatrix(char matrix)
	{
		clearAllTextView();
		showDisplayView(R.id.input, R.id.MatrixDisplay);
		if (matrix != '#')
		{
			((TextView) findViewById(R.id.titleCell0)).setText("Mat " + matrix);
		}
		else
		{
			((TextView) findViewById(R.id.titleCell0)).setText("Mat Ans");
		}
		int columnLabel[] = {R.id.titleCell1, R.id.titleCell2, R.id.titleCell3, R.id.titleCell4};
		int rowLabel[] = {R.id.r0title, R.id.r1title, R.id.r2title};
		// the display shows at most 3 rows and 4 columns
		int rowNo = 2, columnNo = 3;
		// Narrower digit limits keep each number inside a small cell. selectMatrixCell raises them
		// again for the input box.
		Global.setMaxWholeDigit(7);           // handle display
		Global.setMaxFractionalDigit(5);  // handle display
		Global.setMaxFractionalDigitScientific(1);
    	switch (matrix)
    	{
    	case 'A':
    		// Clamp the window to the matrix's last index so a matrix smaller than 3 x 4 leaves
    		// the extra cells untouched. The same clamp applies to B, C and Ans.
    		if (rowNo > Global.rowA) rowNo = Global.rowA;
    		if (columnNo > Global.colA) columnNo = Global.colA;
    		for (int i = 0; i <= rowNo; i++)
    		{
    			((TextView) findViewById(rowLabel[i])).setText(String.valueOf(Global.displayStartRow + i + 1));
    		}
    		for (int j = 0; j <= columnNo; j++)
    		{
	    		((TextView) findViewById(columnLabel[j])).setText(String.valueOf(Global.displayStartColumn + j + 1));
    		}
    		for (int i = 0; i <= rowNo; i++)
    		{
    			for (int j = 0; j <= columnNo; j++)
    			{
    				TextView matrixCell = (TextView) findViewById(getIdMatrixCell(i, j));
    				matrixCell.setText(Html.fromHtml(formatResult(String.valueOf(Global.matA[Global.displayStartRow + i][Global.displayStartColumn + j]), Global.mode).replace(" ", "")));
    			}
    		}
    		break;
    	case 'B':
    		if (rowNo > Global.rowB) rowNo = Global.rowB;
    		if (columnNo > Global.colB) columnNo = Global.colB;
    		for (int i = 0; i <= rowNo; i++)
    		{
    			((TextView) findViewById(rowLabel[i])).setText(String.valueOf(Global.displayStartRow + i + 1));
    		}
    		for (int j = 0; j <= columnNo; j++)
    		{
	    		((TextView) findViewById(columnLabel[j])).setText(String.valueOf(Global.displayStartColumn + j + 1));
    		}
    		for (int i = 0; i <= rowNo; i++)
    		{
    			for (int j = 0; j <= columnNo; j++)
    			{
    				TextView matrixCell = (TextView) findViewById(getIdMatrixCell(i, j));
    				matrixCell.setText(Html.fromHtml(formatResult(String.valueOf(Global.matB[Global.displayStartRow + i][Global.displayStartColumn + j]), Global.mode).replace(" ", "")));
    			}
    		}
    		break;
    	case 'C':
    		if (rowNo > Global.rowC) rowNo = Global.rowC;
    		if (columnNo > Global.colC) columnNo = Global.colC;
    		for (int i = 0; i <= rowNo; i++)
    		{
    			((TextView) findViewById(rowLabel[i])).setText(String.valueOf(Global.displayStartRow + i + 1));
    		}
    		for (int j = 0; j <= columnNo; j++)
    		{
	    		((TextView) findViewById(columnLabel[j])).setText(String.valueOf(Global.displayStartColumn + j + 1));
    		}
    		for (int i = 0; i <= rowNo; i++)
    		{
    			for (int j = 0; j <= columnNo; j++)
    			{
    				TextView matrixCell = (TextView) findViewById(getIdMatrixCell(i, j));
    				matrixCell.setText(Html.fromHtml(formatResult(String.valueOf(Global.matC[Global.displayStartRow + i][Global.displayStartColumn + j]), Global.mode).replace(" ", "")));
    			}
    		}
    		break;
    	case '#':
    		if (rowNo > Global.rowAns) rowNo = Global.rowAns;
    		if (columnNo > Global.colAns) columnNo = Global.colAns;
    		for (int i = 0; i <= rowNo; i++)
    		{
    			((TextView) findViewById(rowLabel[i])).setText(String.valueOf(Global.displayStartRow + i + 1));
    		}
    		for (int j = 0; j <= columnNo; j++)
    		{
	    		((TextView) findViewById(columnLabel[j])).setText(String.valueOf(Global.displayStartColumn + j + 1));
    		}
    		for (int i = 0; i <= rowNo; i++)
    		{
    			for (int j = 0; j <= columnNo; j++)
    			{
    				TextView matrixCell = (TextView) findViewById(getIdMatrixCell(i, j));
    				matrixCell.setText(Html.fromHtml(formatResult(String.valueOf(Global.matAns[Global.displayStartRow + i][Global.displayStartColumn + j]), Global.mode).replace(" ", "")));
    			}
    		}
    		break;
    	default:
    		break;
    	}
    	// While equation coefficients are being entered, the numeric column headers are replaced
    	// with coefficient names.
    	if (Global.mode == 5 && Global.matrixInputState)
    	{
    		showEquationCoeffLabel();
    	}
	}
	
	/**
	 * Writes into the cell chosen by selectMatrixCell. Any other matrix letter, including '#' for
	 * Ans, is ignored, so Ans cannot be edited this way.
	 */
	void saveMatrix(char matrix, double ans)
	{
		switch (matrix)
		{
		case 'A':
			Global.matA[Global.currentRow][Global.currentColumn] = ans;
			break;
		case 'B':
			Global.matB[Global.currentRow][Global.currentColumn] = ans;
			break;
		case 'C':
			Global.matC[Global.currentRow][Global.currentColumn] = ans;
			break;
		}
	}
	
	/**
	 * Allocates a zero-filled matrix sized from its stored bounds. rowX and colX are last indices,
	 * not counts, so rowA = 2 and colA = 3 give a 3 x 4 array. Returns false for an unknown letter
	 * and leaves every flag untouched.
	 */
	boolean initialiseMatrixData(char matrix)
	{
		boolean isInitialiseComplete = true;
		switch (matrix)
		{
		case 'A':
			Global.matA = new double[Global.rowA + 1][Global.colA + 1];
			for (int i = 0; i <= Global.rowA; i++)
			{
				for (int j = 0; j <= Global.colA; j++)
				{
					// initialise each cell to default 0
					Global.matA[i][j] = 0;
				}
			}
			Global.isInitialiseA = true;
			break;
		case 'B':
			Global.matB = new double[Global.rowB + 1][Global.colB + 1];
			for (int i = 0; i <= Global.rowB; i++)
			{
				for (int j = 0; j <= Global.colB; j++)
				{
					// initialise each cell to default 0
					Global.matB[i][j] = 0;
				}
			}
			Global.isInitialiseB = true;
			break;
		case 'C':
			Global.matC = new double[Global.rowC + 1][Global.colC + 1];
			for (int i = 0; i <= Global.rowC; i++)
			{
				for (int j = 0; j <= Global.colC; j++)
				{
					// initialise each cell to default 0
					Global.matC[i][j] = 0;
				}
			}
			Global.isInitialiseC = true;
			break;
		default:
			isInitialiseComplete = false;
			break;
		}
		return isInitialiseComplete;
	}
	
	// row, column are of matrix; not computed as cell!
	void selectMatrixCell(int row, int column)
	{
		// Only the upper bounds are checked. Coordinates past maxRow or maxColumn are ignored
		// without any change.
		if (row > Global.maxRow || column > Global.maxColumn) return;
		// Scrolls the 3-row by 4-column window just far enough to contain the target cell. For
		// example, selecting row 5 while the window starts at 0 moves the start to 3, so the cell
		// shows on display row 2.
		if (row < Global.displayStartRow)
		{
			Global.displayStartRow = row;
		}
		else if (row > Global.displayStartRow + 2)
		{
			Global.displayStartRow = row - 2;
		}
		if (column < Global.displayStartColumn)
		{
			Global.displayStartColumn = column;
		}
		else if (column > Global.displayStartColumn + 3)
		{
			Global.displayStartColumn = column - 3;
		}
		// Redraws the window before highlighting, so the cell id below is computed against the new
		// scroll position.
		displayMatrix(Global.currentMatrix);
		TextView cell = (TextView) findViewById(getIdMatrixCell(row - Global.displayStartRow, column - Global.displayStartColumn));
		cell.setBackgroundColor(Color.parseColor("#3399ff")); // selected background
		cell.setTextColor(Color.WHITE); // selected foreground
		Global.currentRow = row;
		Global.currentColumn = column;
		EditText inputBox = (EditText) findViewById(R.id.input);
		// Widens the digit limits that displayMatrix narrowed, because the selected value goes
		// into the larger input box.
		Global.setMaxWholeDigit(10); // handle display
		Global.setMaxFractionalDigit(10); // handle display
		Global.setMaxFractionalDigitScientific(8);
		// Puts the selected cell's current value at the cursor so it can be edited. Ans ('#') has
		// no case here.
		switch (Global.currentMatrix)
		{
		case 'A':
			inputBox.getText().insert(inputBox.getSelectionStart(), Html.fromHtml(formatInput(String.valueOf(Global.matA[Global.currentRow][Global.currentColumn]), Global.mode)));
			break;
		case 'B':
			inputBox.getText().insert(inputBox.getSelectionStart(), Html.fromHtml(formatInput(String.valueOf(Global.matB[Global.currentRow][Global.currentColumn]), Global.mode)));
			break;
		case 'C':
			inputBox.getText().insert(inputBox.getSelectionStart(), Html.fromHtml(formatInput(String.valueOf(Global.matC[Global.currentRow][Global.currentColumn]), Global.mode)));
			break;
		}
	}

	void promptEquationChoice()
	{
		clearAllTextView();
		showDisplayView(R.id.SingleScreenWrapper);
		Global.menuMode = true;
		TextView singleScreen = (TextView) findViewById(R.id.SingleScreen);
		singleScreen.setText(Html.fromHtml("<small>1. Simultaneous Linear Equations" + "<br/>" + "&nbsp;&nbsp;&nbsp;&nbsp;[ " + getString(R.string.linear_equation) + " ]" + "<br />" + "2. Polynomial Equation" + "<br/>" + "&nbsp;&nbsp;&nbsp;&nbsp;[ " + getString(R.string.polynomial_equation) + " ]</small>"));
	}
	
	void getEquationData()
	{
		clearAllTextView();
		showDisplayView(R.id.MultipleInput);
		TextView multipleInputLabel = (TextView) findViewById(R.id.MultipleInputLabel);
		TextView input1Label = (TextView) findViewById(R.id.Input1Label);
		if (Global.equationType == 1)
		{
			multipleInputLabel.setText("Simultaneous Linear Equations");
			input1Label.setText("No. of variables?");
			selectMultipleInput(1);
		}
		else if (Global.equationType == 2)
		{
			multipleInputLabel.setText("Polynomial Equation");
			input1Label.setText("Degree of equation?");
			selectMultipleInput(1);
		}
	}
	
	/**
	 * While the equation type is still being chosen, only keys 1 and 2 do anything: they pick
	 * linear or polynomial. After that, each digit key replaces Input1 with that single digit, so
	 * the dimension can only be 0 to 9.
	 */
	void processEquationMenu(View v)
	{
		EditText input1 = (EditText) findViewById(R.id.Input1);
		EditText input2 = (EditText) findViewById(R.id.Input2);
		switch (v.getId())
		{
		case R.id.Button0:
			if (!Global.equationTypeChoiceState) input1.setText("0");
			break;
		case R.id.Button1:
			if (Global.equationTypeChoiceState)
			{
				Global.equationType = 1;
				Global.equationTypeChoiceState = false;
				getEquationData();
			}
			else
			{
				input1.setText("1");
			}
			break;
		case R.id.Button2:
			if (Global.equationTypeChoiceState)
			{
				Global.equationType = 2;
				Global.equationTypeChoiceState = false;
				getEquationData();
			}
			else
			{
				input1.setText("2");
			}
			break;
		case R.id.Button3:
			if (!Global.equationTypeChoiceState) input1.setText("3");
			break;
		case R.id.Button4:
			if (!Global.equationTypeChoiceState) input1.setText("4");
			break;
		case R.id.Button5:
			if (!Global.equationTypeChoiceState) input1.setText("5");
			break;
		case R.id.Button6:
			if (!Global.equationTypeChoiceState) input1.setText("6");
			break;
		case R.id.Button7:
			if (!Global.equationTypeChoiceState) input1.setText("7");
			break;
		case R.id.Button8:
			if (!Global.equationTypeChoiceState) input1.setText("8");
			break;
		case R.id.Button9:
			if (!Global.equationTypeChoiceState) input1.setText("9");
			break;
		case R.id.ButtonMode:
			showDialog(1);
			break;
		case R.id.ButtonAC:
			// Restarts coefficient entry from cell (0, 0). calculatedState is set back to true
			// after allClear.
			if(Global.calculatedState)
			{
				// restart matrix input of the equation coefficients
				allClear();
				Global.matrixInputState = true;
				Global.calculatedState = true;
				showDisplayView(R.id.input, R.id.MatrixDisplay);
				// The scroll origin is reset before drawing so that selectMatrixCell(0, 0) needs
				// no scrolling.
				Global.displayStartColumn = 0;
				Global.displayStartRow = 0;
				displayMatrix('A');
		    	selectMatrixCell(0, 0);
			}
			break;
		case R.id.ButtonDel:
			// Shift+Del confirms the dimension. A value of "0" or an empty field is rejected,
			// leaving the state unchanged.
			if (Global.shiftState && !Global.equationTypeChoiceState)
			{
				if (!input1.getText().toString().equals("0") && input1.getText().length() != 0)
				{
					Global.isInitialiseEquation = true;
			    	Global.matrixInputState = true;
			    	Global.menuMode = false;
			    	Global.calculatedState = true;
			    	Global.equationDimension = Integer.valueOf(input1.getText().toString()); // dimension of equation
					// Linear systems with n variables use n rows and n+1 columns, the last column
					// holding the constant. For example, 3 variables gives maxRow = 2 and
					// maxColumn = 3, which is a 3 x 4 matrix.
					if (Global.equationType == 1)
					{
						Global.maxRow = Global.equationDimension - 1;
						Global.maxColumn = Global.maxRow + 1;
					}
					else if (Global.equationType == 2)
					{
						// A polynomial of degree d has one row of d+1 coefficients. For example,
						// degree 2 gives maxColumn = 2, which holds a0, a1 and a2.
						Global.maxRow = 0;
						Global.maxColumn = Global.equationDimension;
					}
					Global.currentMatrix = 'A';
					// rowA and colA must be set before initialiseMatrixData, because it sizes matA
					// from them.
					Global.rowA = Global.maxRow;
					Global.colA = Global.maxColumn;
					Global.displayStartRow = 0;
					Global.displayStartColumn = 0;
					initialiseMatrixData(Global.currentMatrix);
					displayMatrix(Global.currentMatrix);
			    	selectMatrixCell(0, 0);
				}
			}
			else  // clear multiple input
			{
				if (Global.multpileInput == 1)
				{
					input1.setText("0");
				}
				if (Global.multpileInput == 2)
				{
					// Input2 is reset only when its cursor is not at the start.
					if (input2.getSelectionStart() != 0)
					{
						input2.setText("0");
					}
				}
			}
			break;
		case R.id.ButtonShift:
			if (Global.shiftState)
			{
				Global.shiftState = false;
			}
			else
			{
				Global.shiftState = true;
			}
			break;
		default:
			break;
		}
		// Runs for every key, whether or not a case above handled it.
		handleSpecialStatus(v);
	}

	// displays the column info
	void showEquationCoeffLabel()
	{
		// Linear headers are 1-based x indices, and the first column past equationDimension is
		// labelled C for the constant. For example, with dimension 2 and no scroll, the headers
		// read x1, x2, C. Once C is written, no further headers are set.
		if (Global.equationType == 1)
		{
			int column = Global.displayStartColumn + 1;
			if (column > Global.equationDimension)
			{
				((TextView) findViewById(R.id.titleCell1)).setText("C");
				column++;
			}
			else
			{
				((TextView) findViewById(R.id.titleCell1)).setText(Html.fromHtml("x<small>" + column + "</small>"));
				column++;
				if (column > Global.equationDimension)
				{
					((TextView) findViewById(R.id.titleCell2)).setText("C");
					column++;
				}
				else
				{
					((TextView) findViewById(R.id.titleCell2)).setText(Html.fromHtml("x<small>" + column + "</small>"));
					column++;
					if (column > Global.equationDimension)
					{
						((TextView) findViewById(R.id.titleCell3)).setText("C");
						column++;
					}
					else
					{
						((TextView) findViewById(R.id.titleCell3)).setText(Html.fromHtml("x<small>" + column + "</small>"));
						column++;
						if (column > Global.equationDimension)
						{
							((TextView) findViewById(R.id.titleCell4)).setText("C");
							column++;
						}
						else
						{
							((TextView) findViewById(R.id.titleCell4)).setText(Html.fromHtml("x<small>" + column + "</small>"));
							column++;
						}
					}
				}
			}
		}
		else if (Global.equationType == 2)
		{
			// Polynomial headers are 0-based a indices and stop after a_equationDimension. For
			// example, degree 2 shows a0, a1 and a2, leaving the fourth header as it was.
			int column = Global.displayStartColumn;
			((TextView) findViewById(R.id.titleCell1)).setText(Html.fromHtml("a<small>" + column + "</small>"));
			column++;
			if (column <= Global.equationDimension)
			{
				((TextView) findViewById(R.id.titleCell2)).setText(Html.fromHtml("a<small>" + column + "</small>"));
				column++;
				if (column <= Global.equationDimension)
				{
					((TextView) findViewById(R.id.titleCell3)).setText(Html.fromHtml("a<small>" + column + "</small>"));
					column++;
					if (column <= Global.equationDimension)
					{
						((TextView) findViewById(R.id.titleCell4)).setText(Html.fromHtml("a<small>" + column + "</small>"));
						column++;
					}
				}
			}
		}
	}
	
	/*****************************************************************************
	 *****************************************************************************
	 * Dialogs to store and recall from memory
	 *****************************************************************************
	 *****************************************************************************/
	
    AlertDialog storeMemoryDialog()
    {
    	LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
    	View layout = inflater.inflate(R.layout.memory,(ViewGroup) findViewById(R.id.memory_root));
		adapterMemory1 = new CustomListAdapter(this, R.layout.memory_list, mlistMemory);
    	ListView lv = (ListView) layout.findViewById(R.id.List);
		lv.setAdapter(adapterMemory1);
        lv.setTextFilterEnabled(true);
        lv.setCacheColorHint(Color.WHITE);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setTitle("Store Memory");
    	// isDialogKeyPressed separates a list pick from Cancel or any other dismissal. Only a pick
    	// makes the dismiss listener update the display.
    	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			Global.isDialogKeyPressed = false;
    			dialog.dismiss();
    		}
    	});
    	final AlertDialog dialog = builder.create();
		final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Global.isDialogKeyPressed = true;
				// Each slot is persisted with the mode it was stored in, under keys like "M0" and
				// "M0_mode".
				Global.Memory[position] = Global.Mtemp;
	    		database.updateState("M" + position, Global.Memory[position]);
	    		database.updateState("M" + position + "_mode", String.valueOf(Global.mode));
				dialog.dismiss();
			}
		};
		lv.setOnItemClickListener(listener);
		DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
    		@Override
    		public void onDismiss(DialogInterface v) {
    			if (Global.isDialogKeyPressed)
    			{
    				Global.isDialogKeyPressed = false;
    				EditText inputBox = (EditText) findViewById(R.id.input);
    				TextView outputBox = (TextView) findViewById(R.id.output);
    				// During matrix input the output box is left as it is; only the input box
    				// shows the confirmation.
    				if (!Global.matrixInputState)
    				{
    					outputBox.setText(Html.fromHtml(formatResult(Global.Mtemp, Global.mode, false, true)));             // handle display
    				}
        			inputBox.getText().clear();
        			inputBox.getText().insert(inputBox.getSelectionStart(), Html.fromHtml("<b><small>" + "MEMORY STORED" + "</small></b>"));
        			Global.calculatedState = true;
    			}
    		}
    	};
    	dialog.setOnDismissListener(dismissListener);
    	dialog.show();
    	return dialog;
    }
    
    AlertDialog recallMemoryDialog()
    {
    	LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
    	View layout = inflater.inflate(R.layout.memory,(ViewGroup) findViewById(R.id.memory_root));
		// Both dialogs use the same mlistMemory list, each through its own adapter.
		adapterMemory2 = new CustomListAdapter(this, R.layout.memory_list, mlistMemory);
    	ListView lv = (ListView) layout.findViewById(R.id.List);
		lv.setAdapter(adapterMemory2);
        lv.setTextFilterEnabled(true);
        lv.setCacheColorHint(Color.WHITE);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setTitle("Recall Memory");
    	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			Global.isDialogKeyPressed = false;
    			dialog.dismiss();
    		}
    	});
    	final AlertDialog dialog = builder.create();
		final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Global.isDialogKeyPressed = true;
				// Only copies the slot into Mtemp here. The insertion into the input box at the
				// cursor happens in the dismiss listener below.
				Global.Mtemp = Global.Memory[position];
				dialog.dismiss();
			}
		};
		lv.setOnItemClickListener(listener);
		DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
    		@Override
    		public void onDismiss(DialogInterface v) {
    			if (Global.isDialogKeyPressed)
    			{
    				Global.isDialogKeyPressed = false;
    				EditText inputBox = (EditText) findViewById(R.id.input);
    				inputBox.getText().insert(inputBox.getSelectionStart(), Html.fromHtml(formatInput(Global.Mtemp, Global.mode)));
    			}
    		}
    	};
    	dialog.setOnDismissListener(dismissListener);
    	dialog.show();
    	return dialog;
    }	
}
