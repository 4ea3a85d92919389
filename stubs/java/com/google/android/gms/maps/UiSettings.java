// Stand-in for Google Play services' UiSettings: keeps the switches, nothing is drawn.
package com.google.android.gms.maps;

/**
 * The switches are only stored, with no getters, and change no map, unlike the library.
 */
public class UiSettings {

    private boolean zoomControls = true;
    private boolean zoomGestures = true;
    private boolean rotateGestures = true;
    private boolean scrollGestures = true;
    private boolean tiltGestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
        rotateGestures = enabled;
        scrollGestures = enabled;
        tiltGestures = enabled;
    }
}
