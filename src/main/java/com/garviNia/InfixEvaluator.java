package com.garviNia;

import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.math.util.MathUtils;

/**
 * Class to Evaluate an infix expression with real terms into a real number
 *
 */
class InfixEvaluator {
	private String inputExpression;
	private Vector<String> postfix;
	double value;

	/**
	 * Constructor which accepts the input string, converts it to postfix form and evaluates it
	 * @param x The input infix string
	 */
	InfixEvaluator(String x) {
		// As in ComplexInfixEvaluator, the whole pipeline runs at construction, so a malformed
		// expression throws from the constructor and never yields an instance.
		inputExpression = x;
		postfix = new Vector<String>();
		value = 0D;
		infixToPostfix();
		calculateValue();
	}

	/**
	 * Gets the value calculated by the evaluator
	 * @return The value
	 */
	double getResult() {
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
		int i = 0;
		while (i < infix.size()) {
			// If the token is an operand
			if (!isOperator(infix.elementAt(i)) && (infix.elementAt(i).equals("(") == false)
					&& (infix.elementAt(i).equals(")") == false))
				// Add the value to the output expression
				postfix.addElement(infix.elementAt(i));
			// If the current operator is an opening parenthesis, push to the operator stack
			else if (infix.elementAt(i).equals("("))
				op.push(infix.elementAt(i));
			// If it is any other operator
			else if (isOperator(infix.elementAt(i))) {
				// Pop all operators of higher or equal precedence into the output expression
				while (precedence(op.peek().charAt(0)) >= precedence(infix.elementAt(i).charAt(0)))
					postfix.addElement(op.pop());
				// A leading or doubled operator later finds fewer than two values and makes the
				// pop throw EmptyStackException; Evaluator writes a unary minus as "0-x".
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

	private static boolean isOperator(String x) {
		return x.length() == 1 && "+-*/^PCRZ&|#<>".indexOf(x.charAt(0)) != -1;
	}

	// Function to assign precedence to the operators
	private static int precedence(char x) {
		// The base-n operators bind below + and -, so "1+2&3" is (1+2)&3. '(' and any other
		// character fall to 0, below every operator.
		return switch (x) {
			case '&', '|', '#', '<', '>' -> 1;
			case '+' -> 2;
			case '-' -> 2;
			case '*', '/', 'Z' -> 3;
			case 'R', 'P', 'C' -> 4;
			case '^' -> 5;
			default -> 0;
		};
	}

	// Function to return a Vector from String
	private static Vector<String> toVector(String x) {
		// Create an empty vector
		Vector<String> temp = new Vector<String>();
		// Break the expression into tokens
		StringTokenizer st = new StringTokenizer(x, "+-*/^()PCRZ&|#<>", true);
		while (st.hasMoreTokens()) {
			// Get the next token from the expression
			String curr = st.nextToken();
			// Add it to the vector
			temp.addElement(curr);
		}
		return temp;
	}

	// P, C, Z and the bit operators take integer operands only
	private static void checkInteger(double x, double y) {
		if ((x - Math.rint(x)) != 0 || (y - Math.rint(y)) != 0)
			throw new ArithmeticException();
	}

	// Method to calculate the value of postfix expressions
	private void calculateValue() {
		Stack<Double> tempStack = new Stack<Double>();
		int i = 0;
		while (i < postfix.size()) {
			String token = postfix.elementAt(i);
			if (isOperator(token)) {
				// x is the right operand and y the left, because the right operand was pushed
				// last.
				double x = tempStack.pop();
				double y = tempStack.pop();
				double temp;
				switch (token.charAt(0)) {
				case '+':
					temp = y + x;
					break;
				case '-':
					temp = y - x;
					break;
				case '*':
					temp = y * x;
					break;
				case '/':
					// A zero divisor throws instead of giving infinity.
					if (x == 0)
						throw new ArithmeticException();
					temp = y / x;
					break;
				case '^':
					// 0^0 is rejected as undefined.
					if (x == 0 && y == 0)
						throw new ArithmeticException();
					temp = Math.pow(y, x);
					break;
				case 'P':
					// Math.rint removes floating error from the factorial quotient: 5P2 = 20.
					checkInteger(x, y);
					temp = Math.rint(MathUtils.factorialDouble((int) y) / MathUtils.factorialDouble((int) (y - x)));
					break;
				case 'C':
					// 5C2 = 120/(3!·2!) = 10.
					checkInteger(x, y);
					temp = Math.rint(MathUtils.factorialDouble((int) y)
							/ (MathUtils.factorialDouble((int) (y - x)) * MathUtils.factorialDouble((int) x)));
					break;
				case 'R':
					// The left operand is the root index: 3R8 = 8^(1/3) = 2. An odd integer root
					// of a negative number stays real: 3R(0-8) = -2.
					if (x < 0 && (y - Math.rint(y)) == 0 && Math.abs(Math.rint(y) % 2) == 1)
						temp = -Math.pow(-x, 1 / y);
					else
						temp = Math.pow(x, 1 / y);
					break;
				case 'Z':
					// Integer remainder with Java's sign rule: -7Z3 = -1. A zero divisor makes %
					// throw ArithmeticException.
					checkInteger(x, y);
					temp = (int) y % (int) x;
					break;
				case '&':
					checkInteger(x, y);
					temp = (int) y & (int) x;
					break;
				case '|':
					checkInteger(x, y);
					temp = (int) y | (int) x;
					break;
				case '#':
					checkInteger(x, y);
					temp = (int) y ^ (int) x;
					break;
				case '<':
					checkInteger(x, y);
					temp = (int) y << (int) x;
					break;
				default:
					checkInteger(x, y);
					temp = (int) y >> (int) x;
					break;
				}
				tempStack.push(temp);
			} else {
				try {
					tempStack.push(Double.parseDouble(token));
				} catch (NumberFormatException e) {
					// An unparseable token pushes nothing and only sets the error code, so a later
					// operator or the final pop may still throw.
					Global.errorMsg = 2;
				}
			}
			i++;
		}
		// The result is the top of the stack; an empty expression throws EmptyStackException here.
		value = tempStack.pop();
		// A result out of range or undefined (such as 0^(0-1) or a root of a negative number) is a
		// math error.
		if (Double.isNaN(value) || Double.isInfinite(value))
			throw new ArithmeticException();
	}
}
