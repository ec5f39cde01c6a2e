/*
 * Validates a calculator expression in the constructor, choosing a rule set by mode, and keeps a
 * code that check returns: 0 valid, 1 more than ten integer digits in a row, 2 a syntax error, 3
 * empty input, 4 an unsupported mode. Both rule sets check bracket balance, one point per number,
 * the first and last characters, and which characters may follow each other.
 */
package com.garviNia;

import java.util.Stack;

class SyntaxChecker {
	int errorMessage;
	String input;

	SyntaxChecker(String x, int mode) {
		input = x;
		if (mode == CalculatorInterface.COMP || mode == CalculatorInterface.COMPLEX
				|| mode == CalculatorInterface.ANGLECONVERT || mode == CalculatorInterface.BASIC) {
			errorMessage = checkComp();
		} else if (mode == CalculatorInterface.BASEIN) {
			errorMessage = checkBaseIn();
		} else {
			errorMessage = 4;
		}
	}

	int check() {
		return errorMessage;
	}

	int checkComp() {
		int i, flag_int, flag_dec;
		// Returning here keeps the later charAt(0) and charAt(length - 1) from throwing on empty
		// input.
		if (input.length() == 0)
			return 3;
		// For ")(" the first ')' meets an empty stack and returns 2; "((1)" leaves one '(' and
		// returns 2.
		Stack<Character> s = new Stack<Character>();
		for (i = 0; i < input.length(); i++) {
			if (input.charAt(i) == '(')
				s.push('(');
			else if (input.charAt(i) == ')') {
				if (s.isEmpty()) {
					return 2;
				}
				s.pop();
			}
		}
		if (!s.isEmpty()) {
			return 2;
		}
		for (i = 0; i < input.length(); i++) {
			int cnt = 0;
			// Walks one run of digits and points; "1.2.3" reaches its second point and returns 2.
			while ((input.charAt(i) >= '0' && input.charAt(i) <= '9')
					|| input.charAt(i) == '.') {
				if (input.charAt(i) == '.')
					cnt++;
				if (cnt > 1) {
					return 2;
				}
				i++;
				if (i == input.length())
					break;
			}
		}
		flag_int = 0;
		flag_dec = 0;
		int cnt = 0;
		// Digits after a point are not counted: "12345678901" reaches cnt 11 and returns 1, while
		// "0.12345678901" never starts a count.
		for (i = 0; i < input.length(); i++) {
			if (flag_int == 0 && flag_dec == 0 && input.charAt(i) >= '0'
					&& input.charAt(i) <= '9') {
				flag_int = 1;
				cnt = 1;
			} else if (flag_int == 1 && input.charAt(i) >= '0'
					&& input.charAt(i) <= '9') {
				cnt++;
				if (cnt > 10) {
					return 1;
				}
			} else if (flag_int == 1
					&& (input.charAt(i) < '0' || input.charAt(i) > '9'))
				flag_int = 0;
			if (flag_dec == 0 && flag_int == 0 && input.charAt(i) == '.')
				flag_dec = 1;
			else if (flag_dec == 1
					&& (input.charAt(i) < '0' || input.charAt(i) > '9'))
				flag_dec = 0;
		}
		char[] invalidLast = { '+', '-', '*', '/','^','P','C','R', '.','Z' };
		if (hasElement(invalidLast, input.charAt(input.length() - 1))) {
			return 2;
		}
		// first character
		char[] invalidFirst = { '+', '*', '/', '%' ,'^','P','C','R','!','Z'};
		if (hasElement(invalidFirst, input.charAt(0))) {
			return 2;
		}
		char[] operators = { '+', '-', '/', '*','^','%','!','P','C','R','Z'};
		char[] invalidAfterOpen = { '+', '/', '*','^','%','!','P','C','R','Z' ,')'};
		// Stops one short of the end because each step reads i + 1. "5+-3" returns 2 but "5!+3"
		// passes, as '!' and '%' may precede an operator; "()" returns 2 while "(-3)" passes; a
		// point must be followed by a digit.
		for (i = 0; i < input.length() - 1; i++) {
			if ((input.charAt(i) != '!'&&input.charAt(i)!='%')
					&& hasElement(operators, input.charAt(i))
					&& hasElement(operators, input.charAt(i + 1))) {
				return 2;
			} else if ((input.charAt(i) == '(' && hasElement(invalidAfterOpen,
					input.charAt(i + 1)))) {
				return 2;
			} else if ((input.charAt(i) == '.')
					&& !(input.charAt(i + 1) >= '0' && input.charAt(i + 1) <= '9')) {
				return 2;
			}
		}
		return 0;
	}

	/**
	 * Same steps as checkComp without the digit-count limit, so it never returns 1; its lists add
	 * '&', '|', '#', '>', '<' and '~' and drop 'P' and 'C'.
	 */
	int checkBaseIn() {
		int i;
		if (input.length() == 0)
			return 3;
		Stack<Character> s = new Stack<Character>();
		for (i = 0; i < input.length(); i++) {
			if (input.charAt(i) == '(')
				s.push('(');
			else if (input.charAt(i) == ')') {
				if (s.isEmpty()) {
					return 2;
				}
				s.pop();
			}
		}
		if (!s.isEmpty()) {
			return 2;
		}
		for (i = 0; i < input.length(); i++) {
			int cnt = 0;
			while ((input.charAt(i) >= '0' && input.charAt(i) <= '9')
					|| input.charAt(i) == '.') {
				if (input.charAt(i) == '.')
					cnt++;
				if (cnt > 1) {
					return 2;
				}
				i++;
				if (i == input.length())
					break;
			}
		}
		char[] invalidLast = { '+', '-', '*', '/','^','.' ,'R','Z','&','|','#','>','<','~'};
		if (hasElement(invalidLast, input.charAt(input.length() - 1))) {
			return 2;
		}
		// first character
		char[] invalidFirst = { '+', '*', '/', '%' ,'^','!','R','Z','&','|','#','>','<'};
		if (hasElement(invalidFirst, input.charAt(0))) {
			return 2;
		}
		char[] operators = { '+', '-', '/', '*','^','%','!','R','Z','&','|','#','>','<','~'};
		char[] invalidAfterOpen = { '+', '/', '*','^','%','!','R','Z',')','&','|','#','>','<'};
		for (i = 0; i < input.length() - 1; i++) {
			if ((input.charAt(i) != '!' && input.charAt(i) != '%')
					&& hasElement(operators, input.charAt(i))
					&& hasElement(operators, input.charAt(i + 1))) {
				return 2;
			} else if ((input.charAt(i) == '(' && hasElement(invalidAfterOpen,
					input.charAt(i + 1)))
					|| (input.charAt(i) == '.' && !(input.charAt(i + 1) >= '0' && input
							.charAt(i + 1) <= '9'))) {
				return 2;
			}
		}
		return 0;
	}

	/**
	 * Linear search that stops at the first match of k.
	 */
	private boolean hasElement(char[] x, char k) {
		boolean flag = false;
		int i;
		for (i = 0; i < x.length; i++) {
			if (x[i] == k) {
				flag = true;
				break;
			}
		}
		return flag;
	}
}
