/*
 * Binds the view_scanned_device_list_item layout, whose root is a ConstraintLayout, to public
 * final fields for its images, texts and signal views. bind looks up ten children by ID in a fixed
 * order and uses the root itself for rootLayout. It builds the binding only if every lookup is
 * non-null, and otherwise throws NullPointerException naming the first missing ID. Both inflate
 * overloads inflate the layout without attaching it and pass the root to bind; the three-argument
 * one can add it to a parent first.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

public final class ViewScannedDeviceListItemBinding implements ViewBinding {
    /**
     * The view given to bind, also stored as rootLayout.
     */
    private final ConstraintLayout rootView;

    public final ImageView deviceInRange;

    public final ImageView deviceNextAction;

    public final ImageView deviceNotice;

    public final TextView deviceStatus;

    public final TextView deviceSubtitle;

    public final TextView deviceTitle;

    public final ImageView deviceType;

    /**
     * Same object as rootView: bind passes its root, cast to ConstraintLayout, for both, with no
     * lookup.
     */
    public final ConstraintLayout rootLayout;

    public final TextView separator;

    public final TextView signal;

    public final ImageView signalImage;

    /**
     * constraintLayout and constraintLayout2 receive the same root from bind. The other arguments
     * are positional, so swapping two ImageViews or two TextViews compiles but misbinds the
     * fields.
     */
    private ViewScannedDeviceListItemBinding(ConstraintLayout constraintLayout, ImageView imageView,
                                             ImageView imageView2, ImageView imageView3, TextView textView, TextView textView2, TextView textView3, ImageView imageView4, ConstraintLayout constraintLayout2, TextView textView4, TextView textView5, ImageView imageView5) {
        this.rootView = constraintLayout;
        this.deviceInRange = imageView;
        this.deviceNextAction = imageView2;
        this.deviceNotice = imageView3;
        this.deviceStatus = textView;
        this.deviceSubtitle = textView2;
        this.deviceTitle = textView3;
        this.deviceType = imageView4;
        this.rootLayout = constraintLayout2;
        this.separator = textView4;
        this.signal = textView5;
        this.signalImage = imageView5;
    }

    /**
     * Looks up eleven views with id tracking the current ID, so a null result names exactly that
     * view. The order runs deviceInRange through deviceType, then separator, signal, signalImage.
     */
    public static ViewScannedDeviceListItemBinding bind(View view) {
        int id = R.id.deviceInRange;
        ImageView imageView = (ImageView) view.findViewById(R.id.deviceInRange);
        if (imageView != null) {
            id = R.id.deviceNextAction;
            ImageView imageView2 = (ImageView) view.findViewById(R.id.deviceNextAction);
            if (imageView2 != null) {
                id = R.id.deviceNotice;
                ImageView imageView3 = (ImageView) view.findViewById(R.id.deviceNotice);
                if (imageView3 != null) {
                    id = R.id.deviceStatus;
                    TextView textView = (TextView) view.findViewById(R.id.deviceStatus);
                    if (textView != null) {
                        id = R.id.deviceSubtitle;
                        TextView textView2 = (TextView) view.findViewById(R.id.deviceSubtitle);
                        if (textView2 != null) {
                            id = R.id.deviceTitle;
                            TextView textView3 = (TextView) view.findViewById(R.id.deviceTitle);
                            if (textView3 != null) {
                                id = R.id.deviceType;
                                ImageView imageView4 = (ImageView) view.findViewById(R.id.deviceType);
                                if (imageView4 != null) {
                                    // The root is cast after the seventh lookup. A root of another
                                    // type throws ClassCastException here, and the remaining
                                    // lookups never run.
                                    ConstraintLayout constraintLayout = (ConstraintLayout) view;
                                    id = R.id.separator;
                                    TextView textView4 = (TextView) view.findViewById(R.id.separator);
                                    if (textView4 != null) {
                                        id = R.id.signal;
                                        TextView textView5 = (TextView) view.findViewById(R.id.signal);
                                        if (textView5 != null) {
                                            id = R.id.signalImage;
                                            ImageView imageView5 = (ImageView) view.findViewById(R.id.signalImage);
                                            if (imageView5 != null) {
                                                // All ten children were found. The root appears
                                                // twice, once for each root field.
                                                return new ViewScannedDeviceListItemBinding(constraintLayout, imageView, imageView2, imageView3, textView, textView2, textView3, imageView4, constraintLayout, textView4, textView5, imageView5);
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
        // getResourceName gives the resource name of id, e.g. that of R.id.signalImage when only
        // the last lookup fails.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ViewScannedDeviceListItemBinding inflate(LayoutInflater layoutInflater) {
        // With no parent, the inflater cannot create layout params for the root, so its own layout
        // size attributes take no effect until it is added to a parent.
        return inflate(layoutInflater, null, false);
    }

    @Override
    public ConstraintLayout getRoot() {
        // Returns the same ConstraintLayout as rootLayout.
        return this.rootView;
    }

    /**
     * Usually called with a parent and attachToParent false, as for list items, so the parent supplies layout
     * params without attaching. attachToParent true requires a non-null viewGroup.
     */
    public static ViewScannedDeviceListItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
                                                           boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.view_scanned_device_list_item, viewGroup, false);
        if (attachToParent) {
            // Adding happens before bind, so a failing bind leaves the root in viewGroup.
            viewGroup.addView(root);
        }
        // Binds the freshly inflated root, whether or not it was attached.
        return bind(root);
    }
}
