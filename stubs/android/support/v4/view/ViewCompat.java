// Stand-in for the support library's ViewCompat: the framework's View does this work.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }

    public static void setTranslationZ(View view, float translationZ) {
        view.setTranslationZ(translationZ);
    }
}
