// Stand-in for androidx.databinding:viewbinding (not served), which the served colorpickerview 2.2.4 asks
// for: its generated *Binding classes implement this one interface.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
