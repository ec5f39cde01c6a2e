/*
 * A Material button that filters rapid repeat clicks. The constructor installs its own listener on
 * the superclass. setOnClickListener only stores the caller's listener, which the internal one
 * forwards to after the time check. lastClickTime is kept per instance, so each button debounces
 * on its own.
 */
package com.zenrolio.foundation.android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenrolio.foundation.android.R;
import com.google.android.material.button.MaterialButton;

public class ButtonRedist extends MaterialButton {

    public static final Companion companion = new Companion();
    private long lastClickTime;

    private OnClickListener clickListener;

    public ButtonRedist(Context context) {
        this(context, null, R.attr.materialButtonStyle);
    }

    public ButtonRedist(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.materialButtonStyle);
    }

    public ButtonRedist(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered on super so that the override below cannot replace it; every click passes
        // through onDebouncedClick.
        super.setOnClickListener(v -> onDebouncedClick(this, v));
    }

    // Clicks that come within 750 ms of the previous accepted click are ignored.
    private static final void onDebouncedClick(ButtonRedist button, View view) {
        // The first click always passes because lastClickTime starts at 0.
        if (System.currentTimeMillis() - button.lastClickTime < 750) return;
        button.lastClickTime = System.currentTimeMillis();

        OnClickListener listener = button.clickListener;
        if (listener != null) {
            // The listener receives the button itself as the clicked view.
            listener.onClick(button);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
