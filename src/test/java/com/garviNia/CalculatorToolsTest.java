package com.garviNia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Memory, constants, converter, History, Settings, Reset, the mode dialog, Help and the dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorToolsTest {

	private ActivityController<CalculatorInterface> controller;
	private CalculatorInterface calc;

	@Before
	public void setUp() {
		Global.mode = 1;
		Global.shiftState = Global.hypState = Global.errorState = Global.fractionState = false;
		Global.complexPolarState = Global.calculatedState = Global.menuMode = Global.matrixInputState = false;
		Global.disabledButtons = new int[0];
		Global.errorMsg = 0;
		start(null);
	}

	/** Opens the calculator, as the app does from its launcher (null) or from an intent it started. */
	private void start(Intent intent) {
		controller = Robolectric.buildActivity(CalculatorInterface.class, intent).setup();
		calc = controller.get();
	}

	/** Leaves the calculator and opens it again in a new process: only the database keeps state. */
	private void restart() {
		controller.pause().stop().destroy();
		Global.Memory = new String[] { "0", "0", "0", "0", "0", "0", "0", "0", "0", "0" };
		Global.vibrate = Global.longclick = Global.lockscreen = true;
		Global.remaindermodulo = Global.keepscreenon = Global.fullscreen = false;
		start(null);
	}

	private void press(int... ids) {
		for (int id : ids)
			calc.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Picks row n of the list in the memory, constants or converter dialog that is showing. */
	private static void pick(int n) {
		ListView list = (ListView) dialog().findViewById(R.id.List);
		list.performItemClick(null, n, n);
		ShadowLooper.idleMainLooper();
	}

	/** Picks item n of a choice dialog (mode, reset) and accepts. */
	private static void choose(int n) {
		AlertDialog d = dialog();
		shadowOf(d).clickOnItem(n);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void menu(int id) {
		shadowOf(calc).clickMenuItem(id);
		ShadowLooper.idleMainLooper();
	}

	private static DBAdapter db() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

	@Test
	public void memoryKeysAndDialogsKeepTheirValuesAfterRestart() {
		// M = 2, M+ 3, M− 1
		press(R.id.Button2, R.id.ButtonMS, R.id.Button3, R.id.ButtonMemoryPlus,
				R.id.Button1, R.id.ButtonShift, R.id.ButtonMemoryPlus, R.id.ButtonAC, R.id.ButtonMR);
		assertEquals("4", text(calc, R.id.input));
		press(R.id.ButtonAC, R.id.Button7, R.id.ButtonShift, R.id.ButtonMS);
		pick(3);
		press(R.id.ButtonAC, R.id.ButtonShift, R.id.ButtonMR);
		pick(3);
		assertEquals("7", text(calc, R.id.input));
		restart();
		press(R.id.ButtonMR, R.id.ButtonAdd, R.id.ButtonShift, R.id.ButtonMR);
		pick(3); // M + M3
		press(R.id.ButtonEqualTo);
		assertEquals("11", text(calc, R.id.output));
	}

	@Test
	public void memoryPlusOfABadInputShowsMathErrorAndLeavesAnsUsable() {
		press(R.id.ButtonParanthesesLeft, R.id.ButtonMemoryPlus);
		assertTrue(text(calc, R.id.SingleScreen).startsWith("Math Error"));
		press(R.id.ButtonAC, R.id.Button1, R.id.ButtonEqualTo);
		assertEquals("1", text(calc, R.id.output));
		assertEquals("0", Global.Memory[0]);
	}

	@Test
	public void constantDialogInsertsEachConstantSoThatItComputes() {
		for (int i = 1; i <= 40; i++) {
			press(R.id.ButtonAC, R.id.ButtonShift, R.id.Button0);
			pick(i - 1);
			press(R.id.ButtonEqualTo);
			double value = Double.parseDouble(Constants.value[i]);
			assertEquals(text(calc, R.id.input), value, Double.parseDouble(Global.Ans), Math.abs(value) * 1e-9);
		}
	}

	/** Converts what the keys typed, through the converter dialogs; gives the output. */
	private String convert(int category, int from, int to, int... keys) {
		press(R.id.ButtonAC);
		press(keys);
		press(R.id.ButtonShift, R.id.Button3);
		pick(category);
		pick(from);
		pick(to);
		return text(calc, R.id.output);
	}

	@Test
	public void converterConvertsTheShownValue() {
		assertEquals("3.218688", convert(0, 11, 6, R.id.Button2));
		assertEquals("3.218688", text(calc, R.id.input));
	}

	@Test
	public void temperatureConvertsWithItsOffsets() {
		assertEquals("212", convert(6, 0, 1, R.id.Button1, R.id.Button0, R.id.Button0));
		assertEquals("373.15", convert(6, 1, 2, R.id.Button2, R.id.Button1, R.id.Button2));
		assertEquals("-273.15", convert(6, 2, 0, R.id.Button0));
		assertEquals("671.67", convert(6, 0, 3, R.id.Button1, R.id.Button0, R.id.Button0));
		assertEquals("-273.15", convert(6, 3, 0, R.id.Button0));
	}

	@Test
	public void everyCategoryNamesOneUnitPerFactor() {
		int[] units = { R.array.distance, R.array.mass, R.array.area, R.array.volume, R.array.time,
				R.array.speed, R.array.temperature, R.array.pressure, R.array.force, R.array.energy,
				R.array.computer, R.array.power, R.array.angle };
		assertEquals(13, calc.getResources().getStringArray(R.array.converterCategory).length);
		for (int c = 0; c < 13; c++) {
			int factors = 0;
			while (Converter.values[c][factors] != 0)
				factors++;
			assertEquals("category " + c, factors, calc.getResources().getStringArray(units[c]).length);
		}
	}

	@Test
	public void historyListsCalculationsAndInsertsAPickedInputOrOutput() throws Exception {
		press(R.id.Button2, R.id.ButtonAdd, R.id.Button3, R.id.ButtonEqualTo);
		Thread.sleep(5); // history rows are keyed by the millisecond
		press(R.id.Button4, R.id.ButtonMultiply, R.id.Button5, R.id.ButtonEqualTo, R.id.ButtonAC);
		for (int which = 1; which >= 0; which--) {
			menu(R.id.MenuRecent);
			IntentForResult request = shadowOf(calc).getNextStartedActivityForResult();
			History history = Robolectric.buildActivity(History.class, request.intent).setup().get();
			ListView list = (ListView) history.findViewById(R.id.List);
			assertEquals(2, list.getCount());
			assertEquals("4x5", ((CustomListItem) list.getItemAtPosition(0)).text);
			list.performItemClick(null, 1, 1);
			shadowOf(dialog()).clickOnItem(which);
			assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
			shadowOf(calc).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
		}
		assertEquals("52+3", text(calc, R.id.input));
		press(R.id.ButtonEqualTo);
		assertEquals("55", text(calc, R.id.output));
	}

	@Test
	public void historyKeepsOnlyTheNewestHundred() throws Exception {
		DBAdapter db = db();
		for (int i = 0; i <= 100; i++) {
			db.insertHistoryItem(new HistoryItem("" + i, "" + i, "1"));
			Thread.sleep(2);
		}
		HistoryItem[] all = db.getAllHistory();
		assertEquals(100, all.length);
		assertEquals("100", all[0].input);
		assertEquals("1", all[99].input);
		db.close();
	}

	@Test
	public void settingsSwitchesTakeEffectAndPersist() {
		menu(R.id.MenuSettings);
		Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(calc).getNextStartedActivity()).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.List);
		// one row recycled for each position in turn, as a list too short for all six does
		View row = null;
		for (int i = 0; i < 6; i++)
			(row = list.getAdapter().getView(i, row, list)).findViewById(R.id.checkbox).performClick();
		restart();
		press(R.id.Button7);
		calc.findViewById(R.id.Button1).performLongClick();
		press(R.id.ButtonShift, R.id.ButtonParanthesesRight, R.id.Button3, R.id.ButtonEqualTo);
		assertEquals("7%3", text(calc, R.id.input));
		assertEquals("1", text(calc, R.id.output));
		assertEquals(0, shadowOf((Vibrator) calc.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		int flags = calc.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, calc.getRequestedOrientation());
	}

	@Test
	public void resetClearsMemoryHistorySetupOrAll() {
		press(R.id.Button2, R.id.ButtonMS, R.id.Button3, R.id.ButtonAdd, R.id.Button4, R.id.ButtonEqualTo, R.id.ButtonDrg);
		menu(R.id.MenuReset);
		choose(1);
		assertEquals(0, db().getAllHistory().length);
		assertEquals(2, Double.parseDouble(Global.Memory[0]), 0);
		menu(R.id.MenuReset);
		choose(0);
		assertEquals("0", db().getState("M0"));
		assertEquals("RAD", text(calc, R.id.StatusIndicator));
		menu(R.id.MenuReset);
		choose(2);
		assertEquals("DEG", text(calc, R.id.StatusIndicator));
		press(R.id.Button5, R.id.ButtonMS, R.id.Button1, R.id.ButtonEqualTo, R.id.ButtonDrg);
		menu(R.id.MenuReset);
		choose(3);
		assertEquals("0", db().getState("M0"));
		assertEquals(0, db().getAllHistory().length);
		assertEquals("d", db().getState("angleUnit"));
		// Back after a tap resets nothing; Cancel neither, and Accept with no tap takes the
		// preselected Memory
		press(R.id.Button5, R.id.ButtonMS, R.id.Button1, R.id.ButtonEqualTo);
		menu(R.id.MenuReset);
		shadowOf(dialog()).clickOnItem(3);
		dialog().onBackPressed();
		ShadowLooper.idleMainLooper();
		menu(R.id.MenuReset);
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, db().getAllHistory().length);
		restart();
		menu(R.id.MenuReset);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("0", db().getState("M0"));
		assertEquals(1, db().getAllHistory().length);
	}

	@Test
	public void modeDialogSwitchesModesAndBasicReopensTheScreen() {
		press(R.id.ButtonMode);
		choose(2);
		assertEquals("COMPLEX", text(calc, R.id.ModeStatus));
		assertFalse(calc.isFinishing());
		press(R.id.ButtonMode);
		choose(1);
		assertTrue(calc.isFinishing());
		start(shadowOf(calc).getNextStartedActivity());
		assertFalse(calc.findViewById(R.id.ButtonHyp).isShown());
		press(R.id.ButtonMode);
		choose(0);
		assertTrue(calc.isFinishing());
		start(shadowOf(calc).getNextStartedActivity());
		assertEquals("SCIENTIFIC", text(calc, R.id.ModeStatus));
		assertTrue(calc.findViewById(R.id.ButtonHyp).isShown());
	}

	@Test
	public void basicModeTipShowsUntilNotAgain() {
		press(R.id.ButtonMode);
		choose(1);
		start(shadowOf(calc).getNextStartedActivity());
		assertTrue(dialog().isShowing());
		assertEquals("Basic mode", shadowOf(dialog()).getTitle().toString());
		assertTrue(((TextView) dialog().findViewById(R.id.contents)).getText().toString().contains("MODE"));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		restart();
		assertTrue("Ok keeps the tip", dialog().isShowing());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		int shown = ShadowDialog.getShownDialogs().size();
		restart();
		assertEquals("Not again drops the tip", shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void helpAboutUpgradeAndFirstRunShowTheirText() {
		AlertDialog firstRun = dialog();
		assertTrue(((TextView) firstRun.findViewById(R.id.contents)).getText().toString().contains(calc.getString(R.string.whatsNew)));
		menu(R.id.MenuAbout);
		assertEquals(calc.getString(R.string.about_license), ((TextView) dialog().findViewById(R.id.apacheLicense)).getText().toString());
		menu(R.id.MenuUpgrade);
		assertEquals("You are already using the pro version.", ((TextView) dialog().findViewById(R.id.contents)).getText().toString());
		menu(R.id.MenuHelp);
		Help help = Robolectric.buildActivity(Help.class, shadowOf(calc).getNextStartedActivity()).setup().get();
		assertEquals(calc.getText(R.string.help_text).toString(), text(help, R.id.helpText));
		int shown = ShadowDialog.getShownDialogs().size();
		restart();
		assertEquals("the first-run dialog shows once", shown, ShadowDialog.getShownDialogs().size());
	}
}
