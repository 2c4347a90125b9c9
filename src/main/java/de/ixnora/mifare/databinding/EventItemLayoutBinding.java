/*
 * Binds one history row: text views for date, title and caption, and image views for device type
 * and status. bind finds all five by id and fails on the first absent one. The resulting instance
 * keeps the views, so the row can be filled again without new lookups. getRoot returns the row's
 * LinearLayout.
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

/**
 * Typed references to the views of one history row (event_item_layout).
 */
public final class EventItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateTime;

  @NonNull
  public final TextView deviceTitle;

  @NonNull
  public final ImageView deviceType;

  @NonNull
  public final TextView eventCaption;

  @NonNull
  public final ImageView status;

  private EventItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView dateTime,
      @NonNull TextView deviceTitle, @NonNull ImageView deviceType, @NonNull TextView eventCaption,
      @NonNull ImageView status) {
    this.rootView = rootView;
    this.dateTime = dateTime;
    this.deviceTitle = deviceTitle;
    this.deviceType = deviceType;
    this.eventCaption = eventCaption;
    this.status = status;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated against the parent for its layout params but attached only when asked,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.event_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order, and the first null one breaks out. If both deviceType and
    // status were missing, only deviceType would be named.
    missingId: {
      id = R.id.dateTime;
      TextView dateTime = rootView.findViewById(id);
      if (dateTime == null) {
        break missingId;
      }

      id = R.id.deviceTitle;
      TextView deviceTitle = rootView.findViewById(id);
      if (deviceTitle == null) {
        break missingId;
      }

      id = R.id.deviceType;
      ImageView deviceType = rootView.findViewById(id);
      if (deviceType == null) {
        break missingId;
      }

      id = R.id.eventCaption;
      TextView eventCaption = rootView.findViewById(id);
      if (eventCaption == null) {
        break missingId;
      }

      id = R.id.status;
      ImageView status = rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new EventItemLayoutBinding((LinearLayout) rootView, dateTime, deviceTitle, deviceType,
          eventCaption, status);
    }
    // The resource name of the failing id goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
