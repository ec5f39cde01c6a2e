package com.garviNia;

import android.app.Application;

public class CalcApplication extends Application{

    /**
     * Calls only the Application constructor and adds nothing.
     */
    public CalcApplication(){
        super();
    }
}
