package com.zenrolio.foundation.android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenrolio.foundation.android.R;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Wraps every click listener in a 750 ms debounce; the real listener is kept apart so the wrapper
 * stays installed.
 */
public class ButtonRedist extends MaterialButton {

    public static final Companion companion = new Companion(null);
    private long lastClickTime;

    private OnClickListener clickListener;

    public ButtonRedist(Context context, AttributeSet attrs, int i, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask drops attrs and bit 4 swaps the style for R.attr.materialButtonStyle; the
        // one-argument form passes 6 and the two-argument form 4, so both end on that style.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? R.attr.materialButtonStyle : i);
    }

    public ButtonRedist(Context context) {
        this(context, null, 0, 6, null);
    }

    public ButtonRedist(Context context, AttributeSet attrs) {
        this(context, attrs, 0,4, null);
    }

    public ButtonRedist(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        // Installed once through super, because the overridden setOnClickListener below only
        // stores the listener and never replaces this wrapper.
        super.setOnClickListener(v -> onDebouncedClick(this, v));
    }

    // Clicks that come within 750 ms of the previous accepted click are ignored.
    private static final void onDebouncedClick(ButtonRedist this$0, View it) {
        // lastClickTime starts at 0, so the first click always passes; a wall-clock change
        // backwards can block clicks until it catches up.
        if (System.currentTimeMillis() - this$0.lastClickTime < 750) return;
        this$0.lastClickTime = System.currentTimeMillis();

        OnClickListener listener = this$0.clickListener;
        if (listener != null) {
            // The listener receives the button itself, not the view handed to the wrapper.
            listener.onClick(this$0);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Null is allowed and makes clicks do nothing, though the debounce time is still updated.
        clickListener = l;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
