package com.garviNia;

import android.app.Activity;
import java.util.ArrayList;

public class CalculatorInterface extends Activity {

   //######## Interface modes ##########
   final static int COMP = 1;
   /**
    * Each mode is told apart only by its number, so a new mode needs a number no other mode uses,
    * such as 10.
    */
   final static int COMPLEX = 2;
   final static int BASEIN = 3;
   final static int MATRIX = 4;
   final static int EQUATION = 5;
   final static int ANGLECONVERT = 6;
   final static int BASECONVERT = 7;
   final static int GRAPH = 8;
   final static int BASIC = 9;
   //End of interface modes

   //Numeric constants identifying the dialogs.
   final int DIALOG_ID_MODE = 1;
   /**
    * These numbers must stay distinct, because each one alone identifies a dialog; giving two
    * dialogs the same number would make them indistinguishable.
    */
   final int DIALOG_ID_ABOUT = 2;
   final int DIALOG_ID_HELP = 3;
   final int DIALOG_ID_CONSTANTS = 4;
   final int DIALOG_ID_HISTORY = 5;
   final int DIALOG_ID_RESET = 6;
   final int DIALOG_ID_MEMORY_STORE = 7;
   final int DIALOG_ID_MEMORY_RECALL = 8;
   final int DIALOG_ID_SETTINGS = 9;
   final int DIALOG_ID_UPGRADE = 10;
   final int DIALOG_ID_FIRSTRUN = 11;
   final int DIALOG_ID_CONVERTER = 12;
   final int DIALOG_ID_CONVERTER_UNIT = 13;
   final int DIALOG_ID_TIP = 14;
   
   //Numeric constants for onActivityResult
   final int ActivityResult_HISTORY = 1;

   // adapters for list views
   CustomListAdapter adapterMemory1, adapterMemory2, adapterHistory, adapterConstants, adapterConverterUnit, adapterConverter;

   // These variables carry the category and the From and To units in the converter
   int converter_category = 0; int converter_from = 0; int converter_to = 0; int converter_flag = 0;

   /**
    * These lists start empty rather than null, so they can be read or added to before anything is
    * loaded.
    */
   ArrayList<CustomListItem> mlistMemory = new ArrayList<CustomListItem>();
   ArrayList<CustomListItem> mlistHistory = new ArrayList<CustomListItem>();
   ArrayList<CustomListItem> mlistConstants = new ArrayList<CustomListItem>();
   ArrayList<CustomListItem> mlistConverterUnit = new ArrayList<CustomListItem>();
   
   private boolean graph;

   private String tipId, tipTitle, tipMsg;

   // the database
   DBAdapter database;
   
   // package name
   final String proVersion = "com.garviNia";

}
