/*
 * Keeps typed references to the two text buttons of a dismiss card, a confirming action and a
 * cancel. inflate creates the card's layout and passes it to bind, and bind also accepts a view
 * inflated elsewhere. bind finds both buttons by id and builds the holder, or throws naming the
 * first button it cannot find.
 */
package com.aldelia.assist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.aldelia.assist.R;

public final class ViewOverlayDismissBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView dismissActionButton;

  @NonNull
  public final TextView dismissCancelButton;

  private ViewOverlayDismissBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView dismissActionButton, @NonNull TextView dismissCancelButton) {
    this.rootView = rootView;
    this.dismissActionButton = dismissActionButton;
    this.dismissCancelButton = dismissCancelButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOverlayDismissBinding inflate(@NonNull LayoutInflater inflater) {
    // The card is built without a parent, so it has no container layout parameters until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOverlayDismissBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the card itself; attaching to parent happens only
    // through the explicit addView below.
    View root = inflater.inflate(R.layout.view_overlay_dismiss, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOverlayDismissBinding bind(@NonNull View rootView) {
    int id;
    // dismissActionButton is searched first, so if both buttons are absent the exception names
    // dismissActionButton, because id still holds its value at the break.
    missingId: {
      id = R.id.dismissActionButton;
      TextView dismissActionButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissActionButton == null) {
        break missingId;
      }

      id = R.id.dismissCancelButton;
      TextView dismissCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissCancelButton == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or the cast throws ClassCastException after both
      // lookups have succeeded.
      return new ViewOverlayDismissBinding((MaterialCardView) rootView, dismissActionButton,
          dismissCancelButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
