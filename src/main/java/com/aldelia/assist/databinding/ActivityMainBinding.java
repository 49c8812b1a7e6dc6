/*
 * Binds the home screen layout to typed fields. inflate creates the view tree from the layout
 * resource and passes its root to bind. bind checks twenty child IDs in a fixed order, then hands
 * every view, plus the root itself, to the private constructor. Each public field is therefore
 * non-null once an instance exists, and rootScroll is the same object getRoot returns. A missing
 * child stops binding with a NullPointerException naming the first absent ID; a root that is not a
 * NestedScrollView fails with ClassCastException instead.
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
import com.aldelia.assist.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView clearHistoryButton;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView heroBodyText;

  @NonNull
  public final TextView heroStatusText;

  @NonNull
  public final MaterialCardView historyCard;

  @NonNull
  public final TextView historyEmptyView;

  @NonNull
  public final LinearLayout historyList;

  @NonNull
  public final TextView homeSubtitleText;

  @NonNull
  public final MaterialButton launchButton;

  @NonNull
  public final TextView openSettingsInline;

  @NonNull
  public final NestedScrollView rootScroll;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final MaterialCardView statusCard;

  @NonNull
  public final TextView statusKickerText;

  @NonNull
  public final MaterialButton stopButton;

  @NonNull
  public final TextView trialBannerBody;

  @NonNull
  public final MaterialCardView trialBannerCard;

  @NonNull
  public final MaterialButton trialBannerSubscribeButton;

  @NonNull
  public final TextView trialBannerTitle;

  @NonNull
  public final MaterialButton zombieRecoveryButton;

  @NonNull
  public final MaterialCardView zombieRecoveryCard;

  /**
   * Only bind calls this, after all twenty lookups returned non-null. Argument order must match
   * the field list: several neighbours share a type, so a swap would still compile and silently
   * bind the wrong views.
   */
  private ActivityMainBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView clearHistoryButton, @NonNull LinearLayout content,
      @NonNull TextView heroBodyText, @NonNull TextView heroStatusText,
      @NonNull MaterialCardView historyCard, @NonNull TextView historyEmptyView,
      @NonNull LinearLayout historyList, @NonNull TextView homeSubtitleText,
      @NonNull MaterialButton launchButton, @NonNull TextView openSettingsInline,
      @NonNull NestedScrollView rootScroll, @NonNull ImageButton settingsButton,
      @NonNull MaterialCardView statusCard, @NonNull TextView statusKickerText,
      @NonNull MaterialButton stopButton, @NonNull TextView trialBannerBody,
      @NonNull MaterialCardView trialBannerCard,
      @NonNull MaterialButton trialBannerSubscribeButton, @NonNull TextView trialBannerTitle,
      @NonNull MaterialButton zombieRecoveryButton,
      @NonNull MaterialCardView zombieRecoveryCard) {
    this.rootView = rootView;
    this.clearHistoryButton = clearHistoryButton;
    this.content = content;
    this.heroBodyText = heroBodyText;
    this.heroStatusText = heroStatusText;
    this.historyCard = historyCard;
    this.historyEmptyView = historyEmptyView;
    this.historyList = historyList;
    this.homeSubtitleText = homeSubtitleText;
    this.launchButton = launchButton;
    this.openSettingsInline = openSettingsInline;
    this.rootScroll = rootScroll;
    this.settingsButton = settingsButton;
    this.statusCard = statusCard;
    this.statusKickerText = statusKickerText;
    this.stopButton = stopButton;
    this.trialBannerBody = trialBannerBody;
    this.trialBannerCard = trialBannerCard;
    this.trialBannerSubscribeButton = trialBannerSubscribeButton;
    this.trialBannerTitle = trialBannerTitle;
    this.zombieRecoveryButton = zombieRecoveryButton;
    this.zombieRecoveryCard = zombieRecoveryCard;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes have nothing to resolve against and are
    // dropped until the view is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so inflate returns the layout's own root instead of the parent;
    // attaching happens below, and bind always receives that root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, so callers
      // asking to attach must pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so that after a break the exception can name the missing
    // view.
    int id;
    // Any break jumps past the return to the throw below. Because lookups run in field order, only
    // the first missing ID is reported.
    missingId: {
      id = R.id.clearHistoryButton;
      // The lookup is generic, so the type check happens at this assignment: a view with this ID
      // that is not a TextView throws ClassCastException rather than returning null.
      TextView clearHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (clearHistoryButton == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.heroBodyText;
      TextView heroBodyText = ViewBindings.findChildViewById(rootView, id);
      if (heroBodyText == null) {
        break missingId;
      }

      id = R.id.heroStatusText;
      TextView heroStatusText = ViewBindings.findChildViewById(rootView, id);
      if (heroStatusText == null) {
        break missingId;
      }

      id = R.id.historyCard;
      MaterialCardView historyCard = ViewBindings.findChildViewById(rootView, id);
      if (historyCard == null) {
        break missingId;
      }

      id = R.id.historyEmptyView;
      TextView historyEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (historyEmptyView == null) {
        break missingId;
      }

      id = R.id.historyList;
      LinearLayout historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.homeSubtitleText;
      TextView homeSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (homeSubtitleText == null) {
        break missingId;
      }

      id = R.id.launchButton;
      MaterialButton launchButton = ViewBindings.findChildViewById(rootView, id);
      if (launchButton == null) {
        break missingId;
      }

      id = R.id.openSettingsInline;
      TextView openSettingsInline = ViewBindings.findChildViewById(rootView, id);
      if (openSettingsInline == null) {
        break missingId;
      }

      // The cast sits between the openSettingsInline and settingsButton lookups. With a root of
      // another type, the first ten lookups run and then this line throws ClassCastException,
      // before settingsButton is checked.
      NestedScrollView rootScroll = (NestedScrollView) rootView;

      id = R.id.settingsButton;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.statusCard;
      MaterialCardView statusCard = ViewBindings.findChildViewById(rootView, id);
      if (statusCard == null) {
        break missingId;
      }

      id = R.id.statusKickerText;
      TextView statusKickerText = ViewBindings.findChildViewById(rootView, id);
      if (statusKickerText == null) {
        break missingId;
      }

      id = R.id.stopButton;
      MaterialButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.trialBannerBody;
      TextView trialBannerBody = ViewBindings.findChildViewById(rootView, id);
      if (trialBannerBody == null) {
        break missingId;
      }

      id = R.id.trialBannerCard;
      MaterialCardView trialBannerCard = ViewBindings.findChildViewById(rootView, id);
      if (trialBannerCard == null) {
        break missingId;
      }

      id = R.id.trialBannerSubscribeButton;
      MaterialButton trialBannerSubscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (trialBannerSubscribeButton == null) {
        break missingId;
      }

      id = R.id.trialBannerTitle;
      TextView trialBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (trialBannerTitle == null) {
        break missingId;
      }

      id = R.id.zombieRecoveryButton;
      MaterialButton zombieRecoveryButton = ViewBindings.findChildViewById(rootView, id);
      if (zombieRecoveryButton == null) {
        break missingId;
      }

      id = R.id.zombieRecoveryCard;
      MaterialCardView zombieRecoveryCard = ViewBindings.findChildViewById(rootView, id);
      if (zombieRecoveryCard == null) {
        break missingId;
      }

      // The root is cast again here. rootScroll already holds the same reference, so both
      // constructor arguments are one object.
      return new ActivityMainBinding((NestedScrollView) rootView, clearHistoryButton, content,
          heroBodyText, heroStatusText, historyCard, historyEmptyView, historyList,
          homeSubtitleText, launchButton, openSettingsInline, rootScroll, settingsButton, statusCard,
          statusKickerText, stopButton, trialBannerBody, trialBannerCard,
          trialBannerSubscribeButton, trialBannerTitle, zombieRecoveryButton, zombieRecoveryCard);
    }
    // The message carries the full resource name, e.g. "com.aldelia.assist:id/stopButton" when that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
