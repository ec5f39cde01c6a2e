/*
 * Drives the calculator activity under Robolectric by clicking its buttons by id and reading its
 * TextViews. It also checks static formatting and input-conversion methods directly. Static Global
 * state is reset before each test, and the mode is written to the database before each activity
 * starts, so tests don't inherit one another's mode or flags. calc is the common path: clear,
 * press the keys, press equals, then read the output with its whitespace removed.
 */
package com.garviNia;

import static com.garviNia.R.id.*;
import static org.junit.Assert.*;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calculator's modes and keys, pressed as a user presses them, and the formatting they show. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorModesTest {

	private CalculatorInterface activity;

	/**
	 * Global's fields are static, so they are set back here to mode 1, output base 10, no disabled
	 * buttons and every listed state flag false. Two tests below change mode and baseOut.
	 */
	@Before
	public void setUp() {
		Global.mode = 1;
		Global.baseOut = 10;
		Global.disabledButtons = new int[0];
		Global.shiftState = Global.hypState = Global.errorState = Global.fractionState = false;
		Global.complexPolarState = Global.calculatedState = Global.menuMode = Global.matrixInputState = false;
	}

	/** Starts the calculator in the given mode, stored as the mode dialog stores it. */
	private void start(int mode) {
		// The mode is written before buildActivity so the activity reads it during setup; start(9)
		// in basicModeOpensItsOwnLayout relies on that.
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		db.updateState("mode", String.valueOf(mode));
		db.close();
		activity = Robolectric.buildActivity(CalculatorInterface.class).setup().get();
	}

	private void press(int... keys) {
		for (int key : keys)
			activity.findViewById(key).performClick();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** AC, the keys and =; the output without its spaces and line breaks. */
	private String calc(int... keys) {
		// AC comes first so each calc starts from empty input, whatever the previous call left.
		press(ButtonAC);
		press(keys);
		press(ButtonEqualTo);
		// Whitespace is stripped because results are grouped with spaces and split by line breaks,
		// as the formatResult checks further down show.
		return text(output).replaceAll("\\s", "");
	}

	private int cursor() {
		return ((EditText) activity.findViewById(input)).getSelectionStart();
	}

	/**
	 * Both down and up are sent through the activity's dispatch, as a real key press does.
	 */
	private void dpad(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void scientificKeysCompute() {
		start(1);
		// Angles start in degrees: sin 30 is 0.5, and adding 2 cubed gives 8.5.
		assertEquals("8.5", calc(ButtonSin, Button3, Button0, ButtonParanthesesRight, ButtonAdd, Button2, ButtonxPower, Button3, ButtonParanthesesRight));
		assertEquals("3", calc(ButtonSquareRoot, Button9, ButtonParanthesesRight));
		assertEquals("3", calc(ButtonShift, ButtonSquareRoot, Button2, Button7, ButtonParanthesesRight));
		assertEquals("0.25", calc(Button4, ButtonxInverse));
		assertEquals("25", calc(Button5, ButtonSquare));
		// ln of e is 1; shifted subtract enters e, as the e check below shows.
		assertEquals("1", calc(ButtonLn, ButtonShift, ButtonSubtract, ButtonParanthesesRight));
		assertEquals("2", calc(ButtonLog10, Button1, Button0, Button0, ButtonParanthesesRight));
		// logn(,) leaves the cursor at its end: two steps left to the base, one right to the number
		assertEquals("3", calc(ButtonShift, ButtonLog10, ButtonLeft, ButtonLeft, Button2, ButtonRight, Button8));
		// 5 factorial is 120. With 5 and 2, shifted 1 gives 20 and shifted 2 gives 10, which fit
		// 5P2 and 5C2. 50 with shifted ) gives 0.5, a percent.
		assertEquals("120", calc(Button5, ButtonShift, ButtonxInverse));
		assertEquals("20", calc(Button5, ButtonShift, Button1, Button2));
		assertEquals("10", calc(Button5, ButtonShift, Button2, Button2));
		assertEquals("0.5", calc(Button5, Button0, ButtonShift, ButtonParanthesesRight));
		// π and e come out rounded to ten decimals.
		assertEquals("3.1415926536", calc(ButtonShift, ButtonAdd));
		assertEquals("2.7182818285", calc(ButtonShift, ButtonSubtract));
		// 3! inside sin's argument: sin(3!x5)
		assertEquals("0.5", calc(ButtonSin, Button3, ButtonShift, ButtonxInverse, ButtonMultiply, Button5, ButtonParanthesesRight));
	}

	@Test
	public void errorsHoldUntilAcOrAnArrow() {
		start(1);
		// An unclosed "(2" fails as a syntax error and hides the input.
		calc(ButtonParanthesesLeft, Button2);
		assertTrue(text(SingleScreen).startsWith("Syntax Error"));
		assertEquals(View.GONE, activity.findViewById(input).getVisibility());
		// Another key leaves the error set; AC clears it and empties the input.
		press(Button5);
		assertTrue(Global.errorState);
		press(ButtonAC);
		assertFalse(Global.errorState);
		assertEquals(View.VISIBLE, activity.findViewById(input).getVisibility());
		assertEquals("", text(input));

		calc(Button1, ButtonDivide, Button0);
		assertTrue(text(SingleScreen).startsWith("Math Error"));
		// An arrow clears the error but, unlike AC, keeps "1/0" for editing.
		press(ButtonLeft);
		assertFalse(Global.errorState);
		assertEquals(View.VISIBLE, activity.findViewById(input).getVisibility());
		assertEquals("1/0", text(input));
	}

	@Test
	public void basicModeOpensItsOwnLayout() {
		start(9);
		// Mode 9 inflates a layout where DRG exists but is GONE, and sums still work.
		assertEquals(View.GONE, activity.findViewById(ButtonDrg).getVisibility());
		assertEquals("5", calc(Button2, ButtonAdd, Button3));
	}

	@Test
	public void fractionDisplayShowsThreeQuarters() {
		start(1);
		// Shift then Hyp turns fraction display on, and .75 then shows as 3 / 4; text(output)
		// keeps its spaces.
		press(ButtonShift, ButtonHyp);
		assertEquals("FRACTION", text(FractionIndicator));
		calc(ButtonPoint, Button7, Button5);
		assertEquals("3 / 4", text(output));
	}

	@Test
	public void complexModeMultipliesShowsPolarAndTakesAngles() {
		start(2);
		// (1+2i)(3-i) = 3 - i + 6i - 2i² = 5+5i, so shifted multiply enters i.
		assertEquals("5+5i", calc(ButtonParanthesesLeft, Button1, ButtonAdd, Button2, ButtonShift, ButtonMultiply, ButtonParanthesesRight,
				ButtonMultiply, ButtonParanthesesLeft, Button3, ButtonSubtract, ButtonShift, ButtonMultiply, ButtonParanthesesRight));
		// shifted 5 after a result switches to polar and leaves Ans to show again
		press(ButtonShift, Button5, ButtonEqualTo);
		assertEquals("POL", text(FractionIndicator));
		// |5+5i| = √50 ≈ 7.0710678119, at 45 degrees.
		assertEquals("7.0710678119∠45", text(output).trim());
		press(ButtonShift, Button5);
		assertEquals("REC", text(FractionIndicator));
		// 2 with shifted 6 and angle 90 is 2∠90 = 2i. Squaring 0 and taking its root both give 0
		// without an error.
		assertEquals("2i", calc(Button2, ButtonShift, Button6, Button9, Button0));
		assertEquals("0", calc(Button0, ButtonSquare));
		assertEquals("0", calc(ButtonSquareRoot, Button0, ButtonParanthesesRight));
	}

	@Test
	public void baseModeConvertsAndComputesBitOperations() {
		start(3);
		// Here xPower selects hex output and log10 types F, so FF is 255. xInverse switches to
		// decimal.
		press(ButtonxPower, ButtonLog10, ButtonLog10, ButtonEqualTo);
		assertEquals("FF", text(output));
		press(ButtonxInverse);
		assertEquals("DEC", text(StatusIndicator));
		assertEquals("255", text(output));
		// Shifted 7, 8 and 9 fit AND, OR and XOR: 1100&1010 = 1000 (8), 1100|0011 = 1111 (15),
		// 1100^1010 = 0110 (6).
		assertEquals("8", calc(Button1, Button2, ButtonShift, Button7, Button1, Button0));
		assertEquals("15", calc(Button1, Button2, ButtonShift, Button8, Button3));
		assertEquals("6", calc(Button1, Button2, ButtonShift, Button9, Button1, Button0));
		// Shifted 4 fits NOT, since ~5 is -6 in two's complement. Shifted 5 and 6 shift bits: 1<<3
		// = 8 and 16>>2 = 4.
		assertEquals("-6", calc(ButtonShift, Button4, Button5));
		assertEquals("8", calc(Button1, ButtonShift, Button5, Button3));
		assertEquals("4", calc(Button1, Button6, ButtonShift, Button6, Button2));
		// Base mode keeps fractions: 0-1/2 is -0.5, and 15/16 = 0.9375 shows in hex as 0.F.
		assertEquals("-0.5", calc(Button0, ButtonSubtract, Button1, ButtonDivide, Button2));
		calc(Button1, Button5, ButtonDivide, Button1, Button6);
		press(ButtonxPower);
		assertEquals("0.F", text(output));
		// no key gives a root here, but the base-n evaluation takes one
		assertEquals("3", new Calculator(new Input(3, "(2)R9", 'd', 'd', 10, 10)).getResult());
	}

	@Test
	public void drgCyclesAndShiftedDrgConvertsTheInput() {
		start(1);
		// DRG steps through RAD, GRA and DEG, then back.
		press(ButtonDrg);
		assertEquals("RAD", text(StatusIndicator));
		press(ButtonDrg);
		assertEquals("GRA", text(StatusIndicator));
		press(ButtonDrg);
		assertEquals("DEG", text(StatusIndicator));
		// Shifted DRG converts the typed 180 degrees to π and switches to RAD.
		press(Button1, Button8, Button0, ButtonShift, ButtonDrg);
		assertEquals("RAD", text(StatusIndicator));
		assertEquals("3.1415926536", text(input));
	}

	@Test
	public void editingKeysMoveOverWholeTokens() {
		start(1);
		// "sin(" is one four-character token. Three lefts pass 0, 3 and sin( to reach 0, and one
		// right jumps to 4. Del then removes sin( whole.
		press(ButtonSin, Button3, Button0, ButtonLeft, ButtonLeft, ButtonLeft);
		assertEquals(0, cursor());
		press(ButtonRight);
		assertEquals(4, cursor());
		press(ButtonDel);
		assertEquals("30", text(input));

		// ± wraps the last number as (-3, and a second press removes only the minus, leaving the
		// bracket.
		press(ButtonAC, Button5, ButtonSubtract, Button3, ButtonPlusMinus);
		assertEquals("5-(-3", text(input));
		press(ButtonPlusMinus);
		assertEquals("5-(3", text(input));

		press(ButtonAC);
		// A long click on 1 types P and leaves shift off.
		activity.findViewById(Button1).performLongClick();
		assertEquals("P", text(input));
		assertFalse(Global.shiftState);

		press(ButtonAC, ButtonSin, Button9);
		// D-pad arrows take the same whole-token steps as the on-screen arrows.
		dpad(KeyEvent.KEYCODE_DPAD_LEFT);
		dpad(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, cursor());
		dpad(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(4, cursor());
	}

	@Test
	public void operatorAfterResultContinuesFromAns() {
		start(1);
		calc(Button2, ButtonAdd, Button3);
		// An operator right after a result continues from Ans: 5+1 = 6.
		press(ButtonAdd, Button1, ButtonEqualTo);
		assertEquals("Ans+1", text(input));
		assertEquals("6", text(output));
		// a digit starts a new calculation
		press(Button7);
		assertEquals("7", text(input));
	}

	@Test
	public void resultsAreShortenedGroupedAndSplit() {
		// Ten digits stay plain and eleven switch to E form. Small fractions keep ten decimals, so
		// 0.12345678912 becomes 0.1234567891.
		assertEquals("9999999999", CalculatorInterface.formatOutput(9999999999d, false));
		assertEquals("1E10", CalculatorInterface.formatOutput(1e10, false));
		assertEquals("0.1234567891", CalculatorInterface.formatOutput(0.12345678912, false));
		assertEquals("1.23456789E-11", CalculatorInterface.formatOutput(1.234567891e-11, false));
		assertEquals("5", CalculatorInterface.formatOutput(5, true));

		// formatResult groups thousands with spaces and drops a trailing .0. It turns E into ×10
		// with a superscript, and gives Error for text it can't parse, such as "1+".
		assertEquals("-1 234 567.891", CalculatorInterface.formatResult("-1234567.891", 1));
		assertEquals("10", CalculatorInterface.formatResult("10.0", 1));
		assertEquals("1.5<small><small> x</small>10<sup><small>11</small></sup></small>", CalculatorInterface.formatResult("1.5E11", 1));
		assertEquals("Error", CalculatorInterface.formatResult("1+", 1));
		// In complex mode (2) the imaginary part goes on a line of its own.
		assertEquals("5<br/>+ 5i", CalculatorInterface.formatResult("5E0 + 5E0i", 2, false, true));

		// base-n: groups of four, the last 20 characters on a line of their own
		Global.mode = 3;
		Global.baseOut = 2;
		// 32 binary digits split as the first 12 on one line and the last 20 on the next, and hex
		// digits come out upper case.
		assertEquals("1111 1111 1111<BR/>1111 1111 1111 1111 1010", CalculatorInterface.formatResult("11111111111111111111111111111010", 3));
		Global.baseOut = 16;
		assertEquals("FFFF FFFA", CalculatorInterface.formatResult("fffffffa", 3));
	}

	/**
	 * Parses the HTML as the display holds it, then converts the spans to calculator input.
	 */
	private static String in(String html) {
		return CalculatorInterface.convertToCalculatorIn(new SpannableStringBuilder(Html.fromHtml(html)));
	}

	@Test
	public void calculatorInputSpellsOutNamesAndAns() {
		// Empty input reads as 0. Superscript -1 names take an a prefix, and log with subscript 10
		// becomes log10.
		assertEquals("0", in(""));
		assertEquals("asinh(1)+acos(1)+log10(1)", in("sinh<sup><small>-1</small></sup>(1)+cos<sup>-1</sup>(1)+log<sub>10</sub>(1)"));
		Global.Ans = "1.5E-7";
		// Ans expands to its value in parentheses, with E written as *10^(...) and the small x as
		// *; 1.5E-7 gives (1.5*10^(-7)).
		assertEquals("(1.5*10^(-7))*2", in("Ans<small>x</small>2"));
		Global.mode = 2;
		Global.Ans = "1E-2-3E4i";
		// In complex mode both parts' exponents expand inside one pair of parentheses.
		assertEquals("(1*10^(-2)-3*10^(4)i)", in("Ans"));
	}
}
