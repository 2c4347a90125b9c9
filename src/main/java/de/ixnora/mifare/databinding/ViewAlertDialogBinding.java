/*
 * Binds the view_alert_dialog layout, whose root is a FrameLayout, to public final fields. bind
 * finds seven children by ID in order and takes the root itself as rootFrame. It constructs the
 * binding only if every child is non-null, and otherwise throws NullPointerException naming the
 * first missing ID. Both inflate overloads inflate the layout and pass its root to bind.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

public final class ViewAlertDialogBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final FrameLayout customViewContainer;

    public final TextView description;

    /**
     * Typed as plain View, so the layout may declare any view class under dialogBackground; bind
     * does not cast it.
     */
    public final View dialogBackground;

    public final LinearLayout dialogContainer;

    /**
     * Not looked up. bind assigns the root view itself here, so rootFrame and rootView are the
     * same object.
     */
    public final FrameLayout rootFrame;

    public final Button negative;

    public final Button positive;

    public final TextView title;

    private ViewAlertDialogBinding(FrameLayout frameLayout, FrameLayout frameLayout2, TextView textView,
                                   View view, LinearLayout linearLayout, FrameLayout frameLayout3, Button button, Button button2, TextView textView2) {
        this.rootView = frameLayout;
        this.customViewContainer = frameLayout2;
        this.description = textView;
        this.dialogBackground = view;
        this.dialogContainer = linearLayout;
        this.rootFrame = frameLayout3;
        this.negative = button;
        this.positive = button2;
        this.title = textView2;
    }

    public static ViewAlertDialogBinding bind(View view) {
        int id = R.id.customViewContainer;
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.customViewContainer);
        if (frameLayout != null) {
            id = R.id.description;
            TextView textView = (TextView) view.findViewById(R.id.description);
            if (textView != null) {
                id = R.id.dialogBackground;
                // Kept as a plain View, so this lookup cannot fail with ClassCastException.
                View findViewById = view.findViewById(R.id.dialogBackground);
                if (findViewById != null) {
                    id = R.id.dialogContainer;
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.dialogContainer);
                    if (linearLayout != null) {
                        // The root is cast here, between the child lookups. With a non-FrameLayout
                        // root this throws ClassCastException before the negative lookup, so any
                        // later missing child goes unreported.
                        FrameLayout frameLayout2 = (FrameLayout) view;
                        id = R.id.negative;
                        Button button = (Button) view.findViewById(R.id.negative);
                        if (button != null) {
                            id = R.id.positive;
                            Button button2 = (Button) view.findViewById(R.id.positive);
                            if (button2 != null) {
                                id = R.id.title;
                                TextView textView2 = (TextView) view.findViewById(R.id.title);
                                if (textView2 != null) {
                                    // The root is cast a second time for rootView and passed again
                                    // as frameLayout2 for rootFrame.
                                    return new ViewAlertDialogBinding((FrameLayout) view, frameLayout, textView, findViewById, linearLayout, frameLayout2, button, button2, textView2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the ID's resource name, e.g. the name of R.id.title when only the
        // last lookup fails.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ViewAlertDialogBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ViewAlertDialogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false so bind receives the FrameLayout root. attachToParent true needs a non-null
        // viewGroup.
        View root = layoutInflater.inflate(R.layout.view_alert_dialog, viewGroup, false);
        if (attachToParent) {
            // The root is added before bind, so if bind throws, the root remains attached.
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
