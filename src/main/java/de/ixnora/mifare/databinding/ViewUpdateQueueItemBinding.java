/*
 * Wraps the inflated view_update_queue_item layout, a ConstraintLayout that holds a cancel
 * ImageView, an icon, a progress bar, three TextViews and a background view. Both inflate
 * overloads inflate the layout and pass its root to bind. bind resolves the seven children by id
 * in a fixed order and builds the binding. The first child not found stops the lookup and its
 * resource name goes into a NullPointerException, so later ids are not checked.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

public final class ViewUpdateQueueItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView updateItemActionRequired;

  @NonNull
  public final View updateItemBackground;

  @NonNull
  public final ImageView cancelAction;

  /**
   * The same object as rootView, since the root layout also serves as the container.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  private ViewUpdateQueueItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cancelAction, @NonNull ConstraintLayout container,
      @NonNull TextView updateItemActionRequired, @NonNull View updateItemBackground, @NonNull ImageView icon,
      @NonNull ProgressBar progress, @NonNull TextView status, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancelAction = cancelAction;
    this.container = container;
    this.updateItemActionRequired = updateItemActionRequired;
    this.updateItemBackground = updateItemBackground;
    this.icon = icon;
    this.progress = progress;
    this.status = status;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUpdateQueueItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUpdateQueueItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated root rather than the parent.
    // attachToParent is handled by the addView call that follows.
    View root = inflater.inflate(R.layout.view_update_queue_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUpdateQueueItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Example: if update_item_icon is absent, cancel_action, update_item_action_required and
    // update_item_background resolve first. The break then leaves id set to update_item_icon, and
    // the exception names that id.
    missingId: {
      id = R.id.cancel_action;
      ImageView cancelAction = rootView.findViewById(id);
      if (cancelAction == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here rather than the named-id error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.update_item_action_required;
      TextView updateItemActionRequired = rootView.findViewById(id);
      if (updateItemActionRequired == null) {
        break missingId;
      }

      id = R.id.update_item_background;
      // updateItemBackground is looked up as a plain View, so any view type with this id is accepted.
      View updateItemBackground = rootView.findViewById(id);
      if (updateItemBackground == null) {
        break missingId;
      }

      id = R.id.update_item_icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.update_item_progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.update_item_status;
      TextView status = rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      id = R.id.update_item_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, not the order the fields are
      // declared in, so changing either order means keeping the two aligned.
      return new ViewUpdateQueueItemBinding((ConstraintLayout) rootView, cancelAction, container,
          updateItemActionRequired, updateItemBackground, icon, progress, status, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
