/*
 * Evaluates an arithmetic expression written in one base and gives the result in another. The
 * constructor first rewrites each operand to decimal with BaseConverter, then evaluates that text
 * with Evaluator and converts the result with a second BaseConverter. This order is required
 * because calculate reads expressionInDec.
 */
package com.garviNia;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

class BaseIn {
	String inputExpression, expressionInDec, output;
	int baseIn, baseOut;

	BaseIn(String in_exp, int base_in, int base_out) {
		inputExpression = in_exp;
		baseIn = base_in;
		baseOut = base_out;
		convertToDec();
		calculate();
	}

	String getDec() {
		return expressionInDec;
	}

	String getResult() {
		return output.toLowerCase();
	}

	private void calculate() {
		Evaluator evaluator = new Evaluator(expressionInDec, 'd');
		String outputInDec;
		DecimalFormat f = (DecimalFormat) NumberFormat
				.getNumberInstance(Locale.ENGLISH);
		// Up to 11 fraction digits, with '.' as the mark, so BaseConverter sees a plain decimal
		// string.
		f.applyPattern("0.###########");
		outputInDec = f.format(evaluator.getResult());
		output = "";
		BaseConverter converter = new BaseConverter(outputInDec, 10, baseOut);
		output = converter.getResult();

	}

	private void convertToDec() {
		StringBuffer temp = new StringBuffer();
		// Operators are returned as tokens so they stay in place, e.g. "a+1" in base 16 becomes
		// "10+1".
		StringTokenizer st = new StringTokenizer(inputExpression,
				"()+-/*^R&|#<>~", true);
		String tempToken;
		BaseConverter t;
		while (st.hasMoreTokens()) {
			tempToken = st.nextToken();
			if (!(tempToken.equals("(") || tempToken.equals(")")
					|| tempToken.equals("+") || tempToken.equals("-")
					|| tempToken.equals("/") || tempToken.equals("*")
					|| tempToken.equals("^") || tempToken.equals("R")
					|| tempToken.equals("&") || tempToken.equals("|")
					|| tempToken.equals("#") || tempToken.equals("<")
					|| tempToken.equals(">") || tempToken.equals("~"))) {
				t = new BaseConverter(tempToken, baseIn, 10);
				tempToken = t.getResult();
			}
			temp.append(tempToken);
		}
		expressionInDec = temp.toString();
	}
}
