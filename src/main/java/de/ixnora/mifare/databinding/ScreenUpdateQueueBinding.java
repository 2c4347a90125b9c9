/*
 * Binds the screen_update_queue layout, whose LinearLayout root holds a RecyclerView and a
 * Toolbar, to typed fields. Both inflate overloads inflate the layout and pass its root to bind.
 * bind looks up devices and then toolbar, and throws NullPointerException naming the first missing
 * ID.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

public final class ScreenUpdateQueueBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final RecyclerView devices;

    public final Toolbar toolbar;

    private ScreenUpdateQueueBinding(LinearLayout linearLayout, RecyclerView recyclerView,
                                     Toolbar toolbar) {
        this.rootView = linearLayout;
        this.devices = recyclerView;
        this.toolbar = toolbar;
    }

    public static ScreenUpdateQueueBinding bind(View view) {
        // id changes to toolbar only after devices is found, so the message always names the
        // lookup that failed.
        int id = R.id.devices;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.devices);
        if (recyclerView != null) {
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            if (toolbar != null) {
                // The root is cast to LinearLayout; any other root type fails with
                // ClassCastException.
                return new ScreenUpdateQueueBinding((LinearLayout) view, recyclerView, toolbar);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ScreenUpdateQueueBinding inflate(LayoutInflater layoutInflater) {
        // No parent is passed, so the root is neither given parent layout params nor attached.
        return inflate(layoutInflater, null, false);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ScreenUpdateQueueBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot stays false so bind receives the layout root. With attachToParent true, viewGroup must
        // be non-null.
        View root = layoutInflater.inflate(R.layout.screen_update_queue, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
