package media.index;

/**
 * Marker interface with no members. It only tags the types that implement it.
 */
// (an obfuscated ExoPlayer marker annotation stood here; it has no effect and no counterpart)
public interface SeekableIndex {
}
