package com.garviNia;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class CalculatorInterface extends Activity {

	@Override
	public void onResume() {
		super.onResume();
		// These flags are reapplied on every resume, so setting changes made elsewhere take effect
		// on return.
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
		// Focus goes back to the input box so key events and the cursor land there.
		EditText inputBox = (EditText) findViewById(R.id.input);
		inputBox.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean handled = true;

		EditText inputBox = (EditText) findViewById(R.id.input);
		// Starts as ButtonLeft so every key that reaches the handlers below has a target view,
		// including BACK, which sets none of its own.
		View v = findViewById(R.id.ButtonLeft);
		switch (keyCode) {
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
			// The centre key acts as a shifted delete: shift is set here, before the handlers
			// below read it.
			Global.shiftState = true;
			v = findViewById(R.id.ButtonDel);
			break;
		// No break: after opening the menu this falls through, so the platform handler also gets
		// the key.
		case KeyEvent.KEYCODE_MENU:
			openOptionsMenu();
		default:
			return super.onKeyDown(keyCode, msg);
		}
		// Dispatch order: error mode takes every key first, then the matrix menu (mode 4) or the
		// equation menu (mode 5), and only otherwise do the arrows move a cell, scroll the answer
		// or move the cursor.
		if (Global.errorState) {
			processErrorMode(v);
		} else if (!Global.menuMode || Global.mode != 4) {
			if (Global.menuMode && Global.mode == 5) {
				processEquationMenu(v);
			} else {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					if (Global.mode == 4 || Global.mode == 5) {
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
					if (Global.mode == 4 || Global.mode == 5) {
						if (Global.matrixInputState && Global.calculatedState) {
							if (Global.currentRow < Global.maxRow)
								Global.currentRow++;
							selectMatrixCell(Global.currentRow, Global.currentColumn);
						} else if (!Global.matrixInputState && Global.calculatedState && Global.isAnsMat) {
							// The start row stops once start + 2 reaches the last row; with rowAns
							// = 5 it stops at 2, so rows 2 to 4 stay in range.
							if (Global.displayStartRow + 2 < Global.rowAns)
								Global.displayStartRow++;
							displayMatrix('#');
						}
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (Global.mode == 4 || Global.mode == 5) {
						if (Global.matrixInputState && Global.calculatedState) {
							// Moving left from column 0 wraps to the last column of the previous
							// row. At cell (0,0) the selection stays put.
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
							// The cursor jumps over a whole token such as "sin(" instead of one
							// character, so it never stops inside a function name.
							int ios = tokenDetector(inputBox.getText().toString(), inputBox.getSelectionStart(), 'L');
							if (inputBox.getSelectionStart() != 0) {
								inputBox.setSelection(inputBox.getSelectionStart() - ios);
							}
							// Clearing calculatedState means the next keys edit the expression
							// rather than act on a shown result.
							Global.calculatedState = false;
						}

					} else {
						int ios = tokenDetector(inputBox.getText().toString(), inputBox.getSelectionStart(), 'L');
						if (inputBox.getSelectionStart() != 0) {
							inputBox.setSelection(inputBox.getSelectionStart() - ios);
						}
						Global.calculatedState = false;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (Global.mode == 4 || Global.mode == 5) {
						if (Global.matrixInputState && Global.calculatedState) {
							// Moving right past maxColumn wraps to column 0 of the next row. At
							// the last cell the selection stays put.
							if (Global.currentColumn < Global.maxColumn)
								Global.currentColumn++;
							else if (Global.currentRow < Global.maxRow) {
								Global.currentRow++;
								Global.currentColumn = 0;
							}
							selectMatrixCell(Global.currentRow, Global.currentColumn);
						} else if (!Global.matrixInputState && Global.calculatedState && Global.isAnsMat) {
							// The start column stops once start + 3 reaches the last column; with
							// colAns = 6 it stops at 2, so columns 2 to 5 stay in range.
							if (Global.displayStartColumn + 3 < Global.colAns)
								Global.displayStartColumn++;
							displayMatrix('#');
						} else {
							int ios = tokenDetector(inputBox.getText().toString(), inputBox.getSelectionStart(), 'R');
							// At the end of the text the cursor does not move, so setSelection
							// never gets a position past the length.
							if (inputBox.getSelectionStart() != inputBox.length()) {
								inputBox.setSelection(inputBox.getSelectionStart() + ios);
							}
							Global.calculatedState = false;
						}
					} else {
						int ios = tokenDetector(inputBox.getText().toString(), inputBox.getSelectionStart(), 'R');
						if (inputBox.getSelectionStart() != inputBox.length()) {
							inputBox.setSelection(inputBox.getSelectionStart() + ios);
						}
						Global.calculatedState = false;
					}
					break;
				}

			}
		} else {
			processMatrixMenu(v);
		}
		// Every key that gets this far counts as handled, including BACK.
		return handled;
	}

	/**
	 * Returns at the first match. An empty array gives false.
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

	String convertToCalculatorIn(Editable x) {
		String expression = Html.toHtml(x);
		// An empty HTML string becomes "0", but markup that strips down to blank yields "" further
		// down.
		if (expression.length() == 0) {
			expression = "0";
		} else {
			expression = expression.replace("<p>", "").replace("<p dir=ltr>", "").replace("<p dir=\"ltr\">", "").replace("<p dir=\'ltr\'>", "")
					.replace("</p>", "");
			expression = expression.replace("<u>", "").replace("</u>", "");
			expression = expression.replace("sinh<sup>-1</sup>", "asinh").replace("cosh<sup>-1</sup>", "acosh").replace("tanh<sup>-1</sup>", "atanh");
			expression = expression.replace("sin<sup>-1</sup>", "asin").replace("cos<sup>-1</sup>", "acos").replace("tan<sup>-1</sup>", "atan");
			expression = expression.replace("log<sub>10</sub>", "log10").replace("log<sub>n</sub>", "logn");

			// Every "rnd" in one expression gets the same random value, and a new one is drawn on
			// each conversion. For roots, the index goes before R as "(2)R" or "(3)R".
			expression = expression.replace("rnd", "(" + String.valueOf(Math.random()) + ")").replace("<i><sup>x</sup></i>&#8730;", "R")
					.replace("<sup>2</sup>&#8730;", "(2)R").replace("<sup>3</sup>&#8730;", "(3)R");

			if (expression.trim().equals("")) {
				expression = "";
			} else {
				// matrix mode
				if (Global.mode == 4) {
					expression = expression.replace("<b>A</b>", "A").replace("<b>B</b>", "B").replace("<b>C</b>", "D");
				}
				// base-n mode
				if (Global.mode == 3) {
					// toHtml escapes "&" as "&amp;", so dropping "amp;" restores the bare "&" for
					// base-n input.
					expression = expression.replace("amp;", "");
					expression = expression.replace("&gt;&gt;", ">");
					expression = expression.replace("&lt;&lt;", "<");
				}

				// replace matrix answer
				expression = expression.replace("MatAns", "(" + "F" + ")");
				// replace ANS with actual Ans
				if (Global.mode != 3)
					expression = expression.replace("Ans", "(" + replaceE_withExpression(Global.Ans) + ")");
				else
					expression = expression.replace("Ans", "(" + Global.Ans + ")");
				// replace constants id with their values
				expression = expression.replace("m<sub>p</sub>", "(" + replaceE_withExpression(Constants.value[1]) + ")");
				// Each constant is wrapped in parentheses so that a preceding minus, power or
				// implied product applies to the whole value, exponent included.
				expression = expression.replace("m<sub>n</sub>", "(" + replaceE_withExpression(Constants.value[2]) + ")");
				expression = expression.replace("m<sub>e</sub>", "(" + replaceE_withExpression(Constants.value[3]) + ")");
				expression = expression.replace("m<sub>&#956;</sub>", "(" + replaceE_withExpression(Constants.value[4]) + ")");
				expression = expression.replace("a<sub>0</sub>", "(" + replaceE_withExpression(Constants.value[5]) + ")");
				// Bold constants must be replaced before the bold tags are stripped at the end, or
				// they would turn into plain letters.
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

				// Euler's e is told apart from the bold constant e only by its <i> tag, so this
				// must run before the italic tags are removed.
				expression = expression.replace("<i>e</i>", "(" + replaceE_withExpression(String.valueOf(Math.E)) + ")");
				expression = expression.replace("&#960;", "(" + replaceE_withExpression(String.valueOf(Math.PI)) + ")");

				// replace %(modulo) with Z (if necessary)
				if (Global.remaindermodulo == true)
					expression = expression.replace("%", "Z");

				// Only mode 2 turns the angle entity into the literal ∠ character; other modes
				// leave the entity in place.
				if (Global.mode == 2) {
					expression = expression.replace("&#8736;", "∠");
				}

				// Turning "x" into "*" must stay last, because earlier patterns such as the x-th
				// root markup contain an x.
				expression = expression.replace("x", "*").replace("<b>", "").replace("</b>", "").replace("<i>", "").replace("</i>", "").trim();
			}
		}
		return expression;
	}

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
		// The longest candidate (6 chars) is tried first, so "sin-1(" wins over any shorter match.
		// Tokens longer than 6 chars can never match. Example: in "2+sin(" with pos 6 and 'L',
		// lengths 6 and 5 fail and "sin(" gives 4.
		if (direction == 'L') {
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
				if (pos + i <= x.length()) {
					String temp = x.substring(pos, pos + i);
					if (hasString(tokens, temp)) {
						return i;
					}
				}
			}
		}
		// A plain character, or a direction other than 'L' or 'R', moves by 1.
		return 1;
	}

	// allClear corresponds to the reset button
	void allClear() {
		Global.matrixInputState = false;
		Global.calculatedState = false;
		Global.menuMode = false;
		// hypState is cleared before resetButtons reads it, so the hyperbolic labels are not
		// reapplied.
		Global.hypState = false;
		Global.shiftState = false;
		resetButtons();
		showDisplayView(R.id.input, R.id.output);
		clearAllTextView();
		// Mode 8 shows its usage hint in the output view after the clear.
		if (Global.mode == 8) {
			TextView output = (TextView) findViewById(R.id.output);
			output.setText(Html.fromHtml("<small>Use the blue button \"x\" for the variable x<br/>Press = button after entering the function</small>"));
		}
		EditText inputBox = (EditText) findViewById(R.id.input);
		inputBox.requestFocus();
	}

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
		// Hyperbolic labels go on before the mode overrides, so in mode 3 the hex letters replace
		// them.
		if (Global.hypState)
			buttonsHyperbolicOn();
		if (Global.mode == 2) {
			button5_secondary.setText("rec/pol");
			button6_secondary.setText("∠");
		}
		if (Global.mode == 4) {
			button7_secondary.setText("dim");
			button8_secondary.setText("data");
			button9_secondary.setText("mat");

			button4_secondary.setText("trn");
			button5_secondary.setText("inv");
			button6_secondary.setText("det");
		} else if (Global.mode == 5) {

			button3_secondary.setText("solve");

		}

		else if (Global.mode == 3) {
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

			// Mode 3 clears the "cnvt" label set above.
			button3_secondary.setText("");
			button7_secondary.setText("and");
			button8_secondary.setText("or");
			button9_secondary.setText("xor");

			button4_secondary.setText("not");
			button5_secondary.setText(Html.fromHtml("<big>&lt;&lt;</big>"));
			button6_secondary.setText(Html.fromHtml("<big>&gt;&gt;<big/>"));
		}

	}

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

	void resetStatusBar() {
		TextView statusIndicator = (TextView) findViewById(R.id.StatusIndicator);
		// Only modes 9, 1, 2, 4 and 5 show the angle unit and only mode 3 shows the base. Any
		// other mode, angle unit or base leaves the previous text.
		if (Global.mode == 9 || Global.mode == 1 || Global.mode == 2 || Global.mode == 4 || Global.mode == 5)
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
		else if (Global.mode == 3)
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

}
