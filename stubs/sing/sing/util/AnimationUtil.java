// Stand-in for the sing library's AnimationUtil: a fade animation with a listener.
package sing.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtil {
    public static Animation getAlphaAnimation(float from, float to, int duration, Animation.AnimationListener listener) {
        AlphaAnimation a = new AlphaAnimation(from, to);
        a.setDuration(duration);
        a.setAnimationListener(listener);
        return a;
    }
}
