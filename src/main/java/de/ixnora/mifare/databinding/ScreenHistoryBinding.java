/*
 * Gives typed access to the screen_history layout: a LinearLayout root with an empty-state
 * LinearLayout, a RecyclerView and a Toolbar. Both inflate methods build the tree and end in bind.
 * bind finds the three children in order and then builds the binding, or throws a
 * NullPointerException naming the first child it cannot find.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

public final class ScreenHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyView;

  /**
   * The field is eventsList but the lookup uses the ID events. Renaming either side must keep the
   * lookup in bind in step.
   */
  @NonNull
  public final RecyclerView eventsList;

  @NonNull
  public final Toolbar toolbar;

  private ScreenHistoryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emptyView,
      @NonNull RecyclerView eventsList, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.eventsList = eventsList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes give no LayoutParams until a caller adds it to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below, so passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.screen_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenHistoryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.emptyView;
      LinearLayout emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.events;
      RecyclerView eventsList = rootView.findViewById(id);
      if (eventsList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or a ClassCastException is thrown
      // after the children are found.
      return new ScreenHistoryBinding((LinearLayout) rootView, emptyView, eventsList, toolbar);
    }
    // id still holds the ID of the lookup that broke out, so the message names that child, such as
    // events for the list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
