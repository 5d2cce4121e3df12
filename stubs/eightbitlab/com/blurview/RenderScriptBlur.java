/*
 * Stand-in for BlurView (a renderer; the library is not served here): the blur algorithm that the
 * app hands to BlurView, which draws no blur.
 */
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur {
    public RenderScriptBlur(Context context) {
    }
}
