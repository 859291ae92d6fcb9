// Stand-in for the support library's ActionBarActivity, which no reachable registry serves.
// The screens bring their own toolbars, so a plain framework Activity does the work.
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
