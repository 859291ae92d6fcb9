// Stand-in for the support library's AccessibilityRecordCompat, which the snackbar library calls.
package android.support.v4.view.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public class AccessibilityRecordCompat {

    private final AccessibilityRecord record;

    AccessibilityRecordCompat(AccessibilityRecord record) {
        this.record = record;
    }

    public void setSource(View source) {
        record.setSource(source);
    }
}
