/*
 * Binds the device-pairing screen's layout to typed fields. inflate builds the view tree from the
 * layout resource and hands its root to bind. bind looks up each required child by ID and passes
 * them all to the private constructor. That constructor is reached only after every lookup
 * succeeded, so each public field is non-null for the binding's life. A missing view makes bind
 * throw a NullPointerException naming the first absent ID, so a partly filled binding is never
 * returned.
 */
package com.aldelia.assist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.aldelia.assist.R;

public final class ActivityDevicePairBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView codeLabel;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final MaterialButton openBrowserButton;

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView userCodeText;

  /**
   * Called only from bind, once all eight lookups have returned non-null views.
   */
  private ActivityDevicePairBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView codeLabel, @NonNull LinearLayout content, @NonNull TextView errorText,
      @NonNull ProgressBar loadingSpinner, @NonNull MaterialButton openBrowserButton,
      @NonNull MaterialButton retryButton, @NonNull TextView statusText,
      @NonNull TextView userCodeText) {
    this.rootView = rootView;
    this.codeLabel = codeLabel;
    this.content = content;
    this.errorText = errorText;
    this.loadingSpinner = loadingSpinner;
    this.openBrowserButton = openBrowserButton;
    this.retryButton = retryButton;
    this.statusText = statusText;
    this.userCodeText = userCodeText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDevicePairBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the root's layout_*
    // attributes are dropped until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDevicePairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here so that inflate returns the layout's own root rather than the
    // parent. Attaching is done separately below, so bind still receives that root.
    View root = inflater.inflate(R.layout.activity_device_pair, parent, false);
    if (attachToParent) {
      // Asking to attach with a null parent throws NullPointerException here, so callers passing
      // true must supply a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDevicePairBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names the view that was not found.
    int id;
    // Each break leaves this block, skipping the return and reaching the throw below. Lookups run
    // in field order, so only the first missing ID is reported.
    missingId: {
      id = R.id.codeLabel;
      TextView codeLabel = ViewBindings.findChildViewById(rootView, id);
      if (codeLabel == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.loadingSpinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.openBrowserButton;
      MaterialButton openBrowserButton = ViewBindings.findChildViewById(rootView, id);
      if (openBrowserButton == null) {
        break missingId;
      }

      id = R.id.retryButton;
      MaterialButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.userCodeText;
      TextView userCodeText = ViewBindings.findChildViewById(rootView, id);
      if (userCodeText == null) {
        break missingId;
      }

      return new ActivityDevicePairBinding((NestedScrollView) rootView, codeLabel, content,
          errorText, loadingSpinner, openBrowserButton, retryButton, statusText, userCodeText);
    }
    // The message carries the full resource name, e.g. "com.aldelia.assist:id/retryButton" when that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
