/*
 * Solves either a square linear system or a single polynomial equation with Apache Commons Math,
 * all within the constructor. The caller passes a coefficient matrix and a mode, then reads
 * getResult or getResultString. Global.errorMsg is cleared first and set to 1 if solving throws;
 * each result field then holds one zero or empty placeholder.
 */
package com.garviNia;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.apache.commons.math.FunctionEvaluationException;
import org.apache.commons.math.MaxIterationsExceededException;
import org.apache.commons.math.analysis.solvers.LaguerreSolver;
import org.apache.commons.math.complex.Complex;
import org.apache.commons.math.complex.ComplexFormat;
import org.apache.commons.math.linear.Array2DRowRealMatrix;
import org.apache.commons.math.linear.ArrayRealVector;
import org.apache.commons.math.linear.DecompositionSolver;
import org.apache.commons.math.linear.LUDecompositionImpl;
import org.apache.commons.math.linear.RealMatrix;
import org.apache.commons.math.linear.RealVector;

class EquationSolver {
	EquationSolver(double[][] inputMatrix, int mode) {
		try {
			// The input is copied element by element, so later changes to the caller's array leave
			// the stored coefficients unchanged. Every row is read using row 0's length.
			coeffMatrix = new double[inputMatrix.length][inputMatrix[0].length];
			for (int i = 0; i < inputMatrix.length; i++) {
				for (int j = 0; j < inputMatrix[0].length; j++) {
					coeffMatrix[i][j] = inputMatrix[i][j];
				}
			}
			this.mode = mode;
			Global.errorMsg = 0;
			// A mode other than 1 or 2 solves nothing and leaves the result fields null.
			if (this.mode == 1) {
				solveLinear();
			} else if (this.mode == 2) {
				solvePolynomial();
			}
		} catch (Exception e) {
			result = (new double[] { 0 });
			resultComplex = new Complex[] { new Complex(0, 0) };
			resultString = new String[] { "" };
			Global.errorMsg = 1;
		}
	}

	double[] getResult() {
		return this.result;
	}

	String[] getResultString() {
		return this.resultString;
	}

	/**
	 * Each row is an augmented equation: every column except the last holds coefficients, and the
	 * last holds the constant. For example, rows {2,0,4} and {0,1,3} give 2x=4 and y=3, so result
	 * is {2.0, 3.0}. A non-square or singular matrix makes the LU solver throw, and the
	 * constructor catches it.
	 */
	void solveLinear() {
		double[][] coeff = new double[coeffMatrix.length][coeffMatrix[0].length - 1];
		double[] constants = new double[coeffMatrix.length];
		for (int i = 0; i < coeffMatrix.length; i++) {
			for (int j = 0; j < coeffMatrix[0].length - 1; j++) {
				coeff[i][j] = coeffMatrix[i][j];
			}
		}
		for (int i = 0; i < coeffMatrix.length; i++) {
			constants[i] = coeffMatrix[i][coeffMatrix[0].length - 1];
		}
		RealMatrix coefficients = new Array2DRowRealMatrix(coeff, false);
		DecompositionSolver solver = new LUDecompositionImpl(coefficients).getSolver();
		RealVector constantsRV = new ArrayRealVector(constants, false);
		RealVector solution = solver.solve(constantsRV);
		result = solution.getData();
		resultString = new String[result.length];
		for (int i = 0; i < result.length; i++) {
			resultString[i] = "" + result[i];
		}
	}

	/**
	 * Only row 0 is used, read as polynomial coefficients with the constant term first. For
	 * example, {-1,0,1} is x²−1, whose roots are ±1. Only resultComplex and resultString are
	 * filled here; result is not set.
	 */
	void solvePolynomial()
			throws FunctionEvaluationException, MaxIterationsExceededException, ParseException {
		Complex initial = new Complex(0.0, 0.0);
		Complex[] coeff = new Complex[coeffMatrix[0].length];
		for (int i = 0; i < coeffMatrix[0].length; i++) {
			coeff[i] = new Complex(coeffMatrix[0][i], 0);
		}
		LaguerreSolver solver = new LaguerreSolver();
		resultComplex = solver.solveAll(coeff, initial);
		
	    DecimalFormat f = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
	    // Each part is written in scientific form with up to 15 fraction digits, so a real part of
	    // 1 prints as "1E0". Locale.ENGLISH fixes '.' as the decimal point.
	    f.applyPattern("0.###############E0");
		resultString = new String[resultComplex.length];

		for (int i = 0; i < resultComplex.length; i++) {
			resultString[i] = new ComplexFormat(f).format(resultComplex[i]);
		}
	}

	double[] result;
	Complex[] resultComplex;
	String[] resultString;
	int mode;
	double[][] coeffMatrix;
}
