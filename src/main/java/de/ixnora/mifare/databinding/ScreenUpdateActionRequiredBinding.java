/*
 * Binds the update-action-required layout, a LinearLayout root holding an ImageView and a
 * TextView. inflate and bind follow the same path as the other bindings: inflate builds the layout
 * and passes its root to bind, which returns a binding only if both children exist.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

public final class ScreenUpdateActionRequiredBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView actionCard;

  @NonNull
  public final TextView actionText;

  private ScreenUpdateActionRequiredBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView actionCard, @NonNull TextView actionText) {
    this.rootView = rootView;
    this.actionCard = actionCard;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenUpdateActionRequiredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenUpdateActionRequiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.screen_update_action_required, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenUpdateActionRequiredBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The resource ids use snake case (action_card, action_text) while the fields are camel
      // case, and lookups go by the ids.
      id = R.id.action_card;
      ImageView actionCard = rootView.findViewById(id);
      if (actionCard == null) {
        break missingId;
      }

      id = R.id.action_text;
      TextView actionText = rootView.findViewById(id);
      if (actionText == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Another root type fails this cast with ClassCastException
      // even after both children were found.
      return new ScreenUpdateActionRequiredBinding((LinearLayout) rootView, actionCard, actionText);
    }
    // If only action_text is missing, id still holds R.id.action_text from the second assignment,
    // and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
