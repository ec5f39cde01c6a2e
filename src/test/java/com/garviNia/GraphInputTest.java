package com.garviNia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The graph mode: GraphInput, the calculator in mode 8 that enters its functions, the drawing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphInputTest {

	@Before
	public void setUp() {
		Global.mode = 1;
		Global.disabledButtons = new int[0];
	}

	private static void store(String... keyValues) {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
		db.open();
		for (int i = 0; i < keyValues.length; i += 2)
			db.updateState(keyValues[i], keyValues[i + 1]);
		db.close();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Mode → Graph in the calculator it starts on; the intent GraphInput was started with. */
	private static Intent pickGraph(CalculatorInterface calc) {
		calc.findViewById(R.id.ButtonMode).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(6);
		dialog.dismiss();
		ShadowLooper.idleMainLooper();
		return shadowOf(calc).getNextStartedActivity();
	}

	@Test
	public void modeGraphOpensGraphInputWithTheStoredFunctions() {
		store("gx", "X^(2)", "gxRaw", "X^(2)");
		Intent started = pickGraph(Robolectric.setupActivity(CalculatorInterface.class));
		assertEquals(GraphInput.class.getName(), started.getComponent().getClassName());
		GraphInput graph = Robolectric.buildActivity(GraphInput.class, started).setup().get();
		assertEquals("f(x) = ", text(graph, R.id.fx));
		assertEquals("g(x) = X^(2)", text(graph, R.id.gx));
	}

	@Test
	public void editingFxInTheCalculatorInGraphModeStoresIt() {
		GraphInput graph = Robolectric.setupActivity(GraphInput.class);
		graph.findViewById(R.id.fx).performClick();
		IntentForResult request = shadowOf(graph).getNextStartedActivityForResult();
		assertEquals(8, Global.mode);
		assertEquals("", request.intent.getStringExtra("function"));
		CalculatorInterface calc = Robolectric.buildActivity(CalculatorInterface.class, request.intent).setup().get();
		assertEquals("RAD", text(calc, R.id.StatusIndicator));
		for (int id : new int[] { R.id.ButtonSin, R.id.ButtonMode, R.id.ButtonParanthesesRight, R.id.ButtonEqualTo })
			calc.findViewById(id).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(calc).getResultCode());
		shadowOf(graph).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(calc).getResultIntent());
		assertEquals(1, Global.mode);
		assertEquals("f(x) = sin(X)", text(graph, R.id.fx));
		// stored: a new GraphInput shows it and draws it
		GraphInput again = Robolectric.setupActivity(GraphInput.class);
		assertEquals("f(x) = sin(X)", text(again, R.id.fx));
		assertEquals(View.VISIBLE, again.findViewById(R.id.graph).getVisibility());
	}

	private static int count(Bitmap b, int color) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (b.getPixel(x, y) == color)
					n++;
		return n;
	}

	@Test
	public void drawsAxesAndTheStoredCurvesButNotAnEmptyFunction() {
		store("fxRaw", "sin(X)", "gxRaw", "X^(2)/10");
		View view = Robolectric.setupActivity(GraphInput.class).findViewById(R.id.graph);
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		assertNotEquals(Color.WHITE, b.getPixel(view.getWidth() / 2, 2)); // the axes
		assertNotEquals(Color.WHITE, b.getPixel(2, view.getHeight() / 2));
		assertTrue(count(b, GraphInput.colors[0]) > 50);
		assertTrue(count(b, GraphInput.colors[1]) > 50);
		assertEquals(0, count(b, GraphInput.colors[2]));
	}

	@Test
	public void aFunctionThatCannotBeEvaluatedShowsAnErrorInsteadOfTheDrawing() {
		store("fxRaw", "sin(X)", "hx", "sin(", "hxRaw", "sin(");
		GraphInput graph = Robolectric.setupActivity(GraphInput.class);
		assertEquals("h(x) cannot be evaluated", text(graph, R.id.graphError));
		assertEquals(View.VISIBLE, graph.findViewById(R.id.graphError).getVisibility());
		assertEquals(View.GONE, graph.findViewById(R.id.graph).getVisibility());
	}

	@Test
	public void leavingTheEditReturnsToTheCalculatorsMode() {
		store("mode", "2");
		CalculatorInterface calc = Robolectric.setupActivity(CalculatorInterface.class);
		GraphInput graph = Robolectric.buildActivity(GraphInput.class, pickGraph(calc)).setup().get();
		graph.findViewById(R.id.gx).performClick();
		IntentForResult request = shadowOf(graph).getNextStartedActivityForResult();
		CalculatorInterface edit = Robolectric.buildActivity(CalculatorInterface.class, request.intent).setup().get();
		edit.onBackPressed();
		shadowOf(graph).receiveResult(request.intent, shadowOf(edit).getResultCode(), null);
		assertEquals(2, Global.mode);
		// the complex calculator's DRG key works again (graph mode disables it)
		char unit = Global.angleUnit;
		calc.findViewById(R.id.ButtonDrg).performClick();
		assertNotEquals(unit, Global.angleUnit);
	}

	@Test
	public void evaluatesAFunctionOverXInRadians() {
		double sin[] = GraphInput.evaluate("sin(X)"), square[] = GraphInput.evaluate("2X^(2)/10");
		assertEquals(GraphInput.POINTS, sin.length);
		assertEquals(Math.sin(-10), sin[0], 1e-12);
		assertEquals(0, sin[GraphInput.POINTS / 2], 1e-12);
		assertEquals(Math.sin(2.5), sin[125], 1e-12);
		assertEquals(20, square[0], 1e-9);
		assertEquals(20, square[GraphInput.POINTS - 1], 1e-9);
	}

	@Test
	public void leavesAGapWhereTheFunctionHasNoValue() {
		double inverse[] = GraphInput.evaluate("1/X"), ln[] = GraphInput.evaluate("ln(X)");
		assertTrue(Double.isNaN(inverse[GraphInput.POINTS / 2]));
		assertEquals(-0.1, inverse[0], 1e-12);
		assertTrue(Double.isNaN(ln[0]));
		assertEquals(Math.log(10), ln[GraphInput.POINTS - 1], 1e-12);
	}

	@Test
	public void aFunctionWithNoValueAnywhereCannotBeEvaluated() {
		assertNull(GraphInput.evaluate("sin("));
		assertNull(GraphInput.evaluate("X+"));
	}
}
