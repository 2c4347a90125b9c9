/*
 * Gives typed access to the screen_ble_connection_status layout: a LinearLayout root holding three
 * Switch views and one TextView. Both inflate methods build the view tree and then pass it to
 * bind. Callers that already have an inflated root can call bind directly. bind finds every child
 * before the constructor runs, so a finished binding never holds a null field. If a child is
 * absent, bind throws a NullPointerException that names the missing ID.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

public final class ScreenBleConnectionStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch bluetooth;

  @NonNull
  public final Switch location;

  @NonNull
  public final Switch locationPermission;

  @NonNull
  public final TextView permissionDontAsk;

  private ScreenBleConnectionStatusBinding(@NonNull LinearLayout rootView,
      @NonNull Switch bluetooth, @NonNull Switch location,
      @NonNull Switch locationPermission, @NonNull TextView permissionDontAsk) {
    this.rootView = rootView;
    this.bluetooth = bluetooth;
    this.location = location;
    this.locationPermission = locationPermission;
    this.permissionDontAsk = permissionDontAsk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenBleConnectionStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has nothing to build LayoutParams from, so the root's layout_
    // attributes are dropped. Whoever adds the root to a container must supply the params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenBleConnectionStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. The parent only supplies layout params here,
    // and attaching happens on the next line. Passing true with a null parent therefore throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.screen_ble_connection_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenBleConnectionStatusBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.bluetooth;
      Switch bluetooth = rootView.findViewById(id);
      if (bluetooth == null) {
        break missingId;
      }

      id = R.id.location;
      Switch location = rootView.findViewById(id);
      if (location == null) {
        break missingId;
      }

      id = R.id.locationPermission;
      Switch locationPermission = rootView.findViewById(id);
      if (locationPermission == null) {
        break missingId;
      }

      id = R.id.permissionDontAsk;
      TextView permissionDontAsk = rootView.findViewById(id);
      if (permissionDontAsk == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. Any other root type fails here with a
      // ClassCastException.
      return new ScreenBleConnectionStatusBinding((LinearLayout) rootView, bluetooth,
          location, locationPermission, permissionDontAsk);
    }
    // Every break leaves the block right after id was set, so id holds the lookup that failed.
    // getResourceName turns it into a name such as pkg:id/location for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
