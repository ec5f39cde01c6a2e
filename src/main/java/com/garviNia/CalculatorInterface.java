/*
 * Runs the calculator screen as an Android activity: it loads saved settings, memory slots and Ans
 * from DBAdapter into the static Global fields, picks a layout and key labels for the current
 * mode, and sends each keypad press through one click listener. That listener edits the input box,
 * flips Global flags or opens a menu screen. Pressing = turns the input's HTML into a plain
 * expression with convertToCalculatorIn, evaluates it with Calculator, CustomMatrix or
 * EquationSolver, and renders the result with formatResult, which also stores the raw value as
 * Ans. Matrix and equation modes show a scrolling 3 by 4 window over Global's matrices, and
 * onCreateDialog builds the mode, memory, constants, converter and reset dialogs. Most methods
 * read and write shared Global flags such as calculatedState, matrixInputState and menuMode, so
 * the order in which these are set decides what the next key does.
 */
package com.garviNia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import org.apache.commons.math.complex.Complex;
import org.apache.commons.math.complex.ComplexFormat;
import org.apache.commons.math.fraction.Fraction;
import org.apache.commons.math.fraction.FractionConversionException;
import org.apache.commons.math.fraction.FractionFormat;

/**
 * Keeps only view-level state itself: list adapters for the dialogs, the converter's picks, the
 * tip text and the database handle. Calculation state such as mode, Ans, memory, matrices and key
 * flags lives in static Global fields shared with the other classes.
 */
public class CalculatorInterface extends Activity {

   //######## Interface modes ##########
   final static int COMP = 1;
   /**
    * These codes are also the values persisted under "mode". The mode dialog writes 1, 9, 2, 3, 4
    * and 5 for its rows, and resetMemory writes "1" as the stored mode of each memory slot.
    */
   final static int COMPLEX = 2;
   final static int BASEIN = 3;
   final static int MATRIX = 4;
   final static int EQUATION = 5;
   /**
    * ANGLECONVERT is not a screen mode; the shifted DRG key passes it to Input so that Calculator
    * converts the input from one angle unit to another.
    */
   final static int ANGLECONVERT = 6;
   final static int BASECONVERT = 7;
   /**
    * In GRAPH mode this activity acts as the function editor: MODE types the variable x, and =
    * returns the typed function to the caller instead of evaluating it.
    */
   final static int GRAPH = 8;
   /**
    * BASIC uses its own layout, chosen in onCreate, so moving into or out of it restarts the
    * activity (see the mode dialog's dismiss listener).
    */
   final static int BASIC = 9;
   //End of interface modes

   //Numeric constants identifying the dialogs.
   final int DIALOG_ID_MODE = 1;
   /**
    * Passed to showDialog. onCreateDialog has a case for most of these; an id without a case,
    * DIALOG_ID_MODE among them, falls to its default branch, which builds the mode chooser.
    */
   final int DIALOG_ID_ABOUT = 2;
   final int DIALOG_ID_HELP = 3;
   final int DIALOG_ID_CONSTANTS = 4;
   final int DIALOG_ID_HISTORY = 5;
   final int DIALOG_ID_RESET = 6;
   final int DIALOG_ID_MEMORY_STORE = 7;
   final int DIALOG_ID_MEMORY_RECALL = 8;
   final int DIALOG_ID_SETTINGS = 9;
   final int DIALOG_ID_UPGRADE = 10;
   /**
    * Shown by onCreate when the stored run count reaches 1 after being increased.
    */
   final int DIALOG_ID_FIRSTRUN = 11;
   final int DIALOG_ID_CONVERTER = 12;
   final int DIALOG_ID_CONVERTER_UNIT = 13;
   final int DIALOG_ID_TIP = 14;
   
   //Numeric constants for onActivityResult
   final int ActivityResult_HISTORY = 1;

   // adapters for list views
   CustomListAdapter adapterMemoryStore, adapterMemoryRecall, adapterHistory, adapterConstants, adapterConverterUnit, adapterConverter;

   // These variables carry the category and the From and To units in the converter
   int converter_category = 0; int converter_from = 0; int converter_to = 0; int converter_flag = 0;

   /**
    * Backing list shared by the store and recall dialogs; updatemlistMemory refills it with the
    * ten slots before either dialog is shown.
    */
   ArrayList<CustomListItem> mlistMemory = new ArrayList<CustomListItem>();
   ArrayList<CustomListItem> mlistHistory = new ArrayList<CustomListItem>();
   /**
    * Refilled by createConstantDialog with the forty constants each time that dialog is built.
    */
   ArrayList<CustomListItem> mlistConstants = new ArrayList<CustomListItem>();
   /**
    * Filled by updatemlistConverterUnit, first with unit names for the source step, then with each
    * unit's converted value for the target step.
    */
   ArrayList<CustomListItem> mlistConverterUnit = new ArrayList<CustomListItem>();
   
   /**
    * Set by the mode chooser when its Graph row is tapped and cleared on any other tap. The
    * chooser's dismiss listener then opens GraphInput instead of switching layout, and Global.mode
    * is not changed for that choice.
    */
   private boolean graph;

   /**
    * Title, text and database key of the tip shown by DIALOG_ID_TIP. They must be set before
    * showDialog, because onCreateDialog reads them when it builds the dialog.
    */
   private String tipId, tipTitle, tipMsg;

   // the database
   DBAdapter database;
   
   // package name
   final String proVersion = "com.garviNia";

	/**
	 * Order matters here: the database must be open before Global is filled from it, Global.mode
	 * must be known before the layout is chosen, and the layout must be set before any
	 * findViewById. Every listener registered below works on the same Global state.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//set locale
		Configuration newConfig = new Configuration();
        // Both the resource configuration and the JVM default locale are set to English, so text
        // formatted with the default locale writes '.' as the decimal point, which is what
        // Double.valueOf reads back.
        newConfig.locale = Locale.ENGLISH;
		Locale.setDefault(Locale.ENGLISH);
		getBaseContext().getResources().updateConfiguration(newConfig,
                getResources().getDisplayMetrics());

		// Initialize database
		database = new DBAdapter(this);
		// open() must come before the getState calls below.
		database.open();

		// get saved global data (not in graph mode)
		if (Global.mode != GRAPH) {
			// When Global.mode is already GRAPH the stored settings are not reloaded and Global
			// keeps its current values. Otherwise the ten memory slots are read as strings; M0 is
			// the slot that MR, MS and M+ use directly.
			String arrayMemory[] = {
					database.getState("M0"), 
					database.getState("M1"),
					database.getState("M2"),
					database.getState("M3"),
					database.getState("M4"),
					database.getState("M5"),
					database.getState("M6"),
					database.getState("M7"),
					database.getState("M8"),
					database.getState("M9") };
			
			// The stored strings are passed unchanged, so the argument order must match the
			// parameter order of Global.initialise.
			Global.initialise(
					database.getState("mode"),
					database.getState("angleUnit"),
					database.getState("base"),
					database.getState("vibrate"),
					database.getState("longclick"),
					database.getState("remaindermodulo"),
					database.getState("keepscreenon"), 
					database.getState("fullscreen"), 
					database.getState("lockscreen"), 
					arrayMemory,
					database.getState("Ans"));
		}
		
		// Constants.value and Converter.values must be ready before convertToCalculatorIn, the
		// constants dialog or getConverterResult read them.
		Constants.initialise();
		Converter.initialise();

		// Basic mode has no switchLayout method, so the allClear here is what resets its flags,
		// key labels and display after its layout is set.
		if (Global.mode == BASIC) {
			setContentView(R.layout.basic);
			allClear();
			// The tip appears while the stored flag is "1"; its "Not again" button writes "0"
			// under the same key.
			if (database.getState("basicmodetips").equals("1")) {
				tipId = "basicmodetips";
				tipTitle = "Basic mode";
				tipMsg = "Basic mode keeps the keypad to everyday arithmetic.\nYou can return to the other modes via the MODE button.";
				showDialog(DIALOG_ID_TIP);
			}
		} else { 
			setContentView(R.layout.main);
		}

		// set layout of buttons according to mode
		if (Global.mode == COMP || Global.mode == COMPLEX) {
			// COMP and COMPLEX share one layout routine that checks Global.mode itself. BASIC
			// matches no branch here because it was set up above.
			switchLayoutComp();

		} else if (Global.mode == BASEIN) {
			switchLayoutBaseIn();

		} else if (Global.mode == MATRIX) {
			switchLayoutMatrix();

		} else if (Global.mode == EQUATION) {
			switchLayoutEquation();

		} else if (Global.mode == GRAPH) {
			switchLayoutGraph();

		}

		// show help if new user
		if (Global.mode != GRAPH) {
			// The run count is parsed as an integer, so a stored value that is not one throws
			// NumberFormatException here. Only the first start shows the first-run dialog.
			int rc = Integer.parseInt(database.getState("runcount"));
			rc++;
			database.updateState("runcount", String.valueOf(rc));
			if (rc == 1) {
				showDialog(DIALOG_ID_FIRSTRUN);
			}
		}

		
		// interface
		
		EditText inputBox = (EditText) findViewById(R.id.input);
		// Focus on the main input so hardware keys reach the key listener set on it at the end of
		// this method.
		inputBox.requestFocus();

		// graph mode starts with the function passed by the caller
		if (Global.mode == GRAPH) {
			// The caller must pass the function under the "function" extra. It is parsed as HTML,
			// matching the HTML that = sends back under "expr", so superscripts and italics
			// survive the round trip.
			Bundle b = getIntent().getExtras();
			inputBox.getText().insert(inputBox.getSelectionStart(),
					Html.fromHtml(b.getString("function")));
		}

		EditText inputBox1 = (EditText) findViewById(R.id.Input1);
		EditText inputBox2 = (EditText) findViewById(R.id.Input2);
		TextView statusIndicator = (TextView) findViewById(R.id.StatusIndicator);
		// The twelve cells r0c0 to r2c3 form the visible 3 by 4 window of a matrix. Their row and
		// column numbers are offsets from Global.displayStartRow and Global.displayStartColumn,
		// not matrix indices.
		TextView r0c0 = (TextView) findViewById(R.id.r0c0);
		TextView r0c1 = (TextView) findViewById(R.id.r0c1);
		TextView r0c2 = (TextView) findViewById(R.id.r0c2);
		TextView r0c3 = (TextView) findViewById(R.id.r0c3);
		TextView r1c0 = (TextView) findViewById(R.id.r1c0);
		TextView r1c1 = (TextView) findViewById(R.id.r1c1);
		TextView r1c2 = (TextView) findViewById(R.id.r1c2);
		TextView r1c3 = (TextView) findViewById(R.id.r1c3);
		TextView r2c0 = (TextView) findViewById(R.id.r2c0);
		TextView r2c1 = (TextView) findViewById(R.id.r2c1);
		TextView r2c2 = (TextView) findViewById(R.id.r2c2);
		TextView r2c3 = (TextView) findViewById(R.id.r2c3);
		Button Button1 = (Button) findViewById(R.id.Button1);
		Button Button2 = (Button) findViewById(R.id.Button2);
		Button Button3 = (Button) findViewById(R.id.Button3);
		Button Button4 = (Button) findViewById(R.id.Button4);
		Button Button5 = (Button) findViewById(R.id.Button5);
		Button Button6 = (Button) findViewById(R.id.Button6);
		Button Button7 = (Button) findViewById(R.id.Button7);
		Button Button8 = (Button) findViewById(R.id.Button8);
		Button Button9 = (Button) findViewById(R.id.Button9);
		Button Button0 = (Button) findViewById(R.id.Button0);
		Button ButtonPoint = (Button) findViewById(R.id.ButtonPoint);
		Button ButtonParanthesesLeft = (Button) findViewById(R.id.ButtonParanthesesLeft);
		Button ButtonParanthesesRight = (Button) findViewById(R.id.ButtonParanthesesRight);
		Button ButtonAdd = (Button) findViewById(R.id.ButtonAdd);
		Button ButtonSubtract = (Button) findViewById(R.id.ButtonSubtract);
		Button ButtonMultiply = (Button) findViewById(R.id.ButtonMultiply);
		Button ButtonDivide = (Button) findViewById(R.id.ButtonDivide);
		Button ButtonxPower = (Button) findViewById(R.id.ButtonxPower);
		Button ButtonDel = (Button) findViewById(R.id.ButtonDel);
		Button ButtonEqualTo = (Button) findViewById(R.id.ButtonEqualTo);
		Button ButtonAC = (Button) findViewById(R.id.ButtonAC);
		Button ButtonHyp = (Button) findViewById(R.id.ButtonHyp);
		Button ButtonSin = (Button) findViewById(R.id.ButtonSin);
		Button ButtonCos = (Button) findViewById(R.id.ButtonCos);
		Button ButtonTan = (Button) findViewById(R.id.ButtonTan);
		Button ButtonLn = (Button) findViewById(R.id.ButtonLn);
		Button ButtonLog10 = (Button) findViewById(R.id.ButtonLog10);
		Button ButtonxInverse = (Button) findViewById(R.id.ButtonxInverse);
		Button ButtonSquare = (Button) findViewById(R.id.ButtonSquare);
		Button ButtonSquareRoot = (Button) findViewById(R.id.ButtonSquareRoot);
		Button ButtonLeft = (Button) findViewById(R.id.ButtonLeft);
		Button ButtonRight = (Button) findViewById(R.id.ButtonRight);
		Button ButtonUp = (Button) findViewById(R.id.ButtonUp);
		Button ButtonDown = (Button) findViewById(R.id.ButtonDown);
		Button ButtonMode = (Button) findViewById(R.id.ButtonMode);
		Button ButtonShift = (Button) findViewById(R.id.ButtonShift);
		Button ButtonPlusMinus = (Button) findViewById(R.id.ButtonPlusMinus);
		Button ButtonMR = (Button) findViewById(R.id.ButtonMR);
		Button ButtonMS = (Button) findViewById(R.id.ButtonMS);
		Button ButtonMemoryPlus = (Button) findViewById(R.id.ButtonMemoryPlus);
		Button ButtonDrg = (Button) findViewById(R.id.ButtonDrg);
		

		// on clicking inputBox, a softkey need not be shown
		inputBox.setOnClickListener(new View.OnClickListener() {

			// Tapping the input means the user wants to edit it, so the result state is dropped
			// and the next key appends instead of clearing. While a matrix cell is being edited
			// calculatedState is left alone, because cell navigation requires it to stay true.
			public void onClick(View v) {
				if (Global.matrixInputState == false) {
					Global.calculatedState = false;
				}


				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// The on-screen keypad is the only input, so the soft keyboard is hidden each time
				// the field is tapped.
				imm.hideSoftInputFromWindow(inputBox.getApplicationWindowToken(),
						0); // will hide keyboard

			}
		});
		
		inputBox.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				if (Global.matrixInputState == false) {
					Global.calculatedState = false;
				}


				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputBox.getApplicationWindowToken(),
						0); // will hide keyboard
				// Returning true consumes the long press, so the field's own long-press handling
				// does not start.
				return true;
			}
		});
		
		// Keys listed here keep a shown result and calculatedState. Any other key first clears the
		// input when a result is showing (see below), while navigation, shift, mode, memory store
		// and DRG must act on the result instead of wiping it.
		final int notResetCalculatedState[] = { R.id.ButtonEqualTo,
				R.id.ButtonMode, R.id.ButtonMS, R.id.ButtonShift,
				R.id.ButtonLeft, R.id.ButtonRight, R.id.ButtonUp,
				R.id.ButtonDown, R.id.ButtonDrg, R.id.ButtonMemoryPlus };
		
		
		// One listener serves every keypad button. It dispatches on the view id together with
		// Global.mode, shiftState and hypState, and on the normal path ends with
		// handleSpecialStatus, which refreshes the indicators and ends shift.
		View.OnClickListener buttonListener = new View.OnClickListener() {

			public void onClick(View v) {

				// Vibration comes before the disabled check, so disabled keys still vibrate.
				if (Global.vibrate) {
					Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					vib.vibrate(20);
				}

				// A disabled key returns before any state changes, so shift stays set and
				// handleSpecialStatus does not run.
				if (hasInt(Global.disabledButtons, v.getId())) {
					Toast.makeText(CalculatorInterface.this,
							"Function not available in this mode",
							Toast.LENGTH_SHORT).show();
					return;
				}

				EditText inputBox = (EditText) findViewById(R.id.input);
				TextView textView = (TextView) findViewById(R.id.output);

				// In error state only processErrorMode sees the key, and normal editing is skipped
				// entirely.
				if (Global.errorState == true) {
					processErrorMode(v);
				}

				else if (Global.menuMode && Global.mode == MATRIX) {
					// A menu is handled only in the mode that opened it, so a menuMode left set in
					// another mode falls through to normal editing.
					processMatrixMenu(v);
				}

				else if (Global.menuMode && Global.mode == EQUATION) {
					processEquationMenu(v);
				} else {

					// After a result, the first key not in notResetCalculatedState starts a new
					// expression by clearing the input.
					if (Global.calculatedState && !hasInt(notResetCalculatedState, v.getId())) {
						Global.calculatedState = false;

						inputBox.getText().clear();

						// A matrix result starts the new expression with "Mat", and the block
						// below then adds "Ans", giving "MatAns". Pressing + after a matrix result
						// therefore types MatAns+. allClear runs first to leave the matrix display
						// and reset matrixInputState to false.
						if (Global.mode == MATRIX
								&& Global.matrixInputState == false
								&& Global.isAnsMat == true) {
							allClear();
							if (v.getId() == R.id.ButtonAdd
									|| v.getId() == R.id.ButtonSubtract
									|| v.getId() == R.id.ButtonMultiply
									|| v.getId() == R.id.ButtonDivide
									|| v.getId() == R.id.ButtonSquare
									|| v.getId() == R.id.ButtonxInverse
									|| v.getId() == R.id.ButtonxPower
									|| (v.getId() == R.id.ButtonPlusMinus && Global.shiftState)
									|| (v.getId() == R.id.ButtonParanthesesRight && Global.shiftState)
									|| (v.getId() == R.id.Button4 && Global.shiftState)
									|| (v.getId() == R.id.Button5 && Global.shiftState)) {
								inputBox.getText().insert(
										inputBox.getSelectionStart(), "Mat");
							}

						}

						// Keys that need a left operand continue from the last result by typing
						// "Ans" before their own text: the four arithmetic operators, square,
						// inverse and power, and the shifted ±, ), 4 and 5.
						if (Global.matrixInputState == false
								&& (v.getId() == R.id.ButtonAdd
										|| v.getId() == R.id.ButtonSubtract
										|| v.getId() == R.id.ButtonMultiply
										|| v.getId() == R.id.ButtonDivide
										|| v.getId() == R.id.ButtonSquare
										|| v.getId() == R.id.ButtonxInverse
										|| v.getId() == R.id.ButtonxPower
										|| (v.getId() == R.id.ButtonPlusMinus && Global.shiftState) || (v
										.getId() == R.id.ButtonParanthesesRight && Global.shiftState)
								|| (v.getId() == R.id.Button4 && Global.shiftState)
								|| (v.getId() == R.id.Button5 && Global.shiftState))) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "Ans");
						}

					}
					// Focus returns to the main input because the menu screens may have moved it
					// to Input1 or Input2.
					inputBox.requestFocus();

					switch (v.getId()) {

					case R.id.ButtonShift:
						// Shift only toggles here; handleSpecialStatus leaves it set after this
						// key and clears it after the next other key.
						Global.shiftState = !(Global.shiftState);
						break;
					case R.id.ButtonMode:
						// switchLayoutGraph relabels the MODE key as x, so in graph mode it types
						// the variable.
						if (Global.mode == GRAPH) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									Html.fromHtml("X"));
						}
						else
							showDialog(DIALOG_ID_MODE);
						
						break;
					case R.id.ButtonMR:
						if (Global.shiftState) {
							showDialog(DIALOG_ID_MEMORY_RECALL);
						} else {
							// MR inserts slot M0 formatted for the current mode. Shift opens
							// the recall dialog instead.
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									Html.fromHtml(formatInput(
											Global.Memory[0],
											Global.mode)));
						}
						break;

					case R.id.ButtonMS:
						
						// temp and C are declared in this case but stay in scope for the later
						// cases of the same switch, which reuse them.
						String temp;
						// Only complex and base-n modes evaluate in their own mode here; every
						// other mode evaluates as COMP, so a matrix or equation screen stores a
						// real number.
						int tempMode = COMP;
						
						if (Global.mode == COMPLEX)
							tempMode = COMPLEX;
						if (Global.mode == BASEIN)
							tempMode = BASEIN;
						
						Calculator C = null;
						
						// A shown result is stored as it is; otherwise the typed expression is
						// evaluated first. The error check below applies only to that evaluation.
						if (Global.calculatedState && Global.matrixInputState == false)
							temp = Global.Ans;
						else {
							Input I = new Input(tempMode, convertToCalculatorIn(inputBox.getText()), 
									Global.angleUnit, Global.angleUnit, Global.baseIn, Global.baseOut);
							C = new Calculator(I);
							if (Global.errorMsg != 0) {
								// Any failure is shown as Math Error, code 1, whatever code the
								// evaluation set.
								Global.errorMsg = 1;
								setError();
								// break leaves the switch, so handleSpecialStatus still runs and
								// clears shift.
								break;
							}
									
							temp = C.getResult();
						}
						Global.Mtemp = temp;
						// Shift hands the value to the store dialog through Global.Mtemp. A plain
						// press writes slot M0 and records the mode it was stored in under "M0_mode".
						if (Global.shiftState) {
							showDialog(DIALOG_ID_MEMORY_STORE);
						} else {
							
							Global.Memory[0] = Global.Mtemp;
							database.updateState("M0", Global.Memory[0]);
							database.updateState("M0_mode", String.valueOf(Global.mode));
							// Outside cell entry the stored value also replaces the output line;
							// during cell entry the output view is hidden by showDisplayView.
							if (Global.matrixInputState == false)
								textView.setText(Html.fromHtml(formatResult(Global.Mtemp, Global.mode)));
							
							inputBox.getText().clear();
							inputBox.getText().insert(inputBox.getSelectionStart(), Html.fromHtml("<b><small>MEMORY STORED</small></b>"));
							// calculatedState makes the next key clear the MEMORY STORED banner
							// from the input.
							Global.calculatedState = true;
						}
						break;
					// M+ adds the current value to slot M0, and shift turns it into M-. Like MS it
					// uses either the shown result or the evaluated input, and here that value
					// also becomes Ans and is shown as a result.
					case R.id.ButtonMemoryPlus:
						// M+ is disabled in base-n mode by switchLayoutBaseIn, so only COMPLEX
						// gets its own evaluation mode here.
						tempMode = COMP;
						if (Global.mode == COMPLEX)
							tempMode = COMPLEX;
						if (Global.calculatedState && Global.matrixInputState == false)
							temp = Global.Ans;
						else {
							C = new Calculator(new Input(tempMode, convertToCalculatorIn(inputBox
									.getText()), Global.angleUnit, Global.angleUnit,
									Global.baseIn, Global.baseOut));
							temp = C.getResult();
						}
						// On failure nothing is written to Ans or memory, and handleSpecialStatus
						// still runs after the break.
						if (Global.errorMsg != 0) {
							Global.errorMsg = 1;
							setError();
							break;
						}
						Global.Ans = temp;
						Global.calculatedState = true;
	
						if (Global.matrixInputState == false)
							textView.setText(Html.fromHtml(formatResult(temp, Global.mode)));
						
						if (Global.shiftState == false) {
							// The new memory value is computed by evaluating text: M0 "5" and
							// value "3" give "5+(3)", which evaluates to 8. The parentheses keep a
							// negative or scientific value together as one operand.
							Global.Memory[0] = (new Calculator(new Input(
									tempMode, Global.Memory[0] + "+("
											+ temp + ")", Global.angleUnit, Global.angleUnit,
									Global.baseIn, Global.baseOut)).getResult());
							inputBox.getText().clear();
							// AnsM+ is a marker only; calculatedState is true, so the next key
							// clears it.
							inputBox.getText().insert(inputBox.getSelectionStart(), "AnsM+");
						}
	
						else {
							Global.Memory[0] = (new Calculator(new Input(
									tempMode, Global.Memory[0] + "-("
											+ temp + ")", Global.angleUnit, Global.angleUnit,
									Global.baseIn, Global.baseOut)).getResult());
							inputBox.getText().clear();
							inputBox.getText().insert(inputBox.getSelectionStart(), "AnsM-");
						}
						// Only the value is persisted; M0_mode keeps the mode recorded by the last
						// MS.
						database.updateState("M0", Global.Memory[0]);
						break;
					case R.id.ButtonParanthesesLeft:
						// Shift turns ( into abs(.
						if (Global.shiftState == false)
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "(");
						else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "abs(");
						break;
					case R.id.ButtonParanthesesRight:
						// Shift turns ) into %, which convertToCalculatorIn rewrites to Z when the
						// remaindermodulo setting is on.
						if (Global.shiftState)
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "%");
						else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), ")");
						break;
					case R.id.ButtonxInverse:
						// In base-n mode the four power keys choose the base: this key is DEC, ^
						// is HEX, the root key is BIN and square is OCT. The shown result is
						// re-evaluated with the old input base and the new output base, then the
						// new base also becomes the input base and is saved.
						if (Global.mode == BASEIN) {
							statusIndicator.setText("DEC");
							Global.baseOut = 10;

							// Spaces and line breaks are the digit-group separators and
							// long-number split added by formatResult; they are removed so the
							// shown number can be read back. With an empty output only the base
							// changes.
							if (textView.getText().length() > 0) {
								temp = textView.getText().toString()
										.replace("\n", "").replace(" ", "");
								temp = (new Calculator(new Input(Global.mode, temp,
										Global.angleUnit, Global.angleUnit,
										Global.baseIn, Global.baseOut)))
										.getResult();
								if (Global.errorMsg == 0) {
									textView.setText(Html.fromHtml(formatResult(
											temp, Global.mode, true)));
									// The converted number replaces the input, so further typing
									// continues from it in the new base.
									inputBox.setText("");
									inputBox.getText().insert(
											inputBox.getSelectionStart(), temp);
								} else
									setError();
							}

							// baseIn changes only after the conversion above, which needed the old
							// base to read the shown digits.
							Global.baseIn = 10;
							database.updateState("base",
									String.valueOf(Global.baseIn));

						} else if (Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "!");

						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "^(-1)");
						break;
					case R.id.ButtonxPower:
						// Same base switch as DEC, to base 16.
						if (Global.mode == BASEIN) {
							statusIndicator.setText("HEX");
							Global.baseOut = 16;

							if (textView.getText().length() > 0) {
								temp = textView.getText().toString()
										.replace("\n", "").replace(" ", "");
								temp = (new Calculator(new Input(Global.mode, temp,
										Global.angleUnit, Global.angleUnit,
										Global.baseIn, Global.baseOut)))
										.getResult();
								if (Global.errorMsg == 0) {
									textView.setText(Html.fromHtml(formatResult(
											temp, Global.mode, true)));
									inputBox.setText("");
									inputBox.getText().insert(
											inputBox.getSelectionStart(), temp);
								} else
									setError();
							}

							Global.baseIn = 16;
							database.updateState("base",
									String.valueOf(Global.baseIn));

						} else if (Global.shiftState == false) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "^(");
						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									Html.fromHtml(")<sup><small><small><i>x</i></small></small></sup>"+getString(R.string.SymbolRoot)+"("));
						break;
					case R.id.ButtonSquareRoot:
						// Same base switch as DEC, to base 2.
						if (Global.mode == BASEIN) {
							statusIndicator.setText("BIN");
							Global.baseOut = 2;

							if (textView.getText().length() > 0) {
								temp = textView.getText().toString()
										.replace("\n", "").replace(" ", "");
								temp = (new Calculator(new Input(Global.mode, temp,
										Global.angleUnit, Global.angleUnit,
										Global.baseIn, Global.baseOut)))
										.getResult();
								if (Global.errorMsg == 0) {
									textView.setText(Html.fromHtml(formatResult(
											temp, Global.mode, true)));
									inputBox.setText("");
									inputBox.getText().insert(
											inputBox.getSelectionStart(), temp);
								} else
									setError();
							}

							Global.baseIn = 2;
							database.updateState("base",
									String.valueOf(Global.baseIn));

						} else if (Global.shiftState == false) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									Html.fromHtml("<sup><small><small>2</small></small></sup>"+getString(R.string.SymbolRoot)+"("));
						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									Html.fromHtml("<sup><small><small>3</small></small></sup>"+getString(R.string.SymbolRoot)+"("));
						break;
					// Shift+7 in matrix mode starts setting a matrix's size: operation 1 shows the
					// A, B or C choice, and processMatrixMenu then asks for rows and columns as
					// operation 2. matrixInputState true makes promptMatrixChoice clear the old
					// display first.
					case R.id.Button7:
						if (Global.mode == MATRIX && Global.shiftState) {
							Global.matrixInputState = true;
							Global.menuMode = true;
							Global.matrixOperation = 1;

							promptMatrixChoice(false);
						} else if (Global.mode == BASEIN && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "&");
						} else if (Global.mode == BASIC && Global.shiftState) {
							// In basic mode shift+7 toggles fraction output; handleSpecialStatus
							// updates the FRACTION indicator after this key.
							Global.fractionState=!Global.fractionState;
						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "7");

						break;

					case R.id.Button4:
						// Shift+4 in matrix mode asks which matrix to transpose, operation 5. The
						// MATRIX ANS option is offered, so the last result can be transposed too.
						if (Global.mode == MATRIX && Global.shiftState) {
							Global.menuMode = true;
							Global.matrixInputState = false;
							Global.matrixOperation = 5;

							promptMatrixChoice(true, "TRANSPOSE OF?");
						} else if (Global.mode == BASEIN && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "~");
						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "4");

						break;
					case R.id.Button1:
						if (Global.shiftState == false)
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "1");
						else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "P");

						break;

					case R.id.Button8:
						// Shift+8 in matrix mode edits an existing matrix's values, operation 3;
						// processMatrixMenu refuses a matrix whose size was never set.
						if (Global.mode == MATRIX && Global.shiftState) {
							Global.matrixInputState = true;
							Global.menuMode = true;
							Global.matrixOperation = 3;

							promptMatrixChoice(false);
						} else if (Global.mode == BASEIN && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "|");
						} else if (Global.mode == BASIC && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), getString(R.string.SymbolPi));
						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "8");
						break;

					case R.id.Button5:
						// Shift+5 asks which matrix to invert, operation 6. In complex mode the
						// same key toggles between rectangular and polar output instead.
						if (Global.mode == MATRIX && Global.shiftState) {
							Global.menuMode = true;
							Global.matrixInputState = false;

							Global.matrixOperation = 6;
							promptMatrixChoice(true, "INVERSE OF?");
						} else if (Global.mode == COMPLEX && Global.shiftState) {
							// The REC or POL indicator is updated for this key in
							// handleSpecialStatus.
							Global.complexPolarState = !Global.complexPolarState;
						} else if (Global.mode == BASEIN && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "<<");
						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "5");

						break;
					case R.id.Button2:
						if (Global.shiftState == false)
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "2");
						else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "C");

						break;
					case R.id.Button9:
						// Shift+9 in matrix mode inserts a matrix name into the expression,
						// operation 4.
						if (Global.mode == MATRIX && Global.shiftState) {
							Global.menuMode = true;
							Global.matrixInputState = false;
							// Saves the cursor position before the matrix menu opens.
							Global.matrixInsertPosition = inputBox.getSelectionStart();

							Global.matrixOperation = 4;
							promptMatrixChoice(true);
						} else if (Global.mode == BASEIN && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "#");
						} else if (Global.mode == BASIC && Global.shiftState) {
							// In basic mode shift+9 types a power-of-ten factor.
							inputBox.getText().insert(
									inputBox.getSelectionStart(), Html.fromHtml("<small>x</small>10^("));
						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "9");
						break;
					case R.id.Button6:
						// Shift+6 types det( in matrix mode and the angle sign in complex mode,
						// used for polar input such as 2∠30.
						if (Global.mode == MATRIX && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "det(");
						} else if (Global.mode == COMPLEX && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "\u2220");
						} else if (Global.mode == BASEIN && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), ">>");
						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "6");

						break;
					case R.id.Button3:
						// Shift+3 solves in equation mode and opens the unit converter in
						// scientific, complex and matrix modes; in other modes shift+3 does
						// nothing.
						if (Global.shiftState) {
							if (Global.mode == EQUATION) {
								// The digit limits are set before solving, as calculate sets them
								// before each evaluation.
								Global.setMaxWholeDigit(10);
								Global.setMaxFractionalDigit(10);
								Global.setMaxFractionalDigitScientific(8);
								// The coefficients come from matrix A, which processEquationMenu
								// sized and the user filled cell by cell.
								EquationSolver es = new EquationSolver(Global.matA, Global.equationType);
								Global.equationAns = es.getResultString();
								if (Global.errorMsg != 0) {
									setError();
								} else {
									// With calculatedState and menuMode true and matrixInputState
									// false, the next key goes to processEquationMenu, where AC
									// returns to coefficient entry.
									Global.calculatedState = true;
									Global.menuMode = true;
									Global.matrixInputState = false;

									showDisplayView(R.id.SingleScreenWrapper);
									TextView tvx = (TextView) findViewById(R.id.SingleScreen);
									tvx.setText(Html.fromHtml("<b>Solutions</b>"));
									// Each solution is formatted as a complex number, since roots
									// of a polynomial can be complex; equationAns holds one string
									// per variable or root.
									for (int i = 0; i < Global.equationDimension; i++)
										tvx.append(Html.fromHtml("<br/><small>x</small><sub><small><small>"
												+ (i + 1)
												+ "</small></small></sub> = <small>"
												+ formatResult(Global.equationAns[i], COMPLEX)
												+ "</small>"));
								}
							}
							else if (Global.mode == COMP || Global.mode == COMPLEX || Global.mode == MATRIX) {
								showDialog(DIALOG_ID_CONVERTER);
							}
						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "3");
						break;
					case R.id.ButtonDel:
						// DEL removes the whole token before the cursor, so sin( or Ans goes in
						// one press; at the start of the input nothing is deleted.
						if (inputBox.getSelectionStart() != 0) {
							int tokenLength = tokenDetector(inputBox.getText()
									.toString(),
									inputBox.getSelectionStart(), 'L');
							inputBox.getText().delete(
									inputBox.getSelectionStart() - tokenLength,
									inputBox.getSelectionStart());
						}
						break;
					case R.id.Button0:
						// Shift+0 opens the constants list.
						if (Global.shiftState) {
							showDialog(DIALOG_ID_CONSTANTS);

						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "0");
						break;
					case R.id.ButtonMultiply:
						// Complex mode's shift+x types the imaginary unit i. The multiply sign is
						// a small x, which convertToCalculatorIn turns back into *.
						if (Global.mode == COMPLEX && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "i");
						} else 
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									Html.fromHtml("<small>x</small>"));
						break;
					case R.id.ButtonAdd:
						// Shift turns + into pi.
						if (Global.shiftState == false)
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "+");
						else
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									getString(R.string.SymbolPi));
						break;
					case R.id.ButtonPoint:
						// Shifted point types rnd, which convertToCalculatorIn replaces by a new
						// Math.random value each time the expression is evaluated.
						if (Global.shiftState == false)
							inputBox.getText().insert(
									inputBox.getSelectionStart(), ".");
						else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "rnd");
						break;
					case R.id.ButtonDivide:
						// In complex mode shift+/ types arg(.
						if (Global.mode == COMPLEX && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "arg(");
						}
						
						else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "/");
						break;
					case R.id.ButtonSubtract:
						// Shift turns - into an italic e, which convertToCalculatorIn replaces by
						// Euler's number.
						if (Global.shiftState == false)
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "-");
						else
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									Html.fromHtml("<i>e</i>"));
						break;
					case R.id.ButtonEqualTo:

						// Shift+= starts a new expression with Ans; if a result is showing, the
						// input is cleared first.
						if (Global.shiftState) {
							if (Global.calculatedState == true)
								inputBox.getText().clear();

							Global.calculatedState = false;
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "Ans");
						} else {
							// Graph mode hands the function back as HTML under "expr", with the
							// paragraph wrapper that Html.toHtml adds removed, and closes this
							// screen instead of evaluating.
							if (Global.mode == GRAPH) {
								Intent resultIntent = new Intent();
								String fxgxhx = Html.toHtml(inputBox.getText());
								fxgxhx = fxgxhx.replace("<p>", "");
								fxgxhx = fxgxhx.replace("<p dir=ltr>", "");
								fxgxhx = fxgxhx.replace("<p dir=\"ltr\">", "");
								fxgxhx = fxgxhx.replace("</p>", "").trim();
								resultIntent.putExtra("expr", fxgxhx);
								setResult(RESULT_OK, resultIntent);
								finish();
							}
							else
								calculate();
						}
						break;
					case R.id.ButtonAC:
						allClear();
						// In equation mode AC goes straight back to coefficient entry for matrix
						// A. calculatedState must be true for the arrows to move between cells,
						// and it also makes the next digit replace the selected cell's value
						// instead of appending to it.
						if (Global.mode == EQUATION) {

							/* auto enter matrix mode */
							Global.matrixInputState = true;
							Global.calculatedState = true;// to prevent clearing
							// of matrix of
							// function
							// keypressListener

							Global.displayStartColumn = 0;
							Global.displayStartRow = 0;
							displayMatrix('A');
							selectMatrixCell(0, 0);
						}
						break;
					case R.id.ButtonSin:
						// In base-n mode the six function keys type the hex digits: hyp is A, sin
						// B, cos C, tan D, ln E and log F.
						if (Global.mode == BASEIN) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "B");

						} else if (Global.hypState == false) {
							// hypState selects the hyperbolic family and shift the inverse. The
							// inverse forms are typed with a superscript -1, which
							// convertToCalculatorIn turns into asin, asinh and so on.
							if (Global.shiftState == false)
								inputBox.getText().insert(
										inputBox.getSelectionStart(), "sin(");
							else
								inputBox.getText().insert(
										inputBox.getSelectionStart(),
										Html.fromHtml("sin<sup><small><small>-1</small></small></sup>("));

						} else {
							if (Global.shiftState == false)
								inputBox.getText().insert(
										inputBox.getSelectionStart(), "sinh(");
							else
								inputBox.getText().insert(
										inputBox.getSelectionStart(),
										Html.fromHtml("sinh<sup><small><small>-1</small></small></sup>("));

						}
						break;

					case R.id.ButtonCos:
						if (Global.mode == BASEIN) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "C");

						} else if (Global.hypState == false) {
							if (Global.shiftState == false)
								inputBox.getText().insert(
										inputBox.getSelectionStart(), "cos(");
							else
								inputBox.getText().insert(
										inputBox.getSelectionStart(),
										Html.fromHtml("cos<sup><small><small>-1</small></small></sup>("));

						} else {
							if (Global.shiftState == false)
								inputBox.getText().insert(
										inputBox.getSelectionStart(), "cosh(");
							else
								inputBox.getText().insert(
										inputBox.getSelectionStart(),
										Html.fromHtml("cosh<sup><small><small>-1</small></small></sup>("));

						}
						break;
					case R.id.ButtonTan:
						if (Global.mode == BASEIN) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "D");

						} else if (Global.hypState == false) {
							if (Global.shiftState == false)
								inputBox.getText().insert(
										inputBox.getSelectionStart(), "tan(");
							else
								inputBox.getText().insert(
										inputBox.getSelectionStart(),
										Html.fromHtml("tan<sup><small><small>-1</small></small></sup>("));

						} else {
							if (Global.shiftState == false)
								inputBox.getText().insert(
										inputBox.getSelectionStart(), "tanh(");
							else
								inputBox.getText().insert(
										inputBox.getSelectionStart(),
										Html.fromHtml("tanh<sup><small><small>-1</small></small></sup>("));

						}
						break;
					case R.id.ButtonLn:
						if (Global.mode == BASEIN)
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "E");
						else if (Global.shiftState == false)
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "ln(");
						else
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									Html.fromHtml("<i>e</i>^("));

						break;

					case R.id.ButtonLog10:
						if (Global.mode == BASEIN)
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "F");
						else if (Global.shiftState == false)
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									Html.fromHtml("log<sub><small><small>10</small></small></sub>("));
						else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "logn(,)");
						break;

					case R.id.ButtonHyp:
						// Outside base-n mode, hyp toggles the hyperbolic labels, and shift+hyp
						// toggles fraction output only in COMP mode.
						if (Global.mode == BASEIN) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "A");
						} else {
							if (Global.shiftState == false)
								Global.hypState = !(Global.hypState);
							else if (Global.mode == COMP) 
								Global.fractionState = !(Global.fractionState);
							else Toast.makeText(CalculatorInterface.this,
									"Function not available in this mode",
									Toast.LENGTH_SHORT).show();
						}	
						break;
					case R.id.ButtonPlusMinus:
						// Shift types a power-of-ten factor. Unshifted, the key toggles the sign
						// of the number at the cursor, whose start is found by scanning back over
						// digits, A to F and the point.
						if (Global.shiftState)
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									Html.fromHtml("<small>x</small>10^("));
						else {
							temp = inputBox.getText().toString();
							int t = inputBox.getSelectionStart() - 1;
							while (t >= 0
									&& (((temp.charAt(t) >= '0') && (temp
											.charAt(t) <= '9'))
											|| ((temp.charAt(t) >= 'A') && (temp
													.charAt(t) <= 'F')) || temp
											.charAt(t) == '.'))
								t--;
							t++; // now t stores the start of num
							// A minus right before the number is removed when it is at the start
							// or follows "(", which undoes an earlier toggle: "2+(-35" becomes
							// "2+(35". After any other character the minus is a subtraction, so
							// "3-5" becomes "3-(-5".
							if (t != 0 && temp.charAt(t - 1) == '-') {
								if (t != 1 && temp.charAt(t - 2) != '(')

									inputBox.getText().insert(t, "(-");
								else
									inputBox.getText().delete(t - 1, t);

							} else {

								// Otherwise the number is wrapped: for "2+35" with the cursor at
								// the end, t is 2, "(" goes in at 2 and "-" at 3, giving "2+(-35".
								// At the start of the input only "-" is added.
								if (t != 0 && temp.charAt(t - 1) != '(') {
									inputBox.getText().insert(t, "(");
									t++;
								}
								inputBox.getText().insert(t, "-");
							}
						}
						break;

					case R.id.ButtonUp:
						// The arrows have three roles: moving the selected cell while a matrix is
						// being edited, scrolling the window over a matrix result, and moving the
						// text cursor by whole tokens. Up and down have no text role.
						if ((Global.mode == MATRIX || Global.mode == EQUATION)
								&& Global.matrixInputState && Global.calculatedState) {

							if (Global.currentRow > 0)
								Global.currentRow--;
							selectMatrixCell(Global.currentRow,
									Global.currentColumn);
						} else if ((Global.mode == MATRIX || Global.mode == EQUATION)
								&& Global.matrixInputState == false
								&& Global.calculatedState && Global.isAnsMat) {

							if (Global.displayStartRow > 0)
								Global.displayStartRow--;
							displayMatrix('#');
						}
						break;

					case R.id.ButtonDown:
						
						if ((Global.mode == MATRIX || Global.mode == EQUATION)
								&& Global.matrixInputState && Global.calculatedState) {

							// maxRow and maxColumn are the last valid indices of the matrix being
							// edited, not its sizes.
							if (Global.currentRow < Global.maxRow)
								Global.currentRow++;

							selectMatrixCell(Global.currentRow,
									Global.currentColumn);
						} else if ((Global.mode == MATRIX || Global.mode == EQUATION)
								&& Global.matrixInputState == false
								&& Global.calculatedState && Global.isAnsMat) {

							// The grid shows three rows and four columns (r0 to r2, c0 to c3), so
							// scrolling stops once the last row is visible. With five rows
							// (rowAns = 4), displayStartRow stops at 2, showing rows 2 to 4.
							if (Global.displayStartRow + 2 < Global.rowAns)
								Global.displayStartRow++;
							displayMatrix('#');
						}
						break;
					case R.id.ButtonRight:
						if ((Global.mode == MATRIX || Global.mode == EQUATION)
								&& Global.matrixInputState && Global.calculatedState) {

							// Right past the last column wraps to the first column of the next
							// row; at the last cell the selection stays put.
							if (Global.currentColumn < Global.maxColumn)
								Global.currentColumn++;
							else if (Global.currentRow < Global.maxRow) {
								Global.currentRow++;
								Global.currentColumn = 0;
							}

							selectMatrixCell(Global.currentRow,
									Global.currentColumn);
						} else if ((Global.mode == MATRIX || Global.mode == EQUATION)
								&& Global.matrixInputState == false
								&& Global.calculatedState && Global.isAnsMat) {

							// Same limit for columns. With six columns (colAns = 5),
							// displayStartColumn stops at 2, showing columns 2 to 5.
							if (Global.displayStartColumn + 3 < Global.colAns)
								Global.displayStartColumn++;
							displayMatrix('#');
						} else {
							int tokenLength = tokenDetector(inputBox.getText()
									.toString(),
									inputBox.getSelectionStart(), 'R');
							// The cursor moves by the length of the token after it, 4 for "sin(",
							// or by one character. Any cursor move ends the result state, so the
							// next key inserts instead of clearing.
							if (inputBox.getSelectionStart() != inputBox.length())
								inputBox.setSelection(inputBox
										.getSelectionStart() + tokenLength);
							Global.calculatedState = false;
						}
						break;
					case R.id.ButtonLeft:
						if ((Global.mode == MATRIX || Global.mode == EQUATION)
								&& Global.matrixInputState && Global.calculatedState) {

							// Left before the first column wraps to the last column of the
							// previous row.
							if (Global.currentColumn > 0)
								Global.currentColumn--;
							else if (Global.currentRow > 0) {
								Global.currentRow--;
								Global.currentColumn = Global.maxColumn;
							}

							selectMatrixCell(Global.currentRow,
									Global.currentColumn);
						} else if ((Global.mode == MATRIX || Global.mode == EQUATION)
								&& Global.matrixInputState == false
								&& Global.calculatedState && Global.isAnsMat) {

							if (Global.displayStartColumn > 0)
								Global.displayStartColumn--;
							displayMatrix('#');
						} else {
							int tokenLength = tokenDetector(inputBox.getText()
									.toString(),
									inputBox.getSelectionStart(), 'L');
							if (inputBox.getSelectionStart() != 0)
								inputBox.setSelection(inputBox
										.getSelectionStart() - tokenLength);
							Global.calculatedState = false;
						}
						break;
					case R.id.ButtonDrg:
						// The old and new units are kept for the shifted conversion below. The
						// cycle is d, r, g and back to d, and any other stored value also resets
						// to d.
						char oldAngleUnit = Global.angleUnit;
						if (Global.angleUnit == 'd') {
							Global.angleUnit = 'r';
							statusIndicator.setText("RAD");
						} else if (Global.angleUnit == 'r') {
							Global.angleUnit = 'g';
							statusIndicator.setText("GRA");
						} else {
							Global.angleUnit = 'd';
							statusIndicator.setText("DEG");
						}
						char newAngleUnit = Global.angleUnit;
						database.updateState("angleUnit",
								String.valueOf(Global.angleUnit));
						// Without shift only the unit changes. With shift the input's value is
						// also converted from the old unit to the new one and replaces the input.
						if (Global.shiftState) {
							// convert the input from the old angle unit to the new one
							if (inputBox.getText().length() >= 1) {

								// The digit limits match those in calculate, so the converted
								// value is formatted like a normal result.
								Global.setMaxWholeDigit(10);
								Global.setMaxFractionalDigit(10);
								Global.setMaxFractionalDigitScientific(8);

								// ANGLECONVERT makes Calculator read the input in oldAngleUnit and
								// return it in newAngleUnit. An empty input returns from onClick,
								// so shift stays on and handleSpecialStatus is skipped.
								Input I = new Input(ANGLECONVERT, convertToCalculatorIn(inputBox.getText()), oldAngleUnit, newAngleUnit, Global.baseIn, Global.baseOut);
								C = new Calculator(I);
								if (Global.errorMsg == 0) {
									temp = C.getResult();
									// formatResult with saveAns true stores the converted value in
									// Global.Ans, which the next lines read back, so this call
									// must come first.
									String tempOutput = formatResult(temp,
											Global.mode, true);
									inputBox.setText("");
									inputBox.getText().insert(
											inputBox.getSelectionStart(),
											Html.fromHtml(formatInput(Global.Ans, Global.mode)));
									textView.setText(Html.fromHtml(tempOutput));

									database.updateState("Ans", Global.Ans);
									// History is saved with the input already replaced by the
									// converted value.
									saveHistory(inputBox.getText(), Global.Ans);

								} else
									setError();

							} else
								return;
						}

						break;
					case R.id.ButtonSquare:
						// Same base switch as DEC, to base 8.
						if (Global.mode == BASEIN) {
							statusIndicator.setText("OCT");
							Global.baseOut = 8;

							if (textView.getText().length() > 0) {
								temp = textView.getText().toString()
										.replace("\n", "").replace(" ", "");
								temp = (new Calculator(new Input(Global.mode, temp,
										Global.angleUnit, Global.angleUnit,
										Global.baseIn, Global.baseOut)))
										.getResult();
								if (Global.errorMsg == 0) {
									textView.setText(Html.fromHtml(formatResult(
											temp, Global.mode, true)));
									inputBox.setText("");
									inputBox.getText().insert(
											inputBox.getSelectionStart(), temp);
								} else
									setError();
							}

							Global.baseIn = 8;
							database.updateState("base",
									String.valueOf(Global.baseIn));

						} else if (Global.shiftState) {
							// Shift types a cube, unshifted a square, both as explicit powers.
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "^(3)");
						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "^(2)");
						break;

					default:
						break;

					}
					
					// Runs after every key handled in this branch, including cases that broke out
					// early on an error.
					handleSpecialStatus(v);

				}
			}
		}; 

		// Each of these buttons shares the one listener; a keypad button left out of this list
		// would do nothing when pressed.
		Button1.setOnClickListener(buttonListener);
		Button2.setOnClickListener(buttonListener);
		Button3.setOnClickListener(buttonListener);
		Button4.setOnClickListener(buttonListener);
		Button5.setOnClickListener(buttonListener);
		Button6.setOnClickListener(buttonListener);
		Button7.setOnClickListener(buttonListener);
		Button8.setOnClickListener(buttonListener);
		Button9.setOnClickListener(buttonListener);
		Button0.setOnClickListener(buttonListener);
		ButtonPoint.setOnClickListener(buttonListener);
		ButtonParanthesesLeft.setOnClickListener(buttonListener);
		ButtonParanthesesRight.setOnClickListener(buttonListener);
		ButtonAdd.setOnClickListener(buttonListener);
		ButtonSubtract.setOnClickListener(buttonListener);
		ButtonMultiply.setOnClickListener(buttonListener);
		ButtonDivide.setOnClickListener(buttonListener);
		ButtonxPower.setOnClickListener(buttonListener);
		ButtonDel.setOnClickListener(buttonListener);
		ButtonEqualTo.setOnClickListener(buttonListener);
		ButtonAC.setOnClickListener(buttonListener);
		ButtonHyp.setOnClickListener(buttonListener);
		ButtonShift.setOnClickListener(buttonListener);
		ButtonSin.setOnClickListener(buttonListener);
		ButtonCos.setOnClickListener(buttonListener);
		ButtonTan.setOnClickListener(buttonListener);
		ButtonLn.setOnClickListener(buttonListener);
		ButtonLog10.setOnClickListener(buttonListener);
		ButtonxInverse.setOnClickListener(buttonListener);
		ButtonSquare.setOnClickListener(buttonListener);
		ButtonSquareRoot.setOnClickListener(buttonListener);
		ButtonPlusMinus.setOnClickListener(buttonListener);
		ButtonMR.setOnClickListener(buttonListener);
		ButtonMS.setOnClickListener(buttonListener);
		ButtonMemoryPlus.setOnClickListener(buttonListener);
		ButtonMode.setOnClickListener(buttonListener);
		ButtonDrg.setOnClickListener(buttonListener);
		ButtonLeft.setOnClickListener(buttonListener);
		ButtonRight.setOnClickListener(buttonListener);
		ButtonUp.setOnClickListener(buttonListener);
		ButtonDown.setOnClickListener(buttonListener);
		
		
		// a long click acts as a click with shift pressed
		View.OnLongClickListener buttonLongListener = new View.OnLongClickListener() {
			// performClick runs buttonListener with shift forced on, and its handleSpecialStatus
			// usually ends shift. Shift is cleared here too and the indicators refreshed for keys
			// that return early, such as disabled ones. Returning true consumes the press, so no
			// ordinary click follows; with the setting off, a long press does nothing.
			public boolean onLongClick(View v) {
				if (Global.longclick) {
					Global.shiftState = true;
					v.performClick();
					Global.shiftState = false;
					handleSpecialStatus(v);
				}
				return true;
			}
		}; 

		// Shift, mode and the four arrows get no long-click listener, so a long press on them is
		// left to the platform's default handling.
		Button1.setOnLongClickListener(buttonLongListener);
		Button2.setOnLongClickListener(buttonLongListener);
		Button3.setOnLongClickListener(buttonLongListener);
		Button4.setOnLongClickListener(buttonLongListener);
		Button5.setOnLongClickListener(buttonLongListener);
		Button6.setOnLongClickListener(buttonLongListener);
		Button7.setOnLongClickListener(buttonLongListener);
		Button8.setOnLongClickListener(buttonLongListener);
		Button9.setOnLongClickListener(buttonLongListener);
		Button0.setOnLongClickListener(buttonLongListener);
		ButtonPoint.setOnLongClickListener(buttonLongListener);
		ButtonParanthesesLeft.setOnLongClickListener(buttonLongListener);
		ButtonParanthesesRight.setOnLongClickListener(buttonLongListener);
		ButtonAdd.setOnLongClickListener(buttonLongListener);
		ButtonSubtract.setOnLongClickListener(buttonLongListener);
		ButtonMultiply.setOnLongClickListener(buttonLongListener);
		ButtonDivide.setOnLongClickListener(buttonLongListener);
		ButtonxPower.setOnLongClickListener(buttonLongListener);
		ButtonDel.setOnLongClickListener(buttonLongListener);
		ButtonEqualTo.setOnLongClickListener(buttonLongListener);
		ButtonAC.setOnLongClickListener(buttonLongListener);
		ButtonSin.setOnLongClickListener(buttonLongListener);
		ButtonCos.setOnLongClickListener(buttonLongListener);
		ButtonTan.setOnLongClickListener(buttonLongListener);
		ButtonLn.setOnLongClickListener(buttonLongListener);
		ButtonLog10.setOnLongClickListener(buttonLongListener);
		ButtonxInverse.setOnLongClickListener(buttonLongListener);
		ButtonSquare.setOnLongClickListener(buttonLongListener);
		ButtonSquareRoot.setOnLongClickListener(buttonLongListener);
		ButtonPlusMinus.setOnLongClickListener(buttonLongListener);
		ButtonMR.setOnLongClickListener(buttonLongListener);
		ButtonMS.setOnLongClickListener(buttonLongListener);
		ButtonMemoryPlus.setOnLongClickListener(buttonLongListener);
		ButtonDrg.setOnLongClickListener(buttonLongListener);
		ButtonHyp.setOnLongClickListener(buttonLongListener);
		
		

		// The size fields are selected by touch only. Returning true consumes the touch, so the
		// field's own cursor and keyboard handling do not run, and digits arrive through
		// processMatrixMenu or processEquationMenu instead.
		inputBox1.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					selectMultipleInput(1);
				}
				return true;
			}
		});

		inputBox2.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					selectMultipleInput(2);
				}
				return true;
			}
		});

		View.OnTouchListener matrixClickListener = new View.OnTouchListener() {

			// A touched cell selects the matrix position at its window offset plus the scroll
			// start: r1c2 with displayStartRow 3 and displayStartColumn 1 selects row 4, column 3,
			// counted from 0. selectMatrixCell ignores a position beyond the matrix.
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					switch (v.getId()) {

					case R.id.r0c0:
						selectMatrixCell(Global.displayStartRow + 0,
								Global.displayStartColumn + 0);
						break;
					case R.id.r0c1:
						selectMatrixCell(Global.displayStartRow + 0,
								Global.displayStartColumn + 1);
						break;
					case R.id.r0c2:
						selectMatrixCell(Global.displayStartRow + 0,
								Global.displayStartColumn + 2);
						break;
					case R.id.r0c3:
						selectMatrixCell(Global.displayStartRow + 0,
								Global.displayStartColumn + 3);
						break;
					case R.id.r2c0:
						selectMatrixCell(Global.displayStartRow + 2,
								Global.displayStartColumn + 0);
						break;
					case R.id.r2c1:
						selectMatrixCell(Global.displayStartRow + 2,
								Global.displayStartColumn + 1);
						break;
					case R.id.r2c2:
						selectMatrixCell(Global.displayStartRow + 2,
								Global.displayStartColumn + 2);
						break;
					case R.id.r2c3:
						selectMatrixCell(Global.displayStartRow + 2,
								Global.displayStartColumn + 3);
						break;
					case R.id.r1c0:
						selectMatrixCell(Global.displayStartRow + 1,
								Global.displayStartColumn + 0);
						break;
					case R.id.r1c1:
						selectMatrixCell(Global.displayStartRow + 1,
								Global.displayStartColumn + 1);
						break;
					case R.id.r1c2:
						selectMatrixCell(Global.displayStartRow + 1,
								Global.displayStartColumn + 2);
						break;
					case R.id.r1c3:
						selectMatrixCell(Global.displayStartRow + 1,
								Global.displayStartColumn + 3);
						break;
					}
				}
				return true;
			}
		}; 

		r0c0.setOnTouchListener(matrixClickListener);
		r0c1.setOnTouchListener(matrixClickListener);
		r0c2.setOnTouchListener(matrixClickListener);
		r0c3.setOnTouchListener(matrixClickListener);
		r1c0.setOnTouchListener(matrixClickListener);
		r1c1.setOnTouchListener(matrixClickListener);
		r1c2.setOnTouchListener(matrixClickListener);
		r1c3.setOnTouchListener(matrixClickListener);
		r2c0.setOnTouchListener(matrixClickListener);
		r2c1.setOnTouchListener(matrixClickListener);
		r2c2.setOnTouchListener(matrixClickListener);
		r2c3.setOnTouchListener(matrixClickListener);

		
		// Physical keys reaching any input field go to onKeyDown on key-down only. Returning true
		// for every event, key-up included, stops the fields from editing their own text.
		View.OnKeyListener keyListener = new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent msg) {

				if (msg.getAction() == KeyEvent.ACTION_DOWN) {
					onKeyDown(keyCode, msg);

				}
				return true;
			}

		}; 

		inputBox1.setOnKeyListener(keyListener);
		inputBox2.setOnKeyListener(keyListener);
		inputBox.setOnKeyListener(keyListener);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Window flags and orientation are reapplied on each resume, so changes made to Global's
		// flags while this activity was in the background take effect when it returns.
		if (Global.keepscreenon)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// set fullscreen
		if (Global.fullscreen)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// lock screen in portrait
		if (Global.lockscreen)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		EditText inputBox = (EditText) findViewById(R.id.input);
		inputBox.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Hardware keys are mapped onto the on-screen arrow and DEL views, so error mode and the
		// menus can reuse the handlers that take a View. v starts as ButtonLeft, which is what
		// those handlers receive for Back.
		boolean handled = true;

		EditText inputBox = (EditText) findViewById(R.id.input);
		View v = findViewById(R.id.ButtonLeft);
		switch (keyCode) {
		// Back also continues past the switch with v still ButtonLeft.
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			v = findViewById(R.id.ButtonUp);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			v = findViewById(R.id.ButtonDown);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			v = findViewById(R.id.ButtonLeft);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			v = findViewById(R.id.ButtonRight);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// The centre key acts as shift+DEL, which in the matrix and equation menus confirms
			// the entered size.
			Global.shiftState = true;
			v = findViewById(R.id.ButtonDel);
			break;
		case KeyEvent.KEYCODE_MENU:
			// After opening the menu the key falls through to the default branch and is also
			// passed to the superclass.
			openOptionsMenu();
		default:
			return super.onKeyDown(keyCode, msg);
		}
		if (Global.errorState) {
			processErrorMode(v);
		} else if (!Global.menuMode || Global.mode != MATRIX) {
			if (Global.menuMode && Global.mode == EQUATION) {
				processEquationMenu(v);
			} else {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					if (Global.mode == MATRIX || Global.mode == EQUATION) {
						if (Global.matrixInputState && Global.calculatedState) {
							if (Global.currentRow > 0) {
								Global.currentRow--;
							}
							selectMatrixCell(Global.currentRow, Global.currentColumn);
						} else if (!Global.matrixInputState && Global.calculatedState && Global.isAnsMat) {
							if (Global.displayStartRow > 0)
								Global.displayStartRow--;
							displayMatrix('#');
						}
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (Global.mode == MATRIX || Global.mode == EQUATION) {
						if (Global.matrixInputState && Global.calculatedState) {
							if (Global.currentRow < Global.maxRow)
								Global.currentRow++;
							selectMatrixCell(Global.currentRow, Global.currentColumn);
						} else if (!Global.matrixInputState && Global.calculatedState && Global.isAnsMat) {
							// The start row stops once start + 2 reaches the last row; with five rows
							// (rowAns = 4) it stops at 2, so rows 2 to 4 stay in range.
							if (Global.displayStartRow + 2 < Global.rowAns)
								Global.displayStartRow++;
							displayMatrix('#');
						}
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (Global.mode == MATRIX || Global.mode == EQUATION) {
						if (Global.matrixInputState && Global.calculatedState) {
							if (Global.currentColumn > 0)
								Global.currentColumn--;
							else if (Global.currentRow > 0) {
								Global.currentRow--;
								Global.currentColumn = Global.maxColumn;
							}
							selectMatrixCell(Global.currentRow, Global.currentColumn);
						} else if (!Global.matrixInputState && Global.calculatedState && Global.isAnsMat) {
							if (Global.displayStartColumn > 0)
								Global.displayStartColumn--;
							displayMatrix('#');
						} else {
							int tokenLength = tokenDetector(inputBox.getText().toString(), inputBox.getSelectionStart(), 'L');
							if (inputBox.getSelectionStart() != 0) {
								inputBox.setSelection(inputBox.getSelectionStart() - tokenLength);
							}
							Global.calculatedState = false;
						}

					} else {
						int tokenLength = tokenDetector(inputBox.getText().toString(), inputBox.getSelectionStart(), 'L');
						if (inputBox.getSelectionStart() != 0) {
							inputBox.setSelection(inputBox.getSelectionStart() - tokenLength);
						}
						Global.calculatedState = false;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (Global.mode == MATRIX || Global.mode == EQUATION) {
						if (Global.matrixInputState && Global.calculatedState) {
							if (Global.currentColumn < Global.maxColumn)
								Global.currentColumn++;
							else if (Global.currentRow < Global.maxRow) {
								Global.currentRow++;
								Global.currentColumn = 0;
							}
							selectMatrixCell(Global.currentRow, Global.currentColumn);
						} else if (!Global.matrixInputState && Global.calculatedState && Global.isAnsMat) {
							// The start column stops once start + 3 reaches the last column; with
							// six columns (colAns = 5) it stops at 2, so columns 2 to 5 stay in range.
							if (Global.displayStartColumn + 3 < Global.colAns)
								Global.displayStartColumn++;
							displayMatrix('#');
						} else {
							int tokenLength = tokenDetector(inputBox.getText().toString(), inputBox.getSelectionStart(), 'R');
							if (inputBox.getSelectionStart() != inputBox.length()) {
								inputBox.setSelection(inputBox.getSelectionStart() + tokenLength);
							}
							Global.calculatedState = false;
						}
					} else {
						int tokenLength = tokenDetector(inputBox.getText().toString(), inputBox.getSelectionStart(), 'R');
						if (inputBox.getSelectionStart() != inputBox.length()) {
							inputBox.setSelection(inputBox.getSelectionStart() + tokenLength);
						}
						Global.calculatedState = false;
					}
					break;
				}

			}
		} else {
			processMatrixMenu(v);
		}
		return handled;
	}

	/**
	 * Linear membership test; an empty array, such as the disabledButtons of scientific mode,
	 * gives false.
	 */
	boolean hasInt(int a[], int k) {
		boolean check = false;
		for (int i : a) {
			if (i == k) {
				check = true;
				break;
			}
		}
		return check;
	}

	/**
	 * Case-sensitive membership test, used by tokenDetector against its token table.
	 */
	boolean hasString(String a[], String k) {
		boolean check = false;
		for (String i : a) {
			if (i.equals(k)) {
				check = true;
				break;
			}
		}
		return check;
	}

	/**
	 * Turns the rich text of an input field into the plain expression that Calculator and
	 * CustomMatrix read. Html.toHtml serialises the spans, string replacements map each displayed
	 * form to its operator, Ans, constants, e and pi are replaced by parenthesised values, and
	 * remaining tags are stripped. It is static but reads Global.mode, Global.Ans and
	 * Global.remaindermodulo, so the result depends on the current state.
	 */
	static String convertToCalculatorIn(Editable x) {
		String expression = Html.toHtml(x);
		// An empty field evaluates as "0".
		if (expression.length() == 0) {
			expression = "0";
		} else {
			// Html.toHtml wraps the text in a paragraph tag that may carry a dir attribute; each
			// quoting variant of it is removed.
			expression = expression.replace("<p>", "").replace("<p dir=ltr>", "").replace("<p dir=\"ltr\">", "").replace("<p dir=\'ltr\'>", "")
					.replace("</p>", "");
			// Underline tags are dropped as well.
			expression = expression.replace("<u>", "").replace("</u>", "");
			// Html.toHtml writes the small print of keys such as x and the root index as spans,
			// which carry nothing the calculator reads.
			expression = expression.replaceAll("</?span[^>]*>", "");
			// The inverse functions are displayed with a superscript -1 and become the named
			// functions the calculator reads.
			expression = expression.replace("sinh<sup>-1</sup>", "asinh").replace("cosh<sup>-1</sup>", "acosh").replace("tanh<sup>-1</sup>", "atanh");
			expression = expression.replace("sin<sup>-1</sup>", "asin").replace("cos<sup>-1</sup>", "acos").replace("tan<sup>-1</sup>", "atan");
			expression = expression.replace("log<sub>10</sub>", "log10").replace("log<sub>n</sub>", "logn");

			// The root forms are matched here, before the final x-to-* step, because the x-th root
			// pattern contains an x that must not become a multiplication. Each call draws a new
			// random number, so evaluating the same rnd input twice gives different values.
			expression = expression.replace("rnd", "(" + String.valueOf(Math.random()) + ")").replace("<i><sup>x</sup></i>&#8730;", "R")
					.replace("<sup>2</sup>&#8730;", "(2)R").replace("<sup>3</sup>&#8730;", "(3)R");

			// Input made only of tags and whitespace gives an empty expression instead of "0".
			// Further below, MatAns must be replaced before Ans, or the "Ans" inside "MatAns"
			// would become the scalar answer; F is CustomMatrix's name for the answer matrix.
			if (expression.trim().equals("")) {
				expression = "";
			} else {
				// matrix mode
				if (Global.mode == MATRIX) {
					// Matrix C is named D for CustomMatrix, as in matrixOperation.
					expression = expression.replace("<b>A</b>", "A").replace("<b>B</b>", "B").replace("<b>C</b>", "D");
				}
				// base-n mode
				if (Global.mode == BASEIN) {
					// toHtml escapes "&" as "&amp;", so dropping "amp;" restores the bare "&" for
					// base-n input.
					expression = expression.replace("amp;", "");
					// The shifted 5 and 6 type << and >>; toHtml escapes them, and they are passed
					// on as single < and >.
					expression = expression.replace("&gt;&gt;", ">");
					expression = expression.replace("&lt;&lt;", "<");
				}

				// replace matrix answer
				expression = expression.replace("MatAns", "(" + "F" + ")");
				// replace ANS with actual Ans
				if (Global.mode != BASEIN)
					expression = expression.replace("Ans", "(" + replaceE_withExpression(Global.Ans) + ")");
				else
					expression = expression.replace("Ans", "(" + Global.Ans + ")");
				// replace constants id with their values
				expression = expression.replace("m<sub>p</sub>", "(" + replaceE_withExpression(Constants.value[1]) + ")");
				// Each constant's display symbol, as Html.toHtml writes it with sub or bold tags
				// and numeric entities, is replaced by its value at a fixed index of
				// Constants.value from 1 to 40. These indices must match Constants.symbol, whose
				// entries createConstantDialog inserts.
				expression = expression.replace("m<sub>n</sub>", "(" + replaceE_withExpression(Constants.value[2]) + ")");
				expression = expression.replace("m<sub>e</sub>", "(" + replaceE_withExpression(Constants.value[3]) + ")");
				expression = expression.replace("m<sub>&#956;</sub>", "(" + replaceE_withExpression(Constants.value[4]) + ")");
				expression = expression.replace("a<sub>0</sub>", "(" + replaceE_withExpression(Constants.value[5]) + ")");
				expression = expression.replace("<b>h</b>", "(" + replaceE_withExpression(Constants.value[6]) + ")");
				expression = expression.replace("&#956;<sub>N</sub>", "(" + replaceE_withExpression(Constants.value[7]) + ")");
				expression = expression.replace("&#956;<sub>B</sub>", "(" + replaceE_withExpression(Constants.value[8]) + ")");
				expression = expression.replace("&#295;", "(" + replaceE_withExpression(Constants.value[9]) + ")");
				expression = expression.replace("&#945;", "(" + replaceE_withExpression(Constants.value[10]) + ")");
				expression = expression.replace("r<sub>e</sub>", "(" + replaceE_withExpression(Constants.value[11]) + ")");
				expression = expression.replace("&#955;<sub>c</sub>", "(" + replaceE_withExpression(Constants.value[12]) + ")");
				expression = expression.replace("&#947;<sub>p</sub>", "(" + replaceE_withExpression(Constants.value[13]) + ")");
				expression = expression.replace("&#955;<sub>cp</sub>", "(" + replaceE_withExpression(Constants.value[14]) + ")");
				expression = expression.replace("&#955;<sub>cn</sub>", "(" + replaceE_withExpression(Constants.value[15]) + ")");
				expression = expression.replace("R<sub>&#8734;</sub>", "(" + replaceE_withExpression(Constants.value[16]) + ")");
				expression = expression.replace("<b>u</b>", "(" + replaceE_withExpression(Constants.value[17]) + ")");
				expression = expression.replace("&#956;<sub>p</sub>", "(" + replaceE_withExpression(Constants.value[18]) + ")");
				expression = expression.replace("&#956;<sub>e</sub>", "(" + replaceE_withExpression(Constants.value[19]) + ")");
				expression = expression.replace("&#956;<sub>n</sub>", "(" + replaceE_withExpression(Constants.value[20]) + ")");
				expression = expression.replace("&#956;<sub>&#956;</sub>", "(" + replaceE_withExpression(Constants.value[21]) + ")");
				expression = expression.replace("<b>F</b>", "(" + replaceE_withExpression(Constants.value[22]) + ")");
				// The bold e is a constant and the italic e is Euler's number, replaced further
				// down, so the tags that tell them apart must still be present here.
				expression = expression.replace("<b>e</b>", "(" + replaceE_withExpression(Constants.value[23]) + ")");
				expression = expression.replace("N<sub>A</sub>", "(" + replaceE_withExpression(Constants.value[24]) + ")");
				expression = expression.replace("<b>k</b>", "(" + replaceE_withExpression(Constants.value[25]) + ")");
				expression = expression.replace("V<sub>m</sub>", "(" + replaceE_withExpression(Constants.value[26]) + ")");
				expression = expression.replace("<b>R</b>", "(" + replaceE_withExpression(Constants.value[27]) + ")");
				expression = expression.replace("C<sub>0</sub>", "(" + replaceE_withExpression(Constants.value[28]) + ")");
				expression = expression.replace("C<sub>1</sub>", "(" + replaceE_withExpression(Constants.value[29]) + ")");
				expression = expression.replace("C<sub>2</sub>", "(" + replaceE_withExpression(Constants.value[30]) + ")");
				expression = expression.replace("&#963;", "(" + replaceE_withExpression(Constants.value[31]) + ")");
				expression = expression.replace("&#949;<sub>0</sub>", "(" + replaceE_withExpression(Constants.value[32]) + ")");
				expression = expression.replace("&#956;<sub>0</sub>", "(" + replaceE_withExpression(Constants.value[33]) + ")");
				expression = expression.replace("&#966;<sub>0</sub>", "(" + replaceE_withExpression(Constants.value[34]) + ")");
				expression = expression.replace("<b>g</b>", "(" + replaceE_withExpression(Constants.value[35]) + ")");
				expression = expression.replace("G<sub>0</sub>", "(" + replaceE_withExpression(Constants.value[36]) + ")");
				expression = expression.replace("Z<sub>0</sub>", "(" + replaceE_withExpression(Constants.value[37]) + ")");
				expression = expression.replace("<b>t</b>", "(" + replaceE_withExpression(Constants.value[38]) + ")");
				expression = expression.replace("<b>G</b>", "(" + replaceE_withExpression(Constants.value[39]) + ")");
				expression = expression.replace("atm", "(" + replaceE_withExpression(Constants.value[40]) + ")");

				// Euler's number and pi use Java's double values, with any E notation rewritten.
				expression = expression.replace("<i>e</i>", "(" + replaceE_withExpression(String.valueOf(Math.E)) + ")");
				expression = expression.replace("&#960;", "(" + replaceE_withExpression(String.valueOf(Math.PI)) + ")");

				// replace %(modulo) with Z (if necessary)
				if (Global.remaindermodulo == true)
					expression = expression.replace("%", "Z");

				if (Global.mode == COMPLEX) {
					// The angle sign typed by shift+6 comes out of toHtml as a numeric entity and
					// is restored to the literal character.
					expression = expression.replace("&#8736;", "∠");
				}

				// Runs last: every x still left is a multiplication sign, and the remaining bold
				// and italic tags are dropped only after the patterns above that needed them.
				expression = expression.replace("x", "*").replace("<b>", "").replace("</b>", "").replace("<i>", "").replace("</i>", "").trim();
			}
		}
		return expression;
	}

	/**
	 * Returns how many characters the cursor should jump, or DEL remove, at pos: the length of the
	 * longest table token ending at pos for 'L' or starting at pos for 'R', else 1. For "1+sin("
	 * with pos 6 and 'L', lengths 6 and 5 give "1+sin(" and "+sin(", which are not tokens, and
	 * length 4 gives "sin(", so 4 is returned. Tokens are listed as the field's plain text shows
	 * them, without tags.
	 */
	int tokenDetector(String x, int pos, char direction) {

		String tokens[] = { "sin(", "cos(", "tan(", "sin-1(", "cos-1(", "tan-1(", "sinh(", "cosh(", "tanh(",
				"log10(", "logn(", "ln(",
				"mod(", "arg(", "det(",
				"M1", "M2", "M3", "M4", "M5", "M6", "MatAns",
				"Ans",
				"mp", "mn", "me",
				"m" + getString(R.string.SymbolMu),
				"a0",
				getString(R.string.SymbolMu) + "N",
				getString(R.string.SymbolMu) + "B",
				getString(R.string.SymbolAlpha),
				"re",
				getString(R.string.SymbolLambda) + "c",
				getString(R.string.SymbolGamma) + "p",
				getString(R.string.SymbolLambda) + "cp",
				getString(R.string.SymbolLambda) + "cn",
				"R" + getString(R.string.SymbolInfinity),
				getString(R.string.SymbolMu) + "p",
				getString(R.string.SymbolMu) + "e", getString(R.string.SymbolMu) + "n",
				getString(R.string.SymbolMu) + getString(R.string.SymbolMu),
				"NA",
				"Vm",
				"C0", "C1", "C2",
				getString(R.string.SymbolEpsilon) + "0",
				getString(R.string.SymbolMu) + "0",
				getString(R.string.SymbolPhi) + "0",
				"G0",
				"Z0",
				"atm"
		};
		if (direction == 'L') {
			// Longer lengths are tried first, so "MatAns" wins over the shorter token "Ans" that
			// ends at the same place and DEL removes it whole.
			for (int i = 6; i >= 2; i--) {
				if (pos - i >= 0) {
					String temp = x.substring(pos - i, pos);
					if (hasString(tokens, temp)) {
						return i;
					}
				}
			}
		}
		if (direction == 'R') {
			for (int i = 6; i >= 2; i--) {
				// pos + i must stay within the text, so near the end only shorter tokens are
				// tried.
				if (pos + i <= x.length()) {
					String temp = x.substring(pos, pos + i);
					if (hasString(tokens, temp)) {
						return i;
					}
				}
			}
		}
		return 1;
	}

	// allClear corresponds to the reset button
	void allClear() {
		// Returns the key flags to plain input, relabels the keys and shows only the input and
		// output views before clearing all text. Angle unit, base, memory, Ans and matrices are
		// left as they are.
		Global.matrixInputState = false;
		Global.calculatedState = false;
		Global.menuMode = false;
		Global.hypState = false;
		Global.shiftState = false;
		resetButtons();
		showDisplayView(R.id.input, R.id.output);
		clearAllTextView();
		// Graph mode puts its usage hint back in the output line after the clear.
		if (Global.mode == GRAPH) {
			TextView output = (TextView) findViewById(R.id.output);
			output.setText(Html.fromHtml("<small>Use the blue button \"x\" for the variable x<br/>Press = button after entering the function</small>"));
		}
		EditText inputBox = (EditText) findViewById(R.id.input);
		inputBox.requestFocus();
	}

	/**
	 * Restores the default key labels, then applies the hyperbolic labels if hypState is on, and
	 * then the labels for the current mode: the small secondary texts under 3 to 9 and, in base-n
	 * mode, the hex digits and base names on the function keys.
	 */
	void resetButtons() {
		Button buttonHyp = (Button) findViewById(R.id.ButtonHyp);
		Button buttonSin = (Button) findViewById(R.id.ButtonSin);
		Button buttonCos = (Button) findViewById(R.id.ButtonCos);
		Button buttonTan = (Button) findViewById(R.id.ButtonTan);
		Button buttonLn = (Button) findViewById(R.id.ButtonLn);
		Button buttonLog10 = (Button) findViewById(R.id.ButtonLog10);
		Button buttonxInverse = (Button) findViewById(R.id.ButtonxInverse);
		Button buttonSquareRoot = (Button) findViewById(R.id.ButtonSquareRoot);
		Button buttonSquare = (Button) findViewById(R.id.ButtonSquare);
		Button buttonxPower = (Button) findViewById(R.id.ButtonxPower);
		buttonHyp.setText(R.string.hyp);
		buttonSin.setText(R.string.sin);
		buttonCos.setText(R.string.cos);
		buttonTan.setText(R.string.tan);
		buttonLn.setText(R.string.ln);
		buttonLog10.setText(R.string.log10);
		buttonxInverse.setText(R.string.xinverse);
		buttonSquareRoot.setText(R.string.squareroot);
		buttonSquare.setText(R.string.square);
		buttonxPower.setText(R.string.xpower);
		TextView txtSininverse = (TextView) findViewById(R.id.sininverse);
		TextView txtCosinverse = (TextView) findViewById(R.id.cosinverse);
		TextView txtTaninverse = (TextView) findViewById(R.id.taninverse);
		TextView button3_secondary = (TextView) findViewById(R.id.button3_secondary);

		TextView button4_secondary = (TextView) findViewById(R.id.button4_secondary);
		TextView button5_secondary = (TextView) findViewById(R.id.button5_secondary);
		TextView button6_secondary = (TextView) findViewById(R.id.button6_secondary);
		TextView button7_secondary = (TextView) findViewById(R.id.button7_secondary);
		TextView button8_secondary = (TextView) findViewById(R.id.button8_secondary);
		TextView button9_secondary = (TextView) findViewById(R.id.button9_secondary);
		button3_secondary.setText("cnvt");

		button4_secondary.setText("");
		button5_secondary.setText("");
		button6_secondary.setText("");
		button7_secondary.setText("");
		button8_secondary.setText("");
		button9_secondary.setText("");
		txtSininverse.setText(R.string.sininverse);
		txtCosinverse.setText(R.string.cosinverse);
		txtTaninverse.setText(R.string.taninverse);
		if (Global.hypState)
			buttonsHyperbolicOn();
		if (Global.mode == COMPLEX) {
			button5_secondary.setText("rec/pol");
			button6_secondary.setText("∠");
		}
		if (Global.mode == MATRIX) {
			button7_secondary.setText("dim");
			button8_secondary.setText("data");
			button9_secondary.setText("mat");

			button4_secondary.setText("trn");
			button5_secondary.setText("inv");
			button6_secondary.setText("det");
		} else if (Global.mode == EQUATION) {

			button3_secondary.setText("solve");

		}

		else if (Global.mode == BASEIN) {
			buttonHyp.setText("A");
			buttonSin.setText("B");
			buttonCos.setText("C");
			buttonTan.setText("D");
			buttonLn.setText("E");
			buttonLog10.setText("F");
			buttonxInverse.setText("DEC");
			buttonSquareRoot.setText("BIN");
			buttonSquare.setText("OCT");
			buttonxPower.setText("HEX");

			button3_secondary.setText("");
			button7_secondary.setText("and");
			button8_secondary.setText("or");
			button9_secondary.setText("xor");

			button4_secondary.setText("not");
			button5_secondary.setText(Html.fromHtml("<big>&lt;&lt;</big>"));
			button6_secondary.setText(Html.fromHtml("<big>&gt;&gt;<big/>"));
		}

	}

	/**
	 * Changes only sin, cos and tan and their inverse captions; resetButtons restores them.
	 */
	void buttonsHyperbolicOn() {
		Button buttonSin = (Button) findViewById(R.id.ButtonSin);
		Button buttonCos = (Button) findViewById(R.id.ButtonCos);
		Button buttonTan = (Button) findViewById(R.id.ButtonTan);
		TextView txtSinhinverse = (TextView) findViewById(R.id.sininverse);
		TextView txtCoshinverse = (TextView) findViewById(R.id.cosinverse);
		TextView txtTanhinverse = (TextView) findViewById(R.id.taninverse);
		buttonSin.setText(R.string.sinh);
		buttonCos.setText(R.string.cosh);
		buttonTan.setText(R.string.tanh);
		txtSinhinverse.setText(R.string.sinhinverse);
		txtCoshinverse.setText(R.string.coshinverse);
		txtTanhinverse.setText(R.string.tanhinverse);
	}

	/**
	 * Angle units other than d, g and r, and bases other than 16, 10, 8 and 2, leave the indicator
	 * unchanged. GRAPH matches neither branch, and switchLayoutGraph writes RAD itself.
	 */
	void resetStatusBar() {
		TextView statusIndicator = (TextView) findViewById(R.id.StatusIndicator);
		if (Global.mode == BASIC || Global.mode == COMP || Global.mode == COMPLEX || Global.mode == MATRIX || Global.mode == EQUATION)
			switch (Global.angleUnit) {
			case 'd':
				statusIndicator.setText("DEG");
				break;
			case 'g':
				statusIndicator.setText("GRA");
				break;
			case 'r':
				statusIndicator.setText("RAD");
				break;
			}
		else if (Global.mode == BASEIN)
			switch (Global.baseIn) {

			case 16:
				statusIndicator.setText("HEX");
				break;
			case 10:
				statusIndicator.setText("DEC");
				break;
			case 8:
				statusIndicator.setText("OCT");
				break;
			case 2:
				statusIndicator.setText("BIN");
				break;
			}

	}


    /** Depending on pressedButton, this method updates the status indicators of the soft keyboard. For example, it displays
     * SHI if the shift button is active, and it shows the fraction or complex form state
     * @param pressedButton the button which is being clicked
     */
    void handleSpecialStatus(View pressedButton){
    // The FRACTION indicator follows fractionState only after the keys whose shifted forms toggle
    // it: hyp in scientific mode and 7 in basic mode.
    if ((pressedButton.getId()==R.id.ButtonHyp&&Global.mode==COMP)||(pressedButton.getId()==R.id.Button7&&Global.mode==BASIC))
    {
        TextView fractionStatus = (TextView) findViewById(R.id.FractionIndicator);
        fractionStatus.setText("");
        if (Global.fractionState)
        fractionStatus.setText("FRACTION");
    }

        // The same indicator shows REC or POL in complex mode after key 5.
        if (pressedButton.getId()==R.id.Button5&&Global.mode==COMPLEX)
        {
            TextView fractionStatus = (TextView) findViewById(R.id.FractionIndicator);
            fractionStatus.setText("REC");
            if (Global.complexPolarState)
                fractionStatus.setText("POL");
        }

        // Shift lasts for one key: any key except shift that reaches this method clears it, which
        // is why the key handlers end by calling it.
        if (pressedButton.getId()!=R.id.ButtonShift)
            Global.shiftState=false;
        //display SHI in the indicator if the shift button is pressed
        TextView specialStatus = (TextView) findViewById(R.id.SpecialStatus);
        specialStatus.setText("");
        if (Global.shiftState)
        {
            specialStatus.setText("SHI");
        }
        else if (pressedButton.getId()==R.id.ButtonHyp)
        {
            if (Global.hypState)
                buttonsHyperbolicOn();
            else resetButtons();
        }
    }

    /** set all stored value in Memory and in Ans to zero */
    void resetMemory(){
        // Each slot's stored mode becomes "1", the COMP code, so updatemlistMemory formats the
        // zeros as real numbers.
        database.updateState("Ans", "0");
        Global.Ans = "0";
        for (int i=0; i<=9; i++){
            database.updateState("M"+i, "0");
            database.updateState("M"+i+"_mode", "1");
            Global.Memory[i] = "0";
        }
    }

    /** Removes the whole calculation history from the database **/
    void resetHistory()
    {
        // Removes one entry per call until removeOldestHistory reports that none was removed.
        while (database.removeOldestHistory()){
        }
    }

    void resetSetup(){
        // Both the stored values and Global are reset, so the current screen and the next start
        // agree. The layout is switched to scientific whatever mode was active.
        database.updateState("mode", String.valueOf(1));
        database.updateState("angleUnit", "d");
        database.updateState("base", "10");
        Global.mode=COMP;
        Global.angleUnit='d';
        Global.baseOut=10;
        Global.baseIn=10;
        switchLayoutComp();
    }

    /** set the weight to the certain view (specified by the first argument) of the parent
     * if they are display in linear layout
     * @param view The designed view which needs the weight to be changed
     * @param weight The set weight of the specified view
     */
    void setWeight(View view, float weight){
        // The view's parent must be a LinearLayout; other layout params would fail this cast.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
        param.weight = weight;
        view.setLayoutParams(param);
    }

    /** Sets the weight so that the main display table occupies a portion of the screen that conforms to its default proportions. */
    void normalDisplay(){
        // Only portrait is adjusted; in landscape the current weights are kept.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            setWeight(findViewById(R.id.display_wrapper), (float) 0.2);
            setWeight(findViewById(R.id.status), (float) 0.15);
            setWeight(findViewById(R.id.MainDisplay), (float) 0.9);
            setWeight(findViewById(R.id.input), (float) 0.3);
            setWeight(findViewById(R.id.output), (float) 0.7);
        }
    }

    /** Limits the main display table's height. */
    void reducedDisplay(){
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            setWeight(findViewById(R.id.display_wrapper), (float) 0.13);
            setWeight(findViewById(R.id.status), (float) 0.17);
            setWeight(findViewById(R.id.MainDisplay), (float) 0.83);
            setWeight(findViewById(R.id.input), (float) 1.15);
            setWeight(findViewById(R.id.output), (float) 0.85);
        }
    }

    /** used when the user switch to base conversion tab */
    void switchLayoutBaseIn(){
        Global.fractionState = false;
        // M+ and DRG do nothing in base-n mode; pressing them shows a toast.
        Global.disabledButtons = new int[]{R.id.ButtonMemoryPlus, R.id.ButtonDrg};
        normalDisplay();
        TextView modeStatus = (TextView) findViewById(R.id.ModeStatus);
        modeStatus.setText("BASE IN");
        TextView fractionStatus = (TextView) findViewById(R.id.FractionIndicator);
        fractionStatus.setText("");
        allClear();
        resetButtons();
        resetStatusBar();
    }

    /** used when the user switch to scientific or complex calculator tab */
    void switchLayoutComp(){
        // No key is disabled in scientific or complex mode.
        Global.disabledButtons = new int[0];
        Global.fractionState = false;
        TextView modeStatus = (TextView) findViewById(R.id.ModeStatus);
        TextView fractionStatus = (TextView) findViewById(R.id.FractionIndicator);
        if (Global.mode==COMP) {
            modeStatus.setText("SCIENTIFIC");
            // Scientific mode uses the reduced display, which gives the input more weight than the
            // output, 1.15 against 0.85.
            reducedDisplay();
            fractionStatus.setText("");
        }
        else {
            modeStatus.setText("COMPLEX");
            normalDisplay();
            fractionStatus.setText("REC"); //Rectangular form for complex
            // Complex mode shows REC, or POL while complexPolarState is set.
            if (Global.complexPolarState&&Global.mode==COMPLEX)
                fractionStatus.setText("POL");
        }
        allClear();
        resetButtons();
        resetStatusBar();
    }

    /** used when the user switch to matrix mode and also reset the status bar */
    void switchLayoutMatrix() {
        Global.fractionState = false; //No fraction calculation in matrix
        Global.disabledButtons = new int[]{};
        normalDisplay();
        TextView modeStatus = (TextView) findViewById(R.id.ModeStatus);
        modeStatus.setText("MATRIX");
        TextView TVmultiple2 = (TextView) findViewById(R.id.Input2);
        // Setting a matrix size uses both fields, Row and Column; equation mode hides the second
        // one.
        TVmultiple2.setVisibility(View.VISIBLE);
        TextView fractionStatus = (TextView) findViewById(R.id.FractionIndicator);
        fractionStatus.setText("");
        allClear();
        resetButtons();
        resetStatusBar();
    }

    /** Modifies the layout for solving equations. */
    void switchLayoutEquation(){
        Global.fractionState = false;
        // Equation mode starts at the type menu: equationTypeChoiceState makes keys 1 and 2 pick
        // the type in processEquationMenu.
        Global.equationTypeChoiceState = true;
        Global.disabledButtons = new int[]{};
        normalDisplay();
        TextView modeStatus = (TextView) findViewById(R.id.ModeStatus);
        modeStatus.setText("EQUATION");
        TextView tempTV = (TextView) findViewById(R.id.Input2);
        tempTV.setVisibility(View.GONE);
        tempTV = (TextView) findViewById(R.id.FractionIndicator);
        tempTV.setText("");
        allClear();
        resetButtons();
        resetStatusBar();
        // Must come after allClear, which resets menuMode; promptEquationChoice sets it again so
        // digits reach the equation menu.
        promptEquationChoice();

    }

    /** Modifies the layout for drawing equations. */
    void switchLayoutGraph(){
        Global.fractionState = false; //No fraction calculation in graph
        // Hyp and DRG do nothing in graph mode; pressing them shows a toast.
        Global.disabledButtons = new int[]{R.id.ButtonHyp, R.id.ButtonDrg};
        normalDisplay();
        TextView modeStatus = (TextView) findViewById(R.id.ModeStatus);
        modeStatus.setText("GRAPH");
        allClear();
        resetButtons();
        TextView statusIndicator = (TextView) findViewById(R.id.StatusIndicator); //angle unit indicator
        // Graph mode shows RAD; resetStatusBar is not called, so the stored angle unit does not
        // replace it.
        statusIndicator.setText("RAD");
        Button variableX = (Button) findViewById(R.id.ButtonMode);
        variableX.setText(Html.fromHtml("<big><i>x</i></big>"));
        TextView help = (TextView)findViewById(R.id.output);
        help.setText(Html.fromHtml("<small>Use the blue button \"x\" for the variable x<br/>Press = button after entering the function</small>"));
    }


    /** Displays appropriate EditText or TextView containers depending on the current mode of operation. */
    void showDisplayView(int ...c){
        // Hides all five display containers, then shows only the ids passed: R.id.input with
        // R.id.MatrixDisplay gives cell entry, and R.id.SingleScreenWrapper alone gives a menu or
        // error screen.
        EditText inputBox = (EditText) findViewById(R.id.input);
        TextView outputBox = (TextView) findViewById(R.id.output);
        LinearLayout MatrixDisplay = (LinearLayout) findViewById(R.id.MatrixDisplay);
        LinearLayout MultipleInput = (LinearLayout) findViewById(R.id.MultipleInput);
        ScrollView SingleScreenWrapper = (ScrollView) findViewById(R.id.SingleScreenWrapper);
        // Hiding everything first means that only the listed containers stay visible, whatever the
        // previous screen showed.
        inputBox.setVisibility(View.GONE);
        outputBox.setVisibility(View.GONE);
        MatrixDisplay.setVisibility(View.GONE);
        MultipleInput.setVisibility(View.GONE);
        SingleScreenWrapper.setVisibility(View.GONE);
        SingleScreenWrapper.setScrollbarFadingEnabled(false);
        for (int i=0; i<c.length; ++i){
            View nextView = findViewById(c[i]);
            nextView.setVisibility(View.VISIBLE);
            if (c[i] == R.id.input) //focus on the inputBox when it is displayed
                inputBox.requestFocus();
        }
    }

    /** Clears the visible TextViews and EditTexts related to calculation operations. */
    void clearAllTextView(){
        // Besides the text it resets each cell's highlight colours, so a later selectMatrixCell
        // starts from a plain window.
        EditText inputBox = (EditText) findViewById(R.id.input);
        TextView outputBox = (TextView) findViewById(R.id.output);
        EditText multipleScreen1 = (EditText) findViewById(R.id.Input1);
        EditText multipleScreen2 = (EditText) findViewById(R.id.Input2);
        TextView multipleInputLabel = (TextView)findViewById(R.id.MultipleInputLabel);
        TextView multipleScreen1Label = (TextView) findViewById(R.id.Input1Label);
        TextView multipleScreen2Label = (TextView) findViewById(R.id.Input2Label);
        TextView singleScreen = (TextView) findViewById(R.id.SingleScreen);
        inputBox.getText().clear();
        multipleInputLabel.setText("");
        multipleScreen1.setText("");
        multipleScreen2.setText("");
        outputBox.setText("");
        multipleScreen1Label.setText("");
        multipleScreen2Label.setText("");
        singleScreen.setText("");
        // The loops cover the whole 3 by 4 window through getIdMatrixCell, so its mapping must
        // cover every pair used here.
        for (int i=0; i<=2; ++i)
            for (int j=0; j<=3;++j) {
                TextView currentCell = (TextView) findViewById(getIdMatrixCell(i, j));
                currentCell.setText("");
                currentCell.setBackgroundColor(Color.TRANSPARENT);
                currentCell.setTextColor(Color.parseColor("#EEEEEE"));
            }

        ((TextView) findViewById(R.id.titleCell0)).setText("");
        ((TextView) findViewById(R.id.titleCell1)).setText("");
        ((TextView) findViewById(R.id.titleCell2)).setText("");
        ((TextView) findViewById(R.id.titleCell3)).setText("");
        ((TextView) findViewById(R.id.titleCell4)).setText("");
        ((TextView) findViewById(R.id.r0title)).setText("");
        ((TextView) findViewById(R.id.r1title)).setText("");
        ((TextView) findViewById(R.id.r2title)).setText("");
    }

    /** receive the string input, perform calculation for the current mode and output the result */
    void calculate(){
        // Dispatches on mode: scalar modes evaluate the input with Calculator; complex mode also
        // handles polar form; matrix and equation cell entry writes a number into the selected
        // cell and moves on; a matrix expression runs through CustomMatrix. In each branch a
        // non-zero Global.errorMsg after evaluation leads to setError.
        EditText inputBox = (EditText) findViewById(R.id.input);
        TextView outputBox = (TextView) findViewById(R.id.output);
        // An empty input does nothing, but for a matrix or equation cell, which takes 0.
        if (inputBox.getText().length() >= 1 || ((Global.mode==MATRIX||Global.mode==EQUATION)&&Global.matrixInputState)) {
            // BASIC is evaluated exactly as COMP and BASEIN, with Global.mode telling Calculator
            // which rules apply.
            if (Global.mode==COMP||Global.mode==BASEIN||Global.mode==BASIC) {
                Global.setMaxWholeDigit(10); //limit the number of digits displayed
                Global.setMaxFractionalDigit(10); //limit the number of decimal places
                Global.setMaxFractionalDigitScientific(8); //limit the number of decimal places for scientific notation
                Global.calculatedState = true;
                Input in = new Input(Global.mode, convertToCalculatorIn(inputBox.getText()), Global.angleUnit, Global.angleUnit, Global.baseIn, Global.baseOut); //pass in necessary parameter to perform calculation
                Calculator cal = new Calculator(in);

                if (Global.errorMsg==0) {
                        // formatResult with saveAns true writes the raw result into Global.Ans
                        // before history and the database read it.
                        outputBox.setText(Html.fromHtml(formatResult(cal.getResult(), Global.mode, true)
                        )); //display result
                    // saveHistory runs before the new Ans is persisted, because it reads the
                    // stored Ans from the database to expand any "Ans" typed in this input.
                    // Swapping these two lines would show the new answer in the history input.
                    saveHistory(inputBox.getText(), Global.Ans); //input, output, mode string save to history variable
                    database.updateState("Ans", Global.Ans);
                }
                else setError();
            }
            else if (Global.mode==COMPLEX) {
                Global.setMaxWholeDigit(10); //limit the number of digits displayed
                Global.setMaxFractionalDigit(10); //limit the number of decimal places
                Global.setMaxFractionalDigitScientific(8); //limit the number of decimal places for scientific notation
                Global.calculatedState = true;
                Input in = new Input(Global.mode, convertToCalculatorIn(inputBox.getText()), Global.angleUnit, Global.angleUnit, Global.baseIn, Global.baseOut); //pass in necessary parameter to perform calculation
                Calculator cal = new Calculator(in);

                if (Global.errorMsg==0) {
                    String result="";
                    // In polar mode the result text holds modulus and angle separated by the angle
                    // sign, and each part is formatted on its own line.
                    if (!Global.complexPolarState)
                        result = formatResult(cal.getResult(), Global.mode, true,true);
                    else {
                        String ComplexResult = cal.getResult();
                        int angleCode = ComplexResult.indexOf("∠");
                        if (angleCode!=-1) {
                            result = formatResult(ComplexResult.substring(0, angleCode), Global.mode, true);
                            // Each formatResult call overwrites Global.Ans, so the modulus is kept
                            // in temp and Ans is rebuilt as "modulus ∠angle": a result of "2∠30"
                            // leaves Ans as "2 ∠30".
                            String temp = Global.Ans;
                            result += "<br/>∠" + formatResult(ComplexResult.substring(angleCode + 1, ComplexResult.length()), Global.mode,true);
                            Global.Ans = temp + " ∠" + Global.Ans;
                        }
                        else result = formatResult(ComplexResult, Global.mode, true,true);

                    }
                    outputBox.setText(Html.fromHtml(result)
                    ); //display result
                    saveHistory(inputBox.getText(), Global.Ans); //input, output, mode string save to history variable
                    database.updateState("Ans", Global.Ans);
                }
                else setError();
            }
            else if ((Global.mode==MATRIX||Global.mode==EQUATION)&&Global.matrixInputState) {
                Global.setMaxWholeDigit(10); //limit the number of digits displayed
                Global.setMaxFractionalDigit(10); //limit the number of decimal places
                Global.setMaxFractionalDigitScientific(8); //limit the number of decimal places for scientific notation
                // An empty cell entry counts as 0.
                if (inputBox.getText().length()==0)
                    inputBox.getText().insert(inputBox.getSelectionStart(), "0");
                // Cells hold real numbers, so the entry is evaluated as COMP in both matrix and
                // equation mode.
                Input in = new Input(COMP, convertToCalculatorIn(inputBox.getText()), Global.angleUnit, Global.angleUnit, Global.baseIn, Global.baseOut); //pass in necessary parameter to perform calculation
                Calculator cal = new Calculator(in);
                if (Global.errorMsg==0) {
                    Global.calculatedState=true;
                    // The on-screen cell is found from the matrix position minus the window start.
                    TextView currentMatrixCell = (TextView) findViewById(getIdMatrixCell(Global.currentRow-Global.displayStartRow, Global.currentColumn-Global.displayStartColumn));
                    currentMatrixCell.setText(Html.fromHtml(formatResult(cal.getResult(), Global.mode, true)
                            .replace(" ", ""))); //display result
                    // The raw result is parsed for storage; the formatted form is only displayed.
                    saveMatrix(Global.currentMatrix,Double.valueOf(cal.getResult()));
                    database.updateState("Ans", Global.Ans);

                    // Moves to the next cell in reading order and stays on the last one.
                    // selectMatrixCell redraws the window, which clears the input and fills it
                    // with the new cell's value.
                    if (Global.currentColumn<Global.maxColumn)
                        ++Global.currentColumn;
                    else if (Global.currentRow<Global.maxRow){
                        ++Global.currentRow; Global.currentColumn=0;
                    }
                    selectMatrixCell(Global.currentRow, Global.currentColumn);
                }
                else setError();

            }
            else if (Global.mode==MATRIX&&!Global.matrixInputState) {
                Global.setMaxWholeDigit(10); //limit the number of digits displayed
                Global.setMaxFractionalDigit(10); //limit the number of decimal places
                Global.setMaxFractionalDigitScientific(8); //limit the number of decimal places for scientific notation
                CustomMatrix t = new CustomMatrix();
                // Only matrices whose size has been set are passed in, under the names
                // convertToCalculatorIn uses: A, B, D for C and F for MatAns.
                if (Global.isInitialiseA)
                    t.inputMatrix(Global.matA, 'A');
                if (Global.isInitialiseB)
                    t.inputMatrix(Global.matB, 'B');
                if (Global.isInitialiseC)
                    t.inputMatrix(Global.matC, 'D');
                if (Global.isInitialiseMatAns)
                    t.inputMatrix(Global.matAns, 'F');
                t.inputExpression(convertToCalculatorIn(inputBox.getText()));
                // getResult gives a 2-D array for both outcomes; isMatrix tells whether it is a
                // matrix or a scalar held in [0][0].
                double[][] tempAns=t.getResult();
                if (Global.errorMsg==0) {
                    Global.calculatedState=true;
                    // A matrix result becomes MatAns and is shown from its top-left corner. rowAns
                    // and colAns are last indices, so a 2 by 3 result gives 1 and 2.
                    if (t.isMatrix()) {
                        Global.matAns = tempAns;
                        Global.rowAns = Global.matAns.length - 1;
                        Global.colAns = Global.matAns[0].length - 1;
                        Global.isAnsMat=true;
                        Global.isInitialiseMatAns=true;
                        Global.displayStartRow=0;
                        Global.displayStartColumn=0;
                        displayMatrix('#');
                    }
                    else {
                        // A scalar result goes to Ans, history and the database like a normal
                        // calculation.
                        outputBox.setText(Html.fromHtml(formatResult(""+tempAns[0][0], Global.mode, true)
                        )); //display result
                        saveHistory(inputBox.getText(), Global.Ans); //input, output, mode string save to history variable
                        database.updateState("Ans", Global.Ans);
                        Global.isAnsMat=false;
                    }
                }
                else setError();

            }
        }
    }

    /** Saves calculation history.
     * @param x the input typed by the user
     * @param formattedResult the result in String, formatted
     */
    void saveHistory(Editable x, String formattedResult){
        //take the html of input and replace some tags with others
        String historyInput = Html.toHtml(x).replace("<p>","").replace("</p>","").replace("<p dir=ltr>","")
                .replace("<p dir=\"ltr\">","").replace("<p dir='ltr'>","").replace("<u>", "").replace("</u>", "")
                .replace("<br/>", "").replace("x", "<small>x</small>")
                .replace("<sup>", "<sup><small><small>").replace("</sup>", "</small></small></sup>")
                .replace("<sub>", "<sub><small><small>").replace("</sub>", "</small></small></sub>")
                .replace("Ans", "("+formatInput(database.getState("Ans"),Global.mode)+")").trim();


        // historyInput above is the input's HTML reshaped for the history list: superscripts and
        // subscripts shrunk, the multiply x made small, and each "Ans" replaced by the answer
        // stored in the database at call time. The output drops line breaks so it fits one row.
        String historyOutput = formattedResult.replace("<br/>", "");
        // The mode is stored as the decimal string of its code.
        String historyMode =new StringBuilder(String.valueOf(Global.mode)).toString();
        HistoryItem newItem = new HistoryItem(historyInput, historyOutput, historyMode);
        database.insertHistoryItem(newItem);
    }

    /** format the output for displaying
     *
     * @param x the output in String
     * @param mode the mode of operation
     * @param condition optional flags: save to Ans, display on two lines, remove extra spaces
     * @return return the formatted result
     */
    public static String formatResult(String x, int mode, boolean...condition){
        // Builds the HTML shown for a result. Flags by position: saveAns stores the raw x in
        // Global.Ans, twoLines puts the result or its second part on a new line, removeExtraSpace
        // strips spaces in the scientific branch. Real modes reformat x with formatOutput and the
        // fraction setting, complex mode reparses it with ComplexFormat, base-n keeps it as given;
        // text that cannot be parsed gives "Error".
        boolean saveAns=false;
        boolean twoLines=false;
        boolean removeExtraSpace=false;
        if (condition.length>=1)
            saveAns=condition[0];
        if (condition.length>=2)
            twoLines=condition[1];
        if (condition.length>=3)
            removeExtraSpace=condition[2];
        // Ans gets the raw value, not the HTML, so it can be substituted back into later
        // expressions.
        if (saveAns)
            Global.Ans=x; //Save result into Ans
        if (mode==COMPLEX||mode==BASEIN){
                if (mode==COMPLEX){
                    String temp = "Error";
                    try{
                        ComplexFormat cf = new ComplexFormat();
                        x = formatOutput(cf.parse(x));
                    }
                    catch (Exception e){
                        return temp;
                    }
                }
        }
        else {
            String temp = "Error";
            try{
                x = formatOutput(Double.valueOf(x),Global.fractionState);
            }
            catch (Exception e){
                return temp;
            }
        }
        String newLine; //newLine is a variable that places <br/> when the result is going to wrap into two lines
        if (twoLines) //the output displayed at a new line instead of beside the input (e.g. complex number polar form)
            newLine = "<br/>";
        else newLine = "";
        // A whole number printed with a trailing ".0" loses it: "12.0" becomes "12".
        if (x.length()>=2&&x.charAt(x.length()-1)=='0'&&x.charAt(x.length()-2)=='.')
            x=x.replace(".0","");
            
            String temp="Error";
            // Plain decimal and complex results take this branch. ComplexFormat writes the sign
            // with spaces around it, as in "3 + 4i", so the character before the sign is a space
            // and is swapped for newLine. A real number gets digit grouping instead: "1234567.89"
            // shows as "1 234 567.89".
            if (mode !=BASEIN&&x.indexOf('E')==-1&&x.indexOf("*10^")==-1)
            {
                int index;
                if (x.indexOf('+',1)!=-1)
                    index=x.indexOf('+',1);
                else index=x.indexOf('-',1);
                if (index!=-1)
                    temp = new StringBuffer(x).replace(index - 1, index, newLine).toString();//insert line-break if necessary
                else temp= (newLine + addCommaSeparators(x));
            }
            else if (mode==BASEIN)
            {
                // Results longer than 20 characters are split so the last 20 characters go on a
                // second line. For example, 25 characters give 5 + line break + 20. The string is
                // uppercased first, so that hex digits are grouped too.
                x=x.toUpperCase();
                if (x.length()>20)
                x=addCommaSeparators(x.substring(0, x.length()-20))+"<br/>"+ addCommaSeparators(x.substring(x.length()-20, x.length()));
                else x=newLine+ addCommaSeparators(x);
                temp= (x.toUpperCase());
            }
            else {
                // Scientific notation: each E becomes a small x10 with the exponent as a
                // superscript. The closing tags go where an exponent ends: at the end for a real
                // value, before the separating sign and before the final i for a complex one.
                // "1.5E12" reads as 1.5, x10 and a superscript 12.
                String temp1 = x;
                int index;
                if (temp1.indexOf('i')!=-1)
                {
                    if (temp1.indexOf('+',1)!=-1)
                        index=temp1.indexOf('+',1);
                    else
                        index=temp1.indexOf('-',1);
                    // A sign right after E belongs to the exponent, so the search moves on to the
                    // next sign, which separates the real and imaginary parts.
                    if (index>0&&temp1.charAt(index-1)=='E') {
                        if (temp1.indexOf('+',index+1)!=-1)
                            index=temp1.indexOf('+',index+1);
                        else {
                            index=temp1.indexOf('-', index + 1);
                        }
                    }
                    if (index!=-1)
                        temp1 = new StringBuffer(temp1).insert(index, "</small></sup></small>"+newLine).toString();
                    temp1 = new StringBuffer(temp1).insert(temp1.length()-1, "</small></sup></small> ").toString();
                }
                else {
                    temp1 = new StringBuffer(temp1).insert(0, newLine).toString();
                    temp1 = new StringBuffer(temp1).insert(temp1.length(), "</small></sup></small>").toString();
                }
                 // The replacement opens tags that the inserted closing groups close; an exponent
                 // of 0 is then dropped entirely.
                 temp = temp1
                        .replace("E", "<small><small> x</small>10<sup><small>")
                        .replace("<small><small> x</small>10<sup><small>0</small></sup></small>", "");//remove e notation if 0
                if (removeExtraSpace)
                    temp=temp.replace(" ",""); //remove white space in between.
            }
        return temp;
    }

    /** format the input for displaying (Similar to formatResult, but only replace the necessary text)
     *
     * @param x the value in String
     * @param mode the mode of operation
     * @return the formatted input, or "Error" if it cannot be parsed
     */
    public String formatInput(String x, int mode){
        // Gives the text to insert into an input field for a stored value. It parses like
        // formatResult, but E is rewritten as *10^( and * shown as a small x, so the inserted text
        // reads back through convertToCalculatorIn; base-n values are only uppercased.
        if (mode==COMPLEX||mode==BASEIN){
            if (mode==COMPLEX){
                String temp = "Error";
                try{
                    ComplexFormat cf = new ComplexFormat();
                    x = formatOutput(cf.parse(x));
                }
                catch (Exception e){
                    return temp;
                }
            }
        }
        else {
            String temp = "Error";
            try{
                // Fractions are not used for inserted values, so the inserted text is always a
                // decimal or scientific number.
                x = formatOutput(Double.valueOf(x),false);
            }
            catch (Exception e){
                return temp;
            }
        }
        // No line breaks or digit groups are added here, since the text must stay a valid
        // expression.
        if (mode!=BASEIN)
        {
            return replaceE_withExpression(x).replace("*", "<small>x</small>");
        }
        return x.toUpperCase();
    }

    /** formatOutput is a function responsible to format the parameter double value x to a decimal string,
     * a fraction, or scientific notation when it is outside the display limits.
     * @param x double value which needs to be formatted
     * @param fraction whether to try displaying the value as a fraction
     * @return the formatted String.
     */
    public static String formatOutput(double x, boolean fraction){
        // Zero prints as "0". A magnitude strictly between Global.resultMinLimit and
        // Global.resultLimit uses Global.pattern, or a fraction when asked for; anything else, the
        // limits included, uses the scientific pattern with an E exponent. A fraction conversion
        // that throws falls back to the decimal form.
        String formattedOutput;
        DecimalFormat f1 = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        DecimalFormat f2 = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        f1.applyPattern(Global.pattern);
        f2.applyPattern(Global.patternScientific+"E0");
        // The scientific pattern is the configured one with "E0" appended, so the exponent has at
        // least one digit.
        if (x==0)
            formattedOutput= "0";
        else if ((Math.abs(x)<Global.resultLimit && Math.abs(x)>Global.resultMinLimit)) {//display numbers within the limits as decimal.
                if (fraction)
                    try{
                        formattedOutput = convertToFraction(x);
                    }
                    catch (Exception e){
                        formattedOutput = f1.format(x); //apply formatting to the number
                    }
                else formattedOutput = f1.format(x); //apply formatting to the number
        }
            else
                formattedOutput=f2.format(x);
        return  formattedOutput;
    }

    /**
     * Polar output is handled by formatOutputPolar. In rectangular form, a part no larger than
     * 1e-14 both on its own and relative to the other part is dropped as rounding noise, so real
     * part 1e-16 with imaginary part 2 prints "2i". Otherwise ComplexFormat prints both parts with
     * the decimal pattern if both lie inside the display limits, else with the scientific one.
     */
    public static String formatOutput( Complex x ) {
        String formatted_output ;
        if ( Global.complexPolarState ) {
            formatted_output = formatOutputPolar( x ) ;
            return formatted_output ;
        }
        else {
            DecimalFormat f1, f2 ;
            f1 = (DecimalFormat) NumberFormat.getNumberInstance( Locale.ENGLISH ) ;
            f2 = (DecimalFormat) NumberFormat.getNumberInstance( Locale.ENGLISH ) ;
            f1.applyPattern( Global.pattern ) ;
            f2.applyPattern( Global.patternScientific + "E0" ) ;
            double num, d_limit = 1e-14, real, img ;
            real = x.getReal() ;
            img = x.getImaginary() ;
            // A zero modulus prints "0" before any part test, which also avoids dividing zero by
            // zero in the ratios below.
            if ( x.abs() == 0 ) {
                formatted_output = "0" ;
            }
            else if ( ( img != 0 ) && ( Math.abs( real ) <= d_limit ) && ( Math.abs( real / img ) <= d_limit ) ) {
                num = img ;
                if ( ( Math.abs( num ) > Global.resultMinLimit ) && ( Math.abs( num ) < Global.resultLimit ) )
                    formatted_output = f1.format( num ) + "i" ;
                else
                    formatted_output = f2.format( num ) + "i" ;
            }
            else if ( ( real != 0 ) && ( Math.abs( img ) <= d_limit ) && ( Math.abs( img / real ) <= d_limit ) ) {
                num = real ;
                if ( ( Math.abs( num ) > Global.resultMinLimit ) && ( Math.abs( num ) < Global.resultLimit ) )
                    formatted_output = f1.format(num);
                else
                    formatted_output = f2.format(num);
            }
            else {
                ComplexFormat cf ;
                // One pattern is used for both parts, so a single part outside the limits switches
                // both to scientific form.
                if ( ( Math.abs( img ) > Global.resultMinLimit ) && ( Math.abs( img ) < Global.resultLimit )
                        && ( Math.abs( real ) > Global.resultMinLimit ) && ( Math.abs( real ) < Global.resultLimit ) ) {
                    cf = new ComplexFormat( f1 ) ;
                }
                else {
                    cf = new ComplexFormat( f2 ) ;
                }
                formatted_output = cf.format( x ) ;
            }
            return formatted_output ;
        }
    }
    /**
     * Uses Commons Math's Fraction approximation of x. A denominator of 1 prints as a plain
     * integer and any other as numerator / denominator, so 0.75 gives "3 / 4". If the conversion
     * fails, the FractionConversionException is caught and "" is returned.
     */
    public static String convertToFraction( double x ) {
        Fraction f ;
        DecimalFormat f1 ;
        FractionFormat format ;
        String formatted_output = "" ;
        try {
            f1 = ( DecimalFormat ) NumberFormat.getNumberInstance( Locale.ENGLISH ) ;
            f1.applyPattern( "0.#" ) ;
            f = new Fraction( x ) ;
            format = new FractionFormat( f1 ) ;
            // A whole number keeps no "/ 1" suffix.
            if ( f.getDenominator() == 1 ) {
                formatted_output = String.valueOf( f.getNumerator() ) ;
            }
            else {
                formatted_output = format.format( f ).trim() ;
            }

        } catch ( FractionConversionException e ) { }
        return formatted_output ;
    }
    /**
     * Prints the modulus, then the angle sign and the argument converted from radians into the
     * current angle unit; a zero argument prints the modulus alone. For 1+i in degrees it gives a
     * modulus of about 1.414, the angle sign and 45.
     */
    public static String formatOutputPolar( Complex x ) {
        String formatted_output ;
        if ( x.abs() == 0 ) {
            formatted_output = "0" ;
        }
        else if ( x.getArgument() == 0 ) {
            formatted_output = formatOutput( x.abs(), false ) ;
        }
        else {
            formatted_output = formatOutput( x.abs(), false ) + "\u2220" ;
            if ( Global.angleUnit == 'd' ) {
                formatted_output = formatted_output + formatOutput( CustomMath.convertToDegree( x.getArgument(), 'r' ), false) ;
            }
            else if ( Global.angleUnit == 'g' ) {
                formatted_output = formatted_output + formatOutput( CustomMath.convertToGrade( x.getArgument(), 'r' ), false ) ;
            }
            else {
                formatted_output = formatted_output + formatOutput( x.getArgument(), false ) ;
            }
        }
        return formatted_output ;
    }
    // Rewrites scientific notation "E" as "*10^(" and closes the exponent bracket
    static String replaceE_withExpression( String expression ) {
        // A real value gets its closing bracket at the end: "1.5E-7" becomes "1.5*10^(-7)". A
        // complex value gets one before the separating sign and one before the final i: "1E-3 +
        // 2E4i" becomes "1*10^(-3 )+ 2*10^(4)i". Text without E comes back unchanged.
        if ( expression.indexOf( "E" ) != -1 ) {
            if ( expression.indexOf( 'i' ) != -1 ) {
                int temp_index = -1 ;
                if ( expression.indexOf( '+', 1 ) != -1 ) {
                    temp_index = expression.indexOf( '+', 1 ) ;
                }
                else {
                    temp_index = expression.indexOf( '-', 1 ) ;
                }
                // A sign right after E is the exponent's own, so the separator between the parts
                // is the next sign after it.
                if ( ( temp_index > 0 ) && ( expression.charAt( temp_index - 1 ) == 'E' ) ) {

                    if ( expression.indexOf( '+', temp_index + 1 ) != -1 ) {
                        temp_index = expression.indexOf( '+', temp_index + 1 ) ;
                    }
                    else {
                        temp_index = expression.indexOf( '-', temp_index + 1 ) ;
                    }

                }
                if ( temp_index != -1 ) {
                    expression = new StringBuffer( expression ).insert( temp_index, ")" ).toString() ;
                }
                expression = new StringBuffer( expression ).insert( expression.length() - 1, ")" ).toString() ;
            }
            else {
                expression = new StringBuffer( expression ).insert( expression.length(), ")" ).toString() ;
            }
            expression = expression.replace( "E", "*10^(" ) ;
        }
        return expression ;
    }
    /**
     * Groups integer digits leftward from the point with spaces, three per group, or four in
     * base-n mode with a non-decimal output base. A leading minus is set aside first. Any
     * character other than digits, A to F and the point returns the trimmed input unchanged, so
     * expressions, fractions and exponents are left alone.
     */
    public static String addCommaSeparators( String expression ) {
        final String separator = " " ;
        String number, prefix ;
        int separate_len = 3 ;
        expression = expression.trim() ;
        if ( ( Global.mode == BASEIN ) && ( Global.baseOut != 10 ) ) {
            separate_len = 4 ;
        }
        // Only a leading minus is handled; the remaining number is grouped on its own and the sign
        // put back at the end.
        if ( expression.charAt( 0 ) == '-' ) {
            prefix = "" + expression.charAt( 0 ) ;
            number = expression.substring( 1 ) ;
        }
        else {
            prefix = "" ;
            number = expression ;
        }
        for ( int i=0 ; i<number.length() ; i++ ) {
            char temp = number.charAt( i ) ;
            // The point itself is allowed, but only digits to its left are grouped.
            if ( ( temp != '.' ) && ( temp<'0' || temp>'9' ) && ( temp<'A' || temp>'F' ) ) {
                return expression ;
            }
        }
        int pos, comma_count = 1 ;
        if ( number.indexOf(".") == -1 ) {
            pos = number.length()-1 ;
        }
        else {
            pos = number.indexOf(".") - 1 ;
        }
        // Walking from right to left means each inserted space only shifts characters already
        // passed, so pos stays valid. For "1234567.89" spaces go in before the 5 and the 2, giving
        // "1 234 567.89"; none is added before the first digit.
        while ( pos>=0 ) {
            if ( ( comma_count % separate_len ) == 0 ) {
                if ( pos>0 && ( ( number.charAt(pos-1)>='0' && number.charAt(pos-1)<='9' )
                        || ( number.charAt(pos-1)>='A' && number.charAt(pos-1)<='F' ) ) ) {
                    number = new StringBuffer( number ).insert( pos, separator ).toString() ;
                }
            }
            pos-- ;
            comma_count++ ;
        }
        number = prefix + number ;
        return number ;
    }
    /**
     * In error state only AC and the left and right arrows do anything. AC clears everything, and
     * in equation mode goes back to coefficient entry; an arrow returns to the input with the
     * failed expression kept for editing.
     */
    void processErrorMode( View v ) {
        switch ( v.getId() ) {
            case R.id.ButtonAC : Global.errorState = false ;
                allClear() ;
                if ( Global.mode == EQUATION ) {
                    showDisplayView( R.id.input, R.id.MatrixDisplay );
                    Global.matrixInputState= true ;
                    Global.calculatedState = true ;
                    Global.displayStartColumn = 0 ;
                    Global.displayStartRow = 0 ;
                    displayMatrix( 'A' ) ;
                    selectMatrixCell( 0, 0 ) ;
                }
                break ;
            case R.id.ButtonLeft :
            case R.id.ButtonRight : Global.errorState = false ;
                // calculatedState false keeps the next key from clearing the failed expression.
                Global.calculatedState = false ;
                if ( (Global.mode == MATRIX ) && (Global.matrixInputState)) {
                    showDisplayView( R.id.input, R.id.MatrixDisplay );
                }
                else if ( Global.mode == EQUATION ) {
                    showDisplayView( R.id.input, R.id.MatrixDisplay );
                }
                else {
                    showDisplayView( R.id.input, R.id.output );
                }
                break ;
        }
    }
    /**
     * Maps Global.errorMsg to a title, 1 math, 2 syntax, 5 stack overflow, anything else a plain
     * ERROR, and replaces the display with it and the AC and arrow hints. errorState then sends
     * every key to processErrorMode.
     */
    void setError() {
        String error_type, error_content ;
        switch ( Global.errorMsg ) {
            case 1:
                error_type = "Math Error" ;
                break ;
            case 2:
                error_type = "Syntax Error" ;
                break ;
            case 5:
                error_type = "Stack Overflow Error" ;
                break ;
            default:
                error_type = "ERROR" ;
        }
        Global.errorState = true ;
        showDisplayView( R.id.SingleScreenWrapper );
        TextView single_screen = (TextView) findViewById( R.id.SingleScreen ) ;
        error_content = error_type + "<br />" + "<b>[</b>AC<b>]</b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp : Cancel<br />" + "<b>[<b>&larr;</b>] [<b>&rarr;</b>]</b> : Goto" ;
        single_screen.setText( Html.fromHtml( error_content ) ) ;
    }
    /**
     * Records in Global.multpileInput which of the two fields digit keys write to, and highlights
     * it. Choices other than 1 and 2 change nothing.
     */
    void selectMultipleInput( int choice ) {
        final String SELECTED_BACKGROUND_COLOR = "#3399ff", UNSELECTED_BACKGROUND_COLOR = "#e7e7e7" ;
        EditText input1, input2 ;
        input1 = (EditText)findViewById( R.id.Input1 ) ;
        input2 = (EditText)findViewById( R.id.Input2 ) ;
        if ( choice==1 ) {
            Global.multpileInput = 1 ;
            input1.setBackgroundColor( Color.parseColor( SELECTED_BACKGROUND_COLOR ) );
            input1.requestFocus() ;
            input2.setBackgroundColor(Color.parseColor(UNSELECTED_BACKGROUND_COLOR));
        }
        else if ( choice==2 ) {
            Global.multpileInput = 2 ;
            input1.setBackgroundColor( Color.parseColor( UNSELECTED_BACKGROUND_COLOR ) );
            input2.setBackgroundColor( Color.parseColor( SELECTED_BACKGROUND_COLOR ) );
            input2.requestFocus() ;
        }
    }

    /**
     * Maps a window position, row 0 to 2 and column 0 to 3, to its cell view id; any other
     * position gives 0.
     */
    int getIdMatrixCell( int row, int column ) {
        return (( row==0 && column==0 ) ? R.id.r0c0 :
                ( row==0 && column==1 ) ? R.id.r0c1 :
                        ( row==0 && column==2 ) ? R.id.r0c2 :
                                ( row==0 && column==3 ) ? R.id.r0c3 :
                                        ( row==1 && column==0 ) ? R.id.r1c0 :
                                                ( row==1 && column==1 ) ? R.id.r1c1 :
                                                        ( row==1 && column==2 ) ? R.id.r1c2 :
                                                                ( row==1 && column==3 ) ? R.id.r1c3 :
                                                                        ( row==2 && column==0 ) ? R.id.r2c0 :
                                                                                ( row==2 && column==1 ) ? R.id.r2c1 :
                                                                                        ( row==2 && column==2 ) ? R.id.r2c2 :
                                                                                                ( row==2 && column==3 ) ? R.id.r2c3 :
                                                                                                        0
        );
    }

    /**
     * Shows the matrix choice menu, which digit keys answer in processMatrixMenu. An optional
     * string replaces the SELECT MATRIX heading, and the fourth option, MATRIX ANS, is listed only
     * when show_MatAns_option is true.
     */
    void promptMatrixChoice( boolean show_MatAns_option, String... x ) {
        final String HEADING = ( x.length>=1 ) ? x[0] : "SELECT MATRIX" ;
        // Clearing only when matrixInputState is set wipes the fields and cells left from size or
        // cell entry.
        if ( Global.matrixInputState ) {
            clearAllTextView() ;
        }
        showDisplayView( R.id.SingleScreenWrapper );
        TextView single_screen = (TextView) findViewById( R.id.SingleScreen ) ;
        String matrix_options_content ;
        if ( !show_MatAns_option ) {
            matrix_options_content = HEADING + "<br />" + "<small>1. MATRIX A<br />2. MATRIX B<br />3. MATRIX C</small>" ;
        }
        else {
            matrix_options_content = HEADING + "<br />" + "<small>1. MATRIX A<br />2. MATRIX B<br />3. MATRIX C<br />4. MATRIX ANS</small>" ;
        }
        single_screen.setText( Html.fromHtml( matrix_options_content ) ) ;
    }
    /**
     * Shows the Row and Column fields for Global.currentMatrix with Row selected;
     * processMatrixMenu fills them from digit keys and shift+DEL confirms them.
     */
    void promptMatrixDimension() {
        clearAllTextView() ;
        showDisplayView( R.id.MultipleInput ) ;
        TextView multiple_input_label, input1_label, input2_label ;
        multiple_input_label = (TextView) findViewById( R.id.MultipleInputLabel ) ;
        input1_label = (TextView) findViewById( R.id.Input1Label ) ;
        input2_label = (TextView) findViewById( R.id.Input2Label ) ;
        multiple_input_label.setText( "MATRIX " + Global.currentMatrix ) ;
        input1_label.setText( "Row" ) ;
        input2_label.setText( "Column" ) ;
        selectMultipleInput( 1 ) ;
    }
    /**
     * Runs transpose (5) or inverse (6) on the chosen matrix and shows the result as MatAns; any
     * other code returns without changes. Matrices whose size is set are loaded into a fresh
     * CustomMatrix, and matName is mapped the same way: C to D and '#', the answer, to F.
     */
    void matrixOperation( int matOperation, char matName ) {
        CustomMatrix t = new CustomMatrix() ;
        // CustomMatrix keeps matrix C under 'D' and MatAns under 'F'
        if ( Global.isInitialiseA ) t.inputMatrix( Global.matA, 'A' ) ;
        if ( Global.isInitialiseB ) t.inputMatrix( Global.matB, 'B' ) ;
        if ( Global.isInitialiseC ) t.inputMatrix( Global.matC, 'D' ) ;
        if ( Global.isInitialiseMatAns ) t.inputMatrix( Global.matAns, 'F' ) ;
        // The answer can be its own operand, since MatAns was loaded above before being replaced.
        if ( matName == 'C' ) matName = 'D' ;
        else if ( matName == '#' ) matName = 'F' ;
        double[][] temp_ans ;
        switch ( matOperation ) {
            case 5:
                temp_ans = t.getTranspose( matName ) ;
                break ;
            case 6:
                temp_ans = t.getInverse( matName ) ;
                break ;
            default:
                return ;
        }
        if ( Global.errorMsg == 0 ) {
            Global.calculatedState = true ;
            Global.matAns = temp_ans ;
            // rowAns and colAns are last indices, used by the scroll limits and by displayMatrix.
            Global.rowAns = Global.matAns.length-1 ;
            Global.colAns = Global.matAns[0].length-1 ;
            Global.isAnsMat = true ;
            Global.isInitialiseMatAns = true ;
            Global.displayStartRow = 0 ;
            Global.displayStartColumn = 0 ;
            displayMatrix( '#' ) ;
        }
        else {
            setError() ;
        }
    }
    /**
     * Handles keys while a matrix menu is open. A digit's meaning depends on
     * Global.matrixOperation: 1 picks the matrix to size, 2 types a size, 3 picks a matrix to
     * edit, 4 inserts a matrix name, and 5 and 6 pick the matrix to transpose or invert. Keys
     * without a case only pass through handleSpecialStatus.
     */
    void processMatrixMenu( View v ) {
        EditText input_area ;
        TextView output_area ;
        EditText input1, input2 ;
        input_area = (EditText) findViewById( R.id.input ) ;
        output_area = (TextView) findViewById( R.id.output ) ;
        input1 = (EditText) findViewById( R.id.Input1 ) ;
        input2 = (EditText) findViewById( R.id.Input2 ) ;
        switch ( v.getId() ) {
            case R.id.ButtonMode: showDialog( DIALOG_ID_MODE ) ;
                break ;
            case R.id.ButtonShift: Global.shiftState = !Global.shiftState ;
                break;
            case R.id.ButtonAC: allClear() ;
                break ;
            // With two fields, up and down both switch to the other one.
            case R.id.ButtonUp: if( Global.multpileInput==1 ) {
                selectMultipleInput( 2 ) ;
            }
            else if( Global.multpileInput==2 ) {
                selectMultipleInput( 1 ) ;
            }
                break ;
            case R.id.ButtonDown: if( Global.multpileInput==1 ) {
                selectMultipleInput( 2 ) ;
            }
            else if( Global.multpileInput==2 ) {
                selectMultipleInput( 1 ) ;
            }
                break ;
            // Shift+DEL confirms the sizes when both fields hold a non-zero value. They are stored
            // as last indices, so 2 rows and 3 columns give maxRow 1 and maxColumn 2. The matrix
            // is then rebuilt full of zeros and cell entry starts at its top-left cell.
            case R.id.ButtonDel: if ( Global.shiftState && Global.matrixOperation==2 ) {
                if ( !input1.getText().toString().equals("0") && input1.getText().length()!=0
                        && !input2.getText().toString().equals("0") && input2.getText().length()!=0 ) {
                    Global.matrixInputState = true ;
                    Global.menuMode = false ;
                    Global.calculatedState = true ;
                    Global.maxRow = Integer.valueOf( input1.getText().toString() ) - 1 ;
                    Global.maxColumn = Integer.valueOf( input2.getText().toString() )- 1 ;
                    if ( Global.currentMatrix == 'A' ) {
                        Global.rowA = Global.maxRow ;
                        Global.colA = Global.maxColumn ;
                    }
                    else if ( Global.currentMatrix == 'B' ) {
                        Global.rowB = Global.maxRow ;
                        Global.colB = Global.maxColumn ;
                    }
                    else if ( Global.currentMatrix == 'C' ) {
                        Global.rowC = Global.maxRow ;
                        Global.colC = Global.maxColumn ;
                    }
                    Global.displayStartRow = 0 ;
                    Global.displayStartColumn = 0 ;
                    initialiseMatrixData( Global.currentMatrix ) ;
                    displayMatrix( Global.currentMatrix ) ;
                    selectMatrixCell( 0, 0 ) ;
                }
            }
            else {
                // Without shift, DEL resets the first field to 0, and the second field only when
                // its cursor is not at the start.
                if ( Global.multpileInput==1 ) {
                    input1.setText( "0" ) ;
                }
                if ( Global.multpileInput==2 && input2.getSelectionStart()!=0 ) {
                    input2.setText( "0" ) ;
                }
            }
                break ;
            case R.id.Button0:
                if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        // Each digit replaces the field's content rather than appending, so a size
                        // is a single digit from 1 to 9.
                        input1.setText( "0" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "0" ) ;
                    }
                }
                break ;
            case R.id.Button1:
                // Operation 4 inserts at the cursor position saved when the menu opened, since the
                // menu screen hid the input.
                if ( Global.matrixOperation==4 ) {
                    Global.menuMode = false ;
                    showDisplayView( R.id.input, R.id.output ) ;
                    input_area.setSelection( Global.matrixInsertPosition ) ;
                    // The matrix name goes in at the cursor position saved in Global.matrixInsertPosition.
                    input_area.getText().insert( Global.matrixInsertPosition, Html.fromHtml( "<b>A</b>" ) ) ;
                }
                else if ( Global.matrixOperation==6 || Global.matrixOperation==5 ) {
                    matrixOperation( Global.matrixOperation, 'A' ) ;
                    Global.menuMode = false ;
                }
                else if ( Global.matrixOperation==3 ) {
                    // Editing needs a matrix whose size is set; otherwise a message is shown as
                    // the result, and calculatedState makes the next key clear the input.
                    if ( !Global.isInitialiseA ) {
                        allClear() ;
                        output_area.setText( "Matrix A not initialised" ) ;
                        Global.calculatedState = true ;
                    }
                    else {
                        Global.currentMatrix = 'A' ;
                        Global.calculatedState = true ;
                        Global.matrixInputState = true ;
                        Global.menuMode = false ;
                        Global.maxRow = Global.rowA ;
                        Global.maxColumn = Global.colA ;
                        Global.displayStartRow = 0 ;
                        Global.displayStartColumn = 0 ;
                        displayMatrix( Global.currentMatrix ) ;
                        selectMatrixCell( 0, 0 ) ;
                    }
                }
                else if ( Global.matrixOperation==1 ) {
                    // Picking the matrix to size moves the menu on to operation 2, size entry.
                    Global.currentMatrix = 'A' ;
                    promptMatrixDimension() ;
                    Global.matrixOperation = 2 ;
                }
                else if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "1" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "1" ) ;
                    }
                }
                break ;
            case R.id.Button2:
                if ( Global.matrixOperation==4 ) {
                    Global.menuMode = false ;
                    showDisplayView( R.id.input, R.id.output ) ;
                    input_area.setSelection( Global.matrixInsertPosition ) ;
                    input_area.getText().insert( Global.matrixInsertPosition, Html.fromHtml( "<b>B</b>" ) ) ;
                }
                else if ( Global.matrixOperation==6 || Global.matrixOperation==5 ) {
                    matrixOperation( Global.matrixOperation, 'B' ) ;
                    Global.menuMode = false ;
                }
                else if ( Global.matrixOperation==3 ) {
                    if( !Global.isInitialiseB ) {
                        allClear() ;
                        output_area.setText( "Matrix B not initialised" ) ;
                        Global.calculatedState = true ;
                    }
                    else {
                        Global.currentMatrix = 'B' ;
                        Global.calculatedState = true ;
                        Global.matrixInputState = true ;
                        Global.menuMode = false ;
                        Global.maxRow = Global.rowB ;
                        Global.maxColumn = Global.colB ;
                        Global.displayStartRow = 0 ;
                        Global.displayStartColumn = 0 ;
                        displayMatrix( Global.currentMatrix ) ;
                        selectMatrixCell( 0, 0 ) ;
                    }
                }
                else if ( Global.matrixOperation==1 ) {
                    Global.currentMatrix = 'B' ;
                    promptMatrixDimension() ;
                    Global.matrixOperation = 2 ;
                }
                else if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "2" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "2" ) ;
                    }
                }
                break ;
            case R.id.Button3:
                if ( Global.matrixOperation==4 ) {
                    Global.menuMode = false ;
                    showDisplayView( R.id.input, R.id.output ) ;
                    input_area.setSelection( Global.matrixInsertPosition ) ;
                    input_area.getText().insert( Global.matrixInsertPosition, Html.fromHtml( "<b>C</b>" ) ) ;
                }
                else if ( Global.matrixOperation==6 || Global.matrixOperation==5 ) {
                    matrixOperation( Global.matrixOperation, 'C' ) ;
                    Global.menuMode = false ;
                }
                else if ( Global.matrixOperation==3 ) {
                    if( !Global.isInitialiseC ) {
                        allClear() ;
                        output_area.setText( "Matrix C not initialised" ) ;
                        Global.calculatedState = true ;
                    }
                    else {
                        Global.currentMatrix = 'C' ;
                        Global.calculatedState = true ;
                        Global.matrixInputState = true ;
                        Global.menuMode = false ;
                        Global.maxRow = Global.rowC ;
                        Global.maxColumn = Global.colC ;
                        Global.displayStartRow = 0 ;
                        Global.displayStartColumn = 0 ;
                        displayMatrix( Global.currentMatrix ) ;
                        selectMatrixCell( 0, 0 ) ;
                    }
                }
                else if ( Global.matrixOperation==1 ) {
                    Global.currentMatrix = 'C' ;
                    promptMatrixDimension() ;
                    Global.matrixOperation = 2 ;
                }
                else if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "3" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "3" ) ;
                    }
                }
                break ;
            case R.id.Button4:
                if ( Global.matrixOperation==4 ) {
                    Global.menuMode = false ;
                    showDisplayView( R.id.input, R.id.output ) ;
                    input_area.setSelection( Global.matrixInsertPosition ) ;
                    // MatAns is inserted as plain text, which convertToCalculatorIn maps to F.
                    input_area.getText().insert( Global.matrixInsertPosition, Html.fromHtml( "MatAns" ) ) ;
                }
                else if ( Global.matrixOperation==6 || Global.matrixOperation==5 ) {
                    matrixOperation( Global.matrixOperation, '#' ) ;
                    Global.menuMode = false ;
                }
                else if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "4" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "4" ) ;
                    }
                }
                break ;
            case R.id.Button5:
                if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "5" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "5" ) ;
                    }
                }
                break ;
            case R.id.Button6:
                if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "6" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "6" ) ;
                    }
                }
                break ;
            case R.id.Button7:
                if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "7" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "7" ) ;
                    }
                }
                break ;
            case R.id.Button8:
                if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "8" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "8" ) ;
                    }
                }
                break ;
            case R.id.Button9:
                if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "9" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "9" ) ;
                    }
                }
                break ;
        }
        handleSpecialStatus( v ) ;
    }

	void displayMatrix(char matrix)
	{
		// Redraws the 3 by 4 window over matrix A, B, C or the answer ('#') from
		// Global.displayStartRow and displayStartColumn, with row and column labels counted from
		// 1. It clears all text first, the input included, and lowers the digit limits so values
		// fit the small cells; in equation entry the column labels are then renamed.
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
		// These limits stay in effect until the next setter call; selectMatrixCell raises them
		// again after drawing.
		Global.setMaxWholeDigit(7);           // handle display
		Global.setMaxFractionalDigit(5);  // handle display
		Global.setMaxFractionalDigitScientific(1);
    	switch (matrix)
    	{
    	case 'A':
    		// rowNo and columnNo become the last window offsets to draw: at most 2 and 3, fewer
    		// for a small matrix. Offsets are added to the scroll start without a bound check, so
    		// the start values must keep the window inside the matrix, as the arrow handlers and
    		// selectMatrixCell do.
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
    				// No flags are passed, so Ans is untouched, and spaces are removed so grouped
    				// digits stay on one line in the cell.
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
    	// During equation entry the numeric column labels are replaced by coefficient names.
    	if (Global.mode == EQUATION && Global.matrixInputState)
    	{
    		showEquationCoeffLabel();
    	}
	}
	
	/**
	 * Writes ans into the cell at Global.currentRow and currentColumn of the named matrix; any
	 * other name is ignored.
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
	 * Allocates the named matrix from its stored last indices (rowA, colA and so on) plus one,
	 * fills it with 0 and marks it as sized, so calculate and matrixOperation load it. Returns
	 * false only for a name other than A, B and C.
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
		// Positions outside the current matrix are ignored. Otherwise the window scrolls just
		// enough to show the cell: selecting row 5 with rows 0 to 2 shown moves displayStartRow to
		// 3. The window is redrawn, which clears the input, then the cell is highlighted and its
		// value typed into the input for editing.
		if (row > Global.maxRow || column > Global.maxColumn) return;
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
		// Redrawing must come before highlighting, because displayMatrix resets every cell's
		// colours.
		displayMatrix(Global.currentMatrix);
		TextView cell = (TextView) findViewById(getIdMatrixCell(row - Global.displayStartRow, column - Global.displayStartColumn));
		cell.setBackgroundColor(Color.parseColor("#3399ff")); // selected background
		cell.setTextColor(Color.WHITE); // selected foreground
		Global.currentRow = row;
		Global.currentColumn = column;
		EditText inputBox = (EditText) findViewById(R.id.input);
		Global.setMaxWholeDigit(10); // handle display
		Global.setMaxFractionalDigit(10); // handle display
		Global.setMaxFractionalDigitScientific(8);
		switch (Global.currentMatrix)
		{
		case 'A':
			// The value is inserted at the cursor, and the input is empty at this point because
			// displayMatrix cleared it.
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
		// Shows the two equation types and sets menuMode, so the next key goes to
		// processEquationMenu.
		clearAllTextView();
		showDisplayView(R.id.SingleScreenWrapper);
		Global.menuMode = true;
		TextView singleScreen = (TextView) findViewById(R.id.SingleScreen);
		singleScreen.setText(Html.fromHtml("<small>1. Simultaneous Linear Equations" + "<br/>" + "&nbsp;&nbsp;&nbsp;&nbsp;[ " + getString(R.string.linear_equation) + " ]" + "<br />" + "2. Polynomial Equation" + "<br/>" + "&nbsp;&nbsp;&nbsp;&nbsp;[ " + getString(R.string.polynomial_equation) + " ]</small>"));
	}
	
	void getEquationData()
	{
		// Asks for one number in the first field, the variable count or the degree; an
		// equationType other than 1 or 2 leaves the screen blank.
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
	
	void processEquationMenu(View v)
	{
		// While equationTypeChoiceState is set, only 1 and 2 act among the digits, picking the
		// type; after that each digit replaces the first field's value. After solving, AC returns
		// to coefficient entry.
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
			showDialog(DIALOG_ID_MODE);
			break;
		case R.id.ButtonAC:
			if(Global.calculatedState)
			{
				// restart matrix input of the equation coefficients
				allClear();
				Global.matrixInputState = true;
				Global.calculatedState = true;
				showDisplayView(R.id.input, R.id.MatrixDisplay);
				Global.displayStartColumn = 0;
				Global.displayStartRow = 0;
				displayMatrix('A');
		    	selectMatrixCell(0, 0);
			}
			break;
		case R.id.ButtonDel:
			if (Global.shiftState && !Global.equationTypeChoiceState)
			{
				if (!input1.getText().toString().equals("0") && input1.getText().length() != 0)
				{
					// For n variables the linear system is an n by n+1 matrix whose last column
					// holds the constants: 3 variables give maxRow 2 and maxColumn 3. A polynomial
					// of degree d is one row of d+1 coefficients, so degree 2 gives maxColumn 2.
					// Both are kept in matrix A, which the solver reads.
					Global.isInitialiseEquation = true;
			    	Global.matrixInputState = true;
			    	Global.menuMode = false;
			    	Global.calculatedState = true;
			    	Global.equationDimension = Integer.valueOf(input1.getText().toString()); // dimension of equation
					if (Global.equationType == 1)
					{
						Global.maxRow = Global.equationDimension - 1;
						Global.maxColumn = Global.maxRow + 1;
					}
					else if (Global.equationType == 2)
					{
						Global.maxRow = 0;
						Global.maxColumn = Global.equationDimension;
					}
					Global.currentMatrix = 'A';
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
		handleSpecialStatus(v);
	}

	// displays the column info
	void showEquationCoeffLabel()
	{
		// Renames the four visible column headers during coefficient entry. A linear system shows
		// x1 to xn and then C for the constant column: with 2 variables from column 0 the headers
		// read x1, x2, C. The nesting stops after the first C, so a header after it keeps the
		// label displayMatrix gave it.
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
			// Polynomial headers run a0, a1 and so on from the scroll start and stop after the one
			// numbered by the degree.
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
    	// Lists the ten slots; a pick copies Global.Mtemp, set by MS, into that slot and records
    	// the current mode for it. isDialogKeyPressed tells the dismiss listener whether a slot
    	// was picked, because Cancel and Back dismiss too, and only a pick shows the value and the
    	// MEMORY STORED banner.
    	LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
    	View layout = inflater.inflate(R.layout.memory,(ViewGroup) findViewById(R.id.memory_root));
		adapterMemoryStore = new CustomListAdapter(this, R.layout.memory_list, mlistMemory);
    	ListView lv = (ListView) layout.findViewById(R.id.List);
		lv.setAdapter(adapterMemoryStore);
        lv.setTextFilterEnabled(true);
        lv.setCacheColorHint(Color.WHITE);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setTitle("Store Memory");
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
				// The list position is the slot number: row 0 is M0, listed as M.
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
    			// Runs for every dismissal, so the flag is what separates a pick from Cancel or
    			// Back.
    			if (Global.isDialogKeyPressed)
    			{
    				Global.isDialogKeyPressed = false;
    				EditText inputBox = (EditText) findViewById(R.id.input);
    				TextView outputBox = (TextView) findViewById(R.id.output);
    				if (!Global.matrixInputState)
    				{
    					// twoLines is on and saveAns off here, so storing does not change Ans.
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
    
    /**
     * On a pick the slot's value passes through Global.Mtemp and the dismiss listener inserts it
     * at the cursor, formatted for the current mode rather than the mode it was stored in.
     */
    AlertDialog recallMemoryDialog()
    {
    	LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
    	View layout = inflater.inflate(R.layout.memory,(ViewGroup) findViewById(R.id.memory_root));
		adapterMemoryRecall = new CustomListAdapter(this, R.layout.memory_list, mlistMemory);
    	ListView lv = (ListView) layout.findViewById(R.id.List);
		lv.setAdapter(adapterMemoryRecall);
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
				// Global.Mtemp carries the value to the dismiss listener.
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


    /**
     * Rebuilds the slot list before each store or recall dialog; onPrepareDialog calls it. Each
     * value is formatted with the mode stored under M<i>_mode, so a complex value is parsed as
     * complex in any mode, and that stored mode must parse as an int.
     */
    void updatemlistMemory() {
        mlistMemory.clear();
        String temp;
        for (int i = 0; i <= 9; i++) {
            temp = formatResult(Global.Memory[i],
                    Integer.parseInt(database.getState("M" + i + "_mode")));
            if (i != 0) {
                mlistMemory.add(new CustomListItem("M" + i, temp));
            } else {
                mlistMemory.add(new CustomListItem("M", temp));
            }
        }
    }

    /**
     * First converter step: lists the categories from R.array.converterCategory. A pick sets
     * converter_category to the list position and resets converter_flag for the two-step unit
     * dialog; dismissing after a pick opens that dialog.
     */
    AlertDialog converterCategory() {
        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.memory, (ViewGroup) findViewById(R.id.memory_root));

        ArrayList<String> list_array = new ArrayList<String>();
        Collections.addAll(list_array, getResources().getStringArray(R.array.converterCategory));
        ArrayList<CustomListItem> mlistConverterCategory = new ArrayList<CustomListItem>();
        for (int i = 0; i < list_array.size(); i++) {
            mlistConverterCategory.add(new CustomListItem("" + (i + 1), list_array.get(i)));
        }

        adapterConverter = new CustomListAdapter(
                this, R.layout.memory_list, mlistConverterCategory);
        ListView lv = (ListView) v.findViewById(R.id.List);
        lv.setAdapter(adapterConverter);
        lv.setTextFilterEnabled(true);
        lv.setCacheColorHint(Color.WHITE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        builder.setTitle("Select Unit");
        builder.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Global.isDialogKeyPressed = false;
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Global.isDialogKeyPressed = true;
                // Positions 0 to 12 are copied; a later position would keep the previous category.
                switch (position) {
                    case 0:
                        converter_category = 0;
                        break;
                    case 1:
                        converter_category = 1;
                        break;
                    case 2:
                        converter_category = 2;
                        break;
                    case 3:
                        converter_category = 3;
                        break;
                    case 4:
                        converter_category = 4;
                        break;
                    case 5:
                        converter_category = 5;
                        break;
                    case 6:
                        converter_category = 6;
                        break;
                    case 7:
                        converter_category = 7;
                        break;
                    case 8:
                        converter_category = 8;
                        break;
                    case 9:
                        converter_category = 9;
                        break;
                    case 10:
                        converter_category = 10;
                        break;
                    case 11:
                        converter_category = 11;
                        break;
                    case 12:
                        converter_category = 12;
                        break;
                }
                // The unit dialog counts its picks from zero again.
                converter_flag = 0;
                dialog.dismiss();
            }
        };
        lv.setOnItemClickListener(listener);
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface v) {
                // The unit dialog opens only after a category was picked. Cancel clears
                // the flag first, so it does not open.
                if (Global.isDialogKeyPressed) {
                    Global.isDialogKeyPressed = false;
                    showDialog(DIALOG_ID_CONVERTER_UNIT);
                }
            }
        };
        dialog.setOnDismissListener(dismissListener);

        dialog.show();
        return dialog;
    }

    /**
     * Second step, with two picks in one dialog: the first (converter_flag 1) sets the source
     * unit, retitles the dialog and refills the list with the current value converted into each
     * unit; the second (flag 2) sets the target and dismisses. Only then does the dismiss listener
     * convert Ans and show it.
     */
    AlertDialog converterUnit() {
        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.memory, (ViewGroup) findViewById(R.id.memory_root));

        adapterConverterUnit = new CustomListAdapter(this, R.layout.memory_list, mlistConverterUnit);
        ListView lv = (ListView) v.findViewById(R.id.List);
        lv.setAdapter(adapterConverterUnit);
        lv.setTextFilterEnabled(true);
        lv.setCacheColorHint(Color.WHITE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        builder.setTitle("From Unit");
        builder.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Global.isDialogKeyPressed = false;
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Global.isDialogKeyPressed = true;
                // The flag counts picks, so the same click handler serves both steps.
                converter_flag++;
                if (converter_flag == 1) {
                    converter_from = position;
                    dialog.setTitle("To Unit");
                    updatemlistConverterUnit(true);
                    adapterConverterUnit.notifyDataSetChanged();
                } else if (converter_flag == 2) {
                    converter_to = position;
                    dialog.dismiss();
                }
            }
        };
        lv.setOnItemClickListener(listener);
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface v) {
                if (Global.isDialogKeyPressed) {
                    Global.isDialogKeyPressed = false;
                    if (converter_flag == 2) {
                        EditText inputBox = (EditText) findViewById(R.id.input);
                        TextView outputBox = (TextView) findViewById(R.id.output);

                        // With nothing shown yet, the typed input is evaluated first and
                        // calculatedState reset so the input stays editable; with both empty there
                        // is nothing to convert.
                        if (outputBox.getText().toString().trim().length() == 0) {
                            if (inputBox.getText().toString().trim().length() != 0) {
                                calculate();
                                Global.calculatedState = false;
                            } else return;
                        }
                        // Ans is turned back into plain notation for Double.valueOf: spaces are
                        // dropped and "1.5*10^(3)" becomes "1.5E3".
                        String s = Global.Ans;
                        s = s.replace(" ", "");
                        s = s.replace("*10^(", "E");
                        s = s.replace(")", "");
                        if (Global.errorMsg == 0) {
                            try {
                                // The converted number goes back through Calculator, so
                                // formatResult stores it as Ans and shows it like a normal result.
                                s = getConverterResult(s, converter_category, converter_from, converter_to);
                                if (s.indexOf("E") != -1) {
                                    s = new StringBuffer(s).insert(s.length(), ")").toString();
                                    s = s.replace("E", "*10^(");
                                }
                                Global.setMaxWholeDigit(10);
                                Global.setMaxFractionalDigit(10);
                                Global.setMaxFractionalDigitScientific(8);

                                Input in = new Input(COMP, s, Global.angleUnit, Global.angleUnit, Global.baseIn, Global.baseOut);
                                Calculator cal = new Calculator(in);

                                String formattedResult = formatResult(cal.getResult(), Global.mode, true);
                                outputBox.setText(Html.fromHtml(formattedResult));

                                inputBox.setText("");
                                inputBox.getText().insert(inputBox.getSelectionStart(), Html.fromHtml(formatInput(Global.Ans, COMP)));
                            } catch (Exception e) {
                                setError();
                            }
                        } else
                            setError();
                    }
                }
            }
        };
        dialog.setOnDismissListener(dismissListener);

        dialog.show();
        return dialog;
    }

    /**
     * Fills the unit list for converter_category; an unknown category falls back to the angle
     * units. For the source step only names are listed; for the target step each row also shows
     * the current value converted into that unit, or the raw string if conversion throws.
     */
    void updatemlistConverterUnit(boolean isConverterTo) {
        ArrayList<String> list_array = new ArrayList<String>();
        switch (converter_category) {
            case 0:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.distance));
                break;
            case 1:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.mass));
                break;
            case 2:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.area));
                break;
            case 3:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.volume));
                break;
            case 4:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.time));
                break;
            case 5:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.speed));
                break;
            case 6:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.temperature));
                break;
            case 7:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.pressure));
                break;
            case 8:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.force));
                break;
            case 9:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.energy));
                break;
            case 10:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.computer));
                break;
            case 11:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.power));
                break;
            case 12:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.angle));
                break;
            default:
                Collections.addAll(list_array,
                        getResources().getStringArray(R.array.angle));
        }
        mlistConverterUnit.clear();
        // false gives the source step's plain list of names.
        if (isConverterTo == false) {
            for (int i = 0; i < list_array.size(); i++) {
                mlistConverterUnit.add(new CustomListItem("" + (i + 1), list_array.get(i)));
            }
        } else {
            for (int i = 0; i < list_array.size(); i++) {
                EditText inputBox = (EditText) findViewById(R.id.input);
                TextView outputBox = (TextView) findViewById(R.id.output);
                String formattedResult;
                // If nothing is shown and the input is empty, the list falls back to names only
                // and the loop stops.
                if (outputBox.getText().toString().trim().length() == 0) {
                    if (inputBox.getText().toString().trim().length() != 0) {
                        calculate();
                        Global.calculatedState = false;
                    } else {
                        updatemlistConverterUnit(false);
                        break;
                    }
                }
                String s = Global.Ans;
                s = s.replace(" ", "");
                s = s.replace("*10^(", "E");
                s = s.replace(")", "");
                if (Global.errorMsg == 0) {
                    try {
                        // Each row converts from the chosen source unit into unit i, so the list
                        // previews every target.
                        s = getConverterResult(s, converter_category, converter_from, i);
                        if (s.indexOf("E") != -1) {
                            s = new StringBuffer(s).insert(s.length(), ")").toString();
                            s = s.replace("E", "*10^(");
                        }
                        Global.setMaxWholeDigit(10);
                        Global.setMaxFractionalDigit(10);
                        Global.setMaxFractionalDigitScientific(8);

                        Input in = new Input(COMP, s, Global.angleUnit, Global.angleUnit, Global.baseIn, Global.baseOut);
                        Calculator cal = new Calculator(in);
                        formattedResult = formatResult(cal.getResult(), Global.mode);
                    } catch (Exception e) {
                        formattedResult = s;
                    }
                } else {
                    formattedResult = "Math Error";
                }
                mlistConverterUnit.add(new CustomListItem("" + (i + 1), list_array.get(i) + "<br/><small>" + formattedResult + "</small>"));
            }
        }
    }

    /**
     * Converts by factors: the value is multiplied by the source unit's entry in Converter.values
     * and divided by the target's, so with a source factor of 1000 and a target factor of 1, 2
     * becomes 2000. Empty input gives "".
     */
    private String getConverterResult(String s, int category, int from, int to) {
        double x, y;
        String s1 = s.trim();
        if (s1.length() == 0) return "";

        x = Double.valueOf(s1);
        y = Converter.values[category][from] * x * (1.0 / Converter.values[category][to]);

        // Temperature needs offset conversions instead of plain factors
        if (category == 6) {
            if (from == 0) y = x;
            else if (from == 1) y = 5 * (x - 32) / 9;
            else if (from == 2) y = x - 273.15;
            else if (from == 3) y = 5 * x / 9 - 273.15;
            if (to == 1) y = (9 * y / 5) + 32;
            else if (to == 2) y = y + 273.15;
            else if (to == 3) y = 9 * (y + 273.15) / 5;
        }
        // A NaN result throws ArithmeticException; both callers catch it.
        if (Double.isNaN(y)) throw new ArithmeticException();
        return String.valueOf(y);
    }

    /**
     * Lists constants 1 to 40, each with its symbol and its value formatted as a real number. This
     * dialog is returned without calling show(), unlike the memory and converter dialogs.
     */
    AlertDialog createConstantDialog() {
        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.memory, (ViewGroup) findViewById(R.id.memory_root));

        mlistConstants.clear();
        // Index 0 of the constant arrays is not listed; the list starts at 1, as in
        // convertToCalculatorIn.
        for (int i = 1; i <= 40; i++)
            mlistConstants.add(new CustomListItem("" + i, getString(Constants.symbol[i]) +
                    "<br/><small>" + formatResult(Constants.value[i], COMP) + "</small>"));
        adapterConstants = new CustomListAdapter(this, R.layout.memory_list, mlistConstants);
        ListView lv = (ListView) v.findViewById(R.id.List);
        lv.setAdapter(adapterConstants);
        lv.setTextFilterEnabled(true);
        lv.setCacheColorHint(Color.WHITE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        builder.setTitle("Constants");
        builder.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Global.isDialogKeyPressed = false;
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Global.isDialogKeyPressed = true;
                // List position 0 is constant index 1, which is why one is added here. The symbol
                // is kept in Global.selectedConstantSymbol until the dismiss listener inserts it at the cursor.
                Global.selectedConstantSymbol = getString(Constants.symbol[position + 1]);
                dialog.dismiss();
            }
        };
        lv.setOnItemClickListener(listener);
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface v) {
                if (Global.isDialogKeyPressed) {
                    Global.isDialogKeyPressed = false;
                    EditText inputBox = (EditText) findViewById(R.id.input);
                    inputBox.getText().insert(inputBox.getSelectionStart(), Html.fromHtml(Global.selectedConstantSymbol));
                }
            }
        };
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    /**
     * Builds the about box: its email button opens a chooser for a prefilled feedback message, and
     * the licence text opens the licence page in a browser.
     */
    AlertDialog createAboutDialog() {
        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.about, (ViewGroup) findViewById(R.id.about_root));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml("<small>HF Scientific Calculator 5.3</small>"));
        builder.setView(view);
        builder.setPositiveButton("Close", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();

        // The button views come from the inflated layout, so listeners are attached there rather
        // than through the activity's findViewById.
        Button email = (Button) view.findViewById(R.id.email);
        email.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mail = new Intent(android.content.Intent.ACTION_SEND);
                mail.setType("message/rfc822");
                mail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@calculator.example"});
                mail.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback -- HF Scientific Calculator Pro");
                mail.putExtra(android.content.Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(mail, ""));
            }
        });

        TextView apacheLicense = (TextView) view.findViewById(R.id.apacheLicense);
        apacheLicense.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse("http://www.apache.org/licenses/LICENSE-2.0"));
                startActivity(i);
            }
        });

        return dialog;
    }

    /**
     * Shows msg in the upgrade layout; setCancelable(false) means Back does not close it. Upgrade
     * opens the app's store page and falls back to the web page when no app handles the market
     * link; Cancel only closes.
     */
    AlertDialog createUpgradeDialog(String title, String msg) {
        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.upgrade_dialog, (ViewGroup) findViewById(R.id.upgrade_dialog_root));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml("<small>" + title + "</small>"));
        builder.setView(view);
        builder.setCancelable(false)
                .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.garviNia")));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=com.garviNia")));
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = builder.create();

        TextView tv = (TextView) view.findViewById(R.id.contents);
        tv.setText(msg);
        return dialog;
    }

    /**
     * Uses the same layout as the upgrade dialog. Ok only closes; Not again stores "0" under
     * tip_id, which turns off the tip check in onCreate.
     */
    AlertDialog createTipsDialog(String title, String msg, final String tip_id) {
        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.upgrade_dialog, (ViewGroup) findViewById(R.id.upgrade_dialog_root));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml("<small>" + title + "</small>"));
        builder.setView(view);
        builder.setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("Not again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the stored flag changes; the dialog closes like after Ok.
                        database.updateState(tip_id, "0");
                    }
                });
        AlertDialog dialog = builder.create();

        TextView tv = (TextView) view.findViewById(R.id.contents);
        tv.setText(msg);
        return dialog;
    }

    
	    /**
	     * Builds each managed dialog by id. An id without a case, DIALOG_ID_MODE among them, gets
	     * the mode chooser from the default branch.
	     */
	    @Override
	    protected Dialog onCreateDialog(int id) {    	
	    	AlertDialog dialog;
	    	
	        switch(id) {
	        	default:{
	        		// The list order differs from the mode codes, so the preselection and the
	        		// click handler map between them: row 1 is BASIC, code 9, and row 2 is
	        		// COMPLEX, code 2. Graph has no preselection and falls back to row 0.
	        		final CharSequence[] items = {"Scientific", "Basic", "Complex", "Base In", "Matrix", "Equation", "Graph"};
	        		
	        		//Initialise
	    			int defaultChoice=0;
	    			// The mode before any tap, compared on dismiss with the chosen one.
	    			final int prevMode = Global.mode;
	    			
	    			//Preselect the current mode
	    			if (Global.mode == COMP)
	    				defaultChoice = 0;
	    			else if (Global.mode == BASIC)
	    				defaultChoice = 1;
	    			else if (Global.mode == COMPLEX)
	    				defaultChoice = 2;
	    			else if (Global.mode == BASEIN)
	    				defaultChoice = 3;
	    			else if (Global.mode == MATRIX)
	    				defaultChoice = 4;
	    			else if (Global.mode == EQUATION)
	    				defaultChoice = 5;
	    			
	    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    			builder.setTitle("Select Mode");
	    			builder.setSingleChoiceItems(items, defaultChoice, new DialogInterface.OnClickListener() {
	    			    // A tap changes Global.mode and the stored mode at once. Accept only
	    			    // closes the dialog, and the work is done on dismiss, which also runs when
	    			    // the dialog is closed with Back.
	    			    public void onClick(DialogInterface dialog, int item) {
	    			    	graph = false;
	    			    	switch(item){
	    			    	case 0:
    			    			Global.mode = COMP;
    			    			database.updateState("mode", String.valueOf(1));
	    			    		break;
	    			    	case 1:
    			    			Global.mode = BASIC;
    			    			database.updateState("mode", String.valueOf(9));
	    			    		break;
	    			    	case 2:
    			    			Global.mode = COMPLEX;
    			    			database.updateState("mode", String.valueOf(2));
	    			    		break;
	    			    	case 3:
    			    			Global.mode = BASEIN;
    			    			database.updateState("mode", String.valueOf(3));
	    			    		break;
	    			    	case 4:
    			    			Global.mode = MATRIX;
    			    			database.updateState("mode", String.valueOf(4));
	    			    		break;
	    			    	case 5:
    			    			Global.mode = EQUATION;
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
	    					// Basic mode's layout is chosen in onCreate, so moving between it and
	    					// any other mode restarts the activity instead of relayouting.
	    					if (	(((prevMode == COMP) || (prevMode == BASEIN) ||
	    							(prevMode == COMPLEX) || (prevMode == MATRIX) || (prevMode == EQUATION)) &&
	    							(Global.mode == BASIC)) ||
	    							((prevMode == BASIC) && ((Global.mode == COMP) ||
	    									(Global.mode == COMPLEX) || (Global.mode == BASEIN) ||
	    									(Global.mode == MATRIX) || (Global.mode == EQUATION)) )) 
	    					{
	    						startActivity(new Intent(CalculatorInterface.this, CalculatorInterface.class));
								CalculatorInterface.this.finish();
			    			}
	    					// Choosing Graph opens the graph input screen unless this activity is
	    					// already in graph mode. Otherwise the layout is switched for the
	    					// current mode, which clears the display through allClear.
	    					if (graph){
	    						if (Global.mode != GRAPH)
	    						{
						        	Intent mIntent = new Intent(CalculatorInterface.this, GraphInput.class);
						            startActivity(mIntent);
	    						}
	    			    	}
	    					else{
		    					//Re-layout
		    			    	if (Global.mode == BASEIN)
		    			    		switchLayoutBaseIn();
		    			    	else if ((Global.mode == COMP) || (Global.mode == COMPLEX))
		    			    		switchLayoutComp();
	    			    		else if (Global.mode == MATRIX)
	    			    			switchLayoutMatrix();
	    			    		else if (Global.mode == EQUATION)
	    			    			switchLayoutEquation();
	    					}
	    				}
	    			};
	    			dialog = builder.create();
	    			dialog.setOnDismissListener(dismissListener);
	    			// The mode list's scrollbar stays visible, so the rows below the fold can be
	    			// found.
	    			dialog.getListView().setScrollbarFadingEnabled(false);
	    			break;}
	    			
	        	case DIALOG_ID_MEMORY_STORE:
	        		dialog = storeMemoryDialog();
	        		break;
	        	
	        	case DIALOG_ID_MEMORY_RECALL:
	        		dialog = recallMemoryDialog();
	        		break;
	        	
	        	case DIALOG_ID_ABOUT:
	        		dialog = createAboutDialog();
	        		break;
	        	
	        	case DIALOG_ID_UPGRADE:{
	        		// The upgrade item only shows a message that this is already the pro version.
	        		dialog = createUpgradeDialog("HF Scientific Calculator Pro", "You are already using the pro version.");
	        		break;}
	        		
	        	case DIALOG_ID_FIRSTRUN:{
	        		// The first-run dialog reuses the upgrade dialog and its buttons, with the
	        		// what's-new text as message.
	        		dialog = createUpgradeDialog("HF Scientific Calculator 5.3", "What's new!\n" + getString(R.string.whatsNew) + "\n \nYou can access Graph via the MODE button\nSee the help page(accessible via options menu) for details.\nTo remove the ads, please upgrade to HF Scientific Calculator Pro. Please consider upgrading to support future development.");
	        		break;}
	        		
	        	case DIALOG_ID_CONVERTER:
	        		dialog = converterCategory();
	        		break;
	        		
	        	case DIALOG_ID_CONVERTER_UNIT:
	        		dialog = converterUnit();
	        		break;
	        		
	        	case DIALOG_ID_TIP:
	        		dialog = createTipsDialog(tipTitle, tipMsg, tipId);
	        		break;
	        		
	        	case DIALOG_ID_CONSTANTS:
	        		dialog = createConstantDialog();
	        		break;
	        	
	        	case DIALOG_ID_RESET:{
	        		// Reset choices map to selectResetMenu 0 to 3, and All runs the other three in
	        		// turn. The work happens in the dismiss listener.
	        		final CharSequence[] items = {"Memory", "History", "Setup", "All"};
	        			    		
	    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    			builder.setTitle("Reset");
	    			// A tap sets selectResetMenu; Accept takes the row that shows checked, so the
	    			// preselected Memory counts too.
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
	    			    	Global.selectResetMenu = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
	    			    	dialog.dismiss();
	    			    }
	    			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    			    public void onClick(DialogInterface dialog, int id) {
	    			    	Global.selectResetMenu = -1;
	    				   dialog.cancel();
	    			    }
	    			});
	    			// Back cancels as Cancel does and resets nothing.
	    			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	    			    public void onCancel(DialogInterface dialog) {
	    			    	Global.selectResetMenu = -1;
	    			    }
	    			});
	    			OnDismissListener dismissListener = new OnDismissListener(){
	    				public void onDismiss(DialogInterface v){
	    					// Any other value, such as the -1 set by Cancel or Back, resets
	    					// nothing.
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
	    	// Runs before every showing, while onCreateDialog runs once per id, so the memory and
	    	// unit lists are refreshed here. The pick flag is cleared, so a pick from an earlier
	    	// dialog does not act on this one's dismissal.
	    	Global.isDialogKeyPressed=false;
	        
	        switch (id) {
	        
	        	case DIALOG_ID_MEMORY_STORE:
	    	    	updatemlistMemory();
	    			adapterMemoryStore.notifyDataSetChanged();
	        		break;
	    		
	        	case DIALOG_ID_MEMORY_RECALL:
	    	    	updatemlistMemory();
	    			adapterMemoryRecall.notifyDataSetChanged();
	        		break;
	        	
	        	case DIALOG_ID_CONVERTER_UNIT:
	        		// The unit dialog reopens at the source step, with names only.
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
	        // Settings is not opened in graph mode; the other items work in every mode.
	        switch (item.getItemId()) {
	        case R.id.MenuSettings:{
	        	if (Global.mode != GRAPH){
		        	Intent mIntent = new Intent(this, Settings.class);
		            startActivity(mIntent);
	    		}
	            break;}
	        case R.id.MenuRecent:
	        	Intent mIntent = new Intent(this, History.class);
	            // History is started for a result, so the chosen entry can be inserted in
	            // onActivityResult.
	            startActivityForResult(mIntent, ActivityResult_HISTORY);
	            break;
	        case R.id.MenuReset:
	            showDialog(DIALOG_ID_RESET);
	            break;
	        case R.id.MenuAbout:
	            showDialog(DIALOG_ID_ABOUT);
	            break;
	        case R.id.MenuHelp:{
	        	Intent intent = new Intent(this, Help.class);
	            startActivity(intent);
	            break;}
	        case R.id.MenuUpgrade:
	            showDialog(DIALOG_ID_UPGRADE);
	            break;
	        }
	        return true;
	    }
	    
	    //After calling other activity
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	        switch(requestCode) {
	            // The History screen's text is inserted at the input's cursor.
	            case ActivityResult_HISTORY:
	                EditText inputBox = (EditText) findViewById(R.id.input);
	                try{
	                    String history = data.getStringExtra("history");
	                    // The "flag" extra says whether an entry's output or its input was picked:
	                    // an output is a stored value and goes through formatInput, an input is
	                    // already HTML. Missing data, as when no Intent comes back, throws inside
	                    // the try and leaves the input unchanged.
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
			// The database opened in onCreate is closed here, before the superclass call.
			database.close();
	    	super.onDestroy();
	    }
	    
	    /**
	     * Makes the ad view visible and requests an ad on the UI thread; the view must exist in
	     * the current layout.
	     */
	    private void showAd()
	    {
	    	final AdView adView = (AdView) findViewById(R.id.adView);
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
