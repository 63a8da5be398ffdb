/*
 * Returns a platform Toast for a string resource, unshown; the caller calls show.
 */
package com.priveria.argos.activity.widget;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
