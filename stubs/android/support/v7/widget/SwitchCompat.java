package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Stand-in for the support library's SwitchCompat: appcompat-v7 needs lifecycle artifacts that are
 * not served here, so the framework Switch does the work.
 */
public class SwitchCompat extends Switch {
    /**
     * The only constructor here; the support library's class also has one for a Context alone and
     * one taking a style attribute.
     */
    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
