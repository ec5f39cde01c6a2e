package com.zenrolio.foundation.android;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the library's screens; the layout given here is set when the activity is created.
 */
public class BaseActivity extends AppCompatActivity {

    public BaseActivity(int layoutId) {
        super(layoutId);
    }
}
