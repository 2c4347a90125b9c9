/*
 * Gives typed access to the screen_fw_update_success layout: a CoordinatorLayout root with a
 * ConstraintLayout container, text and image views, a Toolbar and one Button. inflate builds the
 * view tree without attaching it, adds it to a parent only when asked, and always finishes in
 * bind. bind finds the nine children in field order, then casts the root and builds the binding.
 * It throws at the first missing child, naming its ID. Every field is final and non-null once the
 * binding exists, so callers can use the views without checks.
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

public final class ScreenFwUpdateSuccessBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final TextView deviceSerialNumberTitle;

  @NonNull
  public final ImageView deviceTypeImage;

  @NonNull
  public final TextView deviceTypeTitle;

  /**
   * The field is named doneButton but is bound to the view whose ID is done, so a search for the
   * field name will not turn up the layout ID.
   */
  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView firmwareSuccessHintSubtitle;

  @NonNull
  public final TextView firmwareSuccessSubtitle;

  @NonNull
  public final TextView firmwareSuccessTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind reaches this constructor, and it has already checked every argument. Four of the
   * parameters are TextViews, so their order must stay in step with the call in bind.
   */
  private ScreenFwUpdateSuccessBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout contentContainer, @NonNull TextView deviceSerialNumberTitle,
      @NonNull ImageView deviceTypeImage, @NonNull TextView deviceTypeTitle,
      @NonNull Button doneButton, @NonNull TextView firmwareSuccessHintSubtitle,
      @NonNull TextView firmwareSuccessSubtitle, @NonNull TextView firmwareSuccessTitle,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.deviceSerialNumberTitle = deviceSerialNumberTitle;
    this.deviceTypeImage = deviceTypeImage;
    this.deviceTypeTitle = deviceTypeTitle;
    this.doneButton = doneButton;
    this.firmwareSuccessHintSubtitle = firmwareSuccessHintSubtitle;
    this.firmwareSuccessSubtitle = firmwareSuccessSubtitle;
    this.firmwareSuccessTitle = firmwareSuccessTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenFwUpdateSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater drops the root's layout_ attributes. A caller attaching the
    // root later must give it LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenFwUpdateSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only provides layout params here. Attaching is the explicit addView
    // below, which throws when attachToParent is true but the parent is null.
    View root = inflater.inflate(R.layout.screen_fw_update_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenFwUpdateSuccessBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // The ID content_container differs from the field name contentContainer. The same ID is
      // bound by the device details and update-failed bindings as well.
      id = R.id.content_container;
      ConstraintLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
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

      // If the ID done is renamed in the layout, this lookup must follow. The field name
      // doneButton can stay as it is.
      id = R.id.done;
      Button doneButton = rootView.findViewById(id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.firmwareSuccessHintSubtitle;
      TextView firmwareSuccessHintSubtitle = rootView.findViewById(id);
      if (firmwareSuccessHintSubtitle == null) {
        break missingId;
      }

      id = R.id.firmwareSuccessSubtitle;
      TextView firmwareSuccessSubtitle = rootView.findViewById(id);
      if (firmwareSuccessSubtitle == null) {
        break missingId;
      }

      id = R.id.firmwareSuccessTitle;
      TextView firmwareSuccessTitle = rootView.findViewById(id);
      if (firmwareSuccessTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast runs after all children are found. A non-CoordinatorLayout root therefore
      // fails with a ClassCastException only when nothing is missing.
      return new ScreenFwUpdateSuccessBinding((CoordinatorLayout) rootView, contentContainer,
          deviceSerialNumberTitle, deviceTypeImage, deviceTypeTitle, doneButton,
          firmwareSuccessHintSubtitle, firmwareSuccessSubtitle, firmwareSuccessTitle, toolbar);
    }
    // Because id was assigned just before the failed lookup, it names that view. A missing done
    // button gives a message ending in its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
