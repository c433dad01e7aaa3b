/*
 * Turns a format's metadata into a step function of playback speed over media time. The
 * constructor derives baseSpeed from a capture frame rate divided by NOMINAL_RATE. It then gathers
 * slow-motion segments from the metadata and maps each segment start, in microseconds, to
 * baseSpeed divided by that segment's divisor, and each uncovered end back to baseSpeed. speedAt
 * takes the nearest key at or before the requested time, so a speed holds until the next key.
 */
package app.playback3;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.mp4.SlowMotionData;
import com.google.android.exoplayer2.metadata.mp4.SmtaMetadataEntry;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

public class SpeedCurve implements SpeedProvider {
    public static final int NOMINAL_RATE = 30;

    /**
     * Keys are media times in microseconds; each value is the speed from that key up to the next
     * key.
     */
    public final ImmutableSortedMap<Long, Float> speedMap;
    public final float baseSpeed;

    /**
     * A base rate of 60 gives a baseSpeed of 60 / 30 = 2.0; with no SmtaMetadataEntry the speed is 1.0.
     */
    public SpeedCurve(Format format) {
        float baseRate = readBaseRate(format);
        this.baseSpeed = baseRate == C.RATE_UNSET
            ? 1f : baseRate / NOMINAL_RATE;
        // Runs after baseSpeed is assigned because every value in the map is derived from it.
        this.speedMap = buildSpeedMap(format, this.baseSpeed);
    }

    public static ImmutableSortedMap<Long, Float> buildSpeedMap(Format format, float baseSpeed) {
        List<SlowMotionData.Segment> segs = collectSegments(format);
        if (segs.isEmpty()) {
            return ImmutableSortedMap.of();
        }

		TreeMap<Long, Float> map = new TreeMap<>();
		for (int i = 0; i < segs.size(); i++) {
			SlowMotionData.Segment s = segs.get(i);
            // With baseSpeed 2.0 and speedDivisor 4, the segment plays at 0.5.
            float rate = baseSpeed / s.speedDivisor;
            map.put(Util.msToUs(s.startTimeMs), rate);
        }
		// segment ends without a following segment fall back to the base speed
		for (int i = 0; i < segs.size(); i++) {
			SlowMotionData.Segment s = segs.get(i);
			// All starts were placed by the first loop, so an end that meets another segment's
			// start keeps that segment's rate.
			if (!map.containsKey(Util.msToUs(s.endTimeMs))) {
                map.put(Util.msToUs(s.endTimeMs), baseSpeed);
            }
        }
        return ImmutableSortedMap.copyOf(map);
    }

    public static ImmutableList<SlowMotionData.Segment> collectSegments(Format format) {
        List<SlowMotionData.Segment> list = new ArrayList<>();
        Metadata md = format.metadata;
		if (md != null) {
			for (int i = 0; i < md.length(); i++) {
				Metadata.Entry e = md.get(i);
				if (e instanceof SlowMotionData) {
					list.addAll(((SlowMotionData) e).segments);
				}
			}
		}
        // Segments from every SlowMotionData are merged into one sorted list.
        return ImmutableList.sortedCopyOf(SlowMotionData.Segment.BY_START_THEN_END_THEN_DIVISOR, list);
    }

    /**
     * Only the first SmtaMetadataEntry counts; any later ones are ignored.
     */
    public static float readBaseRate(Format format) {
        Metadata md = format.metadata;
        if (md == null) return C.RATE_UNSET;
		for (int i = 0; i < md.length(); i++) {
			Metadata.Entry e = md.get(i);
			if (e instanceof SmtaMetadataEntry) {
				return ((SmtaMetadataEntry) e).captureFrameRate;
			}
		}
        return C.RATE_UNSET;
    }

    @Override
    public float speedAt(long mediaTimeUs) {
        // A negative time makes checkArgument throw IllegalArgumentException.
        Assertions.checkArgument(mediaTimeUs >= 0L);
		Map.Entry<Long, Float> e = this.speedMap.floorEntry(mediaTimeUs);
		if (e != null) {
			return e.getValue();
		} else {
			// Reached when the map is empty or the time falls before the first segment start.
			return this.baseSpeed;
		}
    }
}
