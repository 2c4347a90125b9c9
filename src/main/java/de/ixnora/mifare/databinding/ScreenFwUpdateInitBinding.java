/*
 * Gives typed access to the screen_fw_update_init layout: a CoordinatorLayout root with a
 * ConstraintLayout, two text views, two hint images, a Group, three Guidelines and a Toolbar. The
 * inflate methods create the tree, attach it only on request, and delegate to bind. bind resolves
 * all ten children in field order before building the binding. It stops at the first missing one
 * with a NullPointerException that names its ID. None of the bound views are Buttons, so the
 * binding offers nothing clickable except what the Toolbar itself supplies.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

public final class ScreenFwUpdateInitBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout contentConstraint;

  @NonNull
  public final TextView deviceCommunicationHintLabel;

  @NonNull
  public final TextView deviceSerialNumberTitle;

  /**
   * A ConstraintLayout Group. A visibility change on it applies to every view it references in the
   * layout, so the referenced views can be shown or hidden together.
   */
  @NonNull
  public final Group groupInit;

  /**
   * guide, guide2 and guideHorizontal are Guideline helper views. They have no size of their own,
   * yet bind requires them just like visible views.
   */
  @NonNull
  public final Guideline guide;

  @NonNull
  public final Guideline guide2;

  @NonNull
  public final Guideline guideHorizontal;

  @NonNull
  public final ImageView hintHand;

  @NonNull
  public final ImageView hintLock;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances exist only through bind. The three Guideline parameters share a type and
   * sit next to each other, so their order must match the call in bind exactly.
   */
  private ScreenFwUpdateInitBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout contentConstraint,
      @NonNull TextView deviceCommunicationHintLabel, @NonNull TextView deviceSerialNumberTitle,
      @NonNull Group groupInit, @NonNull Guideline guide, @NonNull Guideline guide2,
      @NonNull Guideline guideHorizontal, @NonNull ImageView hintHand, @NonNull ImageView hintLock,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentConstraint = contentConstraint;
    this.deviceCommunicationHintLabel = deviceCommunicationHintLabel;
    this.deviceSerialNumberTitle = deviceSerialNumberTitle;
    this.groupInit = groupInit;
    this.guide = guide;
    this.guide2 = guide2;
    this.guideHorizontal = guideHorizontal;
    this.hintHand = hintHand;
    this.hintLock = hintLock;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenFwUpdateInitBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes produce no LayoutParams. A caller that
    // adds the root later must provide them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenFwUpdateInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by hand below, not by the inflater. With true and a null parent,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.screen_fw_update_init, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenFwUpdateInitBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // The ID and the field are both contentConstraint here. Other screens in this package use
      // content_container instead, so the two IDs cannot be swapped between layouts.
      id = R.id.contentConstraint;
      ConstraintLayout contentConstraint = rootView.findViewById(id);
      if (contentConstraint == null) {
        break missingId;
      }

      id = R.id.deviceCommunicationHintLabel;
      TextView deviceCommunicationHintLabel = rootView.findViewById(id);
      if (deviceCommunicationHintLabel == null) {
        break missingId;
      }

      id = R.id.deviceSerialNumberTitle;
      TextView deviceSerialNumberTitle = rootView.findViewById(id);
      if (deviceSerialNumberTitle == null) {
        break missingId;
      }

      id = R.id.groupInit;
      Group groupInit = rootView.findViewById(id);
      if (groupInit == null) {
        break missingId;
      }

      id = R.id.guide;
      Guideline guide = rootView.findViewById(id);
      if (guide == null) {
        break missingId;
      }

      // Every lookup casts to the local's type. A view of another class under this ID raises a
      // ClassCastException on this line, not the missing-view exception.
      id = R.id.guide2;
      Guideline guide2 = rootView.findViewById(id);
      if (guide2 == null) {
        break missingId;
      }

      id = R.id.guideHorizontal;
      Guideline guideHorizontal = rootView.findViewById(id);
      if (guideHorizontal == null) {
        break missingId;
      }

      id = R.id.hintHand;
      ImageView hintHand = rootView.findViewById(id);
      if (hintHand == null) {
        break missingId;
      }

      id = R.id.hintLock;
      ImageView hintLock = rootView.findViewById(id);
      if (hintLock == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after the ten children are found. Children are
      // checked first, so a wrong root type shows up only when every child is present.
      return new ScreenFwUpdateInitBinding((CoordinatorLayout) rootView, contentConstraint,
          deviceCommunicationHintLabel, deviceSerialNumberTitle, groupInit, guide, guide2,
          guideHorizontal, hintHand, hintLock, toolbar);
    }
    // id holds the last lookup attempted. If hintLock is absent, for example, the loop breaks
    // right after id was set to it, and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
