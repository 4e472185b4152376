/*
 * One animation of an element, as Gson reads it. It holds the type, the delay and the time of each
 * iteration in seconds, a repeat count, a reverse flag, and start and end values.
 */
package net.lanlemex.viewer.data.model.server.banner;

public class BannerAnimation {
    public enum AnimationType {SCALE, ROTATE, X_MOVE, Y_MOVE, BLINK, VISIBLE}

    private AnimationType animationType;
    // Seconds
    private float delay;
    private float iterationTime;
    private int repeatCount;
    private boolean reverse;
    /**
     * These stay strings because what a value means depends on the type; the tests give X_MOVE
     * values such as '5' and '10'.
     */
    private String startValue;
    private String endValue;

    public AnimationType getAnimationType() {
        return animationType;
    }

    public float getDelay() {
        return delay;
    }

    public float getIterationTime() {
        return iterationTime;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public boolean isReverse() {
        return reverse;
    }

    public String getStartValue() {
        return startValue;
    }

    public String getEndValue() {
        return endValue;
    }
}
