/*
 * Collects typed references to every part of the floating overlay bubble: five bar views grouped
 * in a wave row, a recording dot with its glow, an idle icon, a processing spinner and a warning
 * badge, all inside a container. inflate builds the bubble layout and hands it to bind, and bind
 * can also wrap a view inflated elsewhere. bind checks each required child in a fixed order and
 * stops at the first one missing. The root is a BubbleTouchFrameLayout and is exposed twice,
 * through getRoot and through bubbleRoot.
 */
package com.aldelia.assist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aldelia.assist.BubbleTouchFrameLayout;
import com.aldelia.assist.R;

public final class ViewOverlayBubbleBinding implements ViewBinding {
  @NonNull
  private final BubbleTouchFrameLayout rootView;

  @NonNull
  public final View barFive;

  @NonNull
  public final View barFour;

  @NonNull
  public final View barOne;

  @NonNull
  public final View barThree;

  @NonNull
  public final View barTwo;

  @NonNull
  public final LinearLayout bubbleContainer;

  /**
   * Same object as rootView, because bind takes it from the root view instead of searching for it.
   */
  @NonNull
  public final BubbleTouchFrameLayout bubbleRoot;

  @NonNull
  public final View dotGlow;

  @NonNull
  public final ImageView idleIcon;

  @NonNull
  public final ProgressBar processingSpinner;

  @NonNull
  public final View recordingDot;

  @NonNull
  public final TextView warningBadge;

  @NonNull
  public final LinearLayout waveGroup;

  private ViewOverlayBubbleBinding(@NonNull BubbleTouchFrameLayout rootView, @NonNull View barFive,
      @NonNull View barFour, @NonNull View barOne, @NonNull View barThree, @NonNull View barTwo,
      @NonNull LinearLayout bubbleContainer, @NonNull BubbleTouchFrameLayout bubbleRoot,
      @NonNull View dotGlow, @NonNull ImageView idleIcon,
      @NonNull ProgressBar processingSpinner, @NonNull View recordingDot,
      @NonNull TextView warningBadge, @NonNull LinearLayout waveGroup) {
    this.rootView = rootView;
    this.barFive = barFive;
    this.barFour = barFour;
    this.barOne = barOne;
    this.barThree = barThree;
    this.barTwo = barTwo;
    this.bubbleContainer = bubbleContainer;
    this.bubbleRoot = bubbleRoot;
    this.dotGlow = dotGlow;
    this.idleIcon = idleIcon;
    this.processingSpinner = processingSpinner;
    this.recordingDot = recordingDot;
    this.warningBadge = warningBadge;
    this.waveGroup = waveGroup;
  }

  @Override
  @NonNull
  public BubbleTouchFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOverlayBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the bubble gets no container layout parameters; the caller must attach it
    // itself, for example to an overlay window.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOverlayBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the bubble root itself, not the
    // parent; attaching happens only through addView when attachToParent is set.
    View root = inflater.inflate(R.layout.view_overlay_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOverlayBubbleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order barFive, barFour, barOne, barThree, barTwo, bubbleContainer,
    // dotGlow, idleIcon, processingSpinner, recordingDot, warningBadge, waveGroup. Each id is set
    // before its search, so a break leaves id on the first missing view. For example, with barOne
    // and waveGroup both absent, the message names barOne and waveGroup is never searched.
    missingId: {
      id = R.id.barFive;
      View barFive = ViewBindings.findChildViewById(rootView, id);
      if (barFive == null) {
        break missingId;
      }

      id = R.id.barFour;
      View barFour = ViewBindings.findChildViewById(rootView, id);
      if (barFour == null) {
        break missingId;
      }

      id = R.id.barOne;
      View barOne = ViewBindings.findChildViewById(rootView, id);
      if (barOne == null) {
        break missingId;
      }

      id = R.id.barThree;
      View barThree = ViewBindings.findChildViewById(rootView, id);
      if (barThree == null) {
        break missingId;
      }

      id = R.id.barTwo;
      View barTwo = ViewBindings.findChildViewById(rootView, id);
      if (barTwo == null) {
        break missingId;
      }

      id = R.id.bubbleContainer;
      LinearLayout bubbleContainer = ViewBindings.findChildViewById(rootView, id);
      if (bubbleContainer == null) {
        break missingId;
      }

      // Not searched for and not null-checked: the root itself is cast, so a root of any other
      // type throws ClassCastException here before the remaining lookups run.
      BubbleTouchFrameLayout bubbleRoot = (BubbleTouchFrameLayout) rootView;

      id = R.id.dotGlow;
      View dotGlow = ViewBindings.findChildViewById(rootView, id);
      if (dotGlow == null) {
        break missingId;
      }

      id = R.id.idleIcon;
      ImageView idleIcon = ViewBindings.findChildViewById(rootView, id);
      if (idleIcon == null) {
        break missingId;
      }

      id = R.id.processingSpinner;
      ProgressBar processingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (processingSpinner == null) {
        break missingId;
      }

      id = R.id.recordingDot;
      View recordingDot = ViewBindings.findChildViewById(rootView, id);
      if (recordingDot == null) {
        break missingId;
      }

      id = R.id.warningBadge;
      TextView warningBadge = ViewBindings.findChildViewById(rootView, id);
      if (warningBadge == null) {
        break missingId;
      }

      id = R.id.waveGroup;
      LinearLayout waveGroup = ViewBindings.findChildViewById(rootView, id);
      if (waveGroup == null) {
        break missingId;
      }

      // Every reference passed here is non-null, because any missing child leaves the block before
      // this line.
      return new ViewOverlayBubbleBinding((BubbleTouchFrameLayout) rootView, barFive, barFour,
          barOne, barThree, barTwo, bubbleContainer, bubbleRoot, dotGlow, idleIcon,
          processingSpinner, recordingDot, warningBadge, waveGroup);
    }
    // Reached only through a break, with id holding the first missing view, so the message names
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
