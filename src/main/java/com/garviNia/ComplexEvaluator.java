/*
 * Evaluates a complex-number expression in two stages that the constructor runs in order. optimize
 * rewrites the raw text so ComplexInfixEvaluator can read it: function names become one-letter
 * codes, an implicit 1 and '*' are inserted, postfix '!' and '%' move in front of their operand,
 * and negatives get a leading 0. simplify then replaces each coded call with its computed value,
 * recursing into nested calls, until only plain arithmetic is left in outputExpression. getResult
 * evaluates that text on each call.
 */
package com.garviNia;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Stack;

import org.apache.commons.math.complex.Complex;
import org.apache.commons.math.complex.ComplexFormat;

class ComplexEvaluator {
	private String inputExpression,outputExpression,optimized;
	private char angleUnit;
	ComplexEvaluator(String input_expression,char angle_unit)
	{
		inputExpression=input_expression;
		angleUnit=angle_unit;
		optimize();
		simplify();
	}
	Complex getResult()
	{
		return new ComplexInfixEvaluator(outputExpression).getResult();
	}
	String getSimplifiedExp()
	{
		return outputExpression;
	}
	private void optimize()
	{
		//function names become single-letter codes and implicit multiplication is made explicit
		//e.g. 4(2) becomes 4*(2)
		String x=inputExpression;
		char[] digits={'1','2','3','4','5','6','7','8','9','0','i'};
		char[] letters={'%','!','A','B','D','F','G','H','I','J','K','L','M','N','O','Q','S','U','T','V','W','X','Y'};
		char[] operators={'+','-','*','/','^','P','R','C','Z','\u2220'};
		x=Evaluator.convertlogn_log10(x,0);
		
		// Longer names are replaced first, so "asinh" and "asin" are not broken up by the later
		// "sinh" or "sin" replacements.
		x=x.replace("asinh","S");
		x=x.replace("acosh","T");
		x=x.replace("atanh","U");
		
		x=x.replace("sinh","F");
		x=x.replace("cosh","G");
		x=x.replace("tanh","H");
		
		x=x.replace("asin","I");
		x=x.replace("acos","J");
		x=x.replace("atan","K");
		
		x=x.replace("sin","A");
		x=x.replace("cos","B");
		x=x.replace("tan","D");	

		x=x.replace("ln","L");
		x=x.replace("log10","M");
		x=x.replace("exp","N");

		x=x.replace("abs","O");
		x=x.replace("arg","Q");
		char[] numbers={'1','2','3','4','5','6','7','8','9','0'};
		// A lone i stands for 1i, e.g. "2+i" becomes "2+1i". A value right after i gets a '*',
		// e.g. "i2" becomes "1i*2".
		if(x.charAt(0)=='i')
			x=new StringBuffer(x).insert(0,'1').toString();
		int i;
		for(i=1;i<x.length();i++)
		{
			if((x.charAt(i)=='i' && x.charAt(i-1)=='.') || (x.charAt(i)=='.' && x.charAt(i-1)=='i') || (x.charAt(i)=='!' && x.charAt(i-1)=='i') || (x.charAt(i)=='%' && x.charAt(i-1)=='i'))
					throw new ArithmeticException();
			if(x.charAt(i)=='i' && !hasElement(numbers,x.charAt(i-1)))
				x=new StringBuffer(x).insert(i, '1').toString();
			if(!hasElement(operators,x.charAt(i)) && x.charAt(i)!=')' && x.charAt(i-1)=='i')
				x=new StringBuffer(x).insert(i, '*').toString();
		}
		if(x.charAt(0)=='.')
			x=new StringBuffer(x).insert(0, '0').toString();
		// A point not preceded by a digit gets a 0 in front, e.g. "(.5)" becomes "(0.5)".
		for(i=1;i<x.length();i++)
			if(x.charAt(i)=='.' && !hasElement(digits,x.charAt(i-1)))
				x=new StringBuffer(x).insert(i, '0').toString();

		for(i=0;i<x.length();i++)
		{
			char temp=x.charAt(i);
			int pos;
			// Postfix operators become prefix ones on a parenthesized operand, so simplify finds
			// the code before its argument. For example, "3!" becomes "(3)!" and then "!(3)"; a
			// bare number is wrapped by scanning left over digits and points.
			if(temp=='!' || temp=='%')
			{
				if(x.charAt(i-1)!=')')
				{
					x=new StringBuffer(x).insert(i, ')').toString();
					i++;
					int j;
					for(j=i-2;j!=-1;j--)
					{
						if(!hasElement(digits,x.charAt(j)) && x.charAt(j)!='.')
						{
							x=new StringBuffer(x).insert(j+1, '(').toString();
							i++;
							break;
						}
					}
					if(j==-1)
					{
						x=new StringBuffer(x).insert(j+1,'(').toString();
						i++;
					}
				}
				pos=findLeftParantheses(x,i-1);
				x=new StringBuffer(x).replace(i, i+1, "").toString();
				if(temp=='!')
					x=new StringBuffer(x).insert(pos, '!').toString();
				else if(temp=='%')
					x=new StringBuffer(x).insert(pos, '%').toString();
			}
		}
		for(i=0;i<x.length()-1;i++)
		{
			// Makes multiplication explicit, e.g. "2(3)" becomes "2*(3)" and "2A(0)" becomes
			// "2*A(0)"; the digits here include i.
			if((hasElement(digits,x.charAt(i)) && x.charAt(i+1)=='(') || (x.charAt(i)==')' && hasElement(digits,x.charAt(i+1))) || (hasElement(digits,x.charAt(i)) && hasElement(letters, x.charAt(i+1))) || (x.charAt(i)==')' && hasElement(letters,x.charAt(i+1))) || (x.charAt(i)==')' && x.charAt(i+1)=='('))
				x=new StringBuffer(x).insert(i+1, '*').toString();
		}
		for(i=0;i<x.length()-1;i++)
		{
			// A negative number after the angle sign is wrapped, e.g. "2∠-30" becomes "2∠(-30)",
			// and the step below then makes it "2∠(0-30)".
			if(x.charAt(i)=='\u2220' && x.charAt(i+1)=='-')
			{
				x=new StringBuffer(x).insert(i+1, '(').toString();
				int j;
				for(j=i+3;j<x.length();j++)
				{
					if(!hasElement(digits,x.charAt(j)) && x.charAt(j)!='.')
					{
						x=new StringBuffer(x).insert(j, ')').toString();
						break;
					}
				}
				if(j>=x.length())
				x=x+")";
				i=j;
			}
		}
		// A unary minus at the start or after '(' becomes a subtraction from 0, e.g. "-2" gives
		// "0-2".
		if(x.charAt(0)=='-')
			x=new StringBuffer(x).insert(0, '0').toString();
		for(i=0;i<x.length()-1;i++)
		{
			if(x.charAt(i)=='(' && x.charAt(i+1)=='-')
				x=new StringBuffer(x).insert(i+1, '0').toString();
		}
		optimized=x;
		Global.debug=x;
	}
	/**
	 * Finds the leftmost code from pos, evaluates the parenthesized argument right after it and
	 * replaces the whole call with its value in parentheses. It repeats until no code is left.
	 */
	private void simplify()
	{
		int pos=0;
		String tempStr;
		Complex temp;
		String x=optimized;
		DecimalFormat f = (DecimalFormat)NumberFormat.getNumberInstance(Locale.ENGLISH);
		f.applyPattern("0.###############");
		ComplexFormat cf=new ComplexFormat(f);
		while(true)
		{
			pos=minPos(x.indexOf("A",pos),x.indexOf("B",pos),x.indexOf("D",pos),x.indexOf("F",pos),x.indexOf("G",pos),x.indexOf("H",pos),x.indexOf("I",pos),x.indexOf("J",pos),x.indexOf("K",pos),x.indexOf("L",pos),x.indexOf("M",pos),x.indexOf("N",pos),x.indexOf("O",pos),
					x.indexOf("Q",pos),x.indexOf("S",pos),x.indexOf("T",pos),x.indexOf("U",pos),x.indexOf("V",pos),x.indexOf("W",pos),x.indexOf("X",pos),x.indexOf("Y",pos),x.indexOf("!",pos),
					x.indexOf("%",pos));
			if(pos==-1)
			{
				outputExpression=x;
				return;
			}
			int endPos=findRightParantheses(x,pos+1);
			tempStr=x.substring(pos+1,endPos+1);
			// An argument that holds more codes is first simplified by a nested ComplexEvaluator,
			// which also reruns optimize on it.
			if((tempStr.indexOf("A")!=-1 || tempStr.indexOf("B")!=-1 || tempStr.indexOf("D")!=-1 || tempStr.indexOf("F")!=-1 || tempStr.indexOf("G")!=-1 || tempStr.indexOf("H")!=-1 || tempStr.indexOf("I")!=-1 || tempStr.indexOf("J")!=-1 || tempStr.indexOf("K")!=-1 || tempStr.indexOf("L")!=-1 || tempStr.indexOf("M")!=-1 || tempStr.indexOf("N")!=-1 || tempStr.indexOf("O")!=-1 || tempStr.indexOf("Q")!=-1 || tempStr.indexOf("S")!=-1 || tempStr.indexOf("T")!=-1 || tempStr.indexOf("U")!=-1 || tempStr.indexOf("V")!=-1 || tempStr.indexOf("W")!=-1 || tempStr.indexOf("X")!=-1 || tempStr.indexOf("Y")!=-1 || tempStr.indexOf("!")!=-1 || tempStr.indexOf("%")!=-1))
			{
				tempStr=new ComplexEvaluator(tempStr,angleUnit).getSimplifiedExp();
			}
			temp=new ComplexInfixEvaluator(tempStr).getResult();
			switch(x.charAt(pos))
			{
				case 'A':temp=CustomMath.sin(temp,angleUnit);break;
				case 'B':temp=CustomMath.cos(temp,angleUnit);break;
				case 'D':temp=CustomMath.tan(temp,angleUnit);break;
					
				case 'F':temp=temp.sinh();break;
				case 'G':temp=temp.cosh();break;
				case 'H':temp=temp.tanh();break;
						               
				case 'I':temp=CustomMath.asin(temp,angleUnit);break;
				case 'J':temp=CustomMath.acos(temp,angleUnit);break;
				case 'K':temp=CustomMath.atan(temp,angleUnit);break;
				case 'L':temp=temp.log();break;	
				// log10 is computed as ln(z) times log10(e).
				case 'M':temp=temp.log().multiply(new Complex(Math.log10(Math.E),0));break;
				case 'N':temp=temp.exp();break;
				case 'O':temp=new Complex(temp.abs(),0);break;
				case 'Q':temp=new Complex(CustomMath.argument(temp,angleUnit),0);break;
				// Factorial applies only to a real integer; anything else throws
				// ArithmeticException.
				case '!':if(temp.getImaginary()==0 && (temp.getReal()-Math.rint(temp.getReal()))==0)
							temp=new Complex(CustomMath.factorial((int)temp.getReal()),0);	
						else 
							throw new ArithmeticException();
							break;
				case '%':if(temp.getImaginary()==0)
					 		temp=new Complex(temp.getReal()*0.01,0);
					 	else
					 		throw new ArithmeticException();
					 	break;
							
						
				// The inverse hyperbolic functions use logarithms: asinh z = ln(z + sqrt(z²+1)),
				// acosh z = ln(z + sqrt(z+1)·sqrt(z−1)) and atanh z = ½(ln(1+z) − ln(1−z)).
				case 'S':temp=temp.add(temp.multiply(temp).add(new Complex(1,0)).pow(new Complex(0.5,0))).log();break;
				case 'T':temp=temp.add((temp.add(new Complex(1,0)).pow(new Complex(0.5,0))).multiply((temp.subtract(new Complex(1,0))).pow(new Complex(0.5,0)))).log();break;
				case 'U':temp=new Complex(0.5,0).multiply((new Complex(1,0).add(temp).log().subtract((new Complex(1,0).subtract(temp)).log())));break;
				default:break;
			}

			// A negative real part prints with a leading '-', so a 0 goes first, e.g. -0.5 becomes
			// "(0-0.5)". String.replace changes every identical copy of the call at once.
			if(temp.getReal()<0) {
				x = x.replace(x.substring(pos, endPos + 1), "(0" + cf.format(temp) + ")");
			}
			else {
				x = x.replace(x.substring(pos, endPos + 1), "(" + cf.format(temp) + ")");
			}
		}
	}
	/**
	 * Scans right from startPos with '#' as a bottom marker and returns the index where the marker
	 * is back on top, which is the matching ')'. For example, in "A(2)" it starts at 1 and returns
	 * 3, so the argument is "(2)". If startPos is not '(', it returns startPos.
	 */
	private static int findRightParantheses(String x,int startPos)
	{
		int pos=startPos;
		char temp;
		int pos1;
		Stack<Character> tempStack=new Stack<Character>();
		tempStack.push('#');
		while(true)
		{
			pos1=pos+1;
			temp=x.charAt(pos);
			if(temp==')')
				tempStack.pop();
			else if(temp=='(')
				tempStack.push('(');
			if(tempStack.peek()=='#')
				return pos1-1;
			pos=pos1;
		}
	}
	/**
	 * Mirrors findRightParantheses: scans left from a ')' and returns the index of its matching
	 * '('.
	 */
	private static int findLeftParantheses(String x,int endPos)
	{
		int pos=endPos;
		char temp;
		int pos1;
		Stack<Character> tempStack=new Stack<Character>();
		tempStack.push('#');
		while(true)
		{
			pos1=pos-1;
			temp=x.charAt(pos);
			if(temp=='(')
				tempStack.pop();
			else if(temp==')')
				tempStack.push(')');
			if(tempStack.peek()=='#')
				return pos1+1;
			pos=pos1;
		}
	}
	/**
	 * Returns the smallest index that is not -1, or -1 when every search failed, so the earliest
	 * code in the string is handled first.
	 */
	private static int minPos(int...x)
	{
		int i,min;
		min=Integer.MAX_VALUE;
		for(i=0;i<x.length;i++)
		{
			if(x[i]<min && x[i]!=-1)
				min=x[i];
		}
		if(min==Integer.MAX_VALUE)
			min=-1;
		return min;
	}
	private boolean hasElement(char[] x,char k)
		{
			boolean found=false;	
			for(int i=0;i<x.length;i++)
			{
				found=false;
				if(x[i]==k)
				{
					found=true;
					break;
				}
			}
			return found;
		}
}
