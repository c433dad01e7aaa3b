/*
 * Builds a new Android RemoteAction per call, handing icon, title, description and pending intent
 * unchanged to its constructor.
 */
package app.playback;

import android.app.PendingIntent;
import android.app.RemoteAction;
import android.graphics.drawable.Icon;

public final class RemoteActionFactory {
    public static RemoteAction newRemoteAction(Icon icon, CharSequence title, CharSequence description, PendingIntent intent) {
        return new RemoteAction(icon, title, description, intent);
    }
}
