/*
 * Wraps a licences row whose layout is a single TextView, so bind just casts the root and stores
 * it twice: as the root and as textView.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

/**
 * Typed reference to one licences row (library_item), a single TextView.
 */
public final class LibraryItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textView;

  private LibraryItemBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibraryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.library_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryItemBinding bind(@NonNull View rootView) {
    // A null root is rejected explicitly, because the annotation alone does not stop it at run
    // time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // No findViewById is needed, since the root is the row's only view. A root of another type
    // throws ClassCastException.
    TextView textView = (TextView) rootView;
    return new LibraryItemBinding((TextView) rootView, textView);
  }
}
