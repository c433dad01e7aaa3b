/*
 * Index over a ChunkSource whose offsets array is read from the source once, at construction. c
 * returns the offset at an index and d returns how many offsets there are. a turns a time into an
 * index with d2_2.j, and b asks the source for cues at a time, passing along the three maps the
 * index was built with.
 */
package media.index;

import ab.d2_2;

import app.annotations.i1_2;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@Deprecated
public final class ChunkIndex implements ja.i_2 {

    public final ChunkSource source;

    public final long[] offsets;

    public final Map<String, ChunkGroup> groups;

    public final Map<String, PageParams> tracks;

    public final Map<String, String> labels;

    public ChunkIndex(ChunkSource chunkSource, Map<String, ChunkGroup> groups, Map<String, PageParams> tracks, Map<String, String> labels) {
        this.source = chunkSource;
        this.tracks = tracks;
        this.labels = labels;
        // groups is wrapped read-only, and a null map becomes an empty map; tracks and labels are
        // stored as given and may be null.
        this.groups = groups != null ? Collections.unmodifiableMap(groups) : Collections.emptyMap();
        this.offsets = chunkSource.getOffsets();
    }

    @Override
    public long c(int index) {
        return this.offsets[index];
    }

    @Override
    public int a(long timeUs) {
        int index = d2_2.j(this.offsets, timeUs, false, false);
        // A result at or past the end, such as 3 with three offsets, becomes -1.
        return index >= this.offsets.length ? -1 : index;
    }

    @Override
    public List<ja.b_2> b(long timeUs) {
        return this.source.getCuesAt(timeUs, this.groups, this.tracks, this.labels);
    }

    @Override
    public int d() {
        return this.offsets.length;
    }

    @i1_2
    public Map<String, ChunkGroup> getGroups() {
        return this.groups;
    }

    @i1_2
    public ChunkSource getSource() {
        return this.source;
    }
}
