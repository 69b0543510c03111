/*
 * Maps playback time to byte offsets for a stream whose frames all have the same size, so any time
 * can be reached by arithmetic alone. The constructor derives the frame count and duration once.
 * getSeekPoints then converts a time to a frame number and clamps it into the stream. It returns
 * that frame's start position, plus the next frame when the target lies between them.
 */
package app.media.extractor;

import com.google.android.exoplayer2.util.Util;

import app.extractor.SeekMap;
import app.extractor.SeekPoint;

final class ConstantBitrateSeekMap implements SeekMap {

  private final long firstFramePosition;
  private final int bitrate;
  private final Header header;
  private final long frameCount;
  private final long durationUs;

  public ConstantBitrateSeekMap(
      Header header, int bitrate, long firstFramePosition, long inputLength) {
    this.header = header;
    this.bitrate = bitrate;
    this.firstFramePosition = firstFramePosition;
    // Integer division drops a trailing partial frame, e.g. 10,500 bytes after the first frame
    // with frameSize 1,000 gives 10 frames.
    frameCount = (inputLength - firstFramePosition) / header.frameSize;
    durationUs = timeUsForFrame(frameCount);
  }

  private long timeUsForFrame(long frame) {
    // A frame's start time is frame × bitrate / dataRate seconds, scaled to microseconds; e.g.
    // frame 10, bitrate 1152, dataRate 44100 gives 11,520,000,000 / 44100 ≈ 261,224 µs.
    return Util.scaleLargeTimestamp(frame * bitrate, 1000000L, header.dataRate);
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  @Override
  public SeekMap.SeekPoints getSeekPoints(long timeUs) {
    // Inverse of timeUsForFrame with truncating division, so the chosen frame starts at or before
    // timeUs; clamping keeps negative or past-the-end times on the first or last frame.
    long frame =
      Util.constrainValue(
            header.dataRate * timeUs / (bitrate * 1000000L), 0, frameCount - 1);
    long seekPosition = firstFramePosition + header.frameSize * frame;
    long seekTimeUs = timeUsForFrame(frame);
    SeekPoint seekPoint = new SeekPoint(seekTimeUs, seekPosition);
    // A second point is only added when the requested time lies after the first one.
    if (seekTimeUs >= timeUs || frame == frameCount - 1) {
      return new SeekMap.SeekPoints(seekPoint);
    } else {
      long secondFrame = frame + 1;
      long secondSeekPosition = firstFramePosition + header.frameSize * secondFrame;
      long secondSeekTimeUs = timeUsForFrame(secondFrame);
      SeekPoint secondSeekPoint = new SeekPoint(secondSeekTimeUs, secondSeekPosition);
      return new SeekMap.SeekPoints(seekPoint, secondSeekPoint);
    }
  }
}
