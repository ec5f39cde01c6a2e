package com.garviNia;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.math.complex.Complex;
import org.apache.commons.math.complex.ComplexFormat;
import org.apache.commons.math.fraction.Fraction;
import org.apache.commons.math.fraction.FractionConversionException;
import org.apache.commons.math.fraction.FractionFormat;

/**
 * Activity that formats results for the display and handles keys in the matrix menu. All shared
 * state lives in static fields of Global.
 */
public class CalculatorInterface extends Activity {
    /**
     * Rectangular form unless Global.complexPolarState is set. A part is dropped when it is at
     * most 1e-14 both on its own and relative to the other part. For example, 1e-16 + 2i prints as
     * "2i".
     */
    public static String formatOutput( Complex x ) {
        String formatted_output ;
        if ( Global.complexPolarState ) {
            formatted_output = formatOutputPolar( x ) ;
            return formatted_output ;
        }
        else {
            DecimalFormat f1, f2 ;
            // Locale.ENGLISH keeps '.' as the decimal point and 'E' as the exponent symbol on
            // every device locale.
            f1 = (DecimalFormat) NumberFormat.getNumberInstance( Locale.ENGLISH ) ;
            f2 = (DecimalFormat) NumberFormat.getNumberInstance( Locale.ENGLISH ) ;
            f1.applyPattern( Global.pattern ) ;
            // Appending "E0" to the pattern turns f2 into scientific notation, used for magnitudes
            // outside the plain range.
            f2.applyPattern( Global.patternScientific + "E0" ) ;
            double num, d_limit = 1e-14, real, img ;
            real = x.getReal() ;
            img = x.getImaginary() ;
            if ( x.abs() == 0 ) {
                formatted_output = "0" ;
            }
            else if ( ( img != 0 ) && ( Math.abs( real ) <= d_limit ) && ( Math.abs( real / img ) <= d_limit ) ) {
                num = img ;
                // The plain pattern is used only for magnitudes strictly between resultMinLimit
                // and resultLimit. Both bounds themselves go to scientific.
                if ( ( Math.abs( num ) > Global.resultMinLimit ) && ( Math.abs( num ) < Global.resultLimit ) )
                    formatted_output = f1.format( num ) + "i" ;
                else
                    formatted_output = f2.format( num ) + "i" ;
            }
            else if ( ( real != 0 ) && ( Math.abs( img ) <= d_limit ) && ( Math.abs( img / real ) <= d_limit ) ) {
                num = real ;
                if ( ( Math.abs( num ) > Global.resultMinLimit ) && ( Math.abs( num ) < Global.resultLimit ) )
                    formatted_output = f1.format(num);
                else
                    formatted_output = f2.format(num);
            }
            else {
                ComplexFormat cf ;
                // One format serves both parts. If either part falls outside the plain range, both
                // parts print in scientific.
                if ( ( Math.abs( img ) > Global.resultMinLimit ) && ( Math.abs( img ) < Global.resultLimit )
                        && ( Math.abs( real ) > Global.resultMinLimit ) && ( Math.abs( real ) < Global.resultLimit ) ) {
                    cf = new ComplexFormat( f1 ) ;
                }
                else {
                    cf = new ComplexFormat( f2 ) ;
                }
                formatted_output = cf.format( x ) ;
            }
            return formatted_output ;
        }
    }
    /**
     * Returns a fraction such as "3 / 4" for 0.75, or a plain integer for whole values. Returns ""
     * when Fraction cannot convert the value.
     */
    public static String convertToFraction( double x ) {
        Fraction f ;
        DecimalFormat f1 ;
        FractionFormat format ;
        String formatted_output = "" ;
        try {
            f1 = ( DecimalFormat ) NumberFormat.getNumberInstance( Locale.ENGLISH ) ;
            f1.applyPattern( "0.#" ) ;
            f = new Fraction( x ) ;
            format = new FractionFormat( f1 ) ;
            // A denominator of 1 prints the numerator alone, so 5.0 gives "5" rather than "5 / 1".
            if ( f.getDenominator() == 1 ) {
                formatted_output = String.valueOf( f.getNumerator() ) ;
            }
            else {
                formatted_output = format.format( f ).trim() ;
            }

        } catch ( FractionConversionException e ) { }
        return formatted_output ;
    }
    public static String formatOutputPolar( Complex x ) {
        String formatted_output ;
        if ( x.abs() == 0 ) {
            formatted_output = "0" ;
        }
        else if ( x.getArgument() == 0 ) {
            formatted_output = formatOutput( x.abs(), false ) ;
        }
        else {
            formatted_output = formatOutput( x.abs(), false ) + "\u2220" ;
            // getArgument returns radians. The value is converted for 'd' and 'g'; any other
            // angleUnit value prints it in radians.
            if ( Global.angleUnit == 'd' ) {
                formatted_output = formatted_output + formatOutput( CustomMath.convertToDegree( x.getArgument(), 'r' ), false) ;
            }
            else if ( Global.angleUnit == 'g' ) {
                formatted_output = formatted_output + formatOutput( CustomMath.convertToGrade( x.getArgument(), 'r' ), false ) ;
            }
            else {
                formatted_output = formatted_output + formatOutput( x.getArgument(), false ) ;
            }
        }
        return formatted_output ;
    }
    // Rewrites scientific notation "E" as "*10^(" and closes the exponent bracket
    String replaceE_withExpression( String expression ) {
        if ( expression.indexOf( "E" ) != -1 ) {
            // In a complex string, the real part's exponent must be closed before the sign that
            // joins the two parts, and the imaginary part's exponent before the trailing 'i'. For
            // example, "1E2+3E4i" becomes "1E2)+3E4)i" and then "1*10^(2)+3*10^(4)i".
            if ( expression.indexOf( 'i' ) != -1 ) {
                int temp_index = -1 ;
                // The search starts at index 1 so a leading minus is not taken as the joining
                // sign. '+' is looked for before '-'.
                if ( expression.indexOf( '+', 1 ) != -1 ) {
                    temp_index = expression.indexOf( '+', 1 ) ;
                }
                else {
                    temp_index = expression.indexOf( '-', 1 ) ;
                }
                // A sign directly after 'E' belongs to the exponent, so the search moves on to the
                // next sign.
                if ( ( temp_index > 0 ) && ( expression.charAt( temp_index - 1 ) == 'E' ) ) {

                    if ( expression.indexOf( '+', temp_index + 1 ) != -1 ) {
                        temp_index = expression.indexOf( '+', temp_index + 1 ) ;
                    }
                    else {
                        temp_index = expression.indexOf( '-', temp_index + 1 ) ;
                    }

                }
                if ( temp_index != -1 ) {
                    expression = new StringBuffer( expression ).insert( temp_index, ")" ).toString() ;
                }
                // Inserting at length-1 places the bracket just before the trailing 'i'.
                expression = new StringBuffer( expression ).insert( expression.length() - 1, ")" ).toString() ;
            }
            else {
                // For a real value the bracket goes at the end: "1.5E3" becomes "1.5E3)" and then
                // "1.5*10^(3)".
                expression = new StringBuffer( expression ).insert( expression.length(), ")" ).toString() ;
            }
            // The replacement runs after the insertions because the indices above were found on
            // the unreplaced string.
            expression = expression.replace( "E", "*10^(" ) ;
        }
        return expression ;
    }
    /**
     * Groups the integer part with spaces, leaving the fraction part as it is. For example,
     * "-1234567.89" becomes "-1 234 567.89". The trimmed input must be non-empty, since charAt(0)
     * is read.
     */
    public static String addCommaSeparators( String expression ) {
        final String separator = " " ;
        String number, prefix ;
        int separate_len = 3 ;
        expression = expression.trim() ;
        // Mode 3 with a non-decimal output base groups by four: "1A2B3C" becomes "1A 2B3C".
        if ( ( Global.mode == 3 ) && ( Global.baseOut != 10 ) ) {
            separate_len = 4 ;
        }
        // A leading minus is set aside so it is neither validated nor counted as a digit.
        if ( expression.charAt( 0 ) == '-' ) {
            prefix = "" + expression.charAt( 0 ) ;
            number = expression.substring( 1 ) ;
        }
        else {
            prefix = "" ;
            number = expression ;
        }
        // Any character other than 0-9, A-F or '.' (an exponent, 'i', a lowercase letter, an
        // operator) makes the method return the trimmed input ungrouped.
        for ( int i=0 ; i<number.length() ; i++ ) {
            char temp = number.charAt( i ) ;
            if ( ( temp != '.' ) && ( temp<'0' || temp>'9' ) && ( temp<'A' || temp>'F' ) ) {
                return expression ;
            }
        }
        int pos, comma_count = 1 ;
        // Counting starts at the last digit before '.', so digits after the point are never
        // grouped.
        if ( number.indexOf(".") == -1 ) {
            pos = number.length()-1 ;
        }
        else {
            pos = number.indexOf(".") - 1 ;
        }
        // The walk goes right to left. An insertion at pos only shifts characters at or after pos,
        // so indices still to be visited stay valid.
        while ( pos>=0 ) {
            if ( ( comma_count % separate_len ) == 0 ) {
                // The pos>0 test stops a separator from going in front of the first digit, so
                // "123" stays "123".
                if ( pos>0 && ( ( number.charAt(pos-1)>='0' && number.charAt(pos-1)<='9' )
                        || ( number.charAt(pos-1)>='A' && number.charAt(pos-1)<='F' ) ) ) {
                    number = new StringBuffer( number ).insert( pos, separator ).toString() ;
                }
            }
            pos-- ;
            comma_count++ ;
        }
        number = prefix + number ;
        return number ;
    }
    /**
     * Only AC and the two arrow keys act while an error is shown. Every other key is ignored here.
     */
    void processErrorMode( View v ) {
        switch ( v.getId() ) {
            // In mode 5, clearing reopens matrix A from its top-left cell.
            case R.id.ButtonAC : Global.errorState = false ;
                allClear() ;
                if ( Global.mode == 5 ) {
                    showDisplayView( R.id.input, R.id.MatrixDisplay );
                    Global.matrixInputState= true ;
                    Global.calculatedState = true ;
                    Global.displayStartColumn = 0 ;
                    Global.displayStartRow = 0 ;
                    displayMatrix( 'A' ) ;
                    selectMatrixCell( 0, 0 ) ;
                }
                break ;
            case R.id.ButtonLeft :
            // Both arrows leave the error and return to the editing view with calculatedState
            // cleared.
            case R.id.ButtonRight : Global.errorState = false ;
                Global.calculatedState = false ;
                // Mode 4 returns to the matrix display only during matrix input. Mode 5 always
                // does.
                if ( (Global.mode == 4 ) && (Global.matrixInputState)) {
                    showDisplayView( R.id.input, R.id.MatrixDisplay );
                }
                else if ( Global.mode == 5 ) {
                    showDisplayView( R.id.input, R.id.MatrixDisplay );
                }
                else {
                    showDisplayView( R.id.input, R.id.output );
                }
                break ;
        }
    }
    /**
     * Error codes 1, 2 and 5 get a name and any other code shows "ERROR". errorState stays true
     * until processErrorMode clears it.
     */
    void setError() {
        String error_type, error_content ;
        switch ( Global.errorMsg ) {
            case 1:
                error_type = "Math Error" ;
                break ;
            case 2:
                error_type = "Syntax Error" ;
                break ;
            case 5:
                error_type = "Stack Overflow Error" ;
                break ;
            default:
                error_type = "ERROR" ;
        }
        Global.errorState = true ;
        showDisplayView( R.id.SingleScreenWrapper );
        TextView single_screen = (TextView) findViewById( R.id.SingleScreen ) ;
        error_content = error_type + "<br />" + "<b>[</b>AC<b>]</b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp : Cancel<br />" + "<b>[<b>&larr;</b>] [<b>&rarr;</b>]</b> : Goto" ;
        single_screen.setText( Html.fromHtml( error_content ) ) ;
    }
    /**
     * Only choices 1 and 2 act. Global.multpileInput records which field is highlighted, and the
     * key handlers read it to decide which field a digit goes to.
     */
    void selectMultipleInput( int choice ) {
        final String SELECTED_BACKGROUND_COLOR = "#3399ff", UNSELECTED_BACKGROUND_COLOR = "#e7e7e7" ;
        EditText input1, input2 ;
        input1 = (EditText)findViewById( R.id.Input1 ) ;
        input2 = (EditText)findViewById( R.id.Input2 ) ;
        if ( choice==1 ) {
            Global.multpileInput = 1 ;
            input1.setBackgroundColor( Color.parseColor( SELECTED_BACKGROUND_COLOR ) );
            input1.requestFocus() ;
            input2.setBackgroundColor(Color.parseColor(UNSELECTED_BACKGROUND_COLOR));
        }
        else if ( choice==2 ) {
            Global.multpileInput = 2 ;
            input1.setBackgroundColor( Color.parseColor( UNSELECTED_BACKGROUND_COLOR ) );
            input2.setBackgroundColor( Color.parseColor( SELECTED_BACKGROUND_COLOR ) );
            input2.requestFocus() ;
        }
    }

    /**
     * Covers a 3x4 grid, rows 0-2 and columns 0-3. Any other pair returns 0, which is no cell id.
     */
    int getIdMatrixCell( int row, int column ) {
        return (( row==0 && column==0 ) ? R.id.r0c0 :
                ( row==0 && column==1 ) ? R.id.r0c1 :
                        ( row==0 && column==2 ) ? R.id.r0c2 :
                                ( row==0 && column==3 ) ? R.id.r0c3 :
                                        ( row==1 && column==0 ) ? R.id.r1c0 :
                                                ( row==1 && column==1 ) ? R.id.r1c1 :
                                                        ( row==1 && column==2 ) ? R.id.r1c2 :
                                                                ( row==1 && column==3 ) ? R.id.r1c3 :
                                                                        ( row==2 && column==0 ) ? R.id.r2c0 :
                                                                                ( row==2 && column==1 ) ? R.id.r2c1 :
                                                                                        ( row==2 && column==2 ) ? R.id.r2c2 :
                                                                                                ( row==2 && column==3 ) ? R.id.r2c3 :
                                                                                                        0
        );
    }

    /**
     * The first extra argument replaces the heading and any further ones are ignored.
     * show_MatAns_option adds option 4.
     */
    void promptMatrixChoice( boolean show_MatAns_option, String... x ) {
        final String HEADING = ( x.length>=1 ) ? x[0] : "SELECT MATRIX" ;
        // Text views are cleared only when leaving matrix input.
        if ( Global.matrixInputState ) {
            clearAllTextView() ;
        }
        showDisplayView( R.id.SingleScreenWrapper );
        TextView single_screen = (TextView) findViewById( R.id.SingleScreen ) ;
        String matrix_options_content ;
        if ( !show_MatAns_option ) {
            matrix_options_content = HEADING + "<br />" + "<small>1. MATRIX A<br />2. MATRIX B<br />3. MATRIX C</small>" ;
        }
        else {
            matrix_options_content = HEADING + "<br />" + "<small>1. MATRIX A<br />2. MATRIX B<br />3. MATRIX C<br />4. MATRIX ANS</small>" ;
        }
        single_screen.setText( Html.fromHtml( matrix_options_content ) ) ;
    }
    /**
     * The prompt opens with the row field selected.
     */
    void promptMatrixDimension() {
        clearAllTextView() ;
        showDisplayView( R.id.MultipleInput ) ;
        TextView multiple_input_label, input1_label, input2_label ;
        multiple_input_label = (TextView) findViewById( R.id.MultipleInputLabel ) ;
        input1_label = (TextView) findViewById( R.id.Input1Label ) ;
        input2_label = (TextView) findViewById( R.id.Input2Label ) ;
        multiple_input_label.setText( "MATRIX " + Global.currentMatrix ) ;
        input1_label.setText( "Row" ) ;
        input2_label.setText( "Column" ) ;
        selectMultipleInput( 1 ) ;
    }
    /**
     * matOperation 5 is transpose and 6 is inverse. Any other value returns without changing
     * state. matName is 'A', 'B', 'C', or '#' for MatAns.
     */
    void matrixOperation( int matOperation, char matName ) {
        CustomMatrix t = new CustomMatrix() ;
        // CustomMatrix keeps matrix C under 'D' and MatAns under 'F'
        if ( Global.isInitialiseA ) t.inputMatrix( Global.matA, 'A' ) ;
        if ( Global.isInitialiseB ) t.inputMatrix( Global.matB, 'B' ) ;
        if ( Global.isInitialiseC ) t.inputMatrix( Global.matC, 'D' ) ;
        if ( Global.isInitialiseMatAns ) t.inputMatrix( Global.matAns, 'F' ) ;
        if ( matName == 'C' ) matName = 'D' ;
        else if ( matName == '#' ) matName = 'F' ;
        double[][] temp_ans ;
        switch ( matOperation ) {
            case 5:
                temp_ans = t.getTranspose( matName ) ;
                break ;
            case 6:
                temp_ans = t.getInverse( matName ) ;
                break ;
            default:
                return ;
        }
        // Success is read from Global.errorMsg after the operation. Only on success does the
        // result replace MatAns.
        if ( Global.errorMsg == 0 ) {
            Global.calculatedState = true ;
            Global.matAns = temp_ans ;
            // rowAns and colAns hold last indices, not counts, matching maxRow and maxColumn.
            // matAns[0] requires at least one row.
            Global.rowAns = Global.matAns.length-1 ;
            Global.colAns = Global.matAns[0].length-1 ;
            Global.isAnsMat = true ;
            Global.isInitialiseMatAns = true ;
            Global.displayStartRow = 0 ;
            Global.displayStartColumn = 0 ;
            displayMatrix( '#' ) ;
        }
        else {
            setError() ;
        }
    }
    /**
     * Global.matrixOperation selects the meaning of keys 1-4. State 1 picks a matrix to define, 2
     * enters its dimensions, 3 picks a matrix to edit, 4 inserts a matrix name into the
     * expression, and 5 or 6 run transpose or inverse.
     */
    void processMatrixMenu( View v ) {
        EditText input_area ;
        TextView output_area ;
        EditText input1, input2 ;
        input_area = (EditText) findViewById( R.id.input ) ;
        output_area = (TextView) findViewById( R.id.output ) ;
        input1 = (EditText) findViewById( R.id.Input1 ) ;
        input2 = (EditText) findViewById( R.id.Input2 ) ;
        switch ( v.getId() ) {
            case R.id.ButtonMode: showDialog( 1 ) ;
                break ;
            case R.id.ButtonShift: Global.shiftState = !Global.shiftState ;
                break;
            case R.id.ButtonAC: allClear() ;
                break ;
            case R.id.ButtonUp: if( Global.multpileInput==1 ) {
                selectMultipleInput( 2 ) ;
            }
            else if( Global.multpileInput==2 ) {
                selectMultipleInput( 1 ) ;
            }
                break ;
            case R.id.ButtonDown: if( Global.multpileInput==1 ) {
                selectMultipleInput( 2 ) ;
            }
            else if( Global.multpileInput==2 ) {
                selectMultipleInput( 1 ) ;
            }
                break ;
            // Shift+Del confirms the dimensions. Both fields must be non-empty and other than "0".
            case R.id.ButtonDel: if ( Global.shiftState && Global.matrixOperation==2 ) {
                if ( !input1.getText().toString().equals("0") && input1.getText().length()!=0
                        && !input2.getText().toString().equals("0") && input2.getText().length()!=0 ) {
                    Global.matrixInputState = true ;
                    Global.menuMode = false ;
                    Global.calculatedState = true ;
                    // Dimensions are stored as count minus one: 3 rows gives maxRow 2.
                    Global.maxRow = Integer.valueOf( input1.getText().toString() ) - 1 ;
                    Global.maxColumn = Integer.valueOf( input2.getText().toString() )- 1 ;
                    if ( Global.currentMatrix == 'A' ) {
                        Global.rowA = Global.maxRow ;
                        Global.colA = Global.maxColumn ;
                    }
                    else if ( Global.currentMatrix == 'B' ) {
                        Global.rowB = Global.maxRow ;
                        Global.colB = Global.maxColumn ;
                    }
                    else if ( Global.currentMatrix == 'C' ) {
                        Global.rowC = Global.maxRow ;
                        Global.colC = Global.maxColumn ;
                    }
                    Global.displayStartRow = 0 ;
                    Global.displayStartColumn = 0 ;
                    initialiseMatrixData( Global.currentMatrix ) ;
                    displayMatrix( Global.currentMatrix ) ;
                    selectMatrixCell( 0, 0 ) ;
                }
            }
            else {
                // Del without shift resets the row field to "0". The column field is reset only
                // when its cursor is not at the start.
                if ( Global.multpileInput==1 ) {
                    input1.setText( "0" ) ;
                }
                if ( Global.multpileInput==2 && input2.getSelectionStart()!=0 ) {
                    input2.setText( "0" ) ;
                }
            }
                break ;
            // Digit keys replace the field's content rather than appending, so each dimension is a
            // single digit.
            case R.id.Button0:
                if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "0" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "0" ) ;
                    }
                }
                break ;
            case R.id.Button1:
                if ( Global.matrixOperation==4 ) {
                    Global.menuMode = false ;
                    showDisplayView( R.id.input, R.id.output ) ;
                    input_area.setSelection( Global.tempInt1 ) ;
                    // The matrix name goes in at the cursor position saved in Global.tempInt1.
                    input_area.getText().insert( Global.tempInt1, Html.fromHtml( "<b>A</b>" ) ) ;
                }
                else if ( Global.matrixOperation==6 || Global.matrixOperation==5 ) {
                    matrixOperation( Global.matrixOperation, 'A' ) ;
                    Global.menuMode = false ;
                }
                else if ( Global.matrixOperation==3 ) {
                    if ( !Global.isInitialiseA ) {
                        allClear() ;
                        output_area.setText( "Matrix A not initialised" ) ;
                        Global.calculatedState = true ;
                    }
                    else {
                        Global.currentMatrix = 'A' ;
                        Global.calculatedState = true ;
                        Global.matrixInputState = true ;
                        Global.menuMode = false ;
                        Global.maxRow = Global.rowA ;
                        Global.maxColumn = Global.colA ;
                        Global.displayStartRow = 0 ;
                        Global.displayStartColumn = 0 ;
                        displayMatrix( Global.currentMatrix ) ;
                        selectMatrixCell( 0, 0 ) ;
                    }
                }
                else if ( Global.matrixOperation==1 ) {
                    Global.currentMatrix = 'A' ;
                    promptMatrixDimension() ;
                    // The state changes to 2 after the prompt opens, so the following digit keys
                    // fill the dimension fields.
                    Global.matrixOperation = 2 ;
                }
                else if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "1" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "1" ) ;
                    }
                }
                break ;
            case R.id.Button2:
                if ( Global.matrixOperation==4 ) {
                    Global.menuMode = false ;
                    showDisplayView( R.id.input, R.id.output ) ;
                    input_area.setSelection( Global.tempInt1 ) ;
                    input_area.getText().insert( Global.tempInt1, Html.fromHtml( "<b>B</b>" ) ) ;
                }
                else if ( Global.matrixOperation==6 || Global.matrixOperation==5 ) {
                    matrixOperation( Global.matrixOperation, 'B' ) ;
                    Global.menuMode = false ;
                }
                else if ( Global.matrixOperation==3 ) {
                    if( !Global.isInitialiseB ) {
                        allClear() ;
                        output_area.setText( "Matrix B not initialised" ) ;
                        Global.calculatedState = true ;
                    }
                    else {
                        Global.currentMatrix = 'B' ;
                        Global.calculatedState = true ;
                        Global.matrixInputState = true ;
                        Global.menuMode = false ;
                        Global.maxRow = Global.rowB ;
                        Global.maxColumn = Global.colB ;
                        Global.displayStartRow = 0 ;
                        Global.displayStartColumn = 0 ;
                        displayMatrix( Global.currentMatrix ) ;
                        selectMatrixCell( 0, 0 ) ;
                    }
                }
                else if ( Global.matrixOperation==1 ) {
                    Global.currentMatrix = 'B' ;
                    promptMatrixDimension() ;
                    Global.matrixOperation = 2 ;
                }
                else if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "2" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "2" ) ;
                    }
                }
                break ;
            case R.id.Button3:
                if ( Global.matrixOperation==4 ) {
                    Global.menuMode = false ;
                    showDisplayView( R.id.input, R.id.output ) ;
                    input_area.setSelection( Global.tempInt1 ) ;
                    input_area.getText().insert( Global.tempInt1, Html.fromHtml( "<b>C</b>" ) ) ;
                }
                else if ( Global.matrixOperation==6 || Global.matrixOperation==5 ) {
                    matrixOperation( Global.matrixOperation, 'C' ) ;
                    Global.menuMode = false ;
                }
                else if ( Global.matrixOperation==3 ) {
                    if( !Global.isInitialiseC ) {
                        allClear() ;
                        output_area.setText( "Matrix C not initialised" ) ;
                        Global.calculatedState = true ;
                    }
                    else {
                        Global.currentMatrix = 'C' ;
                        Global.calculatedState = true ;
                        Global.matrixInputState = true ;
                        Global.menuMode = false ;
                        Global.maxRow = Global.rowC ;
                        Global.maxColumn = Global.colC ;
                        Global.displayStartRow = 0 ;
                        Global.displayStartColumn = 0 ;
                        displayMatrix( Global.currentMatrix ) ;
                        selectMatrixCell( 0, 0 ) ;
                    }
                }
                else if ( Global.matrixOperation==1 ) {
                    Global.currentMatrix = 'C' ;
                    promptMatrixDimension() ;
                    Global.matrixOperation = 2 ;
                }
                else if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "3" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "3" ) ;
                    }
                }
                break ;
            case R.id.Button4:
                if ( Global.matrixOperation==4 ) {
                    Global.menuMode = false ;
                    showDisplayView( R.id.input, R.id.output ) ;
                    input_area.setSelection( Global.tempInt1 ) ;
                    input_area.getText().insert( Global.tempInt1, Html.fromHtml( "MatAns" ) ) ;
                }
                else if ( Global.matrixOperation==6 || Global.matrixOperation==5 ) {
                    // Key 4 stands for MatAns ('#'). It has no define or edit action, since only
                    // A, B and C can be defined.
                    matrixOperation( Global.matrixOperation, '#' ) ;
                    Global.menuMode = false ;
                }
                else if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "4" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "4" ) ;
                    }
                }
                break ;
            case R.id.Button5:
                if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "5" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "5" ) ;
                    }
                }
                break ;
            case R.id.Button6:
                if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "6" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "6" ) ;
                    }
                }
                break ;
            case R.id.Button7:
                if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "7" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "7" ) ;
                    }
                }
                break ;
            case R.id.Button8:
                if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "8" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "8" ) ;
                    }
                }
                break ;
            case R.id.Button9:
                if ( Global.matrixOperation==2 ) {
                    if( Global.multpileInput==1 ) {
                        input1.setText( "9" ) ;
                    }
                    else if( Global.multpileInput==2 ) {
                        input2.setText( "9" ) ;
                    }
                }
                break ;
        }
        // Runs after every key in this menu, whichever branch was taken.
        handleSpecialStatus( v ) ;
    }

}
