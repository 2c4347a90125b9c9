/*
 * Gives typed access to the screen_device_details layout, whose root is a CoordinatorLayout,
 * through 24 child references. These include text and image views, buttons, ConstraintLayout
 * guidelines and groups, a SwipeRefreshLayout and a Toolbar. inflate builds the tree without
 * attaching it, adds it to the parent only when asked, and hands it to bind. bind looks the
 * children up in field order and either builds the binding or throws, naming the first ID it
 * cannot find. Every field is a public final set once by the private constructor, so callers read
 * the views directly and never need a null check.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

public final class ScreenDeviceDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Declared only as View. The lookup accepts any view class under this ID, and callers get only
   * the View API unless they cast.
   */
  @NonNull
  public final View accentLine;

  /**
   * A ConstraintLayout Group is a view in the tree, so it is found like any other child. Setting
   * its visibility applies to all the views it references in the layout.
   */
  @NonNull
  public final Group connectingGroup;

  @NonNull
  public final TextView connectingTitle;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final TextView currentJobsInfo;

  @NonNull
  public final TextView deviceName;

  /**
   * The SwipeRefreshLayout wrapping the scrolling content. Code using this binding reaches its
   * refresh state and listener through this field.
   */
  @NonNull
  public final SwipeRefreshLayout deviceRefresh;

  @NonNull
  public final TextView deviceSerialNumber;

  @NonNull
  public final TextView deviceType;

  @NonNull
  public final ImageView deviceTypeImage;

  @NonNull
  public final TextView editDeviceName;

  @NonNull
  public final LinearLayout firmwareInfoGroup;

  @NonNull
  public final ImageView firmwareInfoIcon;

  @NonNull
  public final TextView firmwareInfoSubtitle;

  @NonNull
  public final TextView firmwareInfoTitle;

  @NonNull
  public final TextView firmwareTitle;

  @NonNull
  public final Button firmwareUpdate;

  /**
   * The two Guideline fields are zero-size helper views of ConstraintLayout. They are required all
   * the same, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guidelineBottomDevice;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final ImageView iconConnecting;

  @NonNull
  public final ImageView rangeIcon;

  @NonNull
  public final Button retryConnect;

  @NonNull
  public final Button startProvisioning;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only way to create an instance, and it checks every argument first.
   * The parameter order must match the call in bind exactly. Many parameters share a type, for
   * example eleven TextViews, so a swapped pair would still compile and would quietly bind the
   * wrong views.
   */
  private ScreenDeviceDetailsBinding(@NonNull CoordinatorLayout rootView, @NonNull View accentLine,
      @NonNull Group connectingGroup, @NonNull TextView connectingTitle,
      @NonNull ConstraintLayout contentContainer, @NonNull TextView currentJobsInfo,
      @NonNull TextView deviceName, @NonNull SwipeRefreshLayout deviceRefresh,
      @NonNull TextView deviceSerialNumber, @NonNull TextView deviceType,
      @NonNull ImageView deviceTypeImage, @NonNull TextView editDeviceName,
      @NonNull LinearLayout firmwareInfoGroup, @NonNull ImageView firmwareInfoIcon,
      @NonNull TextView firmwareInfoSubtitle, @NonNull TextView firmwareInfoTitle,
      @NonNull TextView firmwareTitle, @NonNull Button firmwareUpdate,
      @NonNull Guideline guidelineBottomDevice, @NonNull Guideline guidelineTop,
      @NonNull ImageView iconConnecting, @NonNull ImageView rangeIcon,
      @NonNull Button retryConnect, @NonNull Button startProvisioning,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.accentLine = accentLine;
    this.connectingGroup = connectingGroup;
    this.connectingTitle = connectingTitle;
    this.contentContainer = contentContainer;
    this.currentJobsInfo = currentJobsInfo;
    this.deviceName = deviceName;
    this.deviceRefresh = deviceRefresh;
    this.deviceSerialNumber = deviceSerialNumber;
    this.deviceType = deviceType;
    this.deviceTypeImage = deviceTypeImage;
    this.editDeviceName = editDeviceName;
    this.firmwareInfoGroup = firmwareInfoGroup;
    this.firmwareInfoIcon = firmwareInfoIcon;
    this.firmwareInfoSubtitle = firmwareInfoSubtitle;
    this.firmwareInfoTitle = firmwareInfoTitle;
    this.firmwareTitle = firmwareTitle;
    this.firmwareUpdate = firmwareUpdate;
    this.guidelineBottomDevice = guidelineBottomDevice;
    this.guidelineTop = guidelineTop;
    this.iconConnecting = iconConnecting;
    this.rangeIcon = rangeIcon;
    this.retryConnect = retryConnect;
    this.startProvisioning = startProvisioning;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the CoordinatorLayout passed to the constructor, typed as such, so callers can use
    // CoordinatorLayout methods without a cast.
    return rootView;
  }

  @NonNull
  public static ScreenDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params for the root. Attaching is done by hand
    // below, so attachToParent set to true needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.screen_device_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenDeviceDetailsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.accentLine;
      // Each lookup casts the result to the local variable's type. A view of the wrong class under
      // a known ID fails with a ClassCastException right here, not with the NullPointerException
      // below. Because this variable is a plain View, that cast can never fail for this lookup.
      View accentLine = rootView.findViewById(id);
      if (accentLine == null) {
        break missingId;
      }

      id = R.id.connectingGroup;
      // findViewById searches the root and all its descendants. A Group nested anywhere inside the
      // CoordinatorLayout is still found.
      Group connectingGroup = rootView.findViewById(id);
      if (connectingGroup == null) {
        break missingId;
      }

      id = R.id.connectingTitle;
      TextView connectingTitle = rootView.findViewById(id);
      if (connectingTitle == null) {
        break missingId;
      }

      // Several IDs differ from their field names: content_container, guideline_bottom_device and
      // guideline_top. Renaming one in the layout needs the matching change here.
      id = R.id.content_container;
      ConstraintLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.currentJobsInfo;
      TextView currentJobsInfo = rootView.findViewById(id);
      if (currentJobsInfo == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = rootView.findViewById(id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.deviceRefresh;
      // If the layout holds several views with this ID, findViewById returns the first one it
      // reaches while walking the tree, and the later ones are ignored.
      SwipeRefreshLayout deviceRefresh = rootView.findViewById(id);
      if (deviceRefresh == null) {
        break missingId;
      }

      id = R.id.deviceSerialNumber;
      TextView deviceSerialNumber = rootView.findViewById(id);
      if (deviceSerialNumber == null) {
        break missingId;
      }

      id = R.id.deviceType;
      TextView deviceType = rootView.findViewById(id);
      if (deviceType == null) {
        break missingId;
      }

      id = R.id.deviceTypeImage;
      ImageView deviceTypeImage = rootView.findViewById(id);
      if (deviceTypeImage == null) {
        break missingId;
      }

      id = R.id.editDeviceName;
      TextView editDeviceName = rootView.findViewById(id);
      if (editDeviceName == null) {
        break missingId;
      }

      id = R.id.firmwareInfoGroup;
      LinearLayout firmwareInfoGroup = rootView.findViewById(id);
      if (firmwareInfoGroup == null) {
        break missingId;
      }

      id = R.id.firmwareInfoIcon;
      ImageView firmwareInfoIcon = rootView.findViewById(id);
      if (firmwareInfoIcon == null) {
        break missingId;
      }

      id = R.id.firmwareInfoSubtitle;
      TextView firmwareInfoSubtitle = rootView.findViewById(id);
      if (firmwareInfoSubtitle == null) {
        break missingId;
      }

      id = R.id.firmwareInfoTitle;
      TextView firmwareInfoTitle = rootView.findViewById(id);
      if (firmwareInfoTitle == null) {
        break missingId;
      }

      id = R.id.firmwareTitle;
      TextView firmwareTitle = rootView.findViewById(id);
      if (firmwareTitle == null) {
        break missingId;
      }

      id = R.id.firmwareUpdate;
      Button firmwareUpdate = rootView.findViewById(id);
      if (firmwareUpdate == null) {
        break missingId;
      }

      id = R.id.guideline_bottom_device;
      // The ID uses underscores while the field is camel case. The field name is fixed here, not
      // derived from the ID.
      Guideline guidelineBottomDevice = rootView.findViewById(id);
      if (guidelineBottomDevice == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = rootView.findViewById(id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.iconConnecting;
      ImageView iconConnecting = rootView.findViewById(id);
      if (iconConnecting == null) {
        break missingId;
      }

      id = R.id.rangeIcon;
      ImageView rangeIcon = rootView.findViewById(id);
      if (rangeIcon == null) {
        break missingId;
      }

      id = R.id.retryConnect;
      Button retryConnect = rootView.findViewById(id);
      if (retryConnect == null) {
        break missingId;
      }

      id = R.id.startProvisioning;
      Button startProvisioning = rootView.findViewById(id);
      if (startProvisioning == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The variable is the androidx appcompat Toolbar. A platform android.widget.Toolbar carrying
      // this ID would fail the cast on this line.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after all 24 children are found. A wrong root
      // type is therefore reported only when every child is present.
      return new ScreenDeviceDetailsBinding((CoordinatorLayout) rootView, accentLine,
          connectingGroup, connectingTitle, contentContainer, currentJobsInfo, deviceName,
          deviceRefresh, deviceSerialNumber, deviceType, deviceTypeImage, editDeviceName,
          firmwareInfoGroup, firmwareInfoIcon, firmwareInfoSubtitle, firmwareInfoTitle,
          firmwareTitle, firmwareUpdate, guidelineBottomDevice, guidelineTop, iconConnecting,
          rangeIcon, retryConnect, startProvisioning, toolbar);
    }
    // Suppose the lookup of rangeIcon fails. Then id still holds the rangeIcon ID, since the break
    // follows its assignment directly, and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
