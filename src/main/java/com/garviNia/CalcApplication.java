/*
 * An Application subclass that adds no behavior of its own.
 */
package com.garviNia;

import android.app.Application;

public class CalcApplication extends Application{
}
