package com.zaltatro.android.ringtone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.audio.AudioFileFactory;

/**
 * Draws an audio file's waveform as one vertical bar per pixel column, at one of five zoom levels.
 * Offset, selection and playback position are all pixel columns at the current zoom.
 */
public class WaveformView extends View {
    private Paint gridPaint;
    private Paint selectedPaint;
    private Paint unselectedPaint;
    private Paint overlayPaint;
    private Paint regionPaint;
    private Paint markerPaint;
    private Paint textPaint;
    private AudioFileFactory soundFile;
    private int[] heightsAtZoom;
    private double[] zoomFactors;
    private int zoomLevels;
    private int sampleRate;
    private int samplesPerFrame;
    private int offset;
    private int selectionStart;
    private int selectionEnd;
    private int playbackPosition;
    private int zoomIndex;
    private double levels[][];
    private int[] frameCounts;
    private boolean loaded;
    private float density;
    private GestureDetector gestureDetector;
    WaveformListener listener;

    /**
     * The Interface WaveformListener.
     */
    public interface WaveformListener {
        /**
         * On touch move.
         *
         * @param x the x
         */
        public void onTouchMove(float x);

        /**
         * On fling.
         *
         * @param velocity the velocity
         */
        public void onFling(float velocity);

        /**
         * On draw complete.
         */
        public void onDrawComplete();

        /**
         * On touch down.
         *
         * @param x the x
         */
        public void onTouchDown(float x);

        /**
         * On touch up.
         */
        public void onTouchUp();
    }

    /**
     * Instantiates a new waveform view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        gridPaint = new Paint();
        gridPaint.setAntiAlias(false);
        gridPaint.setColor(getResources().getColor(R.drawable.grid_line));
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(false);
        selectedPaint.setColor(getResources().getColor(R.drawable.waveform_selected));
        unselectedPaint = new Paint();
        unselectedPaint.setAntiAlias(false);
        unselectedPaint.setColor(getResources().getColor(R.drawable.waveform_unselected));
        overlayPaint = new Paint();
        overlayPaint.setAntiAlias(false);
        overlayPaint.setColor(getResources().getColor(R.drawable.waveform_unselected_bkgnd_overlay));
        regionPaint = new Paint();
        regionPaint.setAntiAlias(false);
        regionPaint.setColor(getResources().getColor(R.color.t));
        markerPaint = new Paint();
        markerPaint.setAntiAlias(false);
        markerPaint.setColor(getResources().getColor(R.color.title));
        textPaint = new Paint();
        textPaint.setTextSize(12);
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.drawable.timecode));
        textPaint.setShadowLayer(2, 1, 1, getResources().getColor(R.drawable.timecode_shadow));
        // The detector sees every touch first. Only a fling is consumed, and it is forwarded to
        // the listener as a horizontal velocity.
        gestureDetector = new GestureDetector(context, new WaveformFlingListener(this));
        soundFile = null;
        frameCounts = null;
        levels = null;
        heightsAtZoom = null;
        offset = 0;
        // -1 never equals a column index, which starts at 0, so no playback marker is drawn until
        // a position is set.
        playbackPosition = -1;
        selectionStart = 0;
        selectionEnd = 0;
        loaded = false;
        density = 1.0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw down, move and up events reach the listener only when the detector does not consume
        // them. A fling consumes its up event, so onTouchUp is not called for that gesture. A
        // listener must be set before the first touch, because it is called here without a check.
        if (!gestureDetector.onTouchEvent(event)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    listener.onTouchDown(event.getX());
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onTouchMove(event.getX());
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onTouchUp();
                    break;
            }
        }
        // Always returns true so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Sets the sound file.
     *
     * @param soundFile the new sound file
     */
    public void setSoundFile(AudioFileFactory soundFile) {
        this.soundFile = soundFile;
        sampleRate = this.soundFile.getSampleRate();
        samplesPerFrame = this.soundFile.getSamplesPerFrame();
        // Levels must exist before heightsAtZoom is cleared, because the next onDraw rebuilds heightsAtZoom
        // from them.
        computeLevels();
        heightsAtZoom = null;
    }

    /**
     * Checks if is loaded.
     *
     * @return true, if is loaded
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Can zoom out.
     *
     * @return true, if successful
     */
    public boolean canZoomOut() {
        return zoomIndex > 0;
    }

    /**
     * Zoom out.
     */
    public void zoomOut() {
        if (canZoomOut()) {
            zoomIndex--;
            // A lower zoomIndex has twice as many columns, so every pixel position doubles. Offset
            // keeps the view centre fixed: width 400, offset 100 puts the centre at 300, which
            // moves to 600, giving offset 400. Offset is only clamped below, at 0.
            selectionStart = selectionStart * 2;
            selectionEnd = selectionEnd * 2;
            heightsAtZoom = null;
            offset = (offset + getMeasuredWidth() / 2) * 2 - getMeasuredWidth() / 2;
            if (offset < 0) {
                offset = 0;
            }
            invalidate();
        }
    }

    /**
     * Can zoom in.
     *
     * @return true, if successful
     */
    public boolean canZoomIn() {
        return zoomIndex < zoomLevels - 1;
    }

    /**
     * Zoom in.
     */
    public void zoomIn() {
        if (canZoomIn()) {
            zoomIndex++;
            // Positions halve. Integer division drops an odd pixel, so zooming in and back out can
            // shift a position by one column.
            selectionStart = selectionStart / 2;
            selectionEnd = selectionEnd / 2;
            // Example: width 400, offset 400 gives a centre of 600, which becomes 300, giving
            // offset 100.
            offset = (offset + getMeasuredWidth() / 2) / 2 - getMeasuredWidth() / 2;
            if (offset < 0) {
                offset = 0;
            }
            heightsAtZoom = null;
            invalidate();
        }
    }

    /**
     * Gets the frame count.
     *
     * @return the frame count
     */
    public int getFrameCount() {
        // Number of pixel columns the whole file spans at the current zoom.
        return frameCounts[zoomIndex];
    }

    /**
     * Seconds to pixels.
     *
     * @param seconds the seconds
     * @return the int
     */
    public int secondsToPixels(double seconds) {
        // Fixed factor 1.0 gives the level-1 scale whatever the zoom. With 44100 Hz and 1152
        // samples per frame, 1 s gives 38.28, rounded to 38 px.
        double z = 1.0;
        return (int) (z * seconds * sampleRate / samplesPerFrame + 0.5);
    }

    /**
     * Zoomed seconds to pixels.
     *
     * @param seconds the seconds
     * @return the int
     */
    public int zoomedSecondsToPixels(double seconds) {
        // zoomFactors[zoomIndex] is pixels per frame: 2, 1, 0.5, 0.25 or 0.125. It is valid only after
        // setSoundFile.
        double z = zoomFactors[zoomIndex];
        return (int) (z * seconds * sampleRate / samplesPerFrame + 0.5);
    }

    /**
     * Gets the marker offset.
     *
     * @return the marker offset
     */
    public int getMarkerOffset() {
        return 15;
    }

    /**
     * Pixels to seconds.
     *
     * @param pixels the pixels
     * @return the double
     */
    public double pixelsToSeconds(int pixels) {
        double z = zoomFactors[zoomIndex];
        return pixels * (1.0 * samplesPerFrame) / (z * sampleRate);
    }

    /**
     * Milliseconds to pixels.
     *
     * @param milliseconds the milliseconds
     * @return the int
     */
    public int millisecondsToPixels(int milliseconds) {
        double z = zoomFactors[zoomIndex];
        // Example: 1000 ms at zoom 2 (0.5 px per frame), 44100 Hz and 1152 samples per frame gives
        // 19.14, rounded to 19 px.
        return (int) (z * (milliseconds * 1.0 * sampleRate) / (1000.0 * samplesPerFrame) + 0.5);
    }

    /**
     * Pixels to milliseconds.
     *
     * @param pixels the pixels
     * @return the int
     */
    public int pixelsToMilliseconds(int pixels) {
        double z = zoomFactors[zoomIndex];
        return (int) (pixels * (1000.0 * samplesPerFrame) / (z * sampleRate) + 0.5);
    }

    /**
     * Sets the view state.
     *
     * @param start  the start
     * @param end    the end
     * @param offset the offset
     */
    public void setViewState(int start, int end, int offset) {
        // Values are pixels at the current zoom. Nothing is redrawn until the next invalidate.
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
    }

    /**
     * Gets the selection start.
     *
     * @return the selection start
     */
    public int getSelectionStart() {
        return selectionStart;
    }

    /**
     * Gets the selection end.
     *
     * @return the selection end
     */
    public int getSelectionEnd() {
        return selectionEnd;
    }

    /**
     * Gets the offset.
     *
     * @return the offset
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Sets the playback position.
     *
     * @param pos the new playback position
     */
    public void setPlaybackPosition(int pos) {
        playbackPosition = pos;
    }

    /**
     * Sets the listener.
     *
     * @param listener the new listener
     */
    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the density.
     *
     * @param density the new density
     */
    public void setDensity(float density) {
        // Text size scales with density, so density 2 gives 24. heightsAtZoom is cleared to force a
        // rebuild on the next draw.
        heightsAtZoom = null;
        textPaint.setTextSize((int) (12 * density));
        this.density = density;
        invalidate();
    }

    /**
     * Draw vertical line.
     *
     * @param canvas  the canvas
     * @param x       the x
     * @param y0      the y0
     * @param y1      the y1
     * @param paint   the paint
     */
    protected void drawVerticalLine(Canvas canvas, int x, int y0, int y1, Paint paint) {
        canvas.drawLine(x, y0, x, y1, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a sound file is set.
        if (soundFile == null) {
            return;
        }
        // heightsAtZoom is rebuilt lazily after a zoom, file or density change, using the height
        // measured at draw time.
        if (heightsAtZoom == null) {
            computeLineHeights();
        }
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int start = offset;
        // Columns left to draw from offset onward, capped at the view width. Columns past the end
        // of the audio get only the overlay.
        int width = heightsAtZoom.length - start;
        int ctr = measuredHeight / 2;
        if (width > measuredWidth) {
            width = measuredWidth;
        }
        double onePixelInSecs = pixelsToSeconds(1);
        double fractionalSecs = offset * onePixelInSecs;
        int integerSecs = (int) fractionalSecs;
        int i = 0;
        while (i < width) {
            Paint paint;
            // The selection is half-open: the start column is included and the end column is not.
            if (i + start >= selectionStart && i + start < selectionEnd) {
                paint = selectedPaint;
                drawVerticalLine(canvas, i, selectionStart - selectionEnd, measuredHeight, regionPaint);
            } else {
                drawVerticalLine(canvas, i, 0, measuredHeight, overlayPaint);
                paint = unselectedPaint;
            }
            // Each bar is centred on ctr. The +1 means a zero-level frame still draws one pixel.
            drawVerticalLine(canvas, i, ctr - heightsAtZoom[start + i], ctr + 1 + heightsAtZoom[start + i], paint);
            if (i + start == playbackPosition) {
                canvas.drawLine(i, 0, i, measuredHeight, markerPaint);
            }
            i++;
        }
        for (i = width; i < measuredWidth; i++) {
            drawVerticalLine(canvas, i, 0, measuredHeight, overlayPaint);
        }
        for (i = 0; i < selectionEnd - selectionStart; i++) {
        }
        // Grid labels start every 1 s. If that gives less than 50 px, they are spaced 5 s apart,
        // and if 5 s is still under 50 px, 15 s apart. At 20 px/s, 1 s gives 20 px, so 5 s (100
        // px) is used.
        double drawGridSeconds = 1.0;
        if (1.0 / onePixelInSecs < 50.0) {
            drawGridSeconds = 5.0;
        }
        if (drawGridSeconds / onePixelInSecs < 50.0) {
            drawGridSeconds = 15.0;
        }
        fractionalSecs = offset * onePixelInSecs;
        int lastGridSecWhole = (int) (fractionalSecs / drawGridSeconds);
        i = 0;
        while (i < width) {
            i++;
            fractionalSecs += onePixelInSecs;
            integerSecs = (int) fractionalSecs;
            int currentGridSecWhole = (int) (fractionalSecs / drawGridSeconds);
            // A label is drawn at the first column whose time crosses into a new grid interval.
            if (currentGridSecWhole != lastGridSecWhole) {
                lastGridSecWhole = currentGridSecWhole;
                // Format is m:ss, so 75 s shows as 1:15 and 65 s as 1:05.
                String mTimecodeMinutes = "" + integerSecs / 60;
                String mTimecodeSeconds = "" + integerSecs % 60;

                if (integerSecs % 60 < 10) {
                    mTimecodeSeconds = "0" + mTimecodeSeconds;
                }
                String timeCodeText = mTimecodeMinutes + ":" + mTimecodeSeconds;
                // The text is centred horizontally on the column, with its baseline at 12*density.
                canvas.drawText(timeCodeText, i - (0.5f * textPaint.measureText(timeCodeText)), (int) (12 * density),
                        textPaint);
            }
        }
        if (listener != null) {
            // Called after every draw, not only the first.
            listener.onDrawComplete();
        }
    }

    /**
     * Turns frame gains into normalised levels in 0..1 for every zoom level. With zero frames,
     * every array is empty.
     */
    private void computeLevels() {
        int numFrames = soundFile.getNumFrames();
        int[] frameGains = soundFile.getFrameGains();
        double[] smoothedGains = new double[numFrames];
        if (numFrames == 1) {
            smoothedGains[0] = frameGains[0];
        } else if (numFrames == 2) {
            smoothedGains[0] = frameGains[0];
            smoothedGains[1] = frameGains[1];
        } else if (numFrames > 2) {
            // Each gain is averaged with its neighbours. The two end frames have only one
            // neighbour, so they average over two frames.
            smoothedGains[0] = (frameGains[0] / 2.0) + (frameGains[1] / 2.0);
            for (int i = 1; i < numFrames - 1; i++) {
                smoothedGains[i] = (frameGains[i - 1] / 3.0) + (frameGains[i] / 3.0) + (frameGains[i + 1] / 3.0);
            }
            smoothedGains[numFrames - 1] = (frameGains[numFrames - 2] / 2.0) + (frameGains[numFrames - 1] / 2.0);
        }
        // Starting at 1.0 keeps the scale factor at 1 for quiet files. Gains are only scaled down,
        // and only when they exceed 255, so they fit the 256-bucket histogram.
        double maxGain = 1.0;
        for (int i = 0; i < numFrames; i++) {
            if (smoothedGains[i] > maxGain) {
                maxGain = smoothedGains[i];
            }
        }
        double scaleFactor = 1.0;
        if (maxGain > 255.0) {
            scaleFactor = 255 / maxGain;
        }
        int[] histogram = new int[256];
        int i;
        double maxScaledGain = 0;
        for (i = 0; i < numFrames; i++) {
            int smoothedGain = (int) (smoothedGains[i] * scaleFactor);
            if (smoothedGain < 0) {
                smoothedGain = 0;
            }
            if (smoothedGain > 255) {
                smoothedGain = 255;
            }
            if (smoothedGain > maxScaledGain) {
                maxScaledGain = smoothedGain;
            }
            histogram[smoothedGain]++;
        }
        // minGain skips the quietest 5% of frames, and maxScaledGain drops the loudest 1% but never
        // falls below 2. With 1000 frames, that is 50 frames at the bottom and 10 at the top.
        double minGain = 0;
        i = 0;
        while (minGain < 255 && i < numFrames / 20) {
            i += histogram[(int) minGain];
            minGain++;
        }
        i = 0;
        while (maxScaledGain > 2 && i < (numFrames / 100)) {
            i += histogram[(int) maxScaledGain];
            maxScaledGain--;
        }
        double[] gains = new double[numFrames];
        double range = maxScaledGain - minGain;
        for (i = 0; i < numFrames; i++) {
            double value = (smoothedGains[i] * scaleFactor - minGain) / range;
            if (value < 0.0)
                value = 0.0;
            if (value > 1.0)
                value = 1.0;
            // Squaring stretches the louder end: 0.5 becomes 0.25.
            gains[i] = value * value;
        }
        // Level 0 has two columns per frame, adding interpolated midpoints. Level 1 has one column
        // per frame. Each later level averages pairs, and integer division drops an odd last
        // column. For 1001 frames the counts are 2002, 1001, 500, 250 and 125.
        zoomLevels = 5;
        frameCounts = new int[zoomLevels];
        zoomFactors = new double[zoomLevels];
        levels = new double[zoomLevels][];
        frameCounts[0] = 2 * numFrames;
        zoomFactors[0] = 2.0;
        levels[0] = new double[frameCounts[0]];
        if (numFrames > 0) {
            levels[0][0] = 0.5 * gains[0];
            levels[0][1] = gains[0];
        }
        for (i = 1; i < numFrames; i++) {
            levels[0][2 * i] = 0.5 * (gains[i - 1] + gains[i]);
            levels[0][2 * i + 1] = gains[i];
        }
        frameCounts[1] = numFrames;
        levels[1] = new double[frameCounts[1]];
        zoomFactors[1] = 1.0;
        for (i = 0; i < frameCounts[1]; i++) {
            levels[1][i] = gains[i];
        }
        for (i = 2; i < zoomLevels; i++) {
            frameCounts[i] = frameCounts[i - 1] / 2;
            levels[i] = new double[frameCounts[i]];
            zoomFactors[i] = zoomFactors[i - 1] / 2;
            for (int j = 0; j < frameCounts[i]; j++) {
                levels[i][j] = 0.5 * (levels[i - 1][2 * j] + levels[i - 1][2 * j + 1]);
            }
        }
        // The starting zoom depends on length, so longer files open further zoomed out.
        if (numFrames > 5000) {
            zoomIndex = 3;
        } else if (numFrames > 1000) {
            zoomIndex = 2;
        } else if (numFrames > 300) {
            zoomIndex = 1;
        } else {
            zoomIndex = 0;
        }
        loaded = true;
    }

    private void computeLineHeights() {
        int measuredHeight = getMeasuredHeight();
        // Minus 1 keeps the bar inside the view with the +1 added in onDraw. At height 200 and
        // level 1.0, the bar spans ctr-99 to ctr+100.
        int halfHeight = measuredHeight / 2 - 1;
        heightsAtZoom = new int[frameCounts[zoomIndex]];
        for (int k = 0; k < frameCounts[zoomIndex]; k++) {
            heightsAtZoom[k] = (int) (levels[zoomIndex][k] * halfHeight);
        }
    }
}
