/*
 * Binds the device-list section that the scan-devices screen embeds. It exposes a RecyclerView
 * with header and hint views, a permission-error text, filter rows with close and remove icons,
 * and two batch rows. The ConstraintLayout root is exposed both through getRoot and through the
 * extra field rootConstraintLayout. bind resolves twenty-four child ids in a fixed order and
 * either returns a complete binding or throws for the first missing id, with no partial result.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

public final class ScreenScanDevicesViewBleDevicesBinding implements ViewBinding {
  /**
   * Same object as rootConstraintLayout, since both are set from the one view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The RecyclerView is only located here. This class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView bleDevices;

  @NonNull
  public final ConstraintLayout bleDevicesContainer;

  @NonNull
  public final LinearLayout bleDevicesHeader;

  @NonNull
  public final TextView bleFoundDevices;

  @NonNull
  public final TextView blePermissionError;

  @NonNull
  public final TextView bleScanningDevicesHint;

  @NonNull
  public final ImageView bleScanningDevicesIcon;

  /**
   * Not looked up by id. bind fills it from the root itself, so it always refers to the same view
   * as getRoot().
   */
  @NonNull
  public final ConstraintLayout rootConstraintLayout;

  @NonNull
  public final ImageView dbmFilterClose;

  @NonNull
  public final TextView dbmFilterText;

  /**
   * Typed as plain View, so whatever view class sits at this id is accepted and only its presence
   * is checked.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView filterClose;

  @NonNull
  public final ConstraintLayout filterContainer;

  @NonNull
  public final LinearLayout filterOutdated;

  @NonNull
  public final LinearLayout filterRssi;

  @NonNull
  public final TextView filterText;

  @NonNull
  public final TextView noDevicesImage;

  @NonNull
  public final View refreshDivider;

  @NonNull
  public final ImageView removeFilter;

  @NonNull
  public final Button scannedDevicesBatchRefreshAction;

  @NonNull
  public final LinearLayout scannedDevicesBatchRefreshContainer;

  @NonNull
  public final TextView scannedDevicesBatchRefreshTitle;

  @NonNull
  public final LinearLayout scannedDevicesBatchUpdateContainer;

  @NonNull
  public final ImageView scannedDevicesBatchUpdateRefresh;

  @NonNull
  public final TextView scannedDevicesBatchUpdateTitle;

  private ScreenScanDevicesViewBleDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView bleDevices, @NonNull ConstraintLayout bleDevicesContainer,
      @NonNull LinearLayout bleDevicesHeader, @NonNull TextView bleFoundDevices,
      @NonNull TextView blePermissionError, @NonNull TextView bleScanningDevicesHint,
      @NonNull ImageView bleScanningDevicesIcon,
      @NonNull ConstraintLayout rootConstraintLayout, @NonNull ImageView dbmFilterClose,
      @NonNull TextView dbmFilterText, @NonNull View divider, @NonNull ImageView filterClose,
      @NonNull ConstraintLayout filterContainer, @NonNull LinearLayout filterOutdated,
      @NonNull LinearLayout filterRssi, @NonNull TextView filterText,
      @NonNull TextView noDevicesImage, @NonNull View refreshDivider,
      @NonNull ImageView removeFilter, @NonNull Button scannedDevicesBatchRefreshAction,
      @NonNull LinearLayout scannedDevicesBatchRefreshContainer,
      @NonNull TextView scannedDevicesBatchRefreshTitle,
      @NonNull LinearLayout scannedDevicesBatchUpdateContainer,
      @NonNull ImageView scannedDevicesBatchUpdateRefresh,
      @NonNull TextView scannedDevicesBatchUpdateTitle) {
    this.rootView = rootView;
    this.bleDevices = bleDevices;
    this.bleDevicesContainer = bleDevicesContainer;
    this.bleDevicesHeader = bleDevicesHeader;
    this.bleFoundDevices = bleFoundDevices;
    this.blePermissionError = blePermissionError;
    this.bleScanningDevicesHint = bleScanningDevicesHint;
    this.bleScanningDevicesIcon = bleScanningDevicesIcon;
    this.rootConstraintLayout = rootConstraintLayout;
    this.dbmFilterClose = dbmFilterClose;
    this.dbmFilterText = dbmFilterText;
    this.divider = divider;
    this.filterClose = filterClose;
    this.filterContainer = filterContainer;
    this.filterOutdated = filterOutdated;
    this.filterRssi = filterRssi;
    this.filterText = filterText;
    this.noDevicesImage = noDevicesImage;
    this.refreshDivider = refreshDivider;
    this.removeFilter = removeFilter;
    this.scannedDevicesBatchRefreshAction = scannedDevicesBatchRefreshAction;
    this.scannedDevicesBatchRefreshContainer = scannedDevicesBatchRefreshContainer;
    this.scannedDevicesBatchRefreshTitle = scannedDevicesBatchRefreshTitle;
    this.scannedDevicesBatchUpdateContainer = scannedDevicesBatchUpdateContainer;
    this.scannedDevicesBatchUpdateRefresh = scannedDevicesBatchUpdateRefresh;
    this.scannedDevicesBatchUpdateTitle = scannedDevicesBatchUpdateTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenScanDevicesViewBleDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenScanDevicesViewBleDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can create layout params. The root is attached manually
    // below so that inflate keeps returning the section root, not the parent.
    View root = inflater.inflate(R.layout.screen_scan_devices_view_ble_devices, parent, false);
    // Calling this with attachToParent true and a null parent throws NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenScanDevicesViewBleDevicesBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after any break it names exactly the view that
    // was not found.
    int id;
    missingId: {
      // The lookups run in the order written here. When several views are missing, only the first
      // in this order appears in the exception.
      id = R.id.bleDevices;
      RecyclerView bleDevices = rootView.findViewById(id);
      if (bleDevices == null) {
        break missingId;
      }

      id = R.id.bleDevicesContainer;
      ConstraintLayout bleDevicesContainer = rootView.findViewById(id);
      if (bleDevicesContainer == null) {
        break missingId;
      }

      id = R.id.bleDevicesHeader;
      LinearLayout bleDevicesHeader = rootView.findViewById(id);
      if (bleDevicesHeader == null) {
        break missingId;
      }

      id = R.id.bleFoundDevices;
      TextView bleFoundDevices = rootView.findViewById(id);
      if (bleFoundDevices == null) {
        break missingId;
      }

      id = R.id.blePermissionError;
      TextView blePermissionError = rootView.findViewById(id);
      if (blePermissionError == null) {
        break missingId;
      }

      id = R.id.bleScanningDevicesHint;
      TextView bleScanningDevicesHint = rootView.findViewById(id);
      if (bleScanningDevicesHint == null) {
        break missingId;
      }

      id = R.id.bleScanningDevicesIcon;
      ImageView bleScanningDevicesIcon = rootView.findViewById(id);
      if (bleScanningDevicesIcon == null) {
        break missingId;
      }

      // The cast sits in the middle of the lookups. If the root is not a ConstraintLayout,
      // ClassCastException is thrown here, before the later ids are checked and instead of the
      // missing-view exception.
      ConstraintLayout rootConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.dbmFilterClose;
      ImageView dbmFilterClose = rootView.findViewById(id);
      if (dbmFilterClose == null) {
        break missingId;
      }

      id = R.id.dbmFilterText;
      TextView dbmFilterText = rootView.findViewById(id);
      if (dbmFilterText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.filterClose;
      ImageView filterClose = rootView.findViewById(id);
      if (filterClose == null) {
        break missingId;
      }

      id = R.id.filterContainer;
      ConstraintLayout filterContainer = rootView.findViewById(id);
      if (filterContainer == null) {
        break missingId;
      }

      id = R.id.filterOutdated;
      LinearLayout filterOutdated = rootView.findViewById(id);
      if (filterOutdated == null) {
        break missingId;
      }

      id = R.id.filterRssi;
      LinearLayout filterRssi = rootView.findViewById(id);
      if (filterRssi == null) {
        break missingId;
      }

      id = R.id.filterText;
      TextView filterText = rootView.findViewById(id);
      if (filterText == null) {
        break missingId;
      }

      id = R.id.noDevicesImage;
      TextView noDevicesImage = rootView.findViewById(id);
      if (noDevicesImage == null) {
        break missingId;
      }

      id = R.id.refreshDivider;
      View refreshDivider = rootView.findViewById(id);
      if (refreshDivider == null) {
        break missingId;
      }

      id = R.id.removeFilter;
      ImageView removeFilter = rootView.findViewById(id);
      if (removeFilter == null) {
        break missingId;
      }

      id = R.id.scannedDevicesBatchRefreshAction;
      Button scannedDevicesBatchRefreshAction = rootView.findViewById(id);
      if (scannedDevicesBatchRefreshAction == null) {
        break missingId;
      }

      id = R.id.scannedDevicesBatchRefreshContainer;
      LinearLayout scannedDevicesBatchRefreshContainer = rootView.findViewById(id);
      if (scannedDevicesBatchRefreshContainer == null) {
        break missingId;
      }

      id = R.id.scannedDevicesBatchRefreshTitle;
      TextView scannedDevicesBatchRefreshTitle = rootView.findViewById(id);
      if (scannedDevicesBatchRefreshTitle == null) {
        break missingId;
      }

      id = R.id.scannedDevicesBatchUpdateContainer;
      LinearLayout scannedDevicesBatchUpdateContainer = rootView.findViewById(id);
      if (scannedDevicesBatchUpdateContainer == null) {
        break missingId;
      }

      id = R.id.scannedDevicesBatchUpdateRefresh;
      ImageView scannedDevicesBatchUpdateRefresh = rootView.findViewById(id);
      if (scannedDevicesBatchUpdateRefresh == null) {
        break missingId;
      }

      id = R.id.scannedDevicesBatchUpdateTitle;
      TextView scannedDevicesBatchUpdateTitle = rootView.findViewById(id);
      if (scannedDevicesBatchUpdateTitle == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter. The same cast already succeeded for
      // rootConstraintLayout, so it cannot fail here.
      return new ScreenScanDevicesViewBleDevicesBinding((ConstraintLayout) rootView, bleDevices,
          bleDevicesContainer, bleDevicesHeader, bleFoundDevices, blePermissionError,
          bleScanningDevicesHint, bleScanningDevicesIcon, rootConstraintLayout, dbmFilterClose,
          dbmFilterText, divider, filterClose, filterContainer, filterOutdated, filterRssi,
          filterText, noDevicesImage, refreshDivider, removeFilter,
          scannedDevicesBatchRefreshAction, scannedDevicesBatchRefreshContainer,
          scannedDevicesBatchRefreshTitle, scannedDevicesBatchUpdateContainer,
          scannedDevicesBatchUpdateRefresh, scannedDevicesBatchUpdateTitle);
    }
    // For example, if filterText is missing, id holds R.id.filterText and the message ends with
    // its resource name in the form package:id/filterText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
