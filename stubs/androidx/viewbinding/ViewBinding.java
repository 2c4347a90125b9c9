// Stand-in for androidx.viewbinding.ViewBinding (artifact androidx.databinding:viewbinding), which no
// registry serves here: the one interface the binding classes in de.ixnora.mifare.databinding implement.
package androidx.viewbinding;

import android.view.View;

/** A class that holds the views of one layout; getRoot returns the layout's top view. */
public interface ViewBinding {
    View getRoot();
}
