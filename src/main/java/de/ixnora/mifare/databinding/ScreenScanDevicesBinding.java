/*
 * Binds the scan-devices screen: a toolbar, a content container, a snackbar container and an
 * embedded device-list section whose own binding is kept as a field. bind resolves each id in
 * order. For the embedded section it first finds that section's root view, then passes it to
 * ScreenScanDevicesViewBleDevicesBinding.bind, so that section's required views are checked as
 * part of this bind.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

public final class ScreenScanDevicesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * Holds a whole binding rather than a view. Its root is reached through getRoot() and its
   * children through its own fields.
   */
  @NonNull
  public final ScreenScanDevicesViewBleDevicesBinding screenScanDevicesViewBleDevices;

  @NonNull
  public final FrameLayout snackbarContainer;

  @NonNull
  public final Toolbar toolbar;

  private ScreenScanDevicesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout contentContainer,
      @NonNull ScreenScanDevicesViewBleDevicesBinding screenScanDevicesViewBleDevices,
      @NonNull FrameLayout snackbarContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.screenScanDevicesViewBleDevices = screenScanDevicesViewBleDevices;
    this.snackbarContainer = snackbarContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenScanDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenScanDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.screen_scan_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenScanDevicesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id is written in snake case while the field is camel case. The lookup uses the id as
      // the layout declares it.
      id = R.id.content_container;
      FrameLayout contentContainer = rootView.findViewById(id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.screenScanDevicesViewBleDevices;
      View screenScanDevicesViewBleDevices = rootView.findViewById(id);
      if (screenScanDevicesViewBleDevices == null) {
        break missingId;
      }
      // The nested bind runs before snackbarContainer and toolbar are checked. If the embedded
      // section lacks one of its own views, its exception naming that inner id surfaces first,
      // even when outer views are missing too.
      ScreenScanDevicesViewBleDevicesBinding binding_screenScanDevicesViewBleDevices = ScreenScanDevicesViewBleDevicesBinding.bind(screenScanDevicesViewBleDevices);

      id = R.id.snackbarContainer;
      FrameLayout snackbarContainer = rootView.findViewById(id);
      if (snackbarContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ScreenScanDevicesBinding((CoordinatorLayout) rootView, contentContainer,
          binding_screenScanDevicesViewBleDevices, snackbarContainer, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
