/*
 * Keeps typed references to the three text views of one history entry card, so callers skip
 * repeated id lookups. A caller either inflates the history entry layout through inflate, which
 * ends in bind, or passes an already inflated view to bind. bind finds each required child by id
 * and builds the immutable holder, throwing as soon as one child is absent.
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

public final class ItemHistoryEntryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView deleteHistoryButton;

  @NonNull
  public final TextView entryText;

  @NonNull
  public final TextView entryTimeText;

  private ItemHistoryEntryBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView deleteHistoryButton, @NonNull TextView entryText,
      @NonNull TextView entryTimeText) {
    this.rootView = rootView;
    this.deleteHistoryButton = deleteHistoryButton;
    this.entryText = entryText;
    this.entryTimeText = entryTimeText;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the card gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated card rather than the
    // parent; attaching is left to the addView call below.
    View root = inflater.inflate(R.layout.item_history_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryEntryBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so when the first lookup returns null the break leaves
    // id naming that view. For example, if entryText is absent, id holds R.id.entryText and
    // entryTimeText is never searched.
    missingId: {
      id = R.id.deleteHistoryButton;
      TextView deleteHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteHistoryButton == null) {
        break missingId;
      }

      id = R.id.entryText;
      TextView entryText = ViewBindings.findChildViewById(rootView, id);
      if (entryText == null) {
        break missingId;
      }

      id = R.id.entryTimeText;
      TextView entryTimeText = ViewBindings.findChildViewById(rootView, id);
      if (entryTimeText == null) {
        break missingId;
      }

      // The root view itself must be a MaterialCardView, or this cast throws ClassCastException.
      return new ItemHistoryEntryBinding((MaterialCardView) rootView, deleteHistoryButton,
          entryText, entryTimeText);
    }
    // This is reached only through a break; the resource name makes the exception message name the
    // missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
