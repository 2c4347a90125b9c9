/*
 * Wraps the inflated view_update_queue_icon layout in an object that holds typed references to its
 * root FrameLayout and its two ImageViews. Both inflate overloads inflate the layout and hand its
 * root to bind. bind looks up the two icons by id, and if one is absent it throws a
 * NullPointerException naming the first missing id.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

public final class ViewUpdateQueueIconBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the same object as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView problemIcon;

  @NonNull
  public final ImageView syncIcon;

  private ViewUpdateQueueIconBinding(@NonNull FrameLayout rootView, @NonNull ImageView problemIcon,
      @NonNull FrameLayout container, @NonNull ImageView syncIcon) {
    this.rootView = rootView;
    this.problemIcon = problemIcon;
    this.container = container;
    this.syncIcon = syncIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUpdateQueueIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUpdateQueueIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that the inflater returns the layout's own root, which
    // bind needs. The parent only supplies layout params, and attaching happens through addView
    // below.
    View root = inflater.inflate(R.layout.view_update_queue_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUpdateQueueIconBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.update_queue_problem_icon;
      ImageView problemIcon = rootView.findViewById(id);
      if (problemIcon == null) {
        break missingId;
      }

      // The root itself serves as the container, so a root that is not a FrameLayout throws
      // ClassCastException here rather than the named-id error.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.update_queue_sync_icon;
      ImageView syncIcon = rootView.findViewById(id);
      if (syncIcon == null) {
        break missingId;
      }

      return new ViewUpdateQueueIconBinding((FrameLayout) rootView, problemIcon, container,
          syncIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
