package com.garviNia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import java.util.Locale;

/**
 * One activity serves every mode. Nearly all calculator state lives in Global's static fields, so
 * the handlers read and write those instead of instance fields.
 */
public class CalculatorInterface extends Activity {

	DBAdapter database;

	/**
	 * Loads saved state, picks the layout for Global.mode, then wires every key to one shared
	 * click handler and one long-click handler.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//set locale
		Configuration newConfig = new Configuration();
        // The locale is forced to English before setContentView, so locale-dependent formatting
        // uses '.' as the decimal point, like the point key.
        newConfig.locale = Locale.ENGLISH;
		Locale.setDefault(Locale.ENGLISH);
		getBaseContext().getResources().updateConfiguration(newConfig,
                getResources().getDisplayMetrics());

		// Initialize database
		database = new DBAdapter(this);
		// The database must be open before any getState below. It is opened once per onCreate.
		database.open();

		// get saved global data (not in graph mode)
		if (Global.mode != 8) {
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
			
			// Every setting is read from the database as a string and handed to Global.initialise.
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
		
		Constants.initialise();
		Converter.initialise();

		// Mode 9 uses its own basic layout and is cleared at start. The other modes share the main
		// layout and adjust it below.
		if (Global.mode == 9) {
			setContentView(R.layout.basic);
			allClear();
			database.getState("basicmodetips").equals("1");
		} else { 
			setContentView(R.layout.main);
		}

		// set layout of buttons according to mode
		if (Global.mode == 1 || Global.mode == 2) {
			switchLayoutComp();

		} else if (Global.mode == 3) {
			switchLayoutBaseIn();

		} else if (Global.mode == 4) {
			switchLayoutMatrix();

		} else if (Global.mode == 5) {
			switchLayoutEquation();

		} else if (Global.mode == 8) {
			switchLayoutGraph();

		}

		// show help if new user
		if (Global.mode != 8) {
			// The run count is parsed as an integer, so a stored value that is not one throws
			// NumberFormatException here. Only the first start shows dialog 11.
			int rc = Integer.parseInt(database.getState("runcount"));
			rc++;
			database.updateState("runcount", String.valueOf(rc));
			if (rc == 1) {
				showDialog(11);
			}
		}

		
		// interface
		
		EditText inputBox = (EditText) findViewById(R.id.input);
		inputBox.requestFocus();

		// graph mode starts with the function passed by the caller
		if (Global.mode == 8) {
			// The caller must pass a "function" extra. getExtras() returns null when the intent
			// carries no extras.
			Bundle b = getIntent().getExtras();
			inputBox.getText().insert(inputBox.getSelectionStart(),
					Html.fromHtml(b.getString("function")));
		}

		EditText inputBox1 = (EditText) findViewById(R.id.Input1);
		EditText inputBox2 = (EditText) findViewById(R.id.Input2);
		TextView statusIndicator = (TextView) findViewById(R.id.StatusIndicator);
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

			public void onClick(View v) {
				// Touching the input box counts as editing, so the next key appends instead of
				// clearing the result. During matrix input the flag is left alone, since it keeps
				// the grid from being cleared.
				if (Global.matrixInputState == false) {
					Global.calculatedState = false;
				}


				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// The on-screen keypad is the input, so the system keyboard is closed on every
				// click.
				imm.hideSoftInputFromWindow(inputBox.getApplicationWindowToken(),
						0); // will hide keyboard

			}
		});
		
		// Long presses get the same handling and return true, so the press is consumed.
		inputBox.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				if (Global.matrixInputState == false) {
					Global.calculatedState = false;
				}


				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputBox.getApplicationWindowToken(),
						0); // will hide keyboard
				return true;
			}
		});
		
		// Keys that act on the current result, memory, modifiers or navigation. Pressing them
		// keeps calculatedState, so the result is not cleared.
		final int notResetCalculatedState[] = { R.id.ButtonEqualTo,
				R.id.ButtonMode, R.id.ButtonMS, R.id.ButtonShift,
				R.id.ButtonLeft, R.id.ButtonRight, R.id.ButtonUp,
				R.id.ButtonDown, R.id.ButtonDrg, R.id.ButtonMemoryPlus };
		
		
		// Shared handler for all keys: vibrate, refuse disabled keys, route to error or menu
		// handling, otherwise reset after a result and apply the key.
		View.OnClickListener buttonListener = new View.OnClickListener() {

			public void onClick(View v) {

				if (Global.vibrate) {
					Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					vib.vibrate(20);
				}

				// Disabled keys still vibrate, since this check comes after the vibration.
				if (hasInt(Global.disabledButtons, v.getId())) {
					Toast.makeText(CalculatorInterface.this,
							"Function not available in this mode",
							Toast.LENGTH_SHORT).show();
					return;
				}

				EditText inputBox = (EditText) findViewById(R.id.input);
				TextView textView = (TextView) findViewById(R.id.output);

				// Error state takes every key first. The matrix and equation menus take keys
				// before normal input.
				if (Global.errorState == true) {
					processErrorMode(v);
				}

				else if (Global.menuMode && Global.mode == 4) {
					processMatrixMenu(v);
				}

				else if (Global.menuMode && Global.mode == 5) {
					processEquationMenu(v);
				} else {

					// After a result, the first key not in notResetCalculatedState clears the
					// input and starts a new expression. Keys in that list act on the shown result
					// or on state instead.
					if (Global.calculatedState && !hasInt(notResetCalculatedState, v.getId())) {
						Global.calculatedState = false;

						inputBox.getText().clear();

						// With a matrix answer in mode 4, state is cleared with allClear and the
						// same operator keys first insert "Mat".
						if (Global.mode == 4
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

						// An operator pressed right after a result would have no left operand, so
						// "Ans" is put in front of it. After a result, pressing + leaves "Ans+".
						// Shifted ")", shifted ± and shifted 4 and 5 are in the same set.
						if (Global.matrixInputState == false
								&& (v.getId() == R.id.ButtonAdd
										|| v.getId() == R.id.ButtonSubtract
										|| v.getId() == R.id.ButtonMultiply
										|| v.getId() == R.id.ButtonDivide
										|| v.getId() == R.id.ButtonSquare
										|| v.getId() == R.id.ButtonxInverse
										|| v.getId() == R.id.ButtonxPower
										|| (v.getId() == R.id.ButtonPlusMinus && Global.shiftState) || (v
										.getId() == R.id.ButtonParanthesesRight && Global.shiftState))
								|| (v.getId() == R.id.Button4 && Global.shiftState)
								|| (v.getId() == R.id.Button5 && Global.shiftState)) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "Ans");
						}

					}
					inputBox.requestFocus();

					switch (v.getId()) {

					case R.id.ButtonShift:
						Global.shiftState = !(Global.shiftState);
						break;
					case R.id.ButtonMode:
						// In graph mode the Mode key inserts the variable X instead of opening the
						// mode dialog.
						if (Global.mode == 8) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									Html.fromHtml("X"));
						}
						else
							showDialog(1);
						
						break;
					case R.id.ButtonMR:
						if (Global.shiftState) {
							showDialog(8);
						} else {
							// MR inserts slot M0 formatted for the current mode. Shift opens
							// dialog 8 instead.
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									Html.fromHtml(formatInput(
											Global.Memory[0],
											Global.mode)));
						}
						break;

					case R.id.ButtonMS:
						
						// tempMode keeps modes 2 and 3 and evaluates every other mode as mode 1.
						String temp;
						int tempMode = 1;
						
						if (Global.mode == 2)
							tempMode = 2;
						if (Global.mode == 3)
							tempMode = 3;
						
						Calculator C = null;
						
						// Right after a result, Ans is stored as is. At that point the input box
						// may hold text such as "MEMORY STORED", which is not an expression.
						if (Global.calculatedState && Global.matrixInputState == false)
							temp = Global.Ans;
						else {
							Input I = new Input(tempMode, convertToCalculatorIn(inputBox.getText()), 
									Global.angleUnit, Global.angleUnit, Global.baseIn, Global.baseOut);
							C = new Calculator(I);
							// The Calculator reports failure through Global.errorMsg. Any code is
							// reduced to 1 before setError, and break skips storing.
							if (Global.errorMsg != 0) {
								Global.errorMsg = 1;
								setError();
								break;
							}
									
							temp = C.getResult();
						}
						Global.Mtemp = temp;
						// Shift hands the value to dialog 7 through Global.Mtemp. A plain press
						// writes slot M0 and records the mode it was stored in under "M0_mode".
						if (Global.shiftState) {
							showDialog(7);
						} else {
							
							Global.Memory[0] = Global.Mtemp;
							database.updateState("M0", Global.Memory[0]);
							database.updateState("M0_mode", String.valueOf(Global.mode));
							if (Global.matrixInputState == false)
								textView.setText(Html.fromHtml(formatResult(Global.Mtemp, Global.mode)));
							
							inputBox.getText().clear();
							inputBox.getText().insert(inputBox.getSelectionStart(), Html.fromHtml("<b><small>MEMORY STORED</small></b>"));
							// calculatedState is set so the next key clears the "MEMORY STORED"
							// text.
							Global.calculatedState = true;
						}
						break;
					case R.id.ButtonMemoryPlus:
						// Unlike MS, this keeps only mode 2 and evaluates base mode as mode 1.
						tempMode = 1;
						if (Global.mode == 2)
							tempMode = 2;
						if (Global.calculatedState && Global.matrixInputState == false)
							temp = Global.Ans;
						else {
							C = new Calculator(new Input(tempMode, convertToCalculatorIn(inputBox
									.getText()), Global.angleUnit, Global.angleUnit,
									Global.baseIn, Global.baseOut));
							temp = C.getResult();
							Global.Ans = temp;
						}
						// errorMsg is checked here for both paths, and break still reaches
						// handleSpecialStatus.
						if (Global.errorMsg != 0) {
							Global.errorMsg = 1;
							setError();
							break;
						}
						Global.calculatedState = true;
	
						if (Global.matrixInputState == false)
							textView.setText(Html.fromHtml(formatResult(temp, Global.mode)));
						
						if (Global.shiftState == false) {
							// The memory update is evaluated as an expression with temp in
							// parentheses, so a negative value keeps its sign. M0 "5" with temp
							// "-3" gives "5+(-3)" = 2, and with shift "5-(-3)" = 8.
							Global.Memory[0] = (new Calculator(new Input(
									tempMode, Global.Memory[0] + "+("
											+ temp + ")", Global.angleUnit, Global.angleUnit,
									Global.baseIn, Global.baseOut)).getResult());
							inputBox.getText().clear();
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
						break;
					case R.id.ButtonParanthesesLeft:
						if (Global.shiftState == false)
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "(");
						else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "abs(");
						break;
					case R.id.ButtonParanthesesRight:
						if (Global.shiftState)
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "%");
						else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), ")");
						break;
					case R.id.ButtonxInverse:
						if (Global.mode == 3) {
							statusIndicator.setText("DEC");
							// baseOut changes before the conversion and baseIn only after it,
							// because the shown result is still written in the old base and must
							// be parsed in it. Line breaks and spaces are stripped from the shown
							// text before parsing. With an empty output only the base changes.
							Global.baseOut = 10;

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

							// Only the input base is persisted, under "base".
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
						if (Global.mode == 3) {
							statusIndicator.setText("HEX");
							// Same order as the DEC key: convert the shown result with the old
							// baseIn, then switch baseIn.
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
						if (Global.mode == 3) {
							statusIndicator.setText("BIN");
							// Same order as the DEC key: convert the shown result with the old
							// baseIn, then switch baseIn.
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
					case R.id.Button7:
						// Shifted 7 and 8 in mode 4 start entering a matrix with matrixInputState
						// on. Shifted 4, 5 and 9 open the matrix menu on an existing one with
						// matrixInputState off.
						if (Global.mode == 4 && Global.shiftState) {
							Global.matrixInputState = true;
							Global.menuMode = true;
							Global.matrixOperation = 1;

							promptMatrixChoice(false);
						} else if (Global.mode == 3 && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "&");
						} else if (Global.mode == 9 && Global.shiftState) {
							Global.fractionState=!Global.fractionState;
						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "7");

						break;

					case R.id.Button4:
						if (Global.mode == 4 && Global.shiftState) {
							Global.menuMode = true;
							Global.matrixInputState = false;
							Global.matrixOperation = 5;

							promptMatrixChoice(true, "TRANSPOSE OF?");
						} else if (Global.mode == 3 && Global.shiftState) {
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
						if (Global.mode == 4 && Global.shiftState) {
							Global.matrixInputState = true;
							Global.menuMode = true;
							Global.matrixOperation = 3;

							promptMatrixChoice(false);
						} else if (Global.mode == 3 && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "|");
						} else if (Global.mode == 9 && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), getString(R.string.SymbolPi));
						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "8");
						break;

					case R.id.Button5:
						if (Global.mode == 4 && Global.shiftState) {
							Global.menuMode = true;
							Global.matrixInputState = false;

							Global.matrixOperation = 6;
							promptMatrixChoice(true, "INVERSE OF?");
						} else if (Global.mode == 2 && Global.shiftState) {
							Global.complexPolarState = !Global.complexPolarState;
						} else if (Global.mode == 3 && Global.shiftState) {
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
						if (Global.mode == 4 && Global.shiftState) {
							Global.menuMode = true;
							Global.matrixInputState = false;
							// Saves the cursor position in tempInt1 before the matrix menu opens.
							Global.tempInt1 = inputBox.getSelectionStart();

							Global.matrixOperation = 4;
							promptMatrixChoice(true);
						} else if (Global.mode == 3 && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "#");
						} else if (Global.mode == 9 && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), Html.fromHtml("<small>x</small>10^("));
						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "9");
						break;
					case R.id.Button6:
						if (Global.mode == 4 && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "det(");
						} else if (Global.mode == 2 && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "\u2220");
						} else if (Global.mode == 3 && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), ">>");
						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "6");

						break;
					case R.id.Button3:
						if (Global.shiftState) {
							if (Global.mode == 5) {
								// Digit limits are set before solving. Solutions are listed for
								// the first equationDimension entries, each formatted as in mode
								// 2.
								Global.setMaxWholeDigit(10);
								Global.setMaxFractionalDigit(10);
								Global.setMaxFractionalDigitScientific(8);
								EquationSolver es = new EquationSolver(Global.matA, Global.equationType);
								Global.equationAns = es.getResultString();
								if (Global.errorMsg != 0) {
									setError();
								} else {
									Global.calculatedState = true;
									Global.menuMode = true;
									Global.matrixInputState = false;

									showDisplayView(R.id.SingleScreenWrapper);
									TextView tvx = (TextView) findViewById(R.id.SingleScreen);
									tvx.setText(Html.fromHtml("<b>Solutions</b>"));
									for (int i = 0; i < Global.equationDimension; i++)
										tvx.append(Html.fromHtml("<br/><small>x</small><sub><small><small>"
												+ (i + 1)
												+ "</small></small></sub> = <small>"
												+ formatResult(Global.equationAns[i], 2)
												+ "</small>"));
								}
							}
							else if (Global.mode == 1 || Global.mode == 2 || Global.mode == 4) {
								showDialog(12);
							}
						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "3");
						break;
					case R.id.ButtonDel:
						// The whole token left of the cursor is deleted, its length given by
						// tokenDetector. Nothing happens at position 0.
						if (inputBox.getSelectionStart() != 0) {
							int temp0 = tokenDetector(inputBox.getText()
									.toString(),
									inputBox.getSelectionStart(), 'L');
							inputBox.getText().delete(
									inputBox.getSelectionStart() - temp0,
									inputBox.getSelectionStart());
						}
						break;
					case R.id.Button0:
						if (Global.shiftState) {
							showDialog(4);

						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "0");
						break;
					case R.id.ButtonMultiply:
						if (Global.mode == 2 && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "i");
						} else 
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									Html.fromHtml("<small>x</small>"));
						break;
					case R.id.ButtonAdd:
						if (Global.shiftState == false)
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "+");
						else
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									getString(R.string.SymbolPi));
						break;
					case R.id.ButtonPoint:
						if (Global.shiftState == false)
							inputBox.getText().insert(
									inputBox.getSelectionStart(), ".");
						else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "rnd");
						break;
					case R.id.ButtonDivide:
						if (Global.mode == 2 && Global.shiftState) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "arg(");
						}
						
						else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "/");
						break;
					case R.id.ButtonSubtract:
						if (Global.shiftState == false)
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "-");
						else
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									Html.fromHtml("<i>e</i>"));
						break;
					case R.id.ButtonEqualTo:

						if (Global.shiftState) {
							// Shifted = inserts "Ans", clearing the input first only when it holds
							// a result.
							if (Global.calculatedState == true)
								inputBox.getText().clear();

							Global.calculatedState = false;
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "Ans");
						} else {
							if (Global.mode == 8) {
								// In graph mode, = returns the input to the caller as HTML under
								// "expr" instead of calculating. Html.toHtml wraps text in a
								// paragraph, with or without a dir attribute, so both forms are
								// stripped.
								Intent resultIntent = new Intent();
								String fxgxhx = Html.toHtml(inputBox.getText());
								fxgxhx = fxgxhx.replace("<p>", "");
								fxgxhx = fxgxhx.replace("<p dir=ltr>", "");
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
						// In mode 5, AC reopens matrix A at cell 0,0 with the view scrolled to the
						// top left.
						allClear();
						if (Global.mode == 5) {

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
						if (Global.mode == 3) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "B");

						} else if (Global.hypState == false) {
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
						if (Global.mode == 3) {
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
						if (Global.mode == 3) {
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
						if (Global.mode == 3)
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
						if (Global.mode == 3)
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
						if (Global.mode == 3) {
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "A");
						} else {
							// Shift with Hyp toggles fraction display only in mode 1. Mode 9 does
							// the same with shifted 7.
							if (Global.shiftState == false)
								Global.hypState = !(Global.hypState);
							else if (Global.mode == 1) 
								Global.fractionState = !(Global.fractionState);
							else Toast.makeText(CalculatorInterface.this,
									"Function not available in this mode",
									Toast.LENGTH_SHORT).show();
						}	
						break;
					case R.id.ButtonPlusMinus:
						if (Global.shiftState)
							inputBox.getText().insert(
									inputBox.getSelectionStart(),
									Html.fromHtml("<small>x</small>10^("));
						else {
							temp = inputBox.getText().toString();
							int inputSelectionStart = inputBox.getSelectionStart() - 1;

							int t = inputSelectionStart;
							// Walks left from the cursor over digits, the hex letters A to F and
							// '.', so t ends one before the number. In base mode hex digits count
							// as part of the number. Example: "3+12" with the cursor at the end
							// scans '2' and '1', stops at '+', and t becomes 2.
							while (t >= 0
									&& (((temp.charAt(t) >= '0') && (temp
											.charAt(t) <= '9'))
											|| ((temp.charAt(t) >= 'A') && (temp
													.charAt(t) <= 'F')) || temp
											.charAt(t) == '.'))
								t--;
							t++; // now t stores the start of num
							// A minus right before the number is toggled. If it follows "(" it is
							// removed, so "3+(-12" becomes "3+(12" and the parenthesis stays. Any
							// other minus is taken as subtraction and "(-" is added, so "5-3"
							// becomes "5-(-3". The t != 0 and t != 1 checks keep charAt from
							// reading before index 0.
							if (t != 0 && temp.charAt(t - 1) == '-') {
								if (t != 1 && temp.charAt(t - 2) != '(')

									inputBox.getText().insert(t, "(-");
								else
									inputBox.getText().delete(t - 1, t);

							} else {

								// Without a minus, "(" is added unless one is already there, and t
								// moves past it so "-" lands after it: "3+12" becomes "3+(-12". At
								// the start of the text only "-" is added.
								if (t != 0 && temp.charAt(t - 1) != '(') {
									inputBox.getText().insert(t, "(");
									t++;
								}
								inputBox.getText().insert(t, "-");
							}
						}
						break;

					case R.id.ButtonUp:
						if ((Global.mode == 4 || Global.mode == 5)
								&& Global.matrixInputState && Global.calculatedState) {

							if (Global.currentRow > 0)
								Global.currentRow--;
							selectMatrixCell(Global.currentRow,
									Global.currentColumn);
						} else if ((Global.mode == 4 || Global.mode == 5)
								&& Global.matrixInputState == false
								&& Global.calculatedState && Global.isAnsMat) {

							if (Global.displayStartRow > 0)
								Global.displayStartRow--;
							displayMatrix('#');
						}
						break;

					case R.id.ButtonDown:
						
						if ((Global.mode == 4 || Global.mode == 5)
								&& Global.matrixInputState && Global.calculatedState) {

							// maxRow and maxColumn are inclusive indices, and the cursor never
							// goes past them.
							if (Global.currentRow < Global.maxRow)
								Global.currentRow++;

							selectMatrixCell(Global.currentRow,
									Global.currentColumn);
						} else if ((Global.mode == 4 || Global.mode == 5)
								&& Global.matrixInputState == false
								&& Global.calculatedState && Global.isAnsMat) {

							// The grid shows three rows and four columns (r0 to r2, c0 to c3), so
							// scrolling stops once the last row is visible. With rowAns = 5,
							// displayStartRow stops at 2, showing rows 2 to 4.
							if (Global.displayStartRow + 2 < Global.rowAns)
								Global.displayStartRow++;
							displayMatrix('#');
						}
						break;
					case R.id.ButtonRight:
						if ((Global.mode == 4 || Global.mode == 5)
								&& Global.matrixInputState && Global.calculatedState) {

							// Moving right past the last column wraps to column 0 of the next row.
							// At the last cell it stays put.
							if (Global.currentColumn < Global.maxColumn)
								Global.currentColumn++;
							else if (Global.currentRow < Global.maxRow) {
								Global.currentRow++;
								Global.currentColumn = 0;
							}

							selectMatrixCell(Global.currentRow,
									Global.currentColumn);
						} else if ((Global.mode == 4 || Global.mode == 5)
								&& Global.matrixInputState == false
								&& Global.calculatedState && Global.isAnsMat) {

							// Same limit for columns. With colAns = 6, displayStartColumn stops at
							// 2, showing columns 2 to 5.
							if (Global.displayStartColumn + 3 < Global.colAns)
								Global.displayStartColumn++;
							displayMatrix('#');
						} else {
							// The cursor moves by a whole token, as Del does, and stays put at the
							// end of the text. Moving counts as editing, so calculatedState is
							// cleared.
							int temp1 = tokenDetector(inputBox.getText()
									.toString(),
									inputBox.getSelectionStart(), 'R');
							if (inputBox.getSelectionStart() != inputBox.length())
								inputBox.setSelection(inputBox
										.getSelectionStart() + temp1);
							Global.calculatedState = false;
						}
						break;
					case R.id.ButtonLeft:
						if ((Global.mode == 4 || Global.mode == 5)
								&& Global.matrixInputState && Global.calculatedState) {

							// Moving left from column 0 wraps to maxColumn of the previous row. At
							// cell 0,0 it stays put.
							if (Global.currentColumn > 0)
								Global.currentColumn--;
							else if (Global.currentRow > 0) {
								Global.currentRow--;
								Global.currentColumn = Global.maxColumn;
							}

							selectMatrixCell(Global.currentRow,
									Global.currentColumn);
						} else if ((Global.mode == 4 || Global.mode == 5)
								&& Global.matrixInputState == false
								&& Global.calculatedState && Global.isAnsMat) {

							if (Global.displayStartColumn > 0)
								Global.displayStartColumn--;
							displayMatrix('#');
						} else {
							int temp1 = tokenDetector(inputBox.getText()
									.toString(),
									inputBox.getSelectionStart(), 'L');
							if (inputBox.getSelectionStart() != 0)
								inputBox.setSelection(inputBox
										.getSelectionStart() - temp1);
							Global.calculatedState = false;
						}
						break;
					case R.id.ButtonDrg:
						// temp2 keeps the old unit and temp3 the new one, for the shifted
						// conversion below. The cycle is d, r, g and back to d, and any other
						// stored value also resets to d.
						char temp2 = Global.angleUnit;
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
						char temp3 = Global.angleUnit;
						database.updateState("angleUnit",
								String.valueOf(Global.angleUnit));
						// With shift, the input is re-evaluated as Input mode 6 from the old unit
						// to the new one, and Ans and history are saved. With shift and an empty
						// input, the handler returns before handleSpecialStatus.
						if (Global.shiftState) {
							// convert the input from the old angle unit to the new one
							if (inputBox.getText().length() >= 1) {

								// Digit limits are set before the Calculator runs, as the solver
								// step under the 3 key also does.
								Global.setMaxWholeDigit(10);
								Global.setMaxFractionalDigit(10);
								Global.setMaxFractionalDigitScientific(8);

								Input I = new Input(6, convertToCalculatorIn(inputBox.getText()), temp2, temp3, Global.baseIn, Global.baseOut);
								C = new Calculator(I);
								if (Global.errorMsg == 0) {
									temp = C.getResult();
									String tempOutput = formatResult(temp,
											Global.mode, true);
									inputBox.setText("");
									inputBox.getText().insert(
											inputBox.getSelectionStart(),
											Html.fromHtml(formatInput(Global.Ans, Global.mode)));
									textView.setText(Html.fromHtml(tempOutput));

									database.updateState("Ans", Global.Ans);
									saveHistory(inputBox.getText(), Global.Ans);

								} else
									setError();

							} else
								return;
						}

						break;
					case R.id.ButtonSquare:
						if (Global.mode == 3) {
							statusIndicator.setText("OCT");
							// Same order as the DEC key: convert the shown result with the old
							// baseIn, then switch baseIn.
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
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "^(3)");
						} else
							inputBox.getText().insert(
									inputBox.getSelectionStart(), "^(2)");
						break;

					default:
						break;

					}
					
					// Runs after every key handled here, including a failed MS or M+, since those
					// only break out of the switch. It is skipped for disabled keys, error state,
					// the menus and the empty shifted DRG return.
					handleSpecialStatus(v);

				}
			}
		}; 

		// Every key goes through the same listener, which branches on the view id.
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
			// A long click runs the normal click path with shiftState forced on, then turns shift
			// off. Returning true consumes the press, so no plain click follows on release. The
			// click path still vibrates and checks disabled buttons. Nothing happens unless the
			// long-click option is on.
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

		// Shift, Mode and the arrow keys get no long-click handler.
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
		
		

		inputBox1.setOnTouchListener(new View.OnTouchListener() {

			// Every touch is consumed, so the box does not handle it itself. Only the touch-down
			// calls selectMultipleInput.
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

			public boolean onTouch(View v, MotionEvent event) {
				// A touched cell maps to the matrix through the scroll offsets. With
				// displayStartRow 2 and displayStartColumn 1, touching r1c3 selects row 3, column
				// 4.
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

		
		View.OnKeyListener keyListener = new View.OnKeyListener() {

			// Only key-down events are forwarded to onKeyDown, and every event is consumed, so the
			// edit boxes never change their text from keys on their own.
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

}
