/*
 * Binds the settings screen layout to typed fields. inflate builds the view tree from the layout
 * resource and hands its root to bind. bind looks up twenty-one child IDs in a fixed order and
 * passes those views, plus the root, to the private constructor. Once an instance exists every
 * public field is non-null, and rootScroll is the same view getRoot returns. Binding stops at the
 * first absent ID with a NullPointerException naming it; a root that is not a NestedScrollView
 * ends it with ClassCastException.
 */
package com.aldelia.assist.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.aldelia.assist.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout accessibilityGuide;

  @NonNull
  public final MaterialButton accessibilityPermissionButton;

  @NonNull
  public final TextView accessibilityStatusBadge;

  @NonNull
  public final MaterialCardView accountCard;

  @NonNull
  public final TextView accountEmailText;

  @NonNull
  public final MaterialCardView automationCard;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final MaterialSwitch bootSwitch;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final MaterialButton manageSubscriptionButton;

  @NonNull
  public final MaterialButton microphonePermissionButton;

  @NonNull
  public final TextView microphoneStatusBadge;

  @NonNull
  public final MaterialButton overlayPermissionButton;

  @NonNull
  public final TextView overlayStatusBadge;

  @NonNull
  public final MaterialCardView permissionsCard;

  @NonNull
  public final TextView planBadge;

  @NonNull
  public final LinearLayout planRow;

  @NonNull
  public final NestedScrollView rootScroll;

  @NonNull
  public final TextView setupStatusBody;

  @NonNull
  public final TextView setupStatusText;

  @NonNull
  public final MaterialButton signOutButton;

  @NonNull
  public final TextView trialDaysText;

  /**
   * Reached only from bind, after all twenty-one lookups returned non-null. Arguments must follow
   * the field order: many neighbours share a type, so a mix-up would compile and bind the wrong
   * views.
   */
  private ActivitySettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout accessibilityGuide,
      @NonNull MaterialButton accessibilityPermissionButton,
      @NonNull TextView accessibilityStatusBadge, @NonNull MaterialCardView accountCard,
      @NonNull TextView accountEmailText, @NonNull MaterialCardView automationCard,
      @NonNull ImageButton backButton, @NonNull MaterialSwitch bootSwitch,
      @NonNull LinearLayout content, @NonNull MaterialButton manageSubscriptionButton,
      @NonNull MaterialButton microphonePermissionButton,
      @NonNull TextView microphoneStatusBadge,
      @NonNull MaterialButton overlayPermissionButton, @NonNull TextView overlayStatusBadge,
      @NonNull MaterialCardView permissionsCard, @NonNull TextView planBadge,
      @NonNull LinearLayout planRow, @NonNull NestedScrollView rootScroll,
      @NonNull TextView setupStatusBody, @NonNull TextView setupStatusText,
      @NonNull MaterialButton signOutButton, @NonNull TextView trialDaysText) {
    this.rootView = rootView;
    this.accessibilityGuide = accessibilityGuide;
    this.accessibilityPermissionButton = accessibilityPermissionButton;
    this.accessibilityStatusBadge = accessibilityStatusBadge;
    this.accountCard = accountCard;
    this.accountEmailText = accountEmailText;
    this.automationCard = automationCard;
    this.backButton = backButton;
    this.bootSwitch = bootSwitch;
    this.content = content;
    this.manageSubscriptionButton = manageSubscriptionButton;
    this.microphonePermissionButton = microphonePermissionButton;
    this.microphoneStatusBadge = microphoneStatusBadge;
    this.overlayPermissionButton = overlayPermissionButton;
    this.overlayStatusBadge = overlayStatusBadge;
    this.permissionsCard = permissionsCard;
    this.planBadge = planBadge;
    this.planRow = planRow;
    this.rootScroll = rootScroll;
    this.setupStatusBody = setupStatusBody;
    this.setupStatusText = setupStatusText;
    this.signOutButton = signOutButton;
    this.trialDaysText = trialDaysText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_* attributes unresolved until the view is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so inflate returns the layout's own root rather than the parent;
    // attaching is done separately below so bind gets that root.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // Passing true with a null parent throws NullPointerException here, so attaching requires a
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Records the ID currently being looked up, so that after a break the exception reports the
    // view that was absent.
    int id;
    // A break skips the return and falls through to the throw below. Lookups run in field order,
    // so a layout missing both backButton and signOutButton reports only backButton.
    missingId: {
      id = R.id.accessibilityGuide;
      // The lookup is generic, so the type is checked at this assignment: a view with this ID that
      // is not a LinearLayout throws ClassCastException rather than yielding null.
      LinearLayout accessibilityGuide = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityGuide == null) {
        break missingId;
      }

      id = R.id.accessibilityPermissionButton;
      MaterialButton accessibilityPermissionButton = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityPermissionButton == null) {
        break missingId;
      }

      id = R.id.accessibilityStatusBadge;
      TextView accessibilityStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityStatusBadge == null) {
        break missingId;
      }

      id = R.id.accountCard;
      MaterialCardView accountCard = ViewBindings.findChildViewById(rootView, id);
      if (accountCard == null) {
        break missingId;
      }

      id = R.id.accountEmailText;
      TextView accountEmailText = ViewBindings.findChildViewById(rootView, id);
      if (accountEmailText == null) {
        break missingId;
      }

      id = R.id.automationCard;
      MaterialCardView automationCard = ViewBindings.findChildViewById(rootView, id);
      if (automationCard == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bootSwitch;
      MaterialSwitch bootSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bootSwitch == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.manageSubscriptionButton;
      MaterialButton manageSubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptionButton == null) {
        break missingId;
      }

      id = R.id.microphonePermissionButton;
      MaterialButton microphonePermissionButton = ViewBindings.findChildViewById(rootView, id);
      if (microphonePermissionButton == null) {
        break missingId;
      }

      id = R.id.microphoneStatusBadge;
      TextView microphoneStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (microphoneStatusBadge == null) {
        break missingId;
      }

      id = R.id.overlayPermissionButton;
      MaterialButton overlayPermissionButton = ViewBindings.findChildViewById(rootView, id);
      if (overlayPermissionButton == null) {
        break missingId;
      }

      id = R.id.overlayStatusBadge;
      TextView overlayStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (overlayStatusBadge == null) {
        break missingId;
      }

      id = R.id.permissionsCard;
      MaterialCardView permissionsCard = ViewBindings.findChildViewById(rootView, id);
      if (permissionsCard == null) {
        break missingId;
      }

      id = R.id.planBadge;
      TextView planBadge = ViewBindings.findChildViewById(rootView, id);
      if (planBadge == null) {
        break missingId;
      }

      id = R.id.planRow;
      LinearLayout planRow = ViewBindings.findChildViewById(rootView, id);
      if (planRow == null) {
        break missingId;
      }

      // This cast comes after the planRow lookup, so with a root of another type the first
      // seventeen lookups run, then ClassCastException is thrown before setupStatusBody is
      // checked.
      NestedScrollView rootScroll = (NestedScrollView) rootView;

      id = R.id.setupStatusBody;
      TextView setupStatusBody = ViewBindings.findChildViewById(rootView, id);
      if (setupStatusBody == null) {
        break missingId;
      }

      id = R.id.setupStatusText;
      TextView setupStatusText = ViewBindings.findChildViewById(rootView, id);
      if (setupStatusText == null) {
        break missingId;
      }

      id = R.id.signOutButton;
      MaterialButton signOutButton = ViewBindings.findChildViewById(rootView, id);
      if (signOutButton == null) {
        break missingId;
      }

      id = R.id.trialDaysText;
      TextView trialDaysText = ViewBindings.findChildViewById(rootView, id);
      if (trialDaysText == null) {
        break missingId;
      }

      // The root is cast again; rootScroll already holds that same reference, so both constructor
      // arguments are one object.
      return new ActivitySettingsBinding((NestedScrollView) rootView, accessibilityGuide,
          accessibilityPermissionButton, accessibilityStatusBadge, accountCard, accountEmailText,
          automationCard, backButton, bootSwitch, content, manageSubscriptionButton,
          microphonePermissionButton, microphoneStatusBadge, overlayPermissionButton,
          overlayStatusBadge, permissionsCard, planBadge, planRow, rootScroll, setupStatusBody,
          setupStatusText, signOutButton, trialDaysText);
    }
    // The message carries the full resource name, e.g. "com.aldelia.assist:id/bootSwitch" when that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
