package media.index;

import ab.t0_2;

/**
 * Marker interface with no members. It only tags the types that implement it.
 */
@t0_2
public interface SeekableIndex {
}
