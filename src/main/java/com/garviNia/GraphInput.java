package com.garviNia;

import java.math.BigDecimal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Holds the functions f(x), g(x) and h(x) of the graph mode and draws them. A function is entered
 * in the calculator in mode 8, which returns it as HTML under "expr". The HTML is stored under fx,
 * gx or hx and its calculator form, with the variable X, under fxRaw, gxRaw or hxRaw.
 */
public class GraphInput extends Activity {

	// state keys, names and curve colours of the functions, in the order f, g, h
	final static String keys[] = { "fx", "gx", "hx" };
	final static String names[] = { "f(x)", "g(x)", "h(x)" };
	final static int colors[] = { Color.RED, Color.BLUE, Color.rgb(0, 128, 0) };
	final int ids[] = { R.id.fx, R.id.gx, R.id.hx };

	// The x range drawn, and the number of x values each function is evaluated at.
	final static double XMIN = -10, XMAX = 10;
	final static int POINTS = 201;

	// What mode 8 replaces in Global while a function is edited, restored on return.
	int prevMode;
	int prevDisabledButtons[];
	boolean prevFractionState;

	DBAdapter database;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph);
		setTitle(R.string.graph_title);

		database = new DBAdapter(this);
		database.open();

		for (int i = 0; i < 3; i++) {
			final int function = i;
			TextView tv = (TextView) findViewById(ids[i]);
			tv.setTextColor(colors[i]);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					edit(function);
				}
			});
		}
		showFunctions();
	}

	/** Opens the calculator in graph mode with the function; the request code is its index. */
	void edit(int function) {
		prevMode = Global.mode;
		prevDisabledButtons = Global.disabledButtons;
		prevFractionState = Global.fractionState;
		Global.mode = CalculatorInterface.GRAPH;
		Intent mIntent = new Intent(GraphInput.this, CalculatorInterface.class);
		mIntent.putExtra("function", database.getState(keys[function]));
		startActivityForResult(mIntent, function);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String html = data.getStringExtra("expr");
			database.updateState(keys[requestCode], html);
			// Converted while mode 8 is still set, as the calculator converts its input. An empty
			// input would become "0", so it stays empty and is not drawn.
			database.updateState(keys[requestCode] + "Raw", html.length() == 0 ? ""
					: CalculatorInterface.convertToCalculatorIn(new SpannableStringBuilder(Html.fromHtml(html))));
		}
		Global.mode = prevMode;
		Global.disabledButtons = prevDisabledButtons;
		Global.fractionState = prevFractionState;
		showFunctions();
	}

	/** Shows the stored functions and draws them, or names the first that cannot be evaluated. */
	void showFunctions() {
		double curves[][] = new double[3][];
		String failed = null;
		for (int i = 0; i < 3; i++) {
			TextView tv = (TextView) findViewById(ids[i]);
			tv.setText(Html.fromHtml(names[i] + " = " + database.getState(keys[i])));
			String expression = database.getState(keys[i] + "Raw");
			if (expression.length() > 0) {
				curves[i] = evaluate(expression);
				if (curves[i] == null && failed == null)
					failed = names[i];
			}
		}
		TextView error = (TextView) findViewById(R.id.graphError);
		GraphView graph = (GraphView) findViewById(R.id.graph);
		if (failed != null) {
			error.setText(getString(R.string.graph_error, failed));
			error.setVisibility(View.VISIBLE);
			graph.setVisibility(View.GONE);
		} else {
			error.setVisibility(View.GONE);
			graph.setVisibility(View.VISIBLE);
			graph.setCurves(curves);
		}
	}

	/**
	 * Evaluates a function in calculator form, in radians, at POINTS x values from XMIN to XMAX.
	 * Where it has no value the entry is NaN; when it has a value at none of them, null.
	 */
	static double[] evaluate(String expression) {
		double values[] = new double[POINTS];
		boolean defined = false;
		for (int i = 0; i < POINTS; i++) {
			// x is written out plainly: the evaluator would take the E of 1.0E-4 for a function.
			String x = BigDecimal.valueOf(XMIN + i * (XMAX - XMIN) / (POINTS - 1)).toPlainString();
			try {
				values[i] = new Evaluator(expression.replace("X", "(" + x + ")"), 'r').getResult();
				defined = true;
			} catch (Exception e) {
				values[i] = Double.NaN;
			}
		}
		return defined ? values : null;
	}

	@Override
	public void onDestroy() {
		database.close();
		super.onDestroy();
	}

	/**
	 * Draws the axes, with a tick at each unit, and the curves at the same scale on both axes, x
	 * from XMIN to XMAX across the width and y = 0 in the middle.
	 */
	public static class GraphView extends View {
		double curves[][] = new double[3][];
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public GraphView(Context context, AttributeSet attrs) {
			super(context, attrs);
			paint.setStyle(Paint.Style.STROKE);
		}

		void setCurves(double values[][]) {
			curves = values;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth(), h = getHeight();
			float unit = (float) (w / (XMAX - XMIN));
			float x0 = (float) (-XMIN * unit), y0 = h / 2;

			canvas.drawColor(Color.WHITE);
			paint.setColor(Color.GRAY);
			paint.setStrokeWidth(1);
			canvas.drawLine(0, y0, w, y0, paint);
			canvas.drawLine(x0, 0, x0, h, paint);
			for (int i = (int) XMIN; i <= XMAX; i++)
				canvas.drawLine(x0 + i * unit, y0 - 4, x0 + i * unit, y0 + 4, paint);
			for (int i = 1; i * unit < y0; i++) {
				canvas.drawLine(x0 - 4, y0 - i * unit, x0 + 4, y0 - i * unit, paint);
				canvas.drawLine(x0 - 4, y0 + i * unit, x0 + 4, y0 + i * unit, paint);
			}

			paint.setStrokeWidth(3);
			for (int f = 0; f < 3; f++) {
				if (curves[f] == null)
					continue;
				// A point without a value breaks the curve; far points are held to a finite
				// distance, which the canvas needs.
				Path path = new Path();
				boolean gap = true;
				for (int i = 0; i < POINTS; i++) {
					if (Double.isNaN(curves[f][i])) {
						gap = true;
						continue;
					}
					float px = i * w / (POINTS - 1);
					float py = (float) Math.max(-10 * h, Math.min(11 * h, y0 - curves[f][i] * unit));
					if (gap)
						path.moveTo(px, py);
					else
						path.lineTo(px, py);
					gap = false;
				}
				paint.setColor(colors[f]);
				canvas.drawPath(path, paint);
			}
		}
	}
}
