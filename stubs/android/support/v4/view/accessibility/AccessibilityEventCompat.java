// Stand-in for the support library's AccessibilityEventCompat, which the snackbar library calls.
package android.support.v4.view.accessibility;

import android.view.accessibility.AccessibilityEvent;

public class AccessibilityEventCompat {

    public static AccessibilityRecordCompat asRecord(AccessibilityEvent event) {
        return new AccessibilityRecordCompat(event);
    }
}
