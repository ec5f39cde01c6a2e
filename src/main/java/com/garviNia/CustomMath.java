package com.garviNia;

import org.apache.commons.math.complex.Complex;

/* Minor modifications and enhancements have been done on default Java math functions
 * Trig function angles are given in the unit passed as the second parameter */
class CustomMath 
{
	/**
	 * The special-case checks below divide by this constant, so changing its digits changes which
	 * inputs hit the exact-value branches.
	 */
	static double custom_pi = 3.141592653589793; //callers can use either math.pi defined by java or custom_pi
	//sine function
    static double sin(double x,char u)
    {
    	double result;
    	//since the trigonometric functions are periodic
    	double temp;
    	//sin x if x is multiple of pi is 0
		x=convertToRadian(x, u);
		// Each branch tests exact floating-point equality with a whole number, so an angle that
		// lands even one rounding step off a special value falls through to Math.sin.
		temp=x/(custom_pi);
		// Zero, every multiple of pi and negative angles all match here, because round also
		// handles negative quotients.
		if(temp-StrictMath.round(temp)==0)
		{
			result= 0;
		}
    	//sin x is 0.5 at 30 degrees plus full turns
		else if(((temp=(x/(2*custom_pi)-1.0/12.0))-StrictMath.round(temp)==0))
			{
				result= 0.5;
			}
    	//sin x is 0.5 at 150 degrees plus full turns
    	else if(((temp=(x/(2*custom_pi)-5.0/12.0))-StrictMath.round(temp)==0))
			{
				result= 0.5;
			}
    	//sin x is -0.5 at -30 degrees plus full turns
    	else if(((temp=(x/(2*custom_pi)+1.0/12.0))-StrictMath.round(temp)==0))
			{
				result= -0.5;
			}
    	//sin x is -0.5 at 210 degrees plus full turns
    	else if(((temp=(x/(2*custom_pi)-7.0/12.0))-StrictMath.round(temp)==0))
			{
				result= -0.5;
			}
    	else
    		result=Math.sin(x);
    	return result;
    }
    
    //cos function
    static double cos(double x,char u)
    {
    	double result;
    	double temp;
		x=convertToRadian(x, u);
		//cos x is 0 at odd multiples of 90 degrees
		if(((temp=(2*x/custom_pi))-StrictMath.round(temp)==0&& temp!=0 && (Math.abs(temp)%2)==1))
	    	result= 0;
		//cos x is 0.5 at -60 degrees plus full turns
		else if(((temp=(x/(2*custom_pi)+1.0/6.0))-StrictMath.round(temp)==0))
			{
	    		result= 0.5;
			}
		//cos x is 0.5 at 60 degrees plus full turns
	    else if(((temp=(x/(2*custom_pi)-1.0/6.0))-StrictMath.round(temp)==0))
			{
				result= 0.5;
			}
		//cos x is -0.5 at -120 degrees plus full turns
	    else if(((temp=(x/(2*custom_pi)+1.0/3.0))-StrictMath.round(temp)==0))
			{
				result= -0.5;
			}
		//cos x is -0.5 at 120 degrees plus full turns
	    else if(((temp=(x/(2*custom_pi)-1.0/3.0))-StrictMath.round(temp)==0))
			{
				result= -0.5;
			}
	    else
			result=Math.cos(x);
		return result;
    }
    
    //tan function
    //tan x is 0 if x is a multiple of pi
    static double tan(double x,char u)
    {
    	// Starting at 0 means multiples of pi return 0 without entering the checks below.
    	double result=0;
		x=convertToRadian(x,u);
    	double temp=x/custom_pi;
		if(temp-StrictMath.round(temp)!=0)
		{
			//tan is undefined at odd multiples of 90 degrees
			if(((temp=(2*x/custom_pi))-StrictMath.round(temp)==0))
				throw new ArithmeticException();
			//tan is 1 at 45 degrees plus multiples of 180 degrees
			else if(((temp=(x/custom_pi-0.25))-StrictMath.round(temp)==0))
				result= 1;
			//tan is -1 at -45 degrees plus multiples of 180 degrees
			else if(((temp=(x/(custom_pi)+0.25))-StrictMath.round(temp)==0))
				result= -1;
			else
				result=Math.tan(x);
		}
		
		return result;
    }
    
    
    //inverse sine returns the angle whose sine value is x
    static double asin(double x,char u)
    {
    	double result=Math.asin(x);
    	if(u=='d') //converting to degrees
			result=convertToDegree(result,'r');
		else if(u=='g') //converting to grads
			result=convertToGrade(result,'r');
    	return result;
    }
    
    //inverse cos returns the angle whose cos value is x
    static double acos(double x,char u)
    {
  		double result=Math.acos(x);
		if(u=='d') //converting to degrees
			result=convertToDegree(result,'r');
		else if(u=='g') //converting to grads
			result=convertToGrade(result,'r');
		return result;
    }
    
  //inverse tangent returns the angle whose tan value is x
  	static double atan(double x,char u)
	{
		double result=Math.atan(x);
		if(u=='d') //converting to degrees
			result=convertToDegree(result,'r');
		else if(u=='g') //converting to grads
			result=convertToGrade(result,'r');
		return result;
	}
	
  	//Degrees are mapped to parameter 'd'
	//Radians are mapped to parameter 'r'
	//grads are mapped to parameter 'g'
  	static double convertToRadian(double x,char u)
	{
		// Any unit code other than 'r' or 'd' is treated as grads, so a mistyped code silently
		// converts as grads, with 400 grads making a full turn.
		if(u=='r')
			return x;
		else if(u=='d')
			return Math.toRadians(x);
		else
			return 9*Math.toRadians(x)/10;
	}
	
  	static double convertToDegree(double x,char u)
	{
	    // The fallback treats the input as grads, so 100 grads gives 90 degrees.
	    if(u=='d')
	    	return x;
	    else if(u=='r')
	    	return Math.toDegrees(x);
	    else
	    	return 9*x/10;
	}
	
  	static double convertToGrade(double x,char u)
	{
		if(u=='g')
			return x;
		else if(u=='d')
			return 10*x/9;
		else
			return 10*Math.toDegrees(x)/9;
	}
	
	//Factorial function with error check
	static double factorial(int x)
	{
		// Recursion depth equals x, and results above 170! exceed the double range and become
		// Infinity.
		if(x<0)
			throw new ArithmeticException();
		else if(x==1||x==0)
			return 1;
		else
			return x*factorial(x-1);
		
	}
	/* The class complex defined in apache math package implements some inbuilt functionalities similar to that of basic sin,cos and tan*/
	
	//sine function
    static Complex sin(Complex x,char u)
    {
		// Both parts are scaled by the same unit factor before the library call, which always
		// works in radians.
		x=new Complex(convertToRadian(x.getReal(),u),convertToRadian(x.getImaginary(),u));
        return x.sin();
    }
    
    //cos function
    static Complex cos(Complex x,char u)
    {
		x=new Complex(convertToRadian(x.getReal(),u),convertToRadian(x.getImaginary(),u));
		return x.cos();
    }
    
    //tan function
    static Complex tan(Complex x,char u)
    {
		x=new Complex(convertToRadian(x.getReal(),u),convertToRadian(x.getImaginary(),u));
		return x.tan();
    }
    
    //inverse tangent returns the angle whose tan value is x
  	static Complex atan(Complex x,char u)
	{
		// The inverse functions compute in radians first, then convert both parts of the result
		// into the requested unit.
		Complex result=x.atan();
		if(u=='d') //converting to degrees
			result=new Complex(convertToDegree(result.getReal(),'r'),convertToDegree(result.getImaginary(),'r'));
		else if(u=='g') //converting to grads
			result=new Complex(convertToGrade(result.getReal(),'r'),convertToGrade(result.getImaginary(),'r'));
		return result;
	}
    
    //inverse sine returns the angle whose sine value is x
    static Complex asin(Complex x,char u)
    {
    	Complex result=x.asin();
    	if(u=='d') //converting to degrees
			result=new Complex(convertToDegree(result.getReal(),'r'),convertToDegree(result.getImaginary(),'r'));
		else if(u=='g') //converting to grads
			result=new Complex(convertToGrade(result.getReal(),'r'),convertToGrade(result.getImaginary(),'r'));
    	return result;
    }
    
    //inverse cos returns the angle whose cos value is x
    static Complex acos(Complex x,char u)
    {
  		Complex result=x.acos();
		if(u=='d') //converting to degrees
			result=new Complex(convertToDegree(result.getReal(),'r'),convertToDegree(result.getImaginary(),'r'));
		else if(u=='g') //converting to grads
			result=new Complex(convertToGrade(result.getReal(),'r'),convertToGrade(result.getImaginary(),'r'));
		return result;
    }
   
    static double argument(Complex x,char u)
    {
    	// The library returns the argument in radians, so it is converted only when degrees or
    	// grads are requested.
    	double temp=x.getArgument();
		if(u=='d') //converting to degrees
			temp=convertToDegree(temp,'r');
		else if(u=='g') //converting to grads
			temp=convertToGrade(temp,'r');
		return temp;
    }
}
