/*
 * Binds the views of the screen_write_provisioning layout to public final fields. Both inflate
 * overloads inflate the layout with attachToRoot false and pass its root to bind, which searches
 * for eleven child views in a fixed order. bind calls the private constructor only when all are
 * non-null. Otherwise it throws NullPointerException with the resource name of the first missing
 * ID. The root must be a CoordinatorLayout, because bind casts the view it receives to that type.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

/**
 * An instance exists only through bind, so every field below is non-null and refers to a view
 * found under the same root.
 */
public final class ScreenWriteProvisioningBinding implements ViewBinding {
    /**
     * The view given to bind, returned by getRoot typed as CoordinatorLayout.
     */
    private final CoordinatorLayout rootView;

    public final ConstraintLayout contentContainer;

    public final TextView deviceSerialNumberTitle;

    public final ImageView deviceTypeImage;

    public final TextView deviceTypeTitle;

    public final TextView firmwareFailedSubtitle;

    public final TextView firmwareSubtitle;

    public final TextView firmwareTitle;

    public final TextView fwUpdateChecking;

    public final ImageView syncingIcon;

    public final Toolbar toolbar;

    public final ProgressBar toolbarprogress;

    /**
     * Parameters are positional, and textView through textView6 map to six different TextView
     * fields. Reordering them in bind or here still compiles but swaps the views the fields point
     * to.
     */
    private ScreenWriteProvisioningBinding(CoordinatorLayout coordinatorLayout, ConstraintLayout constraintLayout, TextView textView, ImageView imageView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, ImageView imageView2, Toolbar toolbar, ProgressBar progressBar) {
        this.rootView = coordinatorLayout;
        this.contentContainer = constraintLayout;
        this.deviceSerialNumberTitle = textView;
        this.deviceTypeImage = imageView;
        this.deviceTypeTitle = textView2;
        this.firmwareFailedSubtitle = textView3;
        this.firmwareSubtitle = textView4;
        this.firmwareTitle = textView5;
        this.fwUpdateChecking = textView6;
        this.syncingIcon = imageView2;
        this.toolbar = toolbar;
        this.toolbarprogress = progressBar;
    }

    public static ScreenWriteProvisioningBinding bind(View view) {
        // id tracks the ID being searched so the exception can name it. Lookups run top to bottom,
        // so if several views are missing only the earliest is reported.
        int id = R.id.content_container;
        // The cast to ConstraintLayout assumes the type declared in the layout. A mismatch throws
        // ClassCastException before any null check.
        ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.content_container);
        if (constraintLayout != null) {
            id = R.id.deviceSerialNumberTitle;
            TextView textView = (TextView) view.findViewById(R.id.deviceSerialNumberTitle);
            if (textView != null) {
                id = R.id.deviceTypeImage;
                ImageView imageView = (ImageView) view.findViewById(R.id.deviceTypeImage);
                if (imageView != null) {
                    id = R.id.deviceTypeTitle;
                    TextView textView2 = (TextView) view.findViewById(R.id.deviceTypeTitle);
                    if (textView2 != null) {
                        id = R.id.firmwareFailedSubtitle;
                        TextView textView3 = (TextView) view.findViewById(R.id.firmwareFailedSubtitle);
                        if (textView3 != null) {
                            id = R.id.firmwareSubtitle;
                            TextView textView4 = (TextView) view.findViewById(R.id.firmwareSubtitle);
                            if (textView4 != null) {
                                id = R.id.firmwareTitle;
                                TextView textView5 = (TextView) view.findViewById(R.id.firmwareTitle);
                                if (textView5 != null) {
                                    id = R.id.fwUpdateChecking;
                                    TextView textView6 = (TextView) view.findViewById(R.id.fwUpdateChecking);
                                    if (textView6 != null) {
                                        id = R.id.syncingIcon;
                                        ImageView imageView2 = (ImageView) view.findViewById(R.id.syncingIcon);
                                        if (imageView2 != null) {
                                            id = R.id.toolbar;
                                            Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
                                            if (toolbar != null) {
                                                id = R.id.toolbarprogress;
                                                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.toolbarprogress);
                                                if (progressBar != null) {
                                                    // Reached only when all eleven lookups returned
                                                    // non-null. view itself is cast to CoordinatorLayout
                                                    // here, so a root of another type throws
                                                    // ClassCastException even with every child present.
                                                    return new ScreenWriteProvisioningBinding((CoordinatorLayout) view, constraintLayout, textView, imageView, textView2, textView3, textView4, textView5, textView6, imageView2, toolbar, progressBar);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int ID into its resource name. For example, if only the last
        // lookup failed, the message carries the name of R.id.toolbarprogress.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ScreenWriteProvisioningBinding inflate(LayoutInflater layoutInflater) {
        // Calls the three-argument overload with a null parent and attachToParent false, so the
        // root is not attached and gets no layout params from a parent.
        return inflate(layoutInflater, null, false);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    public static ScreenWriteProvisioningBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root that bind casts. With attachToParent
        // true it is then added to viewGroup, which must be non-null.
        View root = layoutInflater.inflate(R.layout.screen_write_provisioning, viewGroup, false);
        if (attachToParent) {
            // Adding happens before bind, so if bind throws, the root remains in viewGroup.
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
