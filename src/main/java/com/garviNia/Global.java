package com.garviNia;

/**
 * Static state of the calculator, shared by every screen. CalculatorInterface fills the saved
 * part from the database through initialise.
 */
class Global {
	// settings
	static int mode = CalculatorInterface.COMP;
	static char angleUnit = 'd';
	static int baseIn = 10, baseOut = 10;
	static boolean vibrate = true, longclick = true, remaindermodulo = false;
	static boolean keepscreenon = false, fullscreen = false, lockscreen = true;

	// memory and answer
	static String Memory[] = { "0", "0", "0", "0", "0", "0", "0", "0", "0", "0" };
	static String Ans = "0";
	static String Mtemp = "0";
	static String selectedConstantSymbol = "";
	static int matrixInsertPosition = 0;
	static String debug = "";

	// key and display state
	static int errorMsg = 0;
	static boolean errorState = false;
	static boolean menuMode = false;
	static boolean matrixInputState = false;
	static boolean calculatedState = false;
	static boolean shiftState = false;
	static boolean hypState = false;
	static boolean fractionState = false;
	static boolean complexPolarState = false;
	static int disabledButtons[] = new int[0];
	static boolean isDialogKeyPressed = false;
	static int selectResetMenu = 0;

	// matrix mode
	static int multpileInput = 0;
	static int matrixOperation = 0;
	static char currentMatrix = 'A';
	static int currentRow = 0, currentColumn = 0, maxRow = 0, maxColumn = 0;
	static int displayStartRow = 0, displayStartColumn = 0;
	static int rowA = 0, colA = 0, rowB = 0, colB = 0, rowC = 0, colC = 0, rowAns = 0, colAns = 0;
	static double matA[][], matB[][], matC[][], matAns[][];
	static boolean isInitialiseA = false, isInitialiseB = false, isInitialiseC = false, isInitialiseMatAns = false;
	static boolean isAnsMat = false;

	// equation mode
	static int equationType = 1;
	static boolean equationTypeChoiceState = false;
	static int equationDimension = 0;
	static String equationAns[];
	static boolean isInitialiseEquation = false;

	// display of results
	static String pattern, patternScientific;
	static double resultLimit, resultMinLimit;

	static {
		setMaxWholeDigit(10);
		setMaxFractionalDigit(10);
		setMaxFractionalDigitScientific(8);
	}

	/**
	 * Takes the saved settings as the database stores them, as strings. The base is both the
	 * input and the output base.
	 */
	static void initialise(String mode, String angleUnit, String base, String vibrate,
			String longclick, String remaindermodulo, String keepscreenon, String fullscreen,
			String lockscreen, String memory[], String Ans) {
		Global.mode = Integer.parseInt(mode);
		Global.angleUnit = angleUnit.charAt(0);
		Global.baseIn = Global.baseOut = Integer.parseInt(base);
		Global.vibrate = Boolean.parseBoolean(vibrate);
		Global.longclick = Boolean.parseBoolean(longclick);
		Global.remaindermodulo = Boolean.parseBoolean(remaindermodulo);
		Global.keepscreenon = Boolean.parseBoolean(keepscreenon);
		Global.fullscreen = Boolean.parseBoolean(fullscreen);
		Global.lockscreen = Boolean.parseBoolean(lockscreen);
		Global.Memory = memory;
		Global.Ans = Ans;
	}

	/** Results of n or more whole digits are shown in scientific notation. */
	static void setMaxWholeDigit(int n) {
		resultLimit = Math.pow(10, n);
	}

	/** Results are shown with at most n decimals; smaller ones go to scientific notation. */
	static void setMaxFractionalDigit(int n) {
		pattern = "0." + repeat('#', n);
		resultMinLimit = Math.pow(10, -n);
	}

	/** The mantissa of scientific notation keeps at most n decimals. */
	static void setMaxFractionalDigitScientific(int n) {
		patternScientific = "0." + repeat('#', n);
	}

	private static String repeat(char c, int n) {
		return new String(new char[n]).replace('\0', c);
	}
}
