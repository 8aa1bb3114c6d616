// Stand-in for androidx.viewbinding's ViewBinding interface (needed by the PermissionX AAR's generated bindings).
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
