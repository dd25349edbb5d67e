// Stand-in for the ad SDK helper that MyApplication makes, which can't be had here: it only counts
// the screens it was told of.
package app.common.util;

import android.content.Context;

public class SdkHelper {
    /** How many times onScreenCreated was called. */
    public int screenCount;

    public SdkHelper(Context context) {
    }

    public void onScreenCreated() {
        screenCount++;
    }
}
