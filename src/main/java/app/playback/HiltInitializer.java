/*
 * Exposes a static initialize method whose body performs no work.
 */
package app.playback;

public final class HiltInitializer {
    public static void initialize() {
    }
}
