/*
 * Binds the NFC hint dialog: it looks up the checkbox and the two images by id once and stores
 * them, with the LinearLayout root, in final fields. Either inflate overload inflates the layout
 * and passes the root to bind. bind returns a complete instance or throws, so a caller never sees
 * a partly filled binding.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

/**
 * Typed references to the views of the dialog_nfc_hint layout: the door, the hand and the
 * "do not show again" box.
 */
public final class DialogNfcHintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox doNotShowAgain;

  @NonNull
  public final ImageView hintHand;

  @NonNull
  public final ImageView hintLock;

  private DialogNfcHintBinding(@NonNull LinearLayout rootView, @NonNull CheckBox doNotShowAgain,
      @NonNull ImageView hintHand, @NonNull ImageView hintLock) {
    this.rootView = rootView;
    this.doNotShowAgain = doNotShowAgain;
    this.hintHand = hintHand;
    this.hintLock = hintLock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNfcHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNfcHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so that the inflater only computes layout params from the parent.
    // Attaching happens here explicitly and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_nfc_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNfcHintBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still set to that view, which the code after the block
    // turns into the error message.
    missingId: {
      id = R.id.doNotShowAgain;
      CheckBox doNotShowAgain = rootView.findViewById(id);
      if (doNotShowAgain == null) {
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

      return new DialogNfcHintBinding((LinearLayout) rootView, doNotShowAgain, hintHand, hintLock);
    }
    // This point is reached only by a break, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
