package com.garviNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** The rules of InfixEvaluator, which Evaluator hands its simplified expression to. */
public class InfixEvaluatorTest {

	private static double eval(String x) {
		return new InfixEvaluator(x).getResult();
	}

	@Test
	public void arithmeticFollowsPrecedence() {
		assertEquals(14, eval("2+3*4"), 0);
		assertEquals(5, eval("10-2-3"), 0);
		assertEquals(18, eval("2*3^2"), 0);
		assertEquals(0.25, eval("1/4"), 0);
		// P and C bind above + and *, Z with * from left to right
		assertEquals(26, eval("2+4P2*2"), 0);
		assertEquals(10, eval("5C2"), 0);
		assertEquals(2, eval("7Z3*2"), 0);
		assertEquals(-1, eval("(0-7)Z3"), 0);
	}

	@Test
	public void rootTakesItsIndexOnTheLeft() {
		assertEquals(2, eval("(3)R(8)"), 1e-12);
		// an odd root of a negative number stays real
		assertEquals(-2, eval("(3)R(0-8)"), 1e-12);
	}

	@Test
	public void bitOperatorsBindBelowPlusAndMinus() {
		assertEquals(8, eval("12&10"), 0);
		assertEquals(15, eval("12|3"), 0);
		assertEquals(6, eval("12#10"), 0);
		assertEquals(8, eval("1<3"), 0);
		assertEquals(4, eval("16>2"), 0);
		// (1+2)&6, not 1+(2&6)
		assertEquals(2, eval("1+2&6"), 0);
	}

	@Test
	public void mathErrorsThrow() {
		assertThrows(ArithmeticException.class, () -> eval("1/0"));
		assertThrows(ArithmeticException.class, () -> eval("0^0"));
		assertThrows(ArithmeticException.class, () -> eval("2.5P1"));
		assertThrows(ArithmeticException.class, () -> eval("1.5&1"));
		// a result that is not a finite number: an even root of a negative number
		assertThrows(ArithmeticException.class, () -> eval("(2)R(0-4)"));
	}
}
