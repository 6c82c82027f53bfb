/*
 * Reads an MP3 file into a table of frames, then writes a chosen range of those frames to a new
 * file, with an optional fade. readFile first trims a trailing 128-byte "TAG" block and skips a
 * leading ID3v2 block. It then walks forward header by header, and frameLength rejects any header
 * whose version or sample rate differs from the first accepted frame. Each accepted frame is
 * recorded through the inherited addFrame with its offset, length and the largest global_gain of
 * its side info. writeFileWithFade copies frames byte for byte from inputFile, and scaleFrame
 * lowers their global_gain and rewrites the CRC when the frame carries one.
 */
package com.zaltatro.android.ringtone.audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * MPEG audio layer III file. Frames are found by their headers and copied as they are; a frame's
 * gain is the largest global_gain of its side info, and fades scale that field.
 */
class Mp3File extends AudioFileFactory {

    /**
     * Indexed first by the header's two-bit version field (0 MPEG-2.5, 2 MPEG-2, 3 MPEG-1; row 1
     * is never read because frameLength rejects it), then by the rate index; e.g. version 3, index
     * 0 gives 44100.
     */
    private static final int[][] SAMPLE_RATES = {
            {11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000}, {44100, 48000, 32000}};
    /**
     * kbps by bitrate index for MPEG-1; index 15 has no entry and is rejected before lookup.
     */
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    /**
     * Used for both MPEG-2 and MPEG-2.5 frames.
     */
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /** Seconds of fade at each end, at most half of the written range. */
    private static final double FADE_SECONDS = 3.0;

    /**
     * Version field of the first accepted frame; frameLength compares every later header against
     * it.
     */
    private int version;

    void readFile(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            long end = in.length();
            byte[] buf = new byte[48];
            // An ID3v1 tag is the last 128 bytes and starts with "TAG"; moving end back keeps the
            // frame scan out of it.
            if (end >= 128) {
                in.seek(end - 128);
                in.readFully(buf, 0, 3);
                if (buf[0] == 'T' && buf[1] == 'A' && buf[2] == 'G') {
                    end -= 128;
                }
            }
            long pos = 0;
            in.seek(0);
            // An ID3v2 size is four 7-bit bytes after a 10-byte header; e.g. size bytes 0,0,2,1
            // give 2<<7|1 = 257, so scanning starts at 267.
            if (end >= 10 && in.read(buf, 0, 10) == 10 && buf[0] == 'I' && buf[1] == 'D' && buf[2] == '3') {
                pos = 10 + ((buf[6] & 0x7f) << 21 | (buf[7] & 0x7f) << 14 | (buf[8] & 0x7f) << 7 | (buf[9] & 0x7f));
            }
            while (pos + 4 <= end) {
                in.seek(pos);
                // Near the end fewer than 48 bytes are read, and the rest of buf keeps bytes from
                // the previous read.
                in.read(buf, 0, (int) Math.min(buf.length, end - pos));
                int length = frameLength(buf);
                // On a non-header, or a frame that would run past end, the scan moves one byte to
                // resynchronise.
                if (length == 0 || pos + length > end) {
                    pos++;
                    continue;
                }
                // A leading Xing/Info/VBRI frame carries no audio; cuts leave it out.
                int side = sideInfoLength(buf);
                // Only the first frame is checked: a Xing or Info tag sits right after the side
                // info, a VBRI tag at byte 36.
                if (numFrames > 0 || !(isTag(buf, 4 + side, "Xing") || isTag(buf, 4 + side, "Info") || isTag(buf, 36, "VBRI"))) {
                    int gain = 0;
                    for (int position : gainPositions(buf)) {
                        gain = Math.max(gain, getBits(buf, position, 8));
                    }
                    addFrame((int) pos, length, gain);
                }
                pos += length;
                // Returning here skips the empty-file check below, so a stop requested by
                // keepGoing never throws.
                if (!keepGoing(pos, end)) {
                    return;
                }
            }
        } finally {
            in.close();
        }
        if (numFrames == 0) {
            throw new IOException("No MP3 frame in " + file.getName());
        }
    }

    /** The frame length if buf starts with a layer III header matching the frames before, else 0. */
    private int frameLength(byte[] buf) {
        // Needs 11 sync bits set and layer bits 01, which is layer III.
        if ((buf[0] & 0xff) != 0xff || (buf[1] & 0xe0) != 0xe0 || (buf[1] & 0x06) != 0x02) {
            return 0;
        }
        int ver = (buf[1] >> 3) & 3;
        int bitrateIndex = (buf[2] >> 4) & 0x0f;
        int rateIndex = (buf[2] >> 2) & 3;
        if (ver == 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        int rate = SAMPLE_RATES[ver][rateIndex];
        if (numFrames > 0 && (ver != version || rate != sampleRate)) {
            return 0;
        }
        int padding = (buf[2] >> 1) & 1;
        // E.g. MPEG-1 at 128 kbps and 44100 Hz without padding: 144000*128/44100 = 417 bytes;
        // MPEG-2 at 64 kbps and 22050 Hz: 72000*64/22050 = 208.
        int length = ver == 3 ? 144000 * BITRATES_V1[bitrateIndex] / rate + padding
                : 72000 * BITRATES_V2[bitrateIndex] / rate + padding;
        // Only the first accepted frame sets the stream format; later frames are held to it by the
        // check above.
        if (numFrames == 0) {
            version = ver;
            sampleRate = rate;
            samplesPerFrame = ver == 3 ? 1152 : 576;
        }
        return length;
    }

    private static boolean isMono(byte[] frame) {
        return ((frame[3] >> 6) & 3) == 3;
    }

    private static int sideInfoLength(byte[] frame) {
        if (((frame[1] >> 3) & 3) == 3) {
            // Side info bytes: MPEG-1 has 17 mono or 32 stereo, MPEG-2 and 2.5 have 9 or 17.
            return isMono(frame) ? 17 : 32;
        }
        return isMono(frame) ? 9 : 17;
    }

    /** Offset of the side info: after the header and its CRC when it has one. */
    private static int sideInfoStart(byte[] frame) {
        // A protection bit of 0 means a 2-byte CRC follows the 4-byte header.
        return (frame[1] & 1) == 0 ? 6 : 4;
    }

    /** Bit positions of global_gain for every granule and channel. */
    private static int[] gainPositions(byte[] frame) {
        int channels = isMono(frame) ? 1 : 2;
        int start = sideInfoStart(frame) * 8;
        int[] positions;
        if (((frame[1] >> 3) & 3) == 3) {
            // main_data_begin 9, private bits, scfsi 4 per channel; 59 bits per granule and channel.
            start += 9 + (channels == 1 ? 5 : 3) + 4 * channels;
            positions = new int[2 * channels];
            for (int i = 0; i < positions.length; i++) {
                positions[i] = start + i * 59 + 21;
            }
        } else {
            // MPEG-2/2.5: main_data_begin 8, private bits; one granule of 63 bits per channel.
            start += 8 + channels;
            positions = new int[channels];
            for (int i = 0; i < channels; i++) {
                positions[i] = start + i * 63 + 21;
            }
        }
        return positions;
    }

    private static boolean isTag(byte[] buf, int offset, String tag) {
        for (int i = 0; i < 4; i++) {
            if (buf[offset + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads count bits most significant first and may cross byte boundaries; buf must hold
     * position+count bits.
     */
    private static int getBits(byte[] buf, int position, int count) {
        int value = 0;
        for (int i = position; i < position + count; i++) {
            value = (value << 1) | ((buf[i >> 3] >> (7 - (i & 7))) & 1);
        }
        return value;
    }

    /**
     * Writes from the last bit backwards, taking value's low bit each time, so only the low count
     * bits of value are stored.
     */
    private static void setBits(byte[] buf, int position, int count, int value) {
        for (int i = position + count - 1; i >= position; i--, value >>= 1) {
            int mask = 1 << (7 - (i & 7));
            buf[i >> 3] = (byte) ((value & 1) != 0 ? buf[i >> 3] | mask : buf[i >> 3] & ~mask);
        }
    }

    public void writeFile(File outFile, int startFrame, int numFrames) throws IOException {
        writeFileWithFade(outFile, startFrame, numFrames, false, false);
    }

    public void writeFileWithFade(File outFile, int startFrame, int numFrames, boolean fadeIn, boolean fadeOut)
            throws IOException {
        RandomAccessFile in = new RandomAccessFile(inputFile, "r");
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            // E.g. 44100 Hz MPEG-1: 3*44100/1152 = 114 frames, unless half the range is fewer.
            int fadeFrames = Math.min(numFrames / 2, (int) (FADE_SECONDS * sampleRate / samplesPerFrame));
            // The tables allow at most 1441 bytes per frame (320 kbps at 32000 Hz plus padding),
            // so 2048 holds any frame.
            byte[] buf = new byte[2048];
            for (int i = 0; i < numFrames; i++) {
                int frame = startFrame + i;
                in.seek(frameOffsets[frame]);
                in.readFully(buf, 0, frameLens[frame]);
                double volume = 1.0;
                if (fadeIn && i < fadeFrames) {
                    // The first written frame gets volume 0 and the ramp reaches 1 at frame
                    // fadeFrames.
                    volume = (double) i / fadeFrames;
                }
                // The last frame gets 0; where both fades overlap, the lower volume wins.
                if (fadeOut && numFrames - 1 - i < fadeFrames) {
                    volume = Math.min(volume, (double) (numFrames - 1 - i) / fadeFrames);
                }
                if (volume < 1.0) {
                    scaleFrame(buf, volume);
                }
                out.write(buf, 0, frameLens[frame]);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    /** One global_gain step is 2^(1/4) in amplitude, so volume v lowers the gain by -4*log2(v). */
    private static void scaleFrame(byte[] frame, double volume) {
        // E.g. volume 0.5 lowers the gain by 4 steps and 0.25 by 8; volume 0 takes 255, which the
        // clamp below turns into gain 0.
        int steps = volume <= 0 ? 255 : (int) Math.round(-4 * Math.log(volume) / Math.log(2));
        for (int position : gainPositions(frame)) {
            setBits(frame, position, 8, Math.max(0, getBits(frame, position, 8) - steps));
        }
        if (sideInfoStart(frame) == 6) {
            // CRC-16 (0x8005) over the last two header bytes and the side info.
            int crc = 0xffff;
            int side = sideInfoLength(frame);
            // Covers header bytes 2 and 3, then jumps over bytes 4 and 5, which hold the CRC
            // itself, to the side info.
            for (int i = 2; i < 6 + side; i++) {
                if (i == 4) {
                    i = 6;
                }
                for (int bit = 7; bit >= 0; bit--) {
                    boolean carry = (((crc >> 15) ^ (frame[i] >> bit)) & 1) != 0;
                    crc = (crc << 1) & 0xffff;
                    if (carry) {
                        crc ^= 0x8005;
                    }
                }
            }
            // The CRC is stored high byte first.
            frame[4] = (byte) (crc >> 8);
            frame[5] = (byte) crc;
        }
    }
}
