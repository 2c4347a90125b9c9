/*
 * Looks up the seven child views of the filters dialog once and stores them as typed final fields:
 * three radio buttons, their group, two text views and the RSSI seek bar. Both inflate overloads
 * funnel into bind, which checks the ids one after another and stops at the first absent one. The
 * order of the checks only decides which name the error reports. The finished instance holds its
 * views for as long as the caller keeps it.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

/**
 * Typed references to the views of the dialog_filters layout: the RSSI seek bar, the outdated
 * toggle and the sort order group.
 */
public final class DialogFiltersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton ascending;

  @NonNull
  public final TextView dbmValue;

  @NonNull
  public final RadioButton descending;

  @NonNull
  public final RadioGroup orderGroup;

  @NonNull
  public final TextView outdated;

  @NonNull
  public final SeekBar seekBarRssi;

  @NonNull
  public final RadioButton timed;

  private DialogFiltersBinding(@NonNull LinearLayout rootView, @NonNull RadioButton ascending,
      @NonNull TextView dbmValue, @NonNull RadioButton descending, @NonNull RadioGroup orderGroup,
      @NonNull TextView outdated, @NonNull SeekBar seekBarRssi, @NonNull RadioButton timed) {
    this.rootView = rootView;
    this.ascending = ascending;
    this.dbmValue = dbmValue;
    this.descending = descending;
    this.orderGroup = orderGroup;
    this.outdated = outdated;
    this.seekBarRssi = seekBarRssi;
    this.timed = timed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params to the inflated root, but only the addView below attaches it.
    // Asking to attach with a null parent fails there.
    View root = inflater.inflate(R.layout.dialog_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFiltersBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves the failing id behind. For example,
    // with ascending present but dbmValue missing, the message names dbmValue.
    missingId: {
      id = R.id.ascending;
      RadioButton ascending = rootView.findViewById(id);
      if (ascending == null) {
        break missingId;
      }

      id = R.id.dbmValue;
      TextView dbmValue = rootView.findViewById(id);
      if (dbmValue == null) {
        break missingId;
      }

      id = R.id.descending;
      RadioButton descending = rootView.findViewById(id);
      if (descending == null) {
        break missingId;
      }

      id = R.id.orderGroup;
      RadioGroup orderGroup = rootView.findViewById(id);
      if (orderGroup == null) {
        break missingId;
      }

      id = R.id.outdated;
      TextView outdated = rootView.findViewById(id);
      if (outdated == null) {
        break missingId;
      }

      id = R.id.seekBarRssi;
      SeekBar seekBarRssi = rootView.findViewById(id);
      if (seekBarRssi == null) {
        break missingId;
      }

      id = R.id.timed;
      RadioButton timed = rootView.findViewById(id);
      if (timed == null) {
        break missingId;
      }

      // Every field is non-null at this point. The root must be a LinearLayout, or the cast
      // throws.
      return new DialogFiltersBinding((LinearLayout) rootView, ascending, dbmValue, descending,
          orderGroup, outdated, seekBarRssi, timed);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
