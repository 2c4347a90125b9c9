/*
 * Gives typed access to the screen_fw_update_failed layout: a CoordinatorLayout root with a
 * ConstraintLayout container, several text and image views, a Toolbar and a single Button. Both
 * inflate methods end in bind. bind checks the nine children one at a time in field order and
 * throws a NullPointerException naming the first ID it cannot find. Only after all nine are found
 * is the root cast and the private constructor called. The resulting binding holds non-null public
 * final fields for its whole lifetime.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

public final class ScreenFwUpdateFailedBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView deviceSerialNumberTitle;

  @NonNull
  public final ImageView deviceTypeImage;

  @NonNull
  public final TextView deviceTypeTitle;

  @NonNull
  public final TextView firmwareSubtitle;

  @NonNull
  public final TextView firmwareTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The one Button in this layout. Any click handling is attached by code that uses this binding,
   * not here.
   */
  @NonNull
  public final Button tryAgain;

  /**
   * Only bind calls this constructor. Seven of the parameters are TextView or ImageView, so they
   * must be passed in the same order as they are declared here, or views are silently swapped.
   */
  private ScreenFwUpdateFailedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout contentContainer, @NonNull TextView deviceName,
      @NonNull TextView deviceSerialNumberTitle, @NonNull ImageView deviceTypeImage,
      @NonNull TextView deviceTypeTitle, @NonNull TextView firmwareSubtitle,
      @NonNull TextView firmwareTitle, @NonNull Toolbar toolbar, @NonNull Button tryAgain) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.deviceName = deviceName;
    this.deviceSerialNumberTitle = deviceSerialNumberTitle;
    this.deviceTypeImage = deviceTypeImage;
    this.deviceTypeTitle = deviceTypeTitle;
    this.firmwareSubtitle = firmwareSubtitle;
    this.firmwareTitle = firmwareTitle;
    this.toolbar = toolbar;
    this.tryAgain = tryAgain;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenFwUpdateFailedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. The root then gets no LayoutParams from its layout_ attributes
    // until some code adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenFwUpdateFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps the inflater from attaching. The optional addView below is the only
    // place the root joins the parent, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.screen_fw_update_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenFwUpdateFailedBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // The ID is content_container but the field is contentContainer. Renaming the ID in the
      // layout means updating this lookup.
      id = R.id.content_container;
      ConstraintLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = rootView.findViewById(id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.deviceSerialNumberTitle;
      TextView deviceSerialNumberTitle = rootView.findViewById(id);
      if (deviceSerialNumberTitle == null) {
        break missingId;
      }

      id = R.id.deviceTypeImage;
      ImageView deviceTypeImage = rootView.findViewById(id);
      if (deviceTypeImage == null) {
        break missingId;
      }

      id = R.id.deviceTypeTitle;
      TextView deviceTypeTitle = rootView.findViewById(id);
      if (deviceTypeTitle == null) {
        break missingId;
      }

      id = R.id.firmwareSubtitle;
      TextView firmwareSubtitle = rootView.findViewById(id);
      if (firmwareSubtitle == null) {
        break missingId;
      }

      id = R.id.firmwareTitle;
      TextView firmwareTitle = rootView.findViewById(id);
      if (firmwareTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The lookup casts to the androidx Toolbar class. A different Toolbar class under this ID
      // throws a ClassCastException here instead of reaching the missing-view path.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tryAgain;
      Button tryAgain = rootView.findViewById(id);
      if (tryAgain == null) {
        break missingId;
      }

      // The root cast comes last. A root that is not a CoordinatorLayout fails with a
      // ClassCastException only after every child lookup has succeeded.
      return new ScreenFwUpdateFailedBinding((CoordinatorLayout) rootView, contentContainer,
          deviceName, deviceSerialNumberTitle, deviceTypeImage, deviceTypeTitle, firmwareSubtitle,
          firmwareTitle, toolbar, tryAgain);
    }
    // id keeps the value of the lookup that broke out of the block. If tryAgain is missing, for
    // instance, the message names the tryAgain resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
