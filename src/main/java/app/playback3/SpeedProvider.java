/*
 * Declares a lookup of playback speed at a media time in microseconds.
 */
package app.playback3;

public interface SpeedProvider {
    float speedAt(long mediaTimeUs);
}
