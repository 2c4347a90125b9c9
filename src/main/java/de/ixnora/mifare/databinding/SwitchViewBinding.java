/*
 * Binds the switch_view layout, a LinearLayout root holding two TextViews and two FrameLayouts, to
 * public final fields. Both inflate overloads inflate the layout and hand the root to bind. bind
 * returns a binding only when all four lookups succeed, and otherwise throws NullPointerException
 * naming the missing ID.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

public final class SwitchViewBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView off;

    public final FrameLayout offContainer;

    public final TextView on;

    public final FrameLayout onContainer;

    /**
     * Parameter order mirrors the lookup order in bind. TextViews and FrameLayouts alternate, so
     * swapping two same-typed arguments compiles silently.
     */
    private SwitchViewBinding(LinearLayout linearLayout, TextView textView,
                              FrameLayout frameLayout, TextView textView2, FrameLayout frameLayout2) {
        this.rootView = linearLayout;
        this.off = textView;
        this.offContainer = frameLayout;
        this.on = textView2;
        this.onContainer = frameLayout2;
    }

    public static SwitchViewBinding bind(View view) {
        // Lookups run off, offContainer, on, onContainer. id keeps the current ID so the exception
        // names the first null one.
        int id = R.id.off;
        TextView textView = (TextView) view.findViewById(R.id.off);
        if (textView != null) {
            id = R.id.offContainer;
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.offContainer);
            if (frameLayout != null) {
                id = R.id.on;
                TextView textView2 = (TextView) view.findViewById(R.id.on);
                if (textView2 != null) {
                    id = R.id.onContainer;
                    FrameLayout frameLayout2 = (FrameLayout) view.findViewById(R.id.onContainer);
                    if (frameLayout2 != null) {
                        // Casts the root to LinearLayout; another root type throws
                        // ClassCastException.
                        return new SwitchViewBinding((LinearLayout) view, textView, frameLayout, textView2, frameLayout2);
                    }
                }
            }
        }
        // getResourceName renders id as its resource name, e.g. the name of R.id.onContainer when
        // only that last lookup fails.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static SwitchViewBinding inflate(LayoutInflater layoutInflater) {
        // Inflates without a parent, so the root is not attached and gets no parent layout params.
        return inflate(layoutInflater, null, false);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static SwitchViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToParent true requires a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.switch_view, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
