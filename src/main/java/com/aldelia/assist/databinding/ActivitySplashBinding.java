/*
 * Binds the four child views of the splash layout to typed fields so callers reach them without
 * their own lookups. Both inflate overloads build the view tree and pass it to bind, which looks
 * up each child by ID in a fixed order and builds the binding only when all four are present. The
 * root view is exposed through getRoot and is expected to be a FrameLayout.
 */
package com.aldelia.assist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldelia.assist.R;

/**
 * Holds the views of activity_splash; bind fails on the first of its four child views it cannot
 * find.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView tagline;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull TextView companyName,
      @NonNull View dividerLine, @NonNull TextView productName, @NonNull TextView tagline) {
    this.rootView = rootView;
    this.companyName = companyName;
    this.dividerLine = dividerLine;
    this.productName = productName;
    this.tagline = tagline;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, and addView then attaches it at most once; a null
    // parent with attachToParent true makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before testing the result, so a break leaves id holding the
    // ID that failed; success returns from inside the block, and the code after it runs only after
    // a break.
    missingId: {
      id = R.id.companyName;
      TextView companyName = ViewBindings.findChildViewById(rootView, id);
      if (companyName == null) {
        break missingId;
      }

      id = R.id.dividerLine;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.productName;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.tagline;
      TextView tagline = ViewBindings.findChildViewById(rootView, id);
      if (tagline == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ActivitySplashBinding((FrameLayout) rootView, companyName, dividerLine,
          productName, tagline);
    }
    // getResourceName turns the numeric ID into its resource name, so the message names the
    // missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
