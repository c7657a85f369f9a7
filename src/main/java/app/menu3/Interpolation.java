/*
 * Linear interpolation: t=0 yields a, t=1 yields b, t=0.5 the midpoint.
 */
package app.menu3;

public abstract class Interpolation {

    public static float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }
}
