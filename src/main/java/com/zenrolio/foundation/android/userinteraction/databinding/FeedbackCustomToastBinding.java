/*
 * Checks that an inflated toast layout contains its required text view, and fails with that view's
 * resource name otherwise.
 */
package com.zenrolio.foundation.android.userinteraction.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garviNia.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FeedbackCustomToastBinding implements ViewBinding {
  public static FeedbackCustomToastBinding bind(View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block to the error path below, with id still
    // holding the missing view's ID.
    missingId: {
      id = R.id.toast_text;
      TextView toastText = ViewBindings.findChildViewById(rootView, id);
      if (toastText == null) {
        break missingId;
      }

      // The root view must be the toast's FrameLayout.
      FrameLayout layout = (FrameLayout) rootView;
      return new FeedbackCustomToastBinding();
    }
    // The numeric ID becomes its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
