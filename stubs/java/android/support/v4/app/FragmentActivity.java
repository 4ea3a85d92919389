// Stand-in for the support library's FragmentActivity: a platform Activity with its fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /**
     * A new wrapper is made on every call, unlike the support library, which keeps one manager.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
