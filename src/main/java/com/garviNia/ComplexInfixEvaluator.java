package com.garviNia;

import java.text.ParseException;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.math.complex.Complex;
import org.apache.commons.math.complex.ComplexFormat;
import org.apache.commons.math.complex.ComplexUtils;
import org.apache.commons.math.util.MathUtils;

/**
 * Class to Evaluate an infix expression with complex terms into a complex number
 *
 */
class ComplexInfixEvaluator {
	private String inputExpression;
	private Vector<String> postfix;
	Complex value;

	/**
	 * Constructor which accepts the input string, converts it to postfix form and evaluates it
	 * @param x The input infix string
	 */
	ComplexInfixEvaluator(String x) {
		// The whole pipeline runs at construction, so a malformed expression throws from the
		// constructor and never yields an instance.
		inputExpression = x;
		postfix = new Vector<String>();
		value = new Complex(0D, 0D);
		infixToPostfix();
		calculateValue();
	}

	/**
	 * Gets the value calculated by the evaluator
	 * @return The value
	 */
	Complex getResult() {
		return value;
	}

	// Algorithm to convert from infix to postfix
	private void infixToPostfix() {
		// Create an empty stack to store operators
		Stack<String> op = new Stack<String>();
		// Convert expression to vector
		Vector<String> infix = toVector(inputExpression);
		// Push the opening parenthesis
		op.push("(");
		// Insert a closing parenthesis at the end
		infix.addElement(")");
		// "(" was pushed first and ")" appended last, so the final ")" drains every pending
		// operator into postfix. precedence('(') is 0, so operator popping always stops at that
		// sentinel.
		int i = 0;
		while (i < infix.size()) {
			// If the token is an operand
			if ((infix.elementAt(i).equals("+") == false)
					&& (infix.elementAt(i).equals("-") == false)
					&& (infix.elementAt(i).equals("*") == false)
					&& (infix.elementAt(i).equals("/") == false)
					&& (infix.elementAt(i).equals("^") == false)
					&& (infix.elementAt(i).equals("P") == false)
					&& (infix.elementAt(i).equals("C") == false)
					&& (infix.elementAt(i).equals("R") == false)
					&& (infix.elementAt(i).equals("Z") == false)
					&& (infix.elementAt(i).equals("\u2220") == false)
					&& (infix.elementAt(i).equals("(") == false) && (infix.elementAt(i).equals(")") == false))
				// Add the value to the output expression
				postfix.addElement(infix.elementAt(i));
			// If the current operator is an opening parenthesis, push to the operator stack
			else if (infix.elementAt(i).equals("("))
				op.push(infix.elementAt(i));
			// If it is any other operator
			else if (infix.elementAt(i).equals("+") || infix.elementAt(i).equals("-")
					|| infix.elementAt(i).equals("*") || infix.elementAt(i).equals("/")
					|| infix.elementAt(i).equals("^") || infix.elementAt(i).equals("P")
					|| infix.elementAt(i).equals("C") || infix.elementAt(i).equals("R")
					|| infix.elementAt(i).equals("Z") || infix.elementAt(i).equals("\u2220")) {
				// Pop all operators of higher or equal precedence into the output expression
				while (precedence(op.peek().charAt(0)) >= precedence(infix.elementAt(i).charAt(0)))
					postfix.addElement(op.pop());
				// An operator token must follow an operand. A leading or doubled operator such as
				// "-3" later finds fewer than two values and makes the pop throw
				// EmptyStackException.
				op.push(infix.elementAt(i));
			}
			// If the character is a closing parenthesis
			else if (infix.elementAt(i).equals(")")) {
				// Pop everything in between into the output expression
				while (op.peek().equals("(") == false)
					postfix.addElement(op.pop());
				// Pop the opening parenthesis
				op.pop();
			}
			i++;
		}
	}

	// Function to assign precedence to the operators
	private static int precedence(char x) {
		// '(' and any other character fall to 0, below every operator, so they are never popped by
		// the precedence loop.
		return switch (x) {
			case '+' -> 2;
			case '-' -> 2;
			case '*', '/', 'Z' -> 3;
			case 'R', 'P', 'C' -> 4;
			case '^' -> 5;
			case '\u2220' -> 6;
			default -> 0;
		};
	}

	// Function to return a Vector from String
	private static Vector<String> toVector(String x) {
		// Create an empty vector
		Vector<String> temp = new Vector<String>();
		// Break the expression into tokens
		StringTokenizer st = new StringTokenizer(x, "+-*/^()PCRZ\u2220", true);
		while (st.hasMoreTokens()) {
			// Get the next token from the expression
			String curr = st.nextToken();
			// Add it to the vector
			temp.addElement(curr);
		}
		return temp;
	}

	// Method to calculate the value of postfix expressions
	private void calculateValue() {
		Stack<Complex> tempStack = new Stack<Complex>();
		int i = 0;
		ComplexFormat cf = new ComplexFormat();
		while (i < postfix.size()) {
			if (postfix.elementAt(i).equals("+")) {
				// In each binary case x is the right operand and y the left, because the right
				// operand was pushed last.
				Complex x = tempStack.pop();
				Complex y = tempStack.pop();
				Complex temp = y.add(x);
				tempStack.push(temp);
			} else if (postfix.elementAt(i).equals("-")) {
				Complex x = tempStack.pop();
				Complex y = tempStack.pop();
				Complex temp = y.subtract(x);
				tempStack.push(temp);
			} else if (postfix.elementAt(i).equals("*")) {
				Complex x = tempStack.pop();
				Complex y = tempStack.pop();
				Complex temp = y.multiply(x);
				tempStack.push(temp);
			} else if (postfix.elementAt(i).equals("/")) {
				Complex x = tempStack.pop();
				Complex y = tempStack.pop();
				// A zero divisor throws instead of letting Complex.divide return NaN or infinity.
				if (x.abs() == 0)
					throw new ArithmeticException();
				Complex temp = y.divide(x);
				tempStack.push(temp);
			} else if (postfix.elementAt(i).equals("^")) {
				Complex x = tempStack.pop();
				Complex y = tempStack.pop();
				// 0^0 is rejected as undefined; zero to a power with a positive real part is zero,
				// which pow would make NaN through log(0); other powers of zero go to Complex.pow.
				if (x.abs() == 0 && y.abs() == 0)
					throw new ArithmeticException();
				Complex temp;
				if (y.abs() == 0 && x.getReal() > 0) {
					temp = new Complex(0, 0);
				// e raised to a purely imaginary power is built directly as cos + i·sin, not
				// through pow.
				} else if (y.getReal() == Math.E && y.getImaginary() == 0 && x.getReal() == 0) {
					double angle = x.getImaginary();
					temp = new Complex(CustomMath.cos(angle, 'r'), CustomMath.sin(angle, 'r'));
				} else {
					temp = y.pow(x);
				}
				tempStack.push(temp);
			} else if (postfix.elementAt(i).equals("P")) {
				Complex x = tempStack.pop();
				Complex y = tempStack.pop();
				// Permutation needs real integer operands. Math.rint removes floating error from
				// the factorial quotient: 5P2 = 120/3! = 20.
				if (x.getImaginary() != 0 || (x.getReal() - Math.rint(x.getReal())) != 0 || y.getImaginary() != 0
						|| (y.getReal() - Math.rint(y.getReal())) != 0)
					throw new ArithmeticException();
				Complex temp = new Complex(Math.rint(
						MathUtils.factorialDouble((int) y.getReal()) / MathUtils.factorialDouble((int) (y.getReal() - x.getReal()))),
						0D);
				tempStack.push(temp);
			} else if (postfix.elementAt(i).equals("C")) {
				Complex x = tempStack.pop();
				Complex y = tempStack.pop();
				// Combination follows the same integer rule: 5C2 = 120/(3!·2!) = 10.
				if (x.getImaginary() != 0 || (x.getReal() - Math.rint(x.getReal())) != 0 || y.getImaginary() != 0
						|| (y.getReal() - Math.rint(y.getReal())) != 0)
					throw new ArithmeticException();
				Complex temp = new Complex(Math.rint(MathUtils.factorialDouble((int) y.getReal()) / (
						MathUtils.factorialDouble((int) (y.getReal() - x.getReal())) * MathUtils.factorialDouble((int) x.getReal()))),
						0D);
				tempStack.push(temp);
			} else if (postfix.elementAt(i).equals("R")) {
				Complex x = tempStack.pop();
				Complex y = tempStack.pop();
				// The left operand is the root index: 3R8 = 8^(1/3) = 2. A root of zero is zero, as
				// for ^ above.
				Complex temp = x.abs() == 0 && y.getReal() > 0 ? new Complex(0, 0) : x.pow(new Complex(1, 0).divide(y));
				tempStack.push(temp);
			} else if (postfix.elementAt(i).equals("Z")) {
				Complex x = tempStack.pop();
				Complex y = tempStack.pop();
				if (x.getImaginary() != 0 || (x.getReal() - Math.rint(x.getReal())) != 0 || y.getImaginary() != 0
						|| (y.getReal() - Math.rint(y.getReal())) != 0)
					throw new ArithmeticException();
				// This is integer remainder with Java's sign rule, taking the dividend's sign:
				// -7Z3 = -1. A zero divisor makes % throw ArithmeticException.
				Complex temp = new Complex(Math.rint((int) y.getReal() % (int) x.getReal()), 0D);
				tempStack.push(temp);
			} else if (postfix.elementAt(i).equals("\u2220")) {
				Complex x = tempStack.pop();
				Complex y = tempStack.pop();
				if (x.getImaginary() != 0 || y.getImaginary() != 0)
					throw new ArithmeticException();
				// Left is the magnitude and right the angle, converted from Global.angleUnit to
				// radians before polar2Complex. Both must be real.
				x = new Complex(CustomMath.convertToRadian(x.getReal(), Global.angleUnit), 0D);
				Complex temp = ComplexUtils.polar2Complex(y.getReal(), x.getReal());
				tempStack.push(temp);
			} else {
				try {
					// A lone imaginary term like "3i" gets "0+" prefixed so ComplexFormat parses
					// it as 0+3i.
					if (postfix.elementAt(i).indexOf('i') == -1)
						tempStack.push(cf.parse(postfix.elementAt(i)));
					else
						tempStack.push(cf.parse("0+" + postfix.elementAt(i)));
				} catch (ParseException e) {
					// An unparseable token pushes nothing and only sets the error code, so a later
					// operator or the final pop may still throw.
					Global.errorMsg = 2;
				}
			}
			i++;
		}
		// The result is the top of the stack; an empty expression throws EmptyStackException here.
		value = tempStack.pop();
	}
}
