/*
 * Looks up the bottom sheet layout's views once from an inflated root and keeps them in final
 * public fields. bind is the only way in, as the constructor is private. Every field besides root
 * goes through find, which throws NullPointerException naming the resource when an id is absent,
 * so a layout that lost a view fails at bind rather than at first use.
 */
package com.zenrolio.foundation.android.userinteraction.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrolio.foundation.android.userinteraction.R;

import nl.dionsegijn.konfetti.KonfettiView;

public final class ActivityBottomSheetBinding {
  public final ConstraintLayout root;
  public final View touchOutside;
  public final View container;
  public final Toolbar toolbar;
  public final ImageView image;
  public final TextView title;
  public final TextView message;
  public final Button primaryButton;
  public final Button secondaryButton;
  public final KonfettiView konfettiView;

  private ActivityBottomSheetBinding(View rootView) {
    // root is the passed view itself, cast, so the layout's top element must be a ConstraintLayout
    // or this throws ClassCastException.
    root = (ConstraintLayout) rootView;
    touchOutside = find(rootView, R.id.touch_outside);
    container = find(rootView, R.id.container);
    toolbar = find(rootView, R.id.toolbar);
    image = find(rootView, R.id.image);
    title = find(rootView, R.id.title);
    message = find(rootView, R.id.message);
    primaryButton = find(rootView, R.id.primary_button);
    secondaryButton = find(rootView, R.id.secondary_button);
    konfettiView = find(rootView, R.id.konfetti_view);
  }

  public static ActivityBottomSheetBinding bind(View rootView) {
    return new ActivityBottomSheetBinding(rootView);
  }

  private static <T extends View> T find(View rootView, int id) {
    // T is inferred from the field being assigned, so a view of another type passes here and then
    // fails with ClassCastException at that assignment.
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
