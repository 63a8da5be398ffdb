/*
 * Enables or disables a switch or other compound button.
 */
package com.priveria.argos.util;

import android.widget.CompoundButton;

public class ViewUtil {
    public static void setSwitchEnabled(CompoundButton button, boolean enabled) {
        button.setEnabled(enabled);
    }
}
