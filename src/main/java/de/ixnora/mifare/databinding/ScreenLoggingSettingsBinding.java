/*
 * Binds the logging-settings layout, whose root is a CoordinatorLayout, to typed fields for one
 * toolbar and three SwitchView switches. Both inflate overloads end in bind, which can also be
 * handed a root inflated elsewhere. bind builds an instance only when all four children are found.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;
import de.ixnora.mifare.ui.widget.SwitchView;

public final class ScreenLoggingSettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SwitchView smartphoneLoggingSwitcher;

  @NonNull
  public final SwitchView systemLoggingSwitcher;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final SwitchView useFakeLogs;

  private ScreenLoggingSettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SwitchView smartphoneLoggingSwitcher, @NonNull SwitchView systemLoggingSwitcher,
      @NonNull Toolbar toolbar, @NonNull SwitchView useFakeLogs) {
    this.rootView = rootView;
    this.smartphoneLoggingSwitcher = smartphoneLoggingSwitcher;
    this.systemLoggingSwitcher = systemLoggingSwitcher;
    this.toolbar = toolbar;
    this.useFakeLogs = useFakeLogs;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenLoggingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenLoggingSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // stays false because LayoutInflater would otherwise return the parent instead of the layout
    // root that bind needs.
    View root = inflater.inflate(R.layout.screen_logging_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenLoggingSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the view that was
    // missing, so the code after the block can name it.
    missingId: {
      id = R.id.smartphoneLoggingSwitcher;
      SwitchView smartphoneLoggingSwitcher = rootView.findViewById(id);
      if (smartphoneLoggingSwitcher == null) {
        break missingId;
      }

      id = R.id.systemLoggingSwitcher;
      SwitchView systemLoggingSwitcher = rootView.findViewById(id);
      if (systemLoggingSwitcher == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.useFakeLogs;
      SwitchView useFakeLogs = rootView.findViewById(id);
      if (useFakeLogs == null) {
        break missingId;
      }

      return new ScreenLoggingSettingsBinding((CoordinatorLayout) rootView,
          smartphoneLoggingSwitcher, systemLoggingSwitcher, toolbar, useFakeLogs);
    }
    // getResourceName gives a full name in the form package:id/entry. For example, a missing
    // toolbar produces "Missing required view with ID: package:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
