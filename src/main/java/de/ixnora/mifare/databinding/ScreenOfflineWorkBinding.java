/*
 * Binds the offline-work layout to typed fields for its toolbar, progress views, hint texts and
 * image, last-check row and two buttons. inflate builds R.layout.screen_offline_work and forwards
 * its root to bind, which can also take a root inflated elsewhere. bind checks the twelve children
 * in a fixed order and stops at the first one missing, so only that one is reported even when
 * several are absent.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

public final class ScreenOfflineWorkBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as CoordinatorLayout
   * rather than as a plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView animaredpProgress;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button downloadUpdates;

  @NonNull
  public final TextView hintBottom;

  @NonNull
  public final ImageView hintImage;

  @NonNull
  public final TextView hintTop;

  @NonNull
  public final LinearLayout latestCheck;

  @NonNull
  public final TextView latestCheckValue;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout transferringDataHint;

  @NonNull
  public final TextView transferringProgress;

  private ScreenOfflineWorkBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView animaredpProgress, @NonNull Button cancel,
      @NonNull Button downloadUpdates, @NonNull TextView hintBottom,
      @NonNull ImageView hintImage, @NonNull TextView hintTop,
      @NonNull LinearLayout latestCheck, @NonNull TextView latestCheckValue,
      @NonNull ProgressBar progress, @NonNull Toolbar toolbar,
      @NonNull LinearLayout transferringDataHint, @NonNull TextView transferringProgress) {
    this.rootView = rootView;
    this.animaredpProgress = animaredpProgress;
    this.cancel = cancel;
    this.downloadUpdates = downloadUpdates;
    this.hintBottom = hintBottom;
    this.hintImage = hintImage;
    this.hintTop = hintTop;
    this.latestCheck = latestCheck;
    this.latestCheckValue = latestCheckValue;
    this.progress = progress;
    this.toolbar = toolbar;
    this.transferringDataHint = transferringDataHint;
    this.transferringProgress = transferringProgress;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenOfflineWorkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere, so the caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenOfflineWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflate time. Adding the root afterwards keeps the inflater's
    // return value the layout root rather than the parent.
    View root = inflater.inflate(R.layout.screen_offline_work, parent, false);
    if (attachToParent) {
      // parent is marked nullable, but this branch calls addView on it, so passing attachToParent
      // as true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenOfflineWorkBinding bind(@NonNull View rootView) {
    // id is declared outside the block so that its last value survives the break and identifies
    // the view that failed.
    int id;
    missingId: {
      // The field transferringProgress differs from its resource id (trasferringProgress). The
      // lookup goes by the id, not the field name.
      id = R.id.animaredpProgress;
      ImageView animaredpProgress = rootView.findViewById(id);
      if (animaredpProgress == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.downloadUpdates;
      Button downloadUpdates = rootView.findViewById(id);
      if (downloadUpdates == null) {
        break missingId;
      }

      id = R.id.hintBottom;
      TextView hintBottom = rootView.findViewById(id);
      if (hintBottom == null) {
        break missingId;
      }

      id = R.id.hintImage;
      ImageView hintImage = rootView.findViewById(id);
      if (hintImage == null) {
        break missingId;
      }

      id = R.id.hintTop;
      TextView hintTop = rootView.findViewById(id);
      if (hintTop == null) {
        break missingId;
      }

      id = R.id.latestCheck;
      LinearLayout latestCheck = rootView.findViewById(id);
      if (latestCheck == null) {
        break missingId;
      }

      id = R.id.latestCheckValue;
      TextView latestCheckValue = rootView.findViewById(id);
      if (latestCheckValue == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.transferringDataHint;
      LinearLayout transferringDataHint = rootView.findViewById(id);
      if (transferringDataHint == null) {
        break missingId;
      }

      id = R.id.trasferringProgress;
      TextView transferringProgress = rootView.findViewById(id);
      if (transferringProgress == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The root is cast to CoordinatorLayout, so
      // a layout with another root type fails here with ClassCastException.
      return new ScreenOfflineWorkBinding((CoordinatorLayout) rootView, animaredpProgress,
          cancel, downloadUpdates, hintBottom, hintImage, hintTop, latestCheck,
          latestCheckValue, progress, toolbar, transferringDataHint, transferringProgress);
    }
    // For example, if hintTop is absent, id holds R.id.hintTop, and the exception message ends
    // with its full resource name in the form package:id/hintTop.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
