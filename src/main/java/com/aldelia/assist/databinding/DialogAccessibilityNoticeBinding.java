/*
 * Binds the accessibility-notice dialog layout, whose root is a LinearLayout, to its two buttons.
 * inflate builds the view tree, and bind looks up confirmButton and then settingsButton before
 * calling the private constructor. A missing button makes bind throw a NullPointerException naming
 * its ID, so an instance always holds both.
 */
package com.aldelia.assist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.aldelia.assist.R;

public final class DialogAccessibilityNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final MaterialButton settingsButton;

  private DialogAccessibilityNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton confirmButton, @NonNull MaterialButton settingsButton) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.settingsButton = settingsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAccessibilityNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are dropped until the view is placed in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAccessibilityNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout's own root instead of the parent, so bind receives
    // that root; attaching is done below.
    View root = inflater.inflate(R.layout.dialog_accessibility_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAccessibilityNoticeBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the return and reaches the throw; if both buttons are absent, only
    // confirmButton is reported.
    missingId: {
      id = R.id.confirmButton;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      MaterialButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      // The root is cast only after both lookups pass, so a layout with another root type fails
      // here with ClassCastException.
      return new DialogAccessibilityNoticeBinding((LinearLayout) rootView, confirmButton,
          settingsButton);
    }
    // The message carries the full resource name, for example
    // "com.aldelia.assist:id/settingsButton" when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
