/*
 * Same pattern as the bottom sheet binding, applied to the rating layout. Twelve views are found
 * by id from the root once and kept in final fields, through the private find that fails on a
 * missing id. The five stars are separate fields rather than an array, so code that picks a star
 * by number has to map it to star1 through star5 itself.
 */
package com.zenrolio.foundation.android.userinteraction.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.zenrolio.foundation.android.userinteraction.R;

public final class ActivityRatingBinding {
  public final ConstraintLayout root;
  public final View touchOutside;
  public final View background;
  public final ImageView star1;
  public final ImageView star2;
  public final ImageView star3;
  public final ImageView star4;
  public final ImageView star5;
  public final LottieAnimationView fireworks;
  public final ImageView faceImage;
  public final TextView faceText;
  public final TextView message;
  public final TextView button;

  private ActivityRatingBinding(View rootView) {
    // The root is the given view cast, not looked up, so the layout's top element must be a
    // ConstraintLayout.
    root = (ConstraintLayout) rootView;
    touchOutside = find(rootView, R.id.touch_outside);
    background = find(rootView, R.id.background);
    star1 = find(rootView, R.id.star1);
    star2 = find(rootView, R.id.star2);
    star3 = find(rootView, R.id.star3);
    star4 = find(rootView, R.id.star4);
    star5 = find(rootView, R.id.star5);
    fireworks = find(rootView, R.id.fireworks);
    faceImage = find(rootView, R.id.face_image);
    faceText = find(rootView, R.id.face_text);
    message = find(rootView, R.id.message);
    // button is typed TextView, so the layout may use any TextView subclass for it, a Button
    // included.
    button = find(rootView, R.id.button);
  }

  public static ActivityRatingBinding bind(View rootView) {
    return new ActivityRatingBinding(rootView);
  }

  // A missing view is a layout that does not fit its binding; the message names the view's id.
  private static <T extends View> T find(View rootView, int id) {
    // The cast to T happens at the caller's field assignment, where a view of the wrong type
    // throws ClassCastException.
    T view = rootView.findViewById(id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
