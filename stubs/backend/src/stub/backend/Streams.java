// Stand-in for the video platform backend (test/dev only): the media segments its HLS playlists list.
package stub.backend;

import java.io.ByteArrayOutputStream;

/**
 * MPEG-2 transport stream segments made here, no media files: a PAT, a PMT and one PES of silent
 * MPEG-2 Layer III audio (16 kHz, mono, 8 kbit/s: 36-byte frames of 576 samples whose side
 * information is all zero, which decodes as silence). Segment n holds the frames that start in
 * [n * seconds, (n + 1) * seconds), its PTS continuing from the segment before; about 11 KB per 10 s.
 */
final class Streams {
  private static final int SAMPLE_RATE = 16000, FRAME_SAMPLES = 576, PMT_PID = 0x1000, AUDIO_PID = 0x100;
  /** Sync, MPEG-2, Layer III, no CRC; 8 kbit/s, 16 kHz, no padding; mono. */
  private static final byte[] FRAME = new byte[36];

  static {
    FRAME[0] = (byte) 0xFF;
    FRAME[1] = (byte) 0xF3;
    FRAME[2] = (byte) 0x18;
    FRAME[3] = (byte) 0xC0;
  }

  private Streams() {}

  /** The transport stream of segment [index] of [seconds] length. */
  static byte[] segment(long index, int seconds) {
    long first = ceilDiv(index * seconds * SAMPLE_RATE, FRAME_SAMPLES);
    long end = ceilDiv((index + 1) * seconds * SAMPLE_RATE, FRAME_SAMPLES);
    long pts = (first * FRAME_SAMPLES * 90000L / SAMPLE_RATE) & 0x1FFFFFFFFL;
    ByteArrayOutputStream pes = new ByteArrayOutputStream();
    int length = 8 + (int) (end - first) * FRAME.length;
    pes.writeBytes(new byte[] {0, 0, 1, (byte) 0xC0, (byte) (length >> 8), (byte) length, (byte) 0x80, (byte) 0x80, 5,
        (byte) (0x21 | ((pts >> 29) & 0x0E)), (byte) (pts >> 22), (byte) (((pts >> 14) & 0xFE) | 1), (byte) (pts >> 7),
        (byte) (((pts << 1) & 0xFE) | 1)});
    for (long f = first; f < end; f++) pes.writeBytes(FRAME);
    ByteArrayOutputStream ts = new ByteArrayOutputStream();
    // PAT: program 1 has its PMT on PMT_PID.
    section(ts, 0, new byte[] {0x00, (byte) 0xB0, 13, 0, 1, (byte) 0xC1, 0, 0, 0, 1,
        (byte) (0xE0 | PMT_PID >> 8), (byte) PMT_PID});
    // PMT: one MPEG-2 audio stream (type 0x04) on AUDIO_PID, which carries the clock too.
    section(ts, PMT_PID, new byte[] {0x02, (byte) 0xB0, 18, 0, 1, (byte) 0xC1, 0, 0, (byte) (0xE0 | AUDIO_PID >> 8),
        (byte) AUDIO_PID, (byte) 0xF0, 0, 0x04, (byte) (0xE0 | AUDIO_PID >> 8), (byte) AUDIO_PID, (byte) 0xF0, 0});
    byte[] payload = pes.toByteArray();
    for (int offset = 0, cc = 0; offset < payload.length; offset += 184, cc++) {
      int chunk = Math.min(184, payload.length - offset), stuffing = 184 - chunk;
      ts.writeBytes(new byte[] {0x47, (byte) ((offset == 0 ? 0x40 : 0) | AUDIO_PID >> 8), (byte) AUDIO_PID,
          (byte) ((stuffing > 0 ? 0x30 : 0x10) | (cc & 0x0F))});
      if (stuffing > 0) ts.write(stuffing - 1);
      if (stuffing > 1) ts.write(0);
      for (int i = 2; i < stuffing; i++) ts.write(0xFF);
      ts.write(payload, offset, chunk);
    }
    return ts.toByteArray();
  }

  /** One packet: pointer field, the section with its CRC, 0xFF filling the rest. */
  private static void section(ByteArrayOutputStream ts, int pid, byte[] section) {
    ts.writeBytes(new byte[] {0x47, (byte) (0x40 | pid >> 8), (byte) pid, 0x10, 0});
    ts.writeBytes(section);
    int crc = crc32Mpeg2(section);
    ts.writeBytes(new byte[] {(byte) (crc >> 24), (byte) (crc >> 16), (byte) (crc >> 8), (byte) crc});
    for (int i = 5 + section.length + 4; i < 188; i++) ts.write(0xFF);
  }

  private static int crc32Mpeg2(byte[] data) {
    int crc = 0xFFFFFFFF;
    for (byte b : data) {
      crc ^= (b & 0xFF) << 24;
      for (int i = 0; i < 8; i++) crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
    }
    return crc;
  }

  private static long ceilDiv(long a, long b) {
    return (a + b - 1) / b;
  }
}
