/*
 * Wraps the root layout, whose only view is the ChangeHandlerFrameLayout container itself. bind
 * casts the root without an id lookup, so container and getRoot return the same object.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.bluelinelabs.conductor.ChangeHandlerFrameLayout;

import de.ixnora.android.service.R;

/**
 * Typed reference to the root layout, whose one view is the container the Conductor router draws
 * its screens in.
 */
public final class RootBinding implements ViewBinding {
  @NonNull
  private final ChangeHandlerFrameLayout rootView;

  @NonNull
  public final ChangeHandlerFrameLayout container;

  private RootBinding(@NonNull ChangeHandlerFrameLayout rootView,
      @NonNull ChangeHandlerFrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public ChangeHandlerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then adding by hand lets the parent set layout params
    // without attaching by default.
    View root = inflater.inflate(R.layout.root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RootBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null root at run time, so this check fails fast with the name
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other view type makes this cast throw ClassCastException.
    ChangeHandlerFrameLayout container = (ChangeHandlerFrameLayout) rootView;
    return new RootBinding((ChangeHandlerFrameLayout) rootView, container);
  }
}
