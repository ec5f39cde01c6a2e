package com.garviNia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules of CustomMatrix as mode 4 hands it expressions: A, B, D (matrix C) and F (MatAns). */
public class CustomMatrixTest {
	private CustomMatrix t;

	@Before
	public void setUp() {
		Global.angleUnit = 'd';
		t = new CustomMatrix();
		t.inputMatrix(new double[][] { { 1, 2 }, { 3, 4 } }, 'A');
		t.inputMatrix(new double[][] { { 5, 6 }, { 7, 8 } }, 'B');
		t.inputMatrix(new double[][] { { 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, 9 } }, 'D');
		t.inputMatrix(new double[][] { { 0, 1 }, { 1, 0 } }, 'F');
	}

	private static void assertMatrix(double[][] expected, double[][] actual) {
		assertEquals(expected.length, actual.length);
		for (int i = 0; i < expected.length; i++)
			assertArrayEquals(expected[i], actual[i], 1e-9);
	}

	private double[][] evaluate(String x) {
		t.inputExpression(x);
		assertEquals(0, Global.errorMsg);
		return t.getResult();
	}

	@Test
	public void sumsProductsAndScalars() {
		assertMatrix(new double[][] { { 6, 8 }, { 10, 12 } }, evaluate("A+B"));
		assertMatrix(new double[][] { { 19, 22 }, { 43, 50 } }, evaluate("A*B"));
		assertMatrix(new double[][] { { 2, 4 }, { 6, 8 } }, evaluate("2*A"));
		assertTrue(t.isMatrix());
		// unary minus and parentheses: -A+2(B-A)
		assertMatrix(new double[][] { { 7, 6 }, { 5, 4 } }, evaluate("-A+2*(B-A)"));
		// MatAns arrives as (F)
		assertMatrix(new double[][] { { 3, 4 }, { 1, 2 } }, evaluate("(F)*A"));
		// an implied product, and division as the product with the inverse
		assertMatrix(new double[][] { { 2, 4 }, { 6, 8 } }, evaluate("2A"));
		assertMatrix(new double[][] { { 3, -2 }, { 2, -1 } }, evaluate("A/B"));
	}

	@Test
	public void determinantIsAScalar() {
		assertMatrix(new double[][] { { -2 } }, evaluate("det(A)"));
		assertFalse(t.isMatrix());
		// a scalar part goes through Evaluator
		assertMatrix(new double[][] { { -1.5 } }, evaluate("det(A)+sin(30)"));
		// and so does an expression without a matrix
		assertMatrix(new double[][] { { 5 } }, evaluate("2+3"));
		assertFalse(t.isMatrix());
	}

	@Test
	public void powersTransposeAndInverse() {
		assertMatrix(new double[][] { { 7, 10 }, { 15, 22 } }, evaluate("A^(2)"));
		assertMatrix(new double[][] { { 1, 0 }, { 0, 1 } }, evaluate("A^(0)"));
		double[][] inverse = { { -2, 1 }, { 1.5, -0.5 } };
		assertMatrix(inverse, evaluate("A^(-1)"));
		assertMatrix(inverse, t.getInverse('A'));
		assertMatrix(new double[][] { { 1, 3 }, { 2, 4 } }, t.getTranspose('A'));
	}

	@Test
	public void mathErrors() {
		// a size mismatch
		t.inputExpression("A+D");
		assertEquals(1, Global.errorMsg);
		assertNull(t.getResult());
		// columns that do not match rows, a matrix plus a scalar, a power that is not an
		// integer, a division by zero
		for (String x : new String[] { "A*D", "A+2", "A^(0.5)", "A/0" }) {
			t.inputExpression(x);
			assertEquals(x, 1, Global.errorMsg);
		}
		// a singular matrix has no inverse
		t.inputExpression("D^(-1)");
		assertEquals(1, Global.errorMsg);
		assertNull(t.getInverse('D'));
		assertEquals(1, Global.errorMsg);
		// the next operation starts clean
		t.getTranspose('D');
		assertEquals(0, Global.errorMsg);
		// a matrix never defined
		t = new CustomMatrix();
		t.inputExpression("A");
		assertEquals(1, Global.errorMsg);
		assertNull(t.getTranspose('A'));
		assertEquals(1, Global.errorMsg);
	}

	@Test
	public void syntaxErrors() {
		t.inputExpression("A+");
		assertEquals(2, Global.errorMsg);
		t.inputExpression("det(A");
		assertEquals(2, Global.errorMsg);
	}
}
