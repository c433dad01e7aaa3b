package tv.accedo.one.app.playback

/**
 * Has no members. The seek offset and action names live in MediaActionReceiver's companion.
 */
class PlaybackConstants
