/*
 * Converts one number string between bases 2, 8, 10 and 16 while the constructor runs, and leaves
 * the text in numberOut for getResult. The input is lower-cased and checked against baseIn by
 * check(). If the check fails, Global.errorMsg is set to 2 and numberOut stays null. Whole numbers
 * go through BigInteger as 32-bit two's-complement values. Numbers with a point pass through
 * convertToDecimal and then, unless the output base is 10, through convertToBaseOut. Values out of
 * range and unsupported output bases throw ArithmeticException to the caller.
 */
package com.garviNia;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

class BaseConverter {
	String numberIn, decimalEquivalent, numberOut;
	int baseIn, baseOut, nbit;
	BaseConverter(String number_in, int base_in, int base_out)
	{
		numberIn=number_in.toLowerCase();
		baseIn=base_in;
		baseOut=base_out;
		nbit=32;	//default value 32
		if(check())
		{
			if(numberIn.indexOf(".")==-1)
			{
				{
						//approach for input number as integer 
					BigInteger x = new BigInteger(numberIn,baseIn);
					// With nbit at 32, these are 2147483647, -2147483648 and 4294967296: the
					// signed limits and the wrap-around modulus.
					BigInteger maxm_value = (BigInteger.valueOf(2)).pow(nbit-1).subtract(BigInteger.ONE);
					BigInteger minm_value = (BigInteger.valueOf(2)).pow(nbit-1).multiply(BigInteger.valueOf(-1));
					BigInteger modulus = (BigInteger.valueOf(2)).pow(nbit);

					// The accepted range runs from -2147483648 up to 4294967295, so unsigned
					// 32-bit patterns are allowed from other bases, but base-10 input must fit the
					// signed range.
					if(x.compareTo(modulus)<0 && x.compareTo(minm_value)>=0 && !(baseIn==10 && x.compareTo(maxm_value)>0))
					{
						if(baseOut==10)
						{
							// A pattern above the signed maximum is read as negative, e.g. hex
							// ffffffff is 4294967295, which becomes -1.
							if(x.compareTo(maxm_value)>0)
							x=x.subtract(modulus);
							numberOut=x.toString();
						}
						else
						{
							// A negative value is shown as its 32-bit pattern, e.g. -1 plus
							// 4294967296 gives ffffffff in base 16.
							if(x.compareTo(BigInteger.ZERO)<0)
								x=x.add(modulus);
							if(baseOut==2)
								numberOut=x.toString(2);
							else if(baseOut==8)
								numberOut=x.toString(8);
							else if(baseOut==16)
								numberOut=x.toString(16).toLowerCase();
							else
								throw new ArithmeticException();
						}									
					}
					else
						throw new ArithmeticException();	

				}

			}
			else
			{
				convertToDecimal();
				if(baseOut!=10)
					convertToBaseOut();
				else
				{
					// Locale.ENGLISH keeps '.' as the decimal mark; the pattern prints up to 11
					// fraction digits and drops trailing zeros.
					DecimalFormat f = (DecimalFormat)NumberFormat.getNumberInstance(Locale.ENGLISH);
					f.applyPattern("0.###########");		
					numberOut=f.format(Double.valueOf(decimalEquivalent));
				}
			}
		}
		else
			Global.errorMsg = 2;
	}
	String getResult()
	{
		return numberOut.toLowerCase();
	}
	/**
	 * Sums each digit times a power of baseIn, using positive powers for the whole part and
	 * negative powers for the fraction, e.g. "1.1" in base 2 gives 1 + 0.5. The result is stored
	 * as text in decimalEquivalent.
	 */
	private void convertToDecimal()
	{
		String whole,fraction;
		int i,j;
		double decWhole=0,decFraction=0;
		 StringTokenizer st = new StringTokenizer(numberIn,".");
		 whole=st.nextToken();
		fraction=st.nextToken();
		for(i=whole.length()-1,j=0;i>=0;i--,j++)
			decWhole=decWhole+charToInt(whole.charAt(i))*Math.pow(baseIn,j);
		for(i=0,j=-1;i<fraction.length();i++,j--)
			decFraction=decFraction+charToInt(fraction.charAt(i))*Math.pow(baseIn,j);
		DecimalFormat f1 = (DecimalFormat)NumberFormat.getNumberInstance(Locale.ENGLISH);
		DecimalFormat f2 = (DecimalFormat)NumberFormat.getNumberInstance(Locale.ENGLISH);
		f1.applyPattern("#");
		f2.applyPattern(".###########");
		// A leading minus counts as a 0 digit above, so the sign is written back here.
		decimalEquivalent=(whole.startsWith("-")?"-":"")+f1.format(decWhole)+f2.format(decFraction);
	}
	/**
	 * Builds whole digits by repeated division by baseOut, collecting remainders lowest first and
	 * then reversing them, and builds fraction digits by repeated multiplication.
	 */
	private void convertToBaseOut()
	{
		StringBuffer tempOut=new StringBuffer();
		int i,intg;
		double decWhole, decFraction,r,q=1,p;
		StringTokenizer st = new StringTokenizer(decimalEquivalent,".",true);
		// The digits are written for the magnitude and the sign is put in front, e.g. -1.5 gives
		// -1.1 in base 2.
		decWhole=Math.abs(Double.valueOf(st.nextToken()));
		decFraction=Math.abs(Double.valueOf(decimalEquivalent))-decWhole;
		// The loop runs at least once, so a zero whole part still writes "0".
		for(i=0,q=1;q!=0;i++)
		{
			r=decWhole%baseOut;
			q=(decWhole-r)/baseOut;
			tempOut.append(intToChar((int)r));
			decWhole=q;
		}
		tempOut.reverse();
		if(decimalEquivalent.startsWith("-"))
			tempOut.insert(0,'-');

		DecimalFormat f = (DecimalFormat)NumberFormat.getNumberInstance(Locale.ENGLISH);
		f.applyPattern("#");

		if(decFraction!=0)
		{
			tempOut.append('.');
			// At most 11 fraction digits are written, e.g. 0.625 in base 2 steps through 1.25, 0.5
			// and 1.0, giving ".101" and stopping at zero.
			for(i=0;decFraction!=0 && i<=10;i++)
			{
				p=decFraction*baseOut;
				intg=(int)p;
				decFraction=p-intg;
				tempOut.append(intToChar(intg));
			}
		}

		numberOut=tempOut.toString();
	}
	/**
	 * A leading '.' gets a '0' first, so ".5" becomes "0.5" and the tokenizer later sees a whole
	 * part. The method returns false when a digit is too large for baseIn: 2-7 need a base above
	 * 2, 8-9 above 8, and a-f above 10. Other characters pass.
	 */
	private boolean check()
	{
		if(numberIn.charAt(0)=='.')
			numberIn=new StringBuffer(numberIn).insert(0,"0").toString();
		for(int i=0;i<numberIn.length();i++)
		{
			char temp=numberIn.charAt(i);
			switch(temp)
			{
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
				if(baseIn<=2)
					return false;
				break;
			case '8':
			case '9':
				if(baseIn<=8)
					return false;
				break;
			case 'a':
			case 'A':
			case 'b':
			case 'B':
			case 'c':
			case 'C':
			case 'd':
			case 'D':
			case 'e':
			case 'E':
			case 'f':
			case 'F':
				if(baseIn<=10)
					return false;
				break;
			default:
				break;
			}
		}
		return true;
	}
	/**
	 * Maps 0-9 and a-f to 0-15; any other character, including '-', gives 0.
	 */
	private static int charToInt(char x)
	{
		int n = 0;
		switch(x)
		{
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			n=Integer.parseInt(String.valueOf(x));
			break;
		case 'a':
		case 'A':
			n=10;
			break;
		case 'b':
		case 'B':
			n=11;
			break;
		case 'c':
		case 'C':
			n=12;
			break;
		case 'd':
		case 'D':
			n=13;
			break;
		case 'e':
		case 'E':
			n=14;
			break;
		case 'f':
		case 'F':
			n=15;
			break;
		default:
			break;
		}
			return n;
	}
	/**
	 * Inverse of charToInt, using lower-case letters; values outside 0-15 give '#'.
	 */
	private static char intToChar(int x)
	{
		char b;
		switch(x)
		{
		case(0):
			b='0';
			break;
		case(1):
			b='1';
			break;
		case(2):
			b='2';
			break;
		case(3):
			b='3';
			break;
		case(4):
			b='4';
			break;
		case(5):
			b='5';
			break;
		case(6):
			b='6';
			break;
		case(7):
			b='7';
			break;
		case(8):
			b='8';
			break;
		case(9):
			b='9';
			break;
		case(10):
			b='a';
			break;
		case(11):
			b='b';
			break;
		case(12):
			b='c';
			break;
		case(13):
			b='d';
			break;
		case(14):
			b='e';
			break;
		case(15):
			b='f';
			break;
		default:
			b='#';
			break;
		}
		return b;
	}
}
