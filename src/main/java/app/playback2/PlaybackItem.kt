/*
 * Groups a playback descriptor's info, markers and watched parts, its nullable refs and events,
 * and two content items, the second nullable, into one value.
 */
package app.playback2

import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.model.content.Events
import tv.accedo.one.core.model.content.PlaybackDescriptor

/**
 * Being a data class, equals, hashCode and copy cover all seven properties.
 */
data class PlaybackItem(
        val playbackInfo: PlaybackDescriptor.PlaybackInfo,
        val markers: PlaybackDescriptor.Markers,
        val watched: PlaybackDescriptor.Watched,
        val refs: PlaybackDescriptor.Refs?,
        val events: Events?,
        val contentItem: ContentItem,
        val contentItemPlayed: ContentItem?)
