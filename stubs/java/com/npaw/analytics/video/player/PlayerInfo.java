/*
 * Stand-in for com.npaw.analytics.video.player.PlayerInfo of the NPAW (Youbora) Android SDK 7,
 * which is not served here. Marks an adapter that describes a content player; the getters
 * themselves are declared on PlayerAdapter.
 */
package com.npaw.analytics.video.player;

public interface PlayerInfo {
}
