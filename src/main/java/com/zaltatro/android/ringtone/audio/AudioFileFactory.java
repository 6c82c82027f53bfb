package com.zaltatro.android.ringtone.audio;

import java.io.File;
import java.io.IOException;

/**
 * A local audio file cut into frames: the factory methods pick the reader by extension, and the
 * loaded object gives per-frame gains and offsets and writes a range of frames in its own format.
 */
public abstract class AudioFileFactory {

    public interface ProgressListener {
        /** fraction is 0..1; returning false stops the read. */
        boolean reportProgress(double fraction);
    }

    ProgressListener progressListener;
    File inputFile;
    String extension;
    int sampleRate;
    int samplesPerFrame;
    int numFrames;
    /** File offset of each frame, plus one more entry: the end of the last frame. */
    int[] frameOffsets = new int[1];
    /**
     * frameOffsets starts one entry longer than these and stays so, so frameOffsets[numFrames]
     * always exists, even with zero frames.
     */
    int[] frameLens = new int[0];
    int[] frameGains = new int[0];

    public static AudioFileFactory open(String path, ProgressListener listener) throws Exception {
        return create(path, listener);
    }

    /** Returns null for an extension other than mp3/wav (any case); throws for unreadable files. */
    public static AudioFileFactory create(String path, ProgressListener listener) throws Exception {
        File file = new File(path);
        String name = file.getName();
        // With no dot, lastIndexOf gives -1 and the whole name is taken. For example, "song"
        // matches no reader.
        String ext = name.substring(name.lastIndexOf('.') + 1);
        AudioFileFactory soundFile;
        if (ext.equalsIgnoreCase("mp3")) {
            soundFile = new Mp3File();
        } else if (ext.equalsIgnoreCase("wav")) {
            soundFile = new WavFile();
        } else {
            return null;
        }
        // Keeps the file's own case.
        soundFile.extension = ext;
        soundFile.progressListener = listener;
        soundFile.inputFile = file;
        // The fields are set before readFile, which reports progress through progressListener.
        soundFile.readFile(file);
        return soundFile;
    }

    abstract void readFile(File file) throws IOException;

    /** Writes numFrames frames from startFrame in the source format. */
    public abstract void writeFile(File outFile, int startFrame, int numFrames) throws IOException;

    /** As writeFile, with a volume ramp at the start and/or the end (the editor offers it for mp3 only). */
    public void writeFileWithFade(File outFile, int startFrame, int numFrames, boolean fadeIn, boolean fadeOut)
            throws IOException {
        writeFile(outFile, startFrame, numFrames);
    }

    /** Stops the read when the listener says so; the frames read so far stay usable. */
    boolean keepGoing(long bytesRead, long fileSize) {
        // No listener means read to the end. For example, 3 MB of 12 MB reports 0.25.
        return progressListener == null || progressListener.reportProgress((double) bytesRead / fileSize);
    }

    void addFrame(int offset, int length, int gain) {
        if (numFrames == frameLens.length) {
            // Starts at 1024 frames, then doubles: 1024, 2048, 4096.
            int size = Math.max(1024, numFrames * 2);
            frameLens = copyOf(frameLens, size);
            frameGains = copyOf(frameGains, size);
            // One extra slot for the end offset.
            frameOffsets = copyOf(frameOffsets, size + 1);
        }
        frameOffsets[numFrames] = offset;
        frameLens[numFrames] = length;
        frameGains[numFrames] = gain;
        numFrames++;
        // The next addFrame overwrites this end entry with its own frame's offset.
        frameOffsets[numFrames] = offset + length;
    }

    private static int[] copyOf(int[] array, int size) {
        int[] copy = new int[size];
        System.arraycopy(array, 0, copy, 0, Math.min(array.length, size));
        return copy;
    }

    public String getExtension() {
        return extension;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        // Gives a trimmed copy when the arrays have spare room. Otherwise it returns the internal
        // array itself.
        return numFrames == frameGains.length ? frameGains : copyOf(frameGains, numFrames);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    /** Length in milliseconds. */
    public int getDuration() {
        // long avoids int overflow. For example, 10000 frames * 1152 samples * 1000 / 44100 =
        // 261224 ms. A zero sampleRate throws ArithmeticException.
        return (int) ((long) numFrames * samplesPerFrame * 1000 / sampleRate);
    }

    /** The ring angle 0..360 spans the whole file: the frame at that angle. */
    public int timeToFrame(float angle) {
        // Clamped to 0..numFrames. For example, with 1000 frames, 90 degrees gives 250 and 360
        // gives 1000, one past the last frame.
        return Math.max(0, Math.min(numFrames, (int) (angle / 360f * numFrames)));
    }

    /** File offset of the frame at the ring angle; 360 gives the end of the last frame. */
    public int toByteOffset(float angle) {
        // Valid at 360 because frameOffsets holds the extra end entry.
        return frameOffsets[timeToFrame(angle)];
    }
}
