/*
 * Turns the sensor's rotation in degrees into one of four screen orientations and calls the
 * listener only when the result differs from the one last stored in screenOrientation. Readings
 * arrive only after enable() has been called, as for any OrientationEventListener.
 */
package app.lantarix.home;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows the device orientation from the sensors and tells the listener each time the screen
 * orientation it falls in changes.
 */
public class OrientationManager extends OrientationEventListener {

    public enum ScreenOrientation {
        PORTRAIT, REVERSE_PORTRAIT, LANDSCAPE, REVERSE_LANDSCAPE
    }

    public interface OrientationListener {
        void onOrientationChange(ScreenOrientation screenOrientation);
    }

    /**
     * This is null until the first known reading, so that first reading always notifies.
     */
    public ScreenOrientation screenOrientation;
    private final OrientationListener listener;

    public OrientationManager(Context context, int rate, OrientationListener listener) {
        super(context, rate);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        ScreenOrientation newOrientation;
        // A bound shared by two ranges goes to the earlier branch: 140 gives REVERSE_LANDSCAPE,
        // 220 gives REVERSE_PORTRAIT and 300 gives LANDSCAPE. Readings from 0 to 59 and from 301
        // to 359 fall to PORTRAIT.
        if (orientation >= 60 && orientation <= 140) {
            newOrientation = ScreenOrientation.REVERSE_LANDSCAPE;
        } else if (orientation >= 140 && orientation <= 220) {
            newOrientation = ScreenOrientation.REVERSE_PORTRAIT;
        } else if (orientation >= 220 && orientation <= 300) {
            newOrientation = ScreenOrientation.LANDSCAPE;
        } else {
            newOrientation = ScreenOrientation.PORTRAIT;
        }
        if (newOrientation != screenOrientation) {
            screenOrientation = newOrientation;
            if (listener != null) {
                listener.onOrientationChange(screenOrientation);
            }
        }
    }
}
