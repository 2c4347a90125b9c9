/*
 * Binds the views of the screen_update_in_progress layout to public final fields, so callers reach
 * each view without their own findViewById calls. Both inflate overloads inflate the layout and
 * hand its root to bind. bind looks up eighteen child views in a fixed order and calls the private
 * constructor only when every lookup returns non-null. The first null result stops the chain, and
 * bind throws a NullPointerException naming that ID. bind also casts the view it receives to
 * CoordinatorLayout, so the layout root must be one. The constructor assigns the fields once and
 * they never change afterwards.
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

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

/**
 * Each public field holds one required child view. All are final and set only through the private
 * constructor, which only bind calls, so an instance always has every field non-null.
 */
public final class ScreenUpdateInProgressBinding implements ViewBinding {
    /**
     * Holds the view given to bind. getRoot exposes it with its CoordinatorLayout type instead of
     * making it a public field.
     */
    private final CoordinatorLayout rootView;

    public final ConstraintLayout contentContainer;

    public final TextView deviceName;

    public final TextView deviceSerialNumberTitle;

    public final ImageView deviceTypeImage;

    public final TextView deviceTypeTitle;

    public final Button done;

    public final TextView firmwareSubtitle;

    public final TextView firmwareSuccessHintSubtitle;

    public final TextView firmwareSuccessSubtitle;

    public final TextView firmwareSuccessTitle;

    public final TextView firmwareTitle;

    public final TextView fwUpdateChecking;

    /**
     * Setting visibility on this ConstraintLayout Group applies it to every view the Group
     * references in the layout.
     */
    public final Group progressGroup;

    public final LinearLayout subtitleContainer;

    /**
     * Another ConstraintLayout Group, found and checked the same way as progressGroup.
     */
    public final Group successGroup;

    public final ImageView syncingIcon;

    /**
     * The appcompat Toolbar, so the view declared under this ID must be that class or a subclass
     * for the cast in bind to pass.
     */
    public final Toolbar toolbar;

    public final ProgressBar toolbarprogress;

    /**
     * Arguments are positional and many share the TextView type, so the order here must match the
     * call in bind exactly. Swapping two TextView arguments still compiles but binds a field to
     * the wrong view.
     */
    private ScreenUpdateInProgressBinding(CoordinatorLayout coordinatorLayout, ConstraintLayout constraintLayout,
                                          TextView textView, TextView textView2,
                                          ImageView imageView, TextView textView3,
                                          Button button, TextView textView4,
                                          TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9, Group group, LinearLayout linearLayout, Group group2, ImageView imageView2, Toolbar toolbar, ProgressBar progressBar) {
        this.rootView = coordinatorLayout;
        this.contentContainer = constraintLayout;
        this.deviceName = textView;
        this.deviceSerialNumberTitle = textView2;
        this.deviceTypeImage = imageView;
        this.deviceTypeTitle = textView3;
        this.done = button;
        this.firmwareSubtitle = textView4;
        this.firmwareSuccessHintSubtitle = textView5;
        this.firmwareSuccessSubtitle = textView6;
        this.firmwareSuccessTitle = textView7;
        this.firmwareTitle = textView8;
        this.fwUpdateChecking = textView9;
        this.progressGroup = group;
        this.subtitleContainer = linearLayout;
        this.successGroup = group2;
        this.syncingIcon = imageView2;
        this.toolbar = toolbar;
        this.toolbarprogress = progressBar;
    }

    public static ScreenUpdateInProgressBinding bind(View view) {
        // id always holds the ID being looked up, so a null result is reported under exactly that
        // view. Each assignment must stay before its lookup.
        int id = R.id.content_container;
        // findViewById checks the view itself and then its descendants. The cast assumes the
        // layout declares this ID on a ConstraintLayout. A view of another type fails here with
        // ClassCastException, not with the NullPointerException at the end.
        ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.content_container);
        if (constraintLayout != null) {
            id = R.id.deviceName;
            TextView textView = (TextView) view.findViewById(R.id.deviceName);
            if (textView != null) {
                id = R.id.deviceSerialNumberTitle;
                TextView textView2 = (TextView) view.findViewById(R.id.deviceSerialNumberTitle);
                if (textView2 != null) {
                    id = R.id.deviceTypeImage;
                    ImageView imageView = (ImageView) view.findViewById(R.id.deviceTypeImage);
                    if (imageView != null) {
                        id = R.id.deviceTypeTitle;
                        TextView textView3 = (TextView) view.findViewById(R.id.deviceTypeTitle);
                        if (textView3 != null) {
                            id = R.id.done;
                            Button button = (Button) view.findViewById(R.id.done);
                            if (button != null) {
                                id = R.id.firmwareSubtitle;
                                TextView textView4 = (TextView) view.findViewById(R.id.firmwareSubtitle);
                                if (textView4 != null) {
                                    id = R.id.firmwareSuccessHintSubtitle;
                                    TextView textView5 = (TextView) view.findViewById(R.id.firmwareSuccessHintSubtitle);
                                    if (textView5 != null) {
                                        id = R.id.firmwareSuccessSubtitle;
                                        TextView textView6 = (TextView) view.findViewById(R.id.firmwareSuccessSubtitle);
                                        if (textView6 != null) {
                                            id = R.id.firmwareSuccessTitle;
                                            TextView textView7 = (TextView) view.findViewById(R.id.firmwareSuccessTitle);
                                            if (textView7 != null) {
                                                id = R.id.firmwareTitle;
                                                TextView textView8 = (TextView) view.findViewById(R.id.firmwareTitle);
                                                if (textView8 != null) {
                                                    id = R.id.fwUpdateChecking;
                                                    TextView textView9 = (TextView) view.findViewById(R.id.fwUpdateChecking);
                                                    if (textView9 != null) {
                                                        id = R.id.progressGroup;
                                                        Group group = (Group) view.findViewById(R.id.progressGroup);
                                                        if (group != null) {
                                                            id = R.id.subtitleContainer;
                                                            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.subtitleContainer);
                                                            if (linearLayout != null) {
                                                                id = R.id.successGroup;
                                                                Group group2 = (Group) view.findViewById(R.id.successGroup);
                                                                if (group2 != null) {
                                                                    id = R.id.syncingIcon;
                                                                    ImageView imageView2 = (ImageView) view.findViewById(R.id.syncingIcon);
                                                                    if (imageView2 != null) {
                                                                        id = R.id.toolbar;
                                                                        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
                                                                        if (toolbar != null) {
                                                                            id = R.id.toolbarprogress;
                                                                            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.toolbarprogress);
                                                                            if (progressBar != null) {
                                                                                // Reached only after all eighteen lookups succeeded.
                                                                                // The root view itself is cast to CoordinatorLayout
                                                                                // here without a lookup, so a root of another type
                                                                                // throws ClassCastException even when every child
                                                                                // exists.
                                                                                return new ScreenUpdateInProgressBinding((CoordinatorLayout) view, constraintLayout, textView, textView2, imageView, textView3, button, textView4, textView5, textView6, textView7, textView8, textView9, group, linearLayout, group2, imageView2, toolbar, progressBar);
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed null check. getResourceName converts the int ID to its full
        // resource name, so a missing toolbar makes the message end with the name of R.id.toolbar
        // rather than a bare number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Passes no parent, so the inflated root gets no layout params generated from a parent and is
     * not attached. The caller adds it to a hierarchy later, if at all.
     */
    public static ScreenUpdateInProgressBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @Override
    public CoordinatorLayout getRoot() {
        // Returns the same object that bind received.
        return this.rootView;
    }

    /**
     * The parent is passed to the inflater only to derive the root's layout params. attachToRoot
     * is always false, so the inflater returns the layout root itself, which bind casts, rather
     * than the parent. Attaching happens afterwards through addView when attachToParent is true. With attachToParent true,
     * viewGroup must be non-null, or addView throws NullPointerException.
     */
    public static ScreenUpdateInProgressBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.screen_update_in_progress, viewGroup, false);
        if (attachToParent) {
            // The root is added before bind runs, so if bind then throws, the root stays attached
            // to viewGroup.
            viewGroup.addView(root);
        }
        // bind runs on freshly inflated views, so a missing ID here means the layout and this
        // class disagree.
        return bind(root);
    }
}
