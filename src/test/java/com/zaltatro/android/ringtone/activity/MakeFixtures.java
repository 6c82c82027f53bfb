/*
 * Builds audio fixtures for the cutter tests: silent fixed-size MP3 frames with a set gain, a
 * 16-bit PCM WAV tone, and media store rows that describe these files. musicDir() must be called
 * before any file is written there, because it creates the folder and makes every player source
 * report 10 s. byteAt and setByteAt read and write an 8-bit field at any bit position, most
 * significant bit first, which lets tests check the gain that the editor wrote. mp3Frames counts
 * frames with JLayer, independently of the app's own parser.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javazoom.jl.decoder.Bitstream;

/** Test media: short MP3/WAV files in the media store. */
class MakeFixtures {

    /** The sdcard's music folder, with a player that knows every file. */
    static File musicDir() {
        // Robolectric's player will then prepare any source with a duration of 10000 ms and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        // The result of mkdirs is ignored, so an existing folder is fine.
        dir.mkdirs();
        return dir;
    }

    static void addToMediaStore(Context context, File file, String title, int durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        // SIZE is read from the file, so the file must be written before this row is added.
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** MPEG-1 layer III, 128 kbit/s, 44.1 kHz mono frames of 417 bytes, silent, global_gain = gain. */
    static File mp3(File file, int frames, int gain) throws IOException {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xff;
        frame[1] = (byte) 0xfb;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xc0;
        // Bit 71 starts at byte 8, bit 7. The same gain is also written at bit 130 in every frame.
        setByteAt(frame, 71, gain);
        setByteAt(frame, 130, gain);
        FileOutputStream out = new FileOutputStream(file);
        // Every frame is an identical copy, so the file length is frames * 417 bytes.
        for (int i = 0; i < frames; i++) {
            out.write(frame);
        }
        out.close();
        return file;
    }

    /** The 8 bits from bit position of an MP3 frame (the first granule's global_gain is at 71). */
    static int byteAt(byte[] frame, int position) {
        // Joins the byte holding the position with the byte after it and shifts the field down.
        // For position 71: bytes 8 and 9, shift 8 - 7 = 1, giving bits 71..78. The position must
        // leave a following byte within the array.
        return ((frame[position >> 3] & 0xff) << 8 | (frame[(position >> 3) + 1] & 0xff)) >> (8 - (position & 7)) & 0xff;
    }

    private static void setByteAt(byte[] frame, int position, int value) {
        int shift = 8 - (position & 7);
        // Clears the 8 bits at the shift and ORs in the value. The value must fit in 8 bits
        // because it is not masked.
        int both = ((frame[position >> 3] & 0xff) << 8 | (frame[(position >> 3) + 1] & 0xff)) & ~(0xff << shift) | value << shift;
        frame[position >> 3] = (byte) (both >> 8);
        frame[(position >> 3) + 1] = (byte) both;
    }

    /** Frames an independent MP3 reader (JLayer) finds in the file. */
    static int mp3Frames(File file) throws Exception {
        Bitstream stream = new Bitstream(new FileInputStream(file));
        int frames = 0;
        // readFrame returns null at the end of the stream. closeFrame must run before the next
        // frame is read.
        while (stream.readFrame() != null) {
            frames++;
            stream.closeFrame();
        }
        stream.close();
        return frames;
    }

    /** 16-bit mono PCM at 8 kHz, a 440 Hz tone. */
    static File wav(File file, int samples) throws IOException {
        // The 44-byte RIFF header is followed by two bytes per sample. 80000 samples give 160044
        // bytes.
        byte[] data = new byte[44 + samples * 2];
        // The "----" bytes are placeholders that the first field triple overwrites with the RIFF
        // size.
        System.arraycopy("RIFF----WAVEfmt ".getBytes("US-ASCII"), 0, data, 0, 16);
        // Each triple is an offset, a byte width and a value. The two sizes are derived from
        // samples, so for 80000 they are 160036 and 160000.
        int[][] fields = {{4, 4, 36 + samples * 2}, {16, 4, 16}, {20, 2, 1}, {22, 2, 1}, {24, 4, 8000},
                {28, 4, 16000}, {32, 2, 2}, {34, 2, 16}, {40, 4, samples * 2}};
        for (int[] field : fields) {
            putLittleEndian(data, field[0], field[1], field[2]);
        }
        System.arraycopy("data".getBytes("US-ASCII"), 0, data, 36, 4);
        for (int i = 0; i < samples; i++) {
            // An amplitude of 8000 fits well inside signed 16 bits. The phase uses the 8000 Hz
            // rate, so the tone is 440 Hz.
            putLittleEndian(data, 44 + 2 * i, 2, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    static void putLittleEndian(byte[] buf, int offset, int count, int value) {
        // Writes the lowest byte first and shifts value right each step. Bytes beyond count are
        // dropped.
        for (int i = 0; i < count; i++, value >>= 8) {
            buf[offset + i] = (byte) value;
        }
    }
}
