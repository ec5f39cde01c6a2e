package com.garviNia;

/**
 * What Calculator evaluates: the expression in calculator form with its mode, angle units and
 * bases.
 */
class Input {
	int mode;
	String expression;
	char angleIn, angleOut;
	int baseIn, baseOut;

	Input(int mode, String expression, char angleIn, char angleOut, int baseIn, int baseOut) {
		this.mode = mode;
		this.expression = expression;
		this.angleIn = angleIn;
		this.angleOut = angleOut;
		this.baseIn = baseIn;
		this.baseOut = baseOut;
	}
}
