package com.sollerio.autogrip.Module;

import android.view.View;

/**
 * Hands out the ids that the code-built layouts give their views, so RelativeLayout rules can point
 * at them.
 */
public class GenerateViewId {
    public static int get() {
        return View.generateViewId();
    }
}
