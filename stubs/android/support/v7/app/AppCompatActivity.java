package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Stand-in for the support library's AppCompatActivity: appcompat-v7 needs lifecycle artifacts that
 * are not served here, so the framework Activity and its FragmentManager do the work.
 */
public class AppCompatActivity extends Activity {
    /**
     * Returns the framework FragmentManager here; the support library's returns its own support
     * FragmentManager class.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
