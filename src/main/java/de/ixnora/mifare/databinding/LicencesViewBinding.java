/*
 * Binds the licences screen: the ListView of entries and the toolbar, held with the
 * CoordinatorLayout root in final fields. Each inflate overload ends in bind, which looks up both
 * ids and throws with the missing view's name if either is absent.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

/**
 * Typed references to the views of the licences_view layout.
 */
public final class LicencesViewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ListView licences;

  @NonNull
  public final Toolbar toolbar;

  private LicencesViewBinding(@NonNull CoordinatorLayout rootView, @NonNull ListView licences,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.licences = licences;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LicencesViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LicencesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params; adding to it happens only on request and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.licences_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LicencesViewBinding bind(@NonNull View rootView) {
    int id;
    // licences is checked before toolbar, so if both are missing, the error names licences.
    missingId: {
      id = R.id.licences;
      ListView licences = rootView.findViewById(id);
      if (licences == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or the cast throws ClassCastException.
      return new LicencesViewBinding((CoordinatorLayout) rootView, licences, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
