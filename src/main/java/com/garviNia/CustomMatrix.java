package com.garviNia;

import java.util.HashMap;

import org.apache.commons.math.linear.Array2DRowRealMatrix;
import org.apache.commons.math.linear.DecompositionSolver;
import org.apache.commons.math.linear.LUDecompositionImpl;
import org.apache.commons.math.linear.MatrixUtils;
import org.apache.commons.math.linear.RealMatrix;

/**
 * Evaluates a matrix-mode expression. Matrices are named 'A', 'B', 'D' (matrix C) and 'F'
 * (MatAns); the rest are scalar parts, computed by Evaluator. Global.errorMsg is cleared first and
 * set to 1 on a size mismatch, a singular matrix or any other math error, and to 2 on bad syntax.
 */
class CustomMatrix {
	private HashMap<Character, RealMatrix> matrices = new HashMap<Character, RealMatrix>();
	private String expression;
	private int pos;
	private Value result;

	/** A value of the expression: a matrix, or a scalar when m is null. */
	private static class Value {
		RealMatrix m;
		double s;

		Value(RealMatrix m) {
			this.m = m;
		}

		Value(double s) {
			this.s = s;
		}
	}

	/** Thrown by the parser on malformed input; reported as code 2. */
	private static class SyntaxException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	void inputMatrix(double[][] x, char name) {
		matrices.put(name, new Array2DRowRealMatrix(x));
	}

	void inputExpression(String x) {
		Global.errorMsg = 0;
		result = null;
		expression = x;
		pos = 0;
		try {
			// Without a matrix in it the whole expression is scalar and goes to Evaluator as in
			// mode 1.
			if (!hasMatrix(0, x.length()))
				result = new Value(evaluateScalar(x));
			else {
				result = parseSum();
				if (pos != expression.length())
					throw new SyntaxException();
			}
		} catch (SyntaxException e) {
			Global.errorMsg = 2;
			result = null;
		} catch (Exception e) {
			Global.errorMsg = 1;
			result = null;
		}
	}

	/**
	 * The result of inputExpression; a scalar comes as a 1x1 array. Null after an error.
	 */
	double[][] getResult() {
		if (result == null)
			return null;
		if (result.m == null)
			return new double[][] { { result.s } };
		return result.m.getData();
	}

	boolean isMatrix() {
		return result != null && result.m != null;
	}

	double[][] getTranspose(char name) {
		Global.errorMsg = 0;
		RealMatrix m = matrices.get(name);
		if (m == null) {
			Global.errorMsg = 1;
			return null;
		}
		return m.transpose().getData();
	}

	double[][] getInverse(char name) {
		Global.errorMsg = 0;
		RealMatrix m = matrices.get(name);
		try {
			if (m == null)
				throw new ArithmeticException();
			return inverse(m).getData();
		} catch (ArithmeticException e) {
			Global.errorMsg = 1;
			return null;
		}
	}

	// sum := product (('+' | '-') product)*
	private Value parseSum() {
		Value v = parseProduct();
		while (pos < expression.length() && (expression.charAt(pos) == '+' || expression.charAt(pos) == '-')) {
			char op = expression.charAt(pos++);
			Value r = parseProduct();
			v = add(v, r, op == '+' ? 1 : -1);
		}
		return v;
	}

	// product := unary (('*' | '/' | nothing) unary)*, so "2A" is 2*A
	private Value parseProduct() {
		Value v = parseUnary();
		while (pos < expression.length() && expression.charAt(pos) != ')' && expression.charAt(pos) != '+'
				&& expression.charAt(pos) != '-' && expression.charAt(pos) != '^') {
			char op = expression.charAt(pos);
			if (op == '*' || op == '/')
				pos++;
			Value r = parseUnary();
			v = (op == '/') ? divide(v, r) : multiply(v, r);
		}
		return v;
	}

	// unary := '-' unary | power
	private Value parseUnary() {
		if (pos < expression.length() && expression.charAt(pos) == '-') {
			pos++;
			Value v = parseUnary();
			return v.m == null ? new Value(-v.s) : new Value(v.m.scalarMultiply(-1));
		}
		return parsePower();
	}

	// power := primary ('^' primary)*, left to right as in InfixEvaluator
	private Value parsePower() {
		Value v = parsePrimary();
		while (pos < expression.length() && expression.charAt(pos) == '^') {
			pos++;
			v = power(v, parsePrimary());
		}
		return v;
	}

	// primary := name | 'det(' sum ')' | '(' sum ')' | scalar part
	private Value parsePrimary() {
		if (pos >= expression.length())
			throw new SyntaxException();
		char c = expression.charAt(pos);
		if (isName(c)) {
			pos++;
			RealMatrix m = matrices.get(c);
			// A matrix that was never defined cannot be computed with.
			if (m == null)
				throw new ArithmeticException();
			return new Value(m);
		}
		if (expression.startsWith("det(", pos)) {
			pos += 4;
			Value v = parseSum();
			expect(')');
			return determinant(v);
		}
		if (c == '(' && hasMatrix(pos, closingParenthesis(pos))) {
			pos++;
			Value v = parseSum();
			expect(')');
			return v;
		}
		// A scalar part runs to the next operator, matrix or group holding a matrix, whole groups
		// without a matrix included, e.g. "sin(30)" or "(2)R(4)".
		int start = pos;
		int depth = 0;
		while (pos < expression.length()) {
			c = expression.charAt(pos);
			if (depth == 0) {
				if ("+-*/^)".indexOf(c) != -1 || isName(c) || expression.startsWith("det(", pos)
						|| (c == '(' && hasMatrix(pos, closingParenthesis(pos))))
					break;
			}
			if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			pos++;
		}
		if (pos == start)
			throw new SyntaxException();
		return new Value(evaluateScalar(expression.substring(start, pos)));
	}

	private void expect(char c) {
		if (pos >= expression.length() || expression.charAt(pos) != c)
			throw new SyntaxException();
		pos++;
	}

	private static boolean isName(char c) {
		return c == 'A' || c == 'B' || c == 'D' || c == 'F';
	}

	// Whether expression[from, to) names a matrix or holds det(
	private boolean hasMatrix(int from, int to) {
		for (int i = from; i < to; i++)
			if (isName(expression.charAt(i)) || expression.startsWith("det(", i))
				return true;
		return false;
	}

	// Index after the ')' closing the '(' at start, or the end of the expression if unclosed
	private int closingParenthesis(int start) {
		int depth = 0;
		for (int i = start; i < expression.length(); i++) {
			if (expression.charAt(i) == '(')
				depth++;
			else if (expression.charAt(i) == ')' && --depth == 0)
				return i + 1;
		}
		return expression.length();
	}

	// A scalar part passes the same syntax check as mode 1 before Evaluator computes it.
	private static double evaluateScalar(String x) {
		int check = new SyntaxChecker(x, CalculatorInterface.COMP).check();
		if (check == 2 || check == 3)
			throw new SyntaxException();
		if (check == 1)
			throw new ArithmeticException();
		return new Evaluator(x, Global.angleUnit).getResult();
	}

	// Adds y times sign to x; matrices must be of one size, and a matrix never adds to a scalar.
	private static Value add(Value x, Value y, int sign) {
		if (x.m == null && y.m == null)
			return new Value(x.s + sign * y.s);
		if (x.m == null || y.m == null || x.m.getRowDimension() != y.m.getRowDimension()
				|| x.m.getColumnDimension() != y.m.getColumnDimension())
			throw new ArithmeticException();
		return new Value(sign > 0 ? x.m.add(y.m) : x.m.subtract(y.m));
	}

	private static Value multiply(Value x, Value y) {
		if (x.m == null && y.m == null)
			return new Value(x.s * y.s);
		if (x.m == null)
			return new Value(y.m.scalarMultiply(x.s));
		if (y.m == null)
			return new Value(x.m.scalarMultiply(y.s));
		// The columns of the left must match the rows of the right.
		if (x.m.getColumnDimension() != y.m.getRowDimension())
			throw new ArithmeticException();
		return new Value(x.m.multiply(y.m));
	}

	// Division by a matrix is multiplication by its inverse.
	private static Value divide(Value x, Value y) {
		if (y.m != null)
			return multiply(x, new Value(inverse(y.m)));
		if (y.s == 0)
			throw new ArithmeticException();
		return x.m == null ? new Value(x.s / y.s) : new Value(x.m.scalarMultiply(1 / y.s));
	}

	// A matrix power takes an integer exponent; ^(-1) is the inverse, ^(0) the identity.
	private static Value power(Value x, Value y) {
		if (y.m != null)
			throw new ArithmeticException();
		if (x.m == null) {
			if (x.s == 0 && y.s == 0)
				throw new ArithmeticException();
			double temp = Math.pow(x.s, y.s);
			if (Double.isNaN(temp) || Double.isInfinite(temp))
				throw new ArithmeticException();
			return new Value(temp);
		}
		if ((y.s - Math.rint(y.s)) != 0 || !x.m.isSquare())
			throw new ArithmeticException();
		RealMatrix base = y.s < 0 ? inverse(x.m) : x.m;
		RealMatrix temp = MatrixUtils.createRealIdentityMatrix(base.getRowDimension());
		// Repeated squaring: A^(5) = A * A^(4).
		for (long n = Math.abs((long) y.s); n > 0; n >>= 1) {
			if ((n & 1) == 1)
				temp = temp.multiply(base);
			if (n > 1)
				base = base.multiply(base);
		}
		return new Value(temp);
	}

	private static Value determinant(Value x) {
		if (x.m == null)
			return x;
		if (!x.m.isSquare())
			throw new ArithmeticException();
		return new Value(new LUDecompositionImpl(x.m).getDeterminant());
	}

	// A non-square or singular matrix has no inverse.
	private static RealMatrix inverse(RealMatrix m) {
		if (!m.isSquare())
			throw new ArithmeticException();
		DecompositionSolver solver = new LUDecompositionImpl(m).getSolver();
		if (!solver.isNonSingular())
			throw new ArithmeticException();
		return solver.getInverse();
	}
}
