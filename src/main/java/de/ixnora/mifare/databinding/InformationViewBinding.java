/*
 * Binds the information screen: the toolbar, the version text and six text rows. Both inflate
 * overloads inflate the layout and hand its root to bind. bind looks up each of the eight children
 * by id, stops at the first missing one, and otherwise builds the instance around the
 * CoordinatorLayout root. Callers then read the views from public final fields.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

/**
 * Typed references to the views of the information_view layout: the version and one row per
 * link.
 */
public final class InformationViewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView dataProtection;

  @NonNull
  public final TextView generalTermsAndConditions;

  @NonNull
  public final TextView imprint;

  @NonNull
  public final TextView licences;

  @NonNull
  public final TextView loggingSettings;

  @NonNull
  public final TextView termsAndConditions;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView version;

  private InformationViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView dataProtection, @NonNull TextView generalTermsAndConditions,
      @NonNull TextView imprint, @NonNull TextView licences, @NonNull TextView loggingSettings,
      @NonNull TextView termsAndConditions, @NonNull Toolbar toolbar, @NonNull TextView version) {
    this.rootView = rootView;
    this.dataProtection = dataProtection;
    this.generalTermsAndConditions = generalTermsAndConditions;
    this.imprint = imprint;
    this.licences = licences;
    this.loggingSettings = loggingSettings;
    this.termsAndConditions = termsAndConditions;
    this.toolbar = toolbar;
    this.version = version;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InformationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InformationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the parent only supplies layout params, and the root is added below when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.information_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InformationViewBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is overwritten, so the value left when a break exits this block
    // identifies the child that was not found. For example, a missing imprint row is reported
    // after dataProtection and generalTermsAndConditions were found.
    missingId: {
      id = R.id.dataProtection;
      TextView dataProtection = rootView.findViewById(id);
      if (dataProtection == null) {
        break missingId;
      }

      id = R.id.generalTermsAndConditions;
      TextView generalTermsAndConditions = rootView.findViewById(id);
      if (generalTermsAndConditions == null) {
        break missingId;
      }

      id = R.id.imprint;
      TextView imprint = rootView.findViewById(id);
      if (imprint == null) {
        break missingId;
      }

      id = R.id.licences;
      TextView licences = rootView.findViewById(id);
      if (licences == null) {
        break missingId;
      }

      id = R.id.loggingSettings;
      TextView loggingSettings = rootView.findViewById(id);
      if (loggingSettings == null) {
        break missingId;
      }

      id = R.id.termsAndConditions;
      TextView termsAndConditions = rootView.findViewById(id);
      if (termsAndConditions == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The result is assigned to the androidx appcompat Toolbar, so a view of another Toolbar
      // class under this id fails with a ClassCastException.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = rootView.findViewById(id);
      if (version == null) {
        break missingId;
      }

      // All eight children are non-null by now, since any null left the block earlier. The root
      // must be a CoordinatorLayout.
      return new InformationViewBinding((CoordinatorLayout) rootView, dataProtection,
          generalTermsAndConditions, imprint, licences, loggingSettings, termsAndConditions,
          toolbar, version);
    }
    // Reached only through a break, this turns the id into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
