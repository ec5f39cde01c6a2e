/*
 * Rewrites a calculator expression into one that holds only numbers, parentheses and operators,
 * and can then evaluate it. optimize turns function names into single letters, moves postfix ! and
 * % in front of their operand, inserts implied '*', and puts a 0 before a unary minus. simplify
 * then evaluates each letter's parenthesized argument, using a nested Evaluator for inner calls,
 * and splices the number back in. getResult passes the final text to InfixEvaluator.
 */
package com.garviNia;

import java.util.Stack;

import org.apache.commons.math.util.MathUtils;

class Evaluator {

	Evaluator(String s, char angleUnit) {
		inputExpression = s;
		this.angleUnit = angleUnit;
		optimize();
		simplify();
	}

	double getResult() {

		InfixEvaluator infixEvaluator = new InfixEvaluator(outputExpression);
		return infixEvaluator.getResult();
	}

	String getSimplifiedExp() {
		return outputExpression;
	}

	private void optimize() {
		String x = inputExpression;
		char[] digits = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
		char[] letters = { '~', '%', '!', 'A', 'B', 'D', 'F', 'G', 'H', 'I',
				'J', 'K', 'L', 'M', 'N', 'O', 'Q', 'S', 'T', 'U', 'V', 'W',
				'X', 'Y' };

		// logn is rewritten first because its output contains log10, which the replacements below
		// then turn into M.
		x = convertlogn_log10(x, 0);

		// Longer names go first: replacing "sin" before "asinh" would turn "asinh" into "aAh".
		x = x.replace("asinh", "S");
		x = x.replace("acosh", "T");
		x = x.replace("atanh", "U");
		x = x.replace("sinh", "F");
		x = x.replace("cosh", "G");
		x = x.replace("tanh", "H");
		x = x.replace("asin", "I");
		x = x.replace("acos", "J");
		x = x.replace("atan", "K");
		x = x.replace("sin", "A");
		x = x.replace("cos", "B");
		x = x.replace("tan", "D");
		x = x.replace("ln", "L");
		x = x.replace("log10", "M");
		x = x.replace("exp", "N");
		x = x.replace("abs", "O");

		// The leading '.' is handled separately so the loop below never reads index -1.
		if (x.charAt(0) == '.') {
			x = new StringBuffer(x).insert(0, '0').toString();
		}

		// A '.' after any non-digit gets a 0 inserted before it; for example, "(.5" becomes
		// "(0.5".
		for (int i = 0; i < x.length(); i++) {
			if (x.charAt(i) == '.') {
				if (!(hasElement(digits, x.charAt(i - 1)))) {
					x = new StringBuffer(x).insert(i, '0').toString();
				}
			}
		}

		// Postfix ! and % are moved to prefix form. For example, "5!" becomes "!(5)", so simplify
		// can treat them like the other function letters. One already in prefix form, as in an
		// argument that simplify optimizes again, follows no digit or ')' and stays.
		for (int i = 0; i < x.length(); i++) {
			char temp = x.charAt(i);
			if ((temp == '!' || temp == '%') && (x.charAt(i - 1) == ')' || hasElement(digits, x.charAt(i - 1)))) {
				// insert parentheses
				if (x.charAt(i - 1) != ')') {
					x = new StringBuffer(x).insert(i, ')').toString();
					i++;
					// Walks left over the number's digits and '.' to place '(' before it. For
					// example, "3+5!" becomes "3+(5)!" and then "3+!(5)". i is advanced after each
					// insert so it still points at the sign.
					for (int j = i - 2;; j--) {
						if (j == -1) {
							x = new StringBuffer(x).insert(j + 1, '(')
									.toString();
							i++;
							break;
						}
						if (hasElement(digits, x.charAt(j))
								|| x.charAt(j) == '.') {
							continue;
						} else {
							x = new StringBuffer(x).insert(j + 1, '(')
									.toString();
							i++;
							break;
						}
					}
				}
				// Starting from the ')' just before the sign, this finds the matching '(' where
				// the removed sign is inserted again.
				int pos = findLeftParantheses(x, i - 1);
				x = new StringBuffer(x).replace(i, i + 1, "").toString();
				if (temp == '!') {
					x = new StringBuffer(x).insert(pos, '!').toString();
				} else if (temp == '%') {
					x = new StringBuffer(x).insert(pos, '%').toString();
				}
			}

		}

		// Inserts '*' for implied multiplication: "2A(30)" becomes "2*A(30)" and "(1)(2)" becomes
		// "(1)*(2)". letters includes '~', '%' and '!', so a digit before those also gets '*'.
		for (int i = 0; i < x.length() - 1; i++) {

			if ((hasElement(digits, x.charAt(i)) && x.charAt(i + 1) == '(')
					|| (x.charAt(i) == ')' && hasElement(digits, x
							.charAt(i + 1)))
					|| (hasElement(digits, x.charAt(i)) && hasElement(letters, x
							.charAt(i + 1)))
					|| (x.charAt(i) == ')' && hasElement(letters, x
							.charAt(i + 1)))
					|| (x.charAt(i) == ')' && x.charAt(i + 1) == '(')) {
				x = new StringBuffer(x).insert(i + 1, '*').toString();
			}
		}
		// A leading minus, and any minus right after '(', gets a 0 so it becomes binary: "-3"
		// becomes "0-3" and "(-2)" becomes "(0-2)".
		if (x.charAt(0) == '-') {
			x = new StringBuffer(x).insert(0, '0').toString();
		}

		for (int i = 0; i < x.length() - 1; i++) {
			if (x.charAt(i) == '(' && x.charAt(i + 1) == '-') {
				x = new StringBuffer(x).insert(i + 1, '0').toString();
			}
		}

		// A '~' without its own parentheses gets them around the digits that follow, so "~5+1"
		// becomes "~(5)+1". The scan stops at the first non-digit, including '.', and closes at
		// the end of the text if needed.
		for (int i = 0; i < x.length(); i++) {
			if (x.charAt(i) == '~') {
				if (x.charAt(i + 1) != '(') {
					x = new StringBuffer(x).insert(i + 1, '(').toString();
					i += 2;
					while (!(i == x.length() || ((x.charAt(i) > '9'|| x.charAt(i) < '0')))) {
						i++;
					}
					if (i < x.length()) {
						x = new StringBuffer(x).insert(i, ')').toString();
					}else{
						x = x+")";
					}
				}
			}
		}
		optimized = x;

	}
	/**
	 * Rewrites each logn(n,y) as (log10(y)/log10(n)); for example, "logn(2,8)" becomes
	 * "(log10(8)/log10(2))". The recursive call rewrites every later logn first, so the text up to
	 * posLeft is unchanged when this call measures its bounds.
	 */
	public static String convertlogn_log10(String x, int pos) {
		int posLeft = x.indexOf("logn", pos);
		if (posLeft != -1) {

			x = convertlogn_log10(x,posLeft+1);

			int posRight = findRightParantheses(x, posLeft + 4);
			int posMid = x.indexOf(",", posLeft);
			String n = x.substring(posLeft + 5, posMid);
			String y = x.substring(posMid + 1, posRight);
			String str = "(log10(" + y + ")/log10(" + n + "))";
			x = new StringBuffer(x).replace(posLeft, posRight + 1, str)
					.toString();
		}
		return x;
	}
	/**
	 * Repeatedly takes the leftmost function letter or prefix sign, evaluates its parenthesized
	 * argument, and replaces both with "(value)". The search resumes at startPos because each pass
	 * leaves the text before that point, which holds none of these characters, unchanged.
	 */
	private void simplify() {
		int startPos = 0;
		String x = optimized;
		while (true) {
			startPos = minPos(x.indexOf("A", startPos), x.indexOf("B",
					startPos), x.indexOf("D", startPos), x
					.indexOf("F", startPos), x.indexOf("G", startPos), x
					.indexOf("H", startPos), x.indexOf("I", startPos), x
					.indexOf("J", startPos), x.indexOf("K", startPos), x
					.indexOf("L", startPos), x.indexOf("M", startPos), x
					.indexOf("N", startPos), x.indexOf("O", startPos), x
					.indexOf("Q", startPos), x.indexOf("S", startPos), x
					.indexOf("T", startPos), x.indexOf("U", startPos), x
					.indexOf("V", startPos), x.indexOf("W", startPos), x
					.indexOf("X", startPos), x.indexOf("Y", startPos), x
					.indexOf("!", startPos), x.indexOf("%", startPos), x
					.indexOf("~", startPos));
			if (startPos == -1) {
				break;
			}

			int endPos = findRightParantheses(x, startPos + 1);

			String tempStr = x.substring(startPos + 1, endPos + 1);
			// An argument that still contains a letter is reduced first by a nested Evaluator, so
			// in "A(B(0))" the B(0) is worked out before A.
			if (tempStr.indexOf("A") != -1 || tempStr.indexOf("B") != -1
					|| tempStr.indexOf("D") != -1 || tempStr.indexOf("F") != -1
					|| tempStr.indexOf("G") != -1 || tempStr.indexOf("H") != -1
					|| tempStr.indexOf("I") != -1 || tempStr.indexOf("J") != -1
					|| tempStr.indexOf("K") != -1 || tempStr.indexOf("L") != -1
					|| tempStr.indexOf("M") != -1 || tempStr.indexOf("N") != -1
					|| tempStr.indexOf("O") != -1 || tempStr.indexOf("Q") != -1
					|| tempStr.indexOf("S") != -1 || tempStr.indexOf("T") != -1
					|| tempStr.indexOf("U") != -1 || tempStr.indexOf("V") != -1
					|| tempStr.indexOf("W") != -1 || tempStr.indexOf("X") != -1
					|| tempStr.indexOf("Y") != -1 || tempStr.indexOf("!") != -1
					|| tempStr.indexOf("%") != -1 || tempStr.indexOf("~") != -1) {
				Evaluator temp = new Evaluator(tempStr, this.angleUnit);
				tempStr = temp.getSimplifiedExp();
			}
			InfixEvaluator infixEvaluator = new InfixEvaluator(tempStr);
			double temp = infixEvaluator.getResult();

			// Letters with no case here, such as Q, V, W, X and Y, pass the argument's value
			// through unchanged.
			switch (x.charAt(startPos)) {
			case 'A':
				temp = CustomMath.sin(temp, angleUnit);
				break;
			case 'B':
				temp = CustomMath.cos(temp, angleUnit);
				break;
			case 'D':
				temp = CustomMath.tan(temp, angleUnit);
				break;
			case 'F':
				temp = Math.sinh(temp);
				break;
			case 'G':
				temp = Math.cosh(temp);
				break;
			case 'H':
				temp = Math.tanh(temp);
				break;
			case 'I':
				temp = CustomMath.asin(temp, angleUnit);
				break;
			case 'J':
				temp = CustomMath.acos(temp, angleUnit);
				break;
			case 'K':
				temp = CustomMath.atan(temp, angleUnit);
				break;
			case 'L':
				temp = Math.log(temp);
				break;
			case 'M':
				temp = Math.log10(temp);
				break;
			case 'N':
				temp = Math.exp(temp);
				break;
			case 'O':
				temp = Math.abs(temp);
				break;
			case 'S':
				// java.lang.Math has no inverse hyperbolic functions, so S, T and U compute asinh,
				// acosh and atanh from logarithm identities.
				temp = Math.log(Math.sqrt(temp * temp+1) + temp);
				break;
			case 'T':
				temp = Math.log(Math.sqrt(temp * temp-1)  + temp);
				break;
			case 'U':
				temp = ((double) 1 / 2) * Math.log((1 + temp) / (1 - temp));
				break;
			case '~':
				// '~' and '!' require a whole-number argument, otherwise they throw
				// ArithmeticException; for example, ~(5) gives -6 and !(5) gives 120.0.
				if ((temp - Math.rint(temp)) != 0) {
					throw new ArithmeticException();
				}
				temp = ~(int) Math.rint(temp);
				break;
			case '!':
				if ((temp - Math.rint(temp)) != 0) {
					throw new ArithmeticException();
				}
				temp = MathUtils.factorialDouble((int) Math.rint(temp));
				break;
			case '%':
				temp = temp / 100;
				break;
			default:
				break;
			}
			tempStr = String.valueOf(temp);

			// Very large or small doubles print with an exponent, which is rewritten in operator
			// form: "1.0E-5" becomes "1.0*10^(0-5)" and "1.0E20" becomes "1.0*10^(20)".
			if (tempStr.indexOf("E") != -1) {
				tempStr = tempStr.replace("E-", "*10^(0-");
				tempStr = tempStr.replace("E", "*10^(");
				tempStr = new StringBuffer(tempStr).append(")").toString();
			}
			// A negative value becomes "(0-2.0)" to keep the 0-before-minus form. String.replace
			// substitutes every identical copy of the call text, and each copy has the same value.
			if (temp < 0) {
				x = x.replace(x.substring(startPos, endPos + 1), ("(0" + tempStr
						+ ")"));
			} else
				x = x.replace(x.substring(startPos, endPos + 1), ("(" + tempStr
						+ ")"));

		}
		outputExpression = x;
	}

	/**
	 * Given the index of a '(', returns the index of its matching ')' by tracking nesting on a
	 * stack above an '@' sentinel. If startPos holds no parenthesis it returns startPos itself;
	 * unbalanced text runs past the end and throws StringIndexOutOfBoundsException.
	 */
	private static int findRightParantheses(String x, int startPos) {
		int pos = startPos;
		Stack<Character> tempStack = new Stack<Character>();
		tempStack.push('@');
		char temp;
		while (true) {
			temp = x.charAt(pos++);
			if (temp == ')') {
				tempStack.pop();
			} else if (temp == '(') {
				tempStack.push('(');
			}
			if ((tempStack.peek()) == '@') {
				return pos - 1;
			}
		}

	}

	private static int findLeftParantheses(String x, int endPos) {
		int pos = endPos;
		Stack<Character> tempStack = new Stack<Character>();
		tempStack.push('@');
		char temp;
		while (true) {
			temp = x.charAt(pos--);
			if (temp == '(') {
				tempStack.pop();
			} else if (temp == ')') {
				tempStack.push(')');
			}
			if ((tempStack.peek()) == '@') {
				return pos + 1;
			}
		}

	}

	/**
	 * Returns the smallest argument that is not -1, or -1 when every argument is -1.
	 */
	private static int minPos(int... x) {
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < x.length; i++) {
			if (x[i] < min && x[i] != -1) {
				min = x[i];
			}
		}
		if (min == Integer.MAX_VALUE)
			min = -1;
		return min;
	}

	private boolean hasElement(char[] x, char k) {
		for (int i = 0; i < x.length; i++) {
			if (x[i] == k) {
				return true;
			}
		}
		return false;
	}

	private char angleUnit;
	private String inputExpression;
	private String outputExpression;
	private String optimized;
}
