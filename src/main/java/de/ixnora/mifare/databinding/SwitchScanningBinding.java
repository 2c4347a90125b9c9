/*
 * Binds the switch_scanning layout, a LinearLayout root with six TextViews and one framework
 * Switch, to public final fields. Both inflate overloads inflate the layout and pass its root to
 * bind. bind finds each child by ID and builds the binding only if none is null. Otherwise it
 * throws NullPointerException with the resource name of the missing ID.
 */
package de.ixnora.mifare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import de.ixnora.android.service.R;

public final class SwitchScanningBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView exportLogs;

    public final TextView history;

    public final TextView information;

    public final TextView mockData;

    public final TextView offlineWork;

    /**
     * The framework android.widget.Switch, so the view declared under scanningSwitch must be that
     * class or a subclass for the cast in bind to succeed.
     */
    public final Switch scanningSwitch;

    public final TextView scanningText;

    /**
     * Arguments are positional, and switchR comes between textView5 and textView6 to match the
     * lookup order in bind. Moving any TextView argument compiles but assigns it to the wrong
     * field.
     */
    private SwitchScanningBinding(LinearLayout linearLayout, TextView textView,
                                  TextView textView2, TextView textView3, TextView textView4, TextView textView5, Switch switchR, TextView textView6) {
        this.rootView = linearLayout;
        this.exportLogs = textView;
        this.history = textView2;
        this.information = textView3;
        this.mockData = textView4;
        this.offlineWork = textView5;
        this.scanningSwitch = switchR;
        this.scanningText = textView6;
    }

    public static SwitchScanningBinding bind(View view) {
        // id records the ID being looked up, so the thrown message names the first missing view.
        // The order is exportLogs, history, information, mockData, offlineWork, scanningSwitch,
        // scanningText.
        int id = R.id.exportLogs;
        TextView textView = (TextView) view.findViewById(R.id.exportLogs);
        if (textView != null) {
            id = R.id.history;
            TextView textView2 = (TextView) view.findViewById(R.id.history);
            if (textView2 != null) {
                id = R.id.information;
                TextView textView3 = (TextView) view.findViewById(R.id.information);
                if (textView3 != null) {
                    id = R.id.mockData;
                    TextView textView4 = (TextView) view.findViewById(R.id.mockData);
                    if (textView4 != null) {
                        id = R.id.offlineWork;
                        TextView textView5 = (TextView) view.findViewById(R.id.offlineWork);
                        if (textView5 != null) {
                            id = R.id.scanningSwitch;
                            Switch switchR = (Switch) view.findViewById(R.id.scanningSwitch);
                            if (switchR != null) {
                                id = R.id.scanningText;
                                TextView textView6 = (TextView) view.findViewById(R.id.scanningText);
                                if (textView6 != null) {
                                    // The root is cast to LinearLayout here, after all children
                                    // are found, so a root of another type throws
                                    // ClassCastException.
                                    return new SwitchScanningBinding((LinearLayout) view, textView, textView2, textView3, textView4, textView5, switchR, textView6);
                                }
                            }
                        }
                    }
                }
            }
        }
        // A missing scanningText, for instance, yields a message ending with the resource name of
        // R.id.scanningText, because id was updated just before that lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static SwitchScanningBinding inflate(LayoutInflater layoutInflater) {
        // With a null parent and attachToParent false, the root is neither attached nor given
        // layout params from a parent.
        return inflate(layoutInflater, null, false);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static SwitchScanningBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false so bind gets the LinearLayout root. attachToParent true with a null viewGroup
        // throws NullPointerException.
        View root = layoutInflater.inflate(R.layout.switch_scanning, viewGroup, false);
        if (attachToParent) {
            // Attaching precedes bind, so a failure in bind leaves the root in viewGroup.
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
