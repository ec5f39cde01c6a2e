/*
 * Runs one calculation from an Input, picks the evaluator by input.mode and stores the text result
 * for getResult. Global.errorMsg is reset to 0, then set from the syntax check and from any
 * failure in calculate.
 */
package com.garviNia;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.math.complex.ComplexFormat;

class Calculator
{	String output;
	Input input;
	Calculator(Input x)
	{
		input=x;
		Global.errorMsg=0;
		SyntaxChecker t=new SyntaxChecker(input.expression,input.mode);
		// A check result of 3 skips all steps, leaving errorMsg at 0 and output null. Any other
		// result is stored, and a result of 2 also stops before calculate.
		if(t.check()!=3)
		{
			Global.errorMsg=t.check();
			if(t.check()!=2)
				try
					{
						calculate();
					}
					catch(Exception e)
					{
						// Any exception maps to 1, and a StackOverflowError from deep recursion
						// maps to 5.
						Global.errorMsg=1;
					}
					catch(StackOverflowError e)
					{
						Global.errorMsg=5;
					}
		}
	}
	String getResult()
	{
		return output;
	}
	private void calculate()
	{
		if(input.mode==CalculatorInterface.COMP || input.mode==CalculatorInterface.BASIC)
		{
			Evaluator temp=new Evaluator(input.expression,input.angleIn);
			output=String.valueOf(temp.getResult());
		}
		else if(input.mode==CalculatorInterface.COMPLEX)
		{
			ComplexEvaluator temp=new ComplexEvaluator(input.expression,input.angleIn);
			DecimalFormat f = (DecimalFormat)NumberFormat.getNumberInstance(Locale.ENGLISH);
			// Scientific notation with up to 15 fraction digits for both parts of the complex
			// result.
			f.applyPattern("0.###############E0");
			ComplexFormat cf=new ComplexFormat(f);
			output=cf.format(temp.getResult());
		}
		else if(input.mode==CalculatorInterface.ANGLECONVERT)
		{
			Evaluator temp=new Evaluator(input.expression,input.angleIn);
			// An angleOut other than 'd', 'r' or 'g' leaves output null.
			if(input.angleOut=='d')
				output=String.valueOf(CustomMath.convertToDegree(temp.getResult(),input.angleIn));
			else if(input.angleOut=='r')
				output=String.valueOf(CustomMath.convertToRadian(temp.getResult(),input.angleIn));
			else if(input.angleOut=='g')
				output=String.valueOf(CustomMath.convertToGrade(temp.getResult(),input.angleIn));
		}
		else if(input.mode==CalculatorInterface.BASECONVERT)
		{
			BaseConverter temp=new BaseConverter(input.expression,input.baseIn,input.baseOut);
			output=temp.getResult();
		}
		else if(input.mode==CalculatorInterface.BASEIN)
		{
			BaseIn t = new BaseIn(input.expression,input.baseIn,input.baseOut);
			output=t.getResult();
		}
	}
}
