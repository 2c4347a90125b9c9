/*
 * Keeps typed references to the name input and to its TextInputLayout, which is the layout's root
 * itself. Inflate calls bind, which looks up only the input by id and reuses the root for the
 * layout field. As a result, getRoot and editDeviceNameLayout are one and the same object.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.ixnora.android.service.R;

/**
 * Typed references to the views of the dialog_edit_name layout, shown inside the alert dialog's
 * custom container.
 */
public final class DialogEditNameBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText editDeviceNameInput;

  @NonNull
  public final TextInputLayout editDeviceNameLayout;

  private DialogEditNameBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText editDeviceNameInput,
      @NonNull TextInputLayout editDeviceNameLayout) {
    this.rootView = rootView;
    this.editDeviceNameInput = editDeviceNameInput;
    this.editDeviceNameLayout = editDeviceNameLayout;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root the parent's layout params. The explicit
    // addView below attaches it, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_edit_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditNameBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup can fail here, so a missing view is always reported under
    // editDeviceNameInput's resource name.
    missingId: {
      id = R.id.editDeviceNameInput;
      TextInputEditText editDeviceNameInput = rootView.findViewById(id);
      if (editDeviceNameInput == null) {
        break missingId;
      }

      // There is no lookup for the layout: the root is cast instead, which throws
      // ClassCastException if the layout's root is not a TextInputLayout.
      TextInputLayout editDeviceNameLayout = (TextInputLayout) rootView;

      return new DialogEditNameBinding((TextInputLayout) rootView, editDeviceNameInput,
          editDeviceNameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
