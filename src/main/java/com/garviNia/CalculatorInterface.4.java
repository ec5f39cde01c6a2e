package com.garviNia;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import org.apache.commons.math.complex.ComplexFormat;

public class CalculatorInterface extends Activity{
    /** DBAdapter is a class consists of methods for accessing the database */
    DBAdapter database;


    /** Depending on pressedButton, this method updates the status indicators of the soft keyboard. For example, it displays
     * SHI if the shift button is active, and it shows the fraction or complex form state
     * @param pressedButton the button which is being clicked
     */
    void handleSpecialStatus(View pressedButton){
    // The fraction indicator is refreshed only for these two key and mode pairs. Otherwise it
    // keeps its current text.
    if ((pressedButton.getId()==R.id.ButtonHyp&&Global.mode==1)||(pressedButton.getId()==R.id.Button7&&Global.mode==9))
    {
        TextView fractionStatus = (TextView) findViewById(R.id.FractionIndicator);
        fractionStatus.setText("");
        if (Global.fractionState)
        fractionStatus.setText("FRACTION");
    }

        // The rectangular/polar indicator is refreshed only when Button5 is pressed in mode 2.
        if (pressedButton.getId()==R.id.Button5&&Global.mode==2)
        {
            TextView fractionStatus = (TextView) findViewById(R.id.FractionIndicator);
            fractionStatus.setText("REC");
            if (Global.complexPolarState)
                fractionStatus.setText("POL");
        }

        // Any key other than shift clears the shift state, so shift applies to the next key only.
        if (pressedButton.getId()!=R.id.ButtonShift)
            Global.shiftState=false;
        //display SHI in the indicator if the shift button is pressed
        TextView specialStatus = (TextView) findViewById(R.id.SpecialStatus);
        specialStatus.setText("");
        // While shift is active, pressing the hyp button does not relabel the buttons.
        if (Global.shiftState)
        {
            specialStatus.setText("SHI");
        }
        else if (pressedButton.getId()==R.id.ButtonHyp)
        {
            if (Global.hypState)
                buttonsHyperbolicOn();
            else resetButtons();
        }
    }

    /** set all stored value in Memory and in Ans to zero */
    void resetMemory(){
        // Ans is kept both in the database and in Global, and both are reset together.
        database.updateState("Ans", "0");
        Global.Ans = "0";
        // There are ten memory slots, M0 to M9, and each has a companion "_mode" entry reset to
        // "1". Global.Memory must hold at least ten entries.
        for (int i=0; i<=9; i++){
            database.updateState("M"+i, "0");
            database.updateState("M"+i+"_mode", "1");
            Global.Memory[i] = "0";
        }
    }

    /** Removes the whole calculation history from the database **/
    void resetHistory()
    {
        // The loop repeats until removeOldestHistory reports that nothing more was removed.
        while (database.removeOldestHistory()){
        }
    }

    void resetSetup(){
        database.updateState("mode", String.valueOf(1));
        database.updateState("angleUnit", "d");
        database.updateState("base", "10");
        Global.mode=1;
        Global.angleUnit='d';
        Global.baseOut=10;
        Global.baseIn=10;
        // Global.mode is set to 1 first because switchLayoutComp reads it to pick the mode label
        // and the display size.
        switchLayoutComp();
    }

    /** set the weight to the certain view (specified by the first argument) of the parent
     * if they are display in linear layout
     * @param view The designed view which needs the weight to be changed
     * @param weight The set weight of the specified view
     */
    void setWeight(View view, float weight){
        // The cast requires the view's layout params to be LinearLayout.LayoutParams; otherwise it
        // throws ClassCastException.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
        param.weight = weight;
        view.setLayoutParams(param);
    }

    /** Sets the weight so that the main display table occupies a portion of the screen that conforms to its default proportions. */
    void normalDisplay(){
        // Weights change only in portrait orientation; in landscape the layout's own weights stay.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            setWeight((LinearLayout) findViewById(R.id.display_wrapper), (float) 0.2);
            setWeight((LinearLayout) findViewById(R.id.status), (float) 0.15);
            setWeight((LinearLayout) findViewById(R.id.MainDisplay), (float) 0.9);
            setWeight((EditText) findViewById(R.id.input), (float) 0.3);
            setWeight((TextView) findViewById(R.id.output), (float) 0.7);
        }
    }

    /** Limits the main display table's height. */
    void reducedDisplay(){
        // Compared with normalDisplay, the display area shrinks while the input box gets a larger
        // share than the output.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            setWeight((LinearLayout) findViewById(R.id.display_wrapper), (float) 0.13);
            setWeight((LinearLayout) findViewById(R.id.status), (float) 0.17);
            setWeight((LinearLayout) findViewById(R.id.MainDisplay), (float) 0.83);
            setWeight((EditText) findViewById(R.id.input), (float) 1.15);
            setWeight((TextView) findViewById(R.id.output), (float) 0.85);
        }
    }

    /** used when the user switch to base conversion tab */
    void switchLayoutBaseIn(){
        Global.fractionState = false;
        Global.disabledButtons = new int[]{R.id.ButtonMemoryPlus, R.id.ButtonDrg};
        normalDisplay();
        TextView modeStatus = (TextView) findViewById(R.id.ModeStatus);
        modeStatus.setText("BASE IN");
        TextView fractionStatus = (TextView) findViewById(R.id.FractionIndicator);
        fractionStatus.setText("");
        allClear();
        resetButtons();
        resetStatusBar();
    }

    /** used when the user switch to scientific or complex calculator tab */
    void switchLayoutComp(){
        Global.disabledButtons = new int[0];
        Global.fractionState = false;
        TextView modeStatus = (TextView) findViewById(R.id.ModeStatus);
        TextView fractionStatus = (TextView) findViewById(R.id.FractionIndicator);
        if (Global.mode==1) {
            modeStatus.setText("SCIENTIFIC");
            // Only mode 1 uses the reduced display; every other mode in this method uses the
            // normal one.
            reducedDisplay();
            fractionStatus.setText("");
        }
        else {
            modeStatus.setText("COMPLEX");
            normalDisplay();
            fractionStatus.setText("REC"); //Rectangular form for complex
            // POL is shown only when polar form is on and the mode is 2; otherwise the indicator
            // reads REC.
            if (Global.complexPolarState&&Global.mode==2)
                fractionStatus.setText("POL");
        }
        allClear();
        resetButtons();
        resetStatusBar();
    }

    /** used when the user switch to matrix mode and also reset the status bar */
    void switchLayoutMatrix() {
        Global.fractionState = false; //No fraction calculation in matrix
        Global.disabledButtons = new int[]{};
        normalDisplay();
        TextView modeStatus = (TextView) findViewById(R.id.ModeStatus);
        modeStatus.setText("MATRIX");
        TextView TVmultiple2 = (TextView) findViewById(R.id.Input2);
        // Matrix mode shows the second input box, while equation mode hides it.
        TVmultiple2.setVisibility(View.VISIBLE);
        TextView fractionStatus = (TextView) findViewById(R.id.FractionIndicator);
        fractionStatus.setText("");
        allClear();
        resetButtons();
        resetStatusBar();
    }

    /** Modifies the layout for solving equations. */
    void switchLayoutEquation(){
        Global.fractionState = false;
        Global.equationTypeChoiceState = true;
        Global.disabledButtons = new int[]{};
        normalDisplay();
        TextView modeStatus = (TextView) findViewById(R.id.ModeStatus);
        modeStatus.setText("EQUATION");
        TextView tempTV = (TextView) findViewById(R.id.Input2);
        tempTV.setVisibility(View.GONE);
        tempTV = (TextView) findViewById(R.id.FractionIndicator);
        tempTV.setText("");
        allClear();
        resetButtons();
        resetStatusBar();
        promptEquationChoice();

    }

    /** Modifies the layout for drawing equations. */
    void switchLayoutGraph(){
        Global.fractionState = false; //No fraction calculation in graph
        // Graph mode does not call resetStatusBar. The angle indicator is set to RAD and the mode
        // button is relabelled as the variable x.
        Global.disabledButtons = new int[]{R.id.ButtonHyp, R.id.ButtonDrg};
        normalDisplay();
        TextView modeStatus = (TextView) findViewById(R.id.ModeStatus);
        modeStatus.setText("GRAPH");
        allClear();
        resetButtons();
        TextView statusIndicator = (TextView) findViewById(R.id.StatusIndicator); //angle unit indicator
        statusIndicator.setText("RAD");
        Button variableX = (Button) findViewById(R.id.ButtonMode);
        variableX.setText(Html.fromHtml("<big><i>x</i></big>"));
        TextView help = (TextView)findViewById(R.id.output);
        help.setText(Html.fromHtml("<small>Use the blue button \"x\" for the variable x<br/>Press = button after entering the function</small>"));
    }


    /** Displays appropriate EditText or TextView containers depending on the current mode of operation. */
    void showDisplayView(int ...c){
        EditText inputBox = (EditText) findViewById(R.id.input);
        TextView outputBox = (TextView) findViewById(R.id.output);
        LinearLayout MatrixDisplay = (LinearLayout) findViewById(R.id.MatrixDisplay);
        LinearLayout MultipleInput = (LinearLayout) findViewById(R.id.MultipleInput);
        ScrollView SingleScreenWrapper = (ScrollView) findViewById(R.id.SingleScreenWrapper);
        // All five containers are hidden first, and only the ids passed in are shown again.
        // Calling this with no ids hides them all. Each id must exist in this layout, or
        // findViewById returns null.
        inputBox.setVisibility(View.GONE);
        outputBox.setVisibility(View.GONE);
        MatrixDisplay.setVisibility(View.GONE);
        MultipleInput.setVisibility(View.GONE);
        SingleScreenWrapper.setVisibility(View.GONE);
        SingleScreenWrapper.setScrollbarFadingEnabled(false);
        for (int i=0; i<c.length; ++i){
            View nextView = findViewById(c[i]);
            nextView.setVisibility(View.VISIBLE);
            if (c[i] == R.id.input) //focus on the inputBox when it is displayed
                inputBox.requestFocus();
        }
    }

    /** Clears the visible TextViews and EditTexts related to calculation operations. */
    void clearAllTextView(){
        EditText inputBox = (EditText) findViewById(R.id.input);
        TextView outputBox = (TextView) findViewById(R.id.output);
        EditText multipleScreen1 = (EditText) findViewById(R.id.Input1);
        EditText multipleScreen2 = (EditText) findViewById(R.id.Input2);
        TextView multipleInputLabel = (TextView)findViewById(R.id.MultipleInputLabel);
        TextView multipleScreen1Label = (TextView) findViewById(R.id.Input1Label);
        TextView multipleScreen2Label = (TextView) findViewById(R.id.Input2Label);
        TextView singleScreen = (TextView) findViewById(R.id.SingleScreen);
        inputBox.getText().clear();
        multipleInputLabel.setText("");
        multipleScreen1.setText("");
        multipleScreen2.setText("");
        outputBox.setText("");
        multipleScreen1Label.setText("");
        multipleScreen2Label.setText("");
        singleScreen.setText("");
        // This clears the 3 by 4 grid of matrix cells and restores the default cell colours.
        for (int i=0; i<=2; ++i)
            for (int j=0; j<=3;++j) {
                TextView currentCell = (TextView) findViewById(getIdMatrixCell(i, j));
                currentCell.setText("");
                currentCell.setBackgroundColor(Color.TRANSPARENT);
                currentCell.setTextColor(Color.parseColor("#EEEEEE"));
            }

        ((TextView) findViewById(R.id.titleCell0)).setText("");
        ((TextView) findViewById(R.id.titleCell1)).setText("");
        ((TextView) findViewById(R.id.titleCell2)).setText("");
        ((TextView) findViewById(R.id.titleCell3)).setText("");
        ((TextView) findViewById(R.id.titleCell4)).setText("");
        ((TextView) findViewById(R.id.r0title)).setText("");
        ((TextView) findViewById(R.id.r1title)).setText("");
        ((TextView) findViewById(R.id.r2title)).setText("");
    }

    /** receive the string input, perform calculation for the current mode and output the result */
    void calculate(){
        EditText inputBox = (EditText) findViewById(R.id.input);
        TextView outputBox = (TextView) findViewById(R.id.output);
        // An empty input does nothing.
        if (inputBox.getText().length() >= 1) {
            // Modes 1, 3 and 9 share one path. Mode 3 results are not parsed by formatResult, only
            // split and uppercased.
            if (Global.mode==1||Global.mode==3||Global.mode==9) {
                Global.setMaxWholeDigit(10); //limit the number of digits displayed
                Global.setMaxFractionalDigit(10); //limit the number of decimal places
                Global.setMaxFractionalDigitScientific(8); //limit the number of decimal places for scientific notation
                Global.calculatedState = true;
                // The same angle unit is passed for both angle parameters.
                Input in = new Input(Global.mode, convertToCalculatorIn(inputBox.getText()), Global.angleUnit, Global.angleUnit, Global.baseIn, Global.baseOut); //pass in necessary parameter to perform calculation
                Calculator cal = new Calculator(in);

                // Global.errorMsg is 0 only when the calculation succeeded; any other value shows
                // an error instead.
                if (Global.errorMsg==0) {
                        // formatResult is called with saveAns true, so it stores the raw result in
                        // Global.Ans. It must run before saveHistory and updateState, which read
                        // Global.Ans.
                        outputBox.setText(Html.fromHtml(formatResult(cal.getResult(), Global.mode, true)
                        )); //display result
                    // saveHistory must run before the Ans state is updated. It replaces "Ans" in
                    // the input with the value stored in the database, which at this point is
                    // still the value the expression used.
                    saveHistory(inputBox.getText(), Global.Ans); //input, output, mode string save to history variable
                    database.updateState("Ans", Global.Ans);
                }
                else setError();
            }
            else if (Global.mode==2) {
                Global.setMaxWholeDigit(10); //limit the number of digits displayed
                Global.setMaxFractionalDigit(10); //limit the number of decimal places
                Global.setMaxFractionalDigitScientific(8); //limit the number of decimal places for scientific notation
                Global.calculatedState = true;
                Input in = new Input(Global.mode, convertToCalculatorIn(inputBox.getText()), Global.angleUnit, Global.angleUnit, Global.baseIn, Global.baseOut); //pass in necessary parameter to perform calculation
                Calculator cal = new Calculator(in);

                if (Global.errorMsg==0) {
                    String result="";
                    if (!Global.complexPolarState)
                        result = formatResult(cal.getResult(), Global.mode, true,true);
                    else {
                        String ComplexResult = cal.getResult();
                        // Polar results hold the magnitude and the angle around "∠". Without that
                        // sign the result is formatted as a single value on two lines.
                        int angleCode = ComplexResult.indexOf("∠");
                        if (angleCode!=-1) {
                            result = formatResult(ComplexResult.substring(0, angleCode), Global.mode, true);
                            // Each formatResult call with saveAns true overwrites Global.Ans. The
                            // magnitude saved by the first call is kept here and joined with the
                            // angle saved by the second. For example, "2∠0.5" leaves Ans as "2
                            // ∠0.5".
                            String temp = Global.Ans;
                            result += "<br/>∠" + formatResult(ComplexResult.substring(angleCode + 1, ComplexResult.length()), Global.mode,true);
                            Global.Ans = temp + " ∠" + Global.Ans;
                        }
                        else result = formatResult(ComplexResult, Global.mode, true,true);

                    }
                    outputBox.setText(Html.fromHtml(result)
                    ); //display result
                    saveHistory(inputBox.getText(), Global.Ans); //input, output, mode string save to history variable
                    database.updateState("Ans", Global.Ans);
                }
                else setError();
            }
            else if ((Global.mode==4||Global.mode==5)&&Global.matrixInputState) {
                Global.setMaxWholeDigit(10); //limit the number of digits displayed
                Global.setMaxFractionalDigit(10); //limit the number of decimal places
                Global.setMaxFractionalDigitScientific(8); //limit the number of decimal places for scientific notation
                if (inputBox.getText().length()==0)
                    inputBox.getText().insert(inputBox.getSelectionStart(), "0");
                // Cell entries are always evaluated in mode 1, so each cell takes a single real
                // number.
                Input in = new Input(1, convertToCalculatorIn(inputBox.getText()), Global.angleUnit, Global.angleUnit, Global.baseIn, Global.baseOut); //pass in necessary parameter to perform calculation
                Calculator cal = new Calculator(in);
                if (Global.errorMsg==0) {
                    Global.calculatedState=true;
                    // The cell view is found from the current position minus the display start,
                    // which is the offset within the visible grid.
                    TextView currentMatrixCell = (TextView) findViewById(getIdMatrixCell(Global.currentRow-Global.displayStartRow, Global.currentColumn-Global.displayStartColumn));
                    currentMatrixCell.setText(Html.fromHtml(formatResult(cal.getResult(), Global.mode, true)
                            .replace(" ", ""))); //display result
                    // The raw result must parse as a double to be stored in the matrix.
                    saveMatrix(Global.currentMatrix,Double.valueOf(cal.getResult()));
                    database.updateState("Ans", Global.Ans);

                    // The cursor moves right, wraps to column 0 of the next row, and stays on the
                    // last cell once both maxima are reached.
                    if (Global.currentColumn<Global.maxColumn)
                        ++Global.currentColumn;
                    else if (Global.currentRow<Global.maxRow){
                        ++Global.currentRow; Global.currentColumn=0;
                    }
                    selectMatrixCell(Global.currentRow, Global.currentColumn);
                }
                else setError();

            }
            else if (Global.mode==4&&!Global.matrixInputState) {
                Global.setMaxWholeDigit(10); //limit the number of digits displayed
                Global.setMaxFractionalDigit(10); //limit the number of decimal places
                Global.setMaxFractionalDigitScientific(8); //limit the number of decimal places for scientific notation
                CustomMatrix t = new CustomMatrix();
                if (Global.isInitialiseA)
                    t.inputMatrix(Global.matA, 'A');
                if (Global.isInitialiseB)
                    t.inputMatrix(Global.matB, 'B');
                if (Global.isInitialiseC)
                    t.inputMatrix(Global.matC, 'D');
                if (Global.isInitialiseMatAns)
                    t.inputMatrix(Global.matAns, 'F');
                t.inputExpression(convertToCalculatorIn(inputBox.getText()));
                double[][] tempAns=t.getResult();
                if (Global.errorMsg==0) {
                    Global.calculatedState=true;
                    // Matrix results become the Ans matrix. rowAns and colAns store the last
                    // indices (length − 1), and the view scrolls back to the top-left. Only scalar
                    // results are written to history.
                    if (t.isMatrix()) {
                        Global.matAns = tempAns;
                        Global.rowAns = Global.matAns.length - 1;
                        Global.colAns = Global.matAns[0].length - 1;
                        Global.isAnsMat=true;
                        Global.isInitialiseMatAns=true;
                        Global.displayStartRow=0;
                        Global.displayStartColumn=0;
                        displayMatrix('#');
                    }
                    else {
                        outputBox.setText(Html.fromHtml(formatResult(""+tempAns[0][0], Global.mode, true)
                        )); //display result
                        saveHistory(inputBox.getText(), Global.Ans); //input, output, mode string save to history variable
                        database.updateState("Ans", Global.Ans);
                        Global.isAnsMat=false;
                    }
                }
                else setError();

            }
        }
    }

    /** Saves calculation history.
     * @param x the input typed by the user
     * @param formattedResult the result in String, formatted
     */
    void saveHistory(Editable x, String formattedResult){
        //take the html of input and replace some tags with others
        String historyInput = Html.toHtml(x).replace("<p>","").replace("</p>","").replace("<p dir=ltr>","")
                .replace("<p dir=\"ltr\">","").replace("<p dir='ltr'>","").replace("<u>", "").replace("</u>", "")
                .replace("<br/>", "").replace("x", "<small>x</small>")
                .replace("<sup>", "<sup><small><small>").replace("</sup>", "</small></small></sup>")
                .replace("<sub>", "<sub><small><small>").replace("</sub>", "</small></small></sub>")
                .replace("Ans", "("+formatInput(database.getState("Ans"),Global.mode)+")").trim();


        // Line breaks are removed so the history output stays on one line.
        String historyOutput = formattedResult.replace("<br/>", "");
        String historyMode =new StringBuilder(String.valueOf(Global.mode)).toString();
        HistoryItem newItem = new HistoryItem(historyInput, historyOutput, historyMode);
        database.insertHistoryItem(newItem);
    }

    /** format the output for displaying
     *
     * @param x the output in String
     * @param mode the mode of operation
     * @param condition optional flags: save to Ans, display on two lines, remove extra spaces
     * @return return the formatted result
     */
    public static String formatResult(String x, int mode, boolean...condition){
        // The flags are positional: saveAns, then twoLines, then removeExtraSpace. Any flag that
        // is omitted stays false.
        boolean saveAns=false;
        boolean twoLines=false;
        boolean removeExtraSpace=false;
        if (condition.length>=1)
            saveAns=condition[0];
        if (condition.length>=2)
            twoLines=condition[1];
        if (condition.length>=3)
            removeExtraSpace=condition[2];
        // Ans keeps the unformatted result, so later calculations use full precision. It is
        // overwritten even when parsing below fails and "Error" is returned.
        if (saveAns)
            Global.Ans=x; //Save result into Ans
        // Mode 3 values skip parsing and are used as given.
        if (mode==2||mode==3){
                if (mode==2){
                    String temp = "Error";
                    try{
                        ComplexFormat cf = new ComplexFormat();
                        x = formatOutput(cf.parse(x));
                    }
                    catch (Exception e){
                        return temp;
                    }
                }
        }
        else {
            String temp = "Error";
            try{
                // Only this path honours the fraction state.
                x = formatOutput(Double.valueOf(x),Global.fractionState);
            }
            catch (Exception e){
                return temp;
            }
        }
        String newLine; //newLine is a variable that places <br/> when the result is going to wrap into two lines
        if (twoLines) //the output displayed at a new line instead of beside the input (e.g. complex number polar form)
            newLine = "<br/>";
        else newLine = "";
        // A trailing ".0" is dropped, for example "10.0" becomes "10". The check needs at least
        // two characters.
        if (x.length()>=2&&x.charAt(x.length()-1)=='0'&&x.charAt(x.length()-2)=='.')
            x=x.replace(".0","");
            
            String temp="Error";
            if (mode !=3&&x.indexOf('E')==-1&&x.indexOf("*10^")==-1)
            {
                int index;
                // The search starts at index 1 so a leading minus is not taken as the separator
                // between two parts.
                if (x.indexOf('+',1)!=-1)
                    index=x.indexOf('+',1);
                else index=x.indexOf('-',1);
                // The single character just before the sign is replaced by newLine, so without
                // twoLines it is simply removed. In that case no comma separators are added.
                if (index!=-1)
                    temp = new StringBuffer(x).replace(index - 1, index, newLine).toString();//insert line-break if necessary
                else temp= (newLine + addCommaSeparators(x));
            }
            else if (mode==3)
            {
                // Results longer than 20 characters are split so the last 20 characters go on a
                // second line. For example, 25 characters give 5 + line break + 20. The whole
                // string is uppercased afterwards.
                if (x.length()>20)
                x=addCommaSeparators(x.substring(0, x.length()-20))+"<br/>"+ addCommaSeparators(x.substring(x.length()-20, x.length()));
                else x=newLine+ addCommaSeparators(x);
                temp= (x.toUpperCase());
            }
            else {
                String temp1 = x;
                int index;
                if (temp1.indexOf('i')!=-1)
                {
                    if (temp1.indexOf('+',1)!=-1)
                        index=temp1.indexOf('+',1);
                    else
                        index=temp1.indexOf('-',1);
                    // If the sign found is the exponent sign right after E, the search moves on to
                    // the next sign. For example, in "1E-3-2i" the '-' at index 2 is skipped and
                    // the one at index 4 is used.
                    if (index>0&&temp1.charAt(index-1)=='E') {
                        if (temp1.indexOf('+',index+1)!=-1)
                            index=temp1.indexOf('+',index+1);
                        else {
                            index=temp1.indexOf('-', index + 1);
                        }
                    }
                    if (index!=-1)
                        temp1 = new StringBuffer(temp1).insert(index, "</small></sup></small>"+newLine).toString();
                    // This inserts the closing tags before the last character, so it assumes a
                    // value with an imaginary part ends in that single character.
                    temp1 = new StringBuffer(temp1).insert(temp1.length()-1, "</small></sup></small> ").toString();
                }
                else {
                    temp1 = new StringBuffer(temp1).insert(0, newLine).toString();
                    temp1 = new StringBuffer(temp1).insert(temp1.length(), "</small></sup></small>").toString();
                }
                 // E becomes an "x10" superscript, and a zero exponent is then removed entirely.
                 // For example, "5E0" shows as "5".
                 temp = temp1
                        .replace("E", "<small><small> x</small>10<sup><small>")
                        .replace("<small><small> x</small>10<sup><small>0</small></sup></small>", "");//remove e notation if 0
                if (removeExtraSpace)
                    temp=temp.replace(" ",""); //remove white space in between.
            }
        return temp;
    }

    /** format the input for displaying (Similar to formatResult, but only replace the necessary text)
     *
     * @param x the value in String
     * @param mode the mode of operation
     * @return the formatted input, or "Error" if it cannot be parsed
     */
    public String formatInput(String x, int mode){
        if (mode==2||mode==3){
            if (mode==2){
                String temp = "Error";
                try{
                    ComplexFormat cf = new ComplexFormat();
                    x = formatOutput(cf.parse(x));
                }
                catch (Exception e){
                    return temp;
                }
            }
        }
        else {
            String temp = "Error";
            try{
                // Inputs are never shown as fractions.
                x = formatOutput(Double.valueOf(x),false);
            }
            catch (Exception e){
                return temp;
            }
        }
        if (mode!=3)
        {
            // Multiplication signs are shown as a small "x".
            String temp = replaceE_withExpression(x).replace("*", "<small>x</small>");
            return temp;
        }
        // Mode 3 values are returned uppercased and otherwise unchanged.
        return x.toUpperCase();
    }

    /** formatOutput is a function responsible to format the parameter double value x to a decimal string,
     * a fraction, or scientific notation when it is outside the display limits.
     * @param x double value which needs to be formatted
     * @param fraction whether to try displaying the value as a fraction
     * @return the formatted String.
     */
    public static String formatOutput(double x, boolean fraction){
        String formattedOutput;
        // Locale.ENGLISH fixes '.' as the decimal point and ',' for grouping whatever the device
        // locale is. Results therefore keep the same form for Double.valueOf and ComplexFormat.
        DecimalFormat f1 = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        DecimalFormat f2 = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        f1.applyPattern(Global.pattern);
        f2.applyPattern(Global.patternScientific+"E0");
        // Zero is handled separately because it fails the lower-limit check and would otherwise be
        // shown in scientific notation.
        if (x==0)
            formattedOutput= "0";
        else if ((Math.abs(x)<Global.resultLimit && Math.abs(x)>Global.resultMinLimit)) {//display numbers within the limits as decimal.
                if (fraction)
                    try{
                        // If fraction conversion throws, the value falls back to the plain decimal
                        // pattern.
                        formattedOutput = convertToFraction(x);
                    }
                    catch (Exception e){
                        formattedOutput = f1.format(x); //apply formatting to the number
                    }
                else formattedOutput = f1.format(x); //apply formatting to the number
        }
            else
                formattedOutput=f2.format(x);
        return  formattedOutput;
    }
}
