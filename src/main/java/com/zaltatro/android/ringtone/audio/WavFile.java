/*
 * Reads a PCM WAVE file into fixed-size frames and writes a chosen range of them out as a new WAVE
 * file. readFile checks the RIFF/WAVE header and walks the chunks, taking the format from "fmt "
 * and handing the "data" chunk to readFrames. readFrames cuts the data into 1024-sample blocks and
 * records each block's offset, length and peak through addFrame. writeFile builds a fresh 44-byte
 * header from the stored format and copies the frames' bytes unchanged.
 */
package com.zaltatro.android.ringtone.audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * PCM WAVE file. Frames are fixed blocks of samples in the data chunk; a frame's gain is its peak
 * sample, read from the top 16 bits of each sample.
 */
class WavFile extends AudioFileFactory {

    private int channels;
    private int blockAlign;
    private int bitsPerSample;

    void readFile(File file) throws IOException {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            byte[] head = new byte[16];
            in.readFully(head, 0, 12);
            // Bytes 4 to 7 hold the RIFF size and are not checked.
            if (!new String(head, 0, 4, "US-ASCII").equals("RIFF") || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
                throw new IOException("Not a WAVE file: " + file.getName());
            }
            long fileSize = in.length();
            long pos = 12;
            while (true) {
                in.seek(pos);
                in.readFully(head, 0, 8);
                String id = new String(head, 0, 4, "US-ASCII");
                // Chunk sizes are unsigned 32-bit, so they are masked into a long.
                long size = littleEndian(head, 4, 4) & 0xffffffffL;
                if (id.equals("fmt ")) {
                    in.readFully(head, 0, 16);
                    int format = littleEndian(head, 0, 2);
                    // 1 is plain PCM and 0xfffe is WAVE_FORMAT_EXTENSIBLE; any other format fails.
                    if (format != 1 && format != 0xfffe) {
                        throw new IOException("WAVE data is not PCM: " + file.getName());
                    }
                    channels = littleEndian(head, 2, 2);
                    sampleRate = littleEndian(head, 4, 4);
                    blockAlign = littleEndian(head, 12, 2);
                    bitsPerSample = littleEndian(head, 14, 2);
                } else if (id.equals("data")) {
                    if (blockAlign == 0) {
                        throw new IOException("No fmt chunk before data: " + file.getName());
                    }
                    // A data size larger than the file is clipped to the bytes actually present.
                    readFrames(in, pos + 8, Math.min(size, fileSize - pos - 8));
                    return;
                }
                // Chunks are padded to an even length; a file without a data chunk ends the loop
                // when readFully hits the end.
                pos += 8 + size + (size & 1);
            }
        } finally {
            in.close();
        }
    }

    private void readFrames(RandomAccessFile in, long dataOffset, long dataSize) throws IOException {
        samplesPerFrame = 1024;
        // E.g. 16-bit stereo has blockAlign 4, so each frame is 4096 bytes.
        int frameBytes = samplesPerFrame * blockAlign;
        // Bytes per sample of one channel.
        int bytesPerSample = blockAlign / channels;
        byte[] buf = new byte[frameBytes];
        in.seek(dataOffset);
        for (long done = 0; done < dataSize; ) {
            int length = (int) Math.min(frameBytes, dataSize - done);
            in.readFully(buf, 0, length);
            int peak = 0;
            for (int s = 0; s + bytesPerSample <= length; s += bytesPerSample) {
                int top = s + bytesPerSample - 1;
                // 8-bit samples are unsigned around 128 and shifted to the 16-bit scale; wider
                // samples use their top two bytes as a signed 16-bit value, e.g. 0x00,0x80 gives
                // -32768 and a peak of 32768.
                int value = bytesPerSample == 1 ? ((buf[top] & 0xff) - 128) << 8 : buf[top] << 8 | (buf[top - 1] & 0xff);
                peak = Math.max(peak, Math.abs(value));
            }
            // The last frame may be shorter than frameBytes.
            addFrame((int) (dataOffset + done), length, peak);
            done += length;
            if (!keepGoing(done, dataSize)) {
                return;
            }
        }
    }

    private static int littleEndian(byte[] buf, int offset, int count) {
        int value = 0;
        for (int i = count - 1; i >= 0; i--) {
            value = (value << 8) | (buf[offset + i] & 0xff);
        }
        return value;
    }

    private static void putLittleEndian(byte[] buf, int offset, int count, int value) {
        for (int i = 0; i < count; i++, value >>= 8) {
            buf[offset + i] = (byte) value;
        }
    }

    /** A new 44-byte PCM header, then the samples of the range. */
    public void writeFile(File outFile, int startFrame, int numFrames) throws IOException {
        int dataSize = 0;
        for (int i = startFrame; i < startFrame + numFrames; i++) {
            dataSize += frameLens[i];
        }
        byte[] header = new byte[44];
        System.arraycopy("RIFF----WAVEfmt ".getBytes("US-ASCII"), 0, header, 0, 16);
        putLittleEndian(header, 4, 4, 36 + dataSize);
        putLittleEndian(header, 16, 4, 16);
        putLittleEndian(header, 20, 2, 1);
        putLittleEndian(header, 22, 2, channels);
        putLittleEndian(header, 24, 4, sampleRate);
        // The byte rate is samples per second times blockAlign.
        putLittleEndian(header, 28, 4, sampleRate * blockAlign);
        putLittleEndian(header, 32, 2, blockAlign);
        putLittleEndian(header, 34, 2, bitsPerSample);
        System.arraycopy("data".getBytes("US-ASCII"), 0, header, 36, 4);
        putLittleEndian(header, 40, 4, dataSize);
        RandomAccessFile in = new RandomAccessFile(inputFile, "r");
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            out.write(header);
            byte[] buf = new byte[samplesPerFrame * blockAlign];
            for (int i = startFrame; i < startFrame + numFrames; i++) {
                in.seek(frameOffsets[i]);
                in.readFully(buf, 0, frameLens[i]);
                out.write(buf, 0, frameLens[i]);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
