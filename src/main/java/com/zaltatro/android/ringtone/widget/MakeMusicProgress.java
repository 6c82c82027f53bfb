/*
 * Draws a circular trim control. It shows a ring bitmap, a translucent wedge from startAngle to
 * endAngle, start and end markers, a playback marker and mm:ss labels. Each is placed by
 * translating the canvas to the center and rotating it. Angles map to time through degreePerUnit,
 * which is the activity's duration divided by 360. Touch moves find the handle nearest the touch,
 * update its angle and time text, and report the new duration through the activity's handler.
 * Playback is stopped via the activity's listen button while dragging. The view must be hosted by
 * MakeMusicActiviy, because both constructors cast the context to it.
 */
package com.zaltatro.android.ringtone.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.activity.MakeMusicActiviy;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class MakeMusicProgress  extends View implements View.OnTouchListener {

	
    private MakeMusicActiviy activity;
	
    private final int scaleFactor = 2;
    // 进度条中心点的横坐标
    private int centerX = 298;
    // 进度条中心点的纵坐标
    private int centerY = 298;

    private Paint bitmapPaint;

    private Bitmap startPointBitmap;

    private Bitmap endPointBitmap;

    private Bitmap inCircleBitmap;

    private Bitmap pauseBitmap;

    private Bitmap auditionBitmap;

    private Bitmap bottomBitmap;

    private float touchDownX;

    private float touchDownY;

    private float touchUpX;

    private float touchUpY;

    /**
     * Half-width of the band around a handle's value that counts as grabbing it. It also widens
     * the snapping zone in applyCurrentAngle. It is 5 dp converted to pixels.
     */
    private int touchTolerance;

    /**
     * Box around the inner circle used for the play tap test. touchTop is centerY plus half the
     * circle width and touchBottom is centerY minus it, so touchTop > touchBottom in screen
     * coordinates.
     */
    private int touchLeft;
    private int touchRight;
    private int touchTop;
    private int touchBottom;
    // 结束点
    float endAngle = 0;

    // 起始点
    float startAngle = 0;
    // 当前播放点
    float currentAngle = 0;
    private int screenWidth;
    /**
     * Holds the activity duration, not an angle. Both initView and setMaxAngle derive
     * degreePerUnit from it.
     */
    private int maxAngle;

    private boolean playing = false;
    private boolean isPaused = false;
    private float degreePerUnit;
    private Context context;
    private Paint arcPaint;
    private Paint textPaint;
    private String startTimeText = "00:00";
    private String endTimeText = "00:00";
    private String currentTimeText = "00:00";
    private boolean dataLoaded = false;
    private int pointOffsetX;
    private int pointOffsetY;
    private int ringOffsetX;
    private int ringOffsetY;
    private int inCircleOffsetX;
    private int inCircleOffsetY;
    private int pauseOffsetX;
    private int pauseOffsetY;
    /**
     * One extra dp added to touchTolerance when snapping the playback marker to either end.
     */
    private int snapGap;
    private RectF arcRect;
    private boolean startAdjusting = false;
    private boolean endAdjusting = false;
    // 是否已经描点了
    private boolean startMarked = false;
    private boolean currentAdjusting = false;
    private SimpleDateFormat timeFormat;
    private boolean hasTouched = false;
    /**
     * Set only at the end of initView. onDraw draws nothing until every bitmap and offset exists.
     */
    private boolean ready = false;
	public MakeMusicProgress(Context context) {
		super(context);
		this.context = context;
		// Casting here makes any other host context fail with ClassCastException at construction.
		this.activity = (MakeMusicActiviy) context;	
		initView();
	}

	public MakeMusicProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.activity = (MakeMusicActiviy) context;	
		initView();
	}
	 public boolean isStartMarked() {
	        return startMarked;
	    }

	    public void setMaxAngle(int maxAngle)
	    {
	        BigDecimal degree = new BigDecimal(maxAngle);
	        BigDecimal deg = new BigDecimal(360);
	        // The ratio is truncated to 3 decimals. Example: maxAngle 90 gives 0.25 and 100 gives
	        // 0.277.
	        degreePerUnit  = degree.divide(deg, 3, RoundingMode.DOWN).floatValue();
	        this.maxAngle = maxAngle;
	    }

	    public void setStartMarked(boolean startMarked) {
	        this.startMarked = startMarked;
	    }

	    public int getStartTimeSeconds() {
	        // Expects "mm:ss". For example "01:30" yields 60 + 30 = 90. Text without a colon or
	        // with non-digits throws.
	        String[] times = startTimeText.split(":");
	        int secondsModel = Integer.valueOf(times[0]) * 60;
	        int seconds = Integer.valueOf(times[1]);
	        return secondsModel + seconds;
	    }

	    public void setStartTimeText(String startTimeText) {
	        this.startTimeText = startTimeText;
	    }

	    public int getEndTimeSeconds() {
	        String[] times = endTimeText.split(":");
	        int secondsModel = Integer.valueOf(times[0]) * 60;
	        int seconds = Integer.valueOf(times[1]);
	        return secondsModel + seconds;
	    }

	    public void setEndTimeText(String endTimeText) {
	        this.endTimeText = endTimeText;
	        postInvalidate();
	    }

	    public float getEndAngle() {
	        return endAngle;
	    }

	    public boolean isPaused() {
	        return isPaused;
	    }

	    public void setPaused(boolean isPaused) {
	        this.isPaused = isPaused;
	    }

	    public void setCurrentTimeText(String currentTimeText) {
	        this.currentTimeText = currentTimeText;
	        postInvalidate();
	    }

	    public float getCurrentAngle() {
	        // Clamps the stored angle up to startAngle as a side effect, so callers never get a
	        // playback point before the trim start.
	        if(currentAngle < startAngle) {
	            currentAngle = startAngle;
	            postInvalidate();
	        }
	        return currentAngle;
	    }

	    public void setCurrentAngle(float currentAngle) {
	        this.currentAngle = currentAngle;
	        postInvalidate();
	    }

	    public boolean isPlaying() {
	        return playing;
	    }
	    public void setHasTouched(boolean hasTouched)
	    {
	    	this.hasTouched = hasTouched;
	    }
	    public void setPlaying(boolean playing) {
	        this.playing = playing;
	        postInvalidate();
	    }

	    public void resetToStart() {
	        currentAngle = startAngle;
	        this.currentTimeText = startTimeText;
	        postInvalidate();
	    }

	    public void setEndAngle(float endAngle) {
	        this.endAngle = endAngle;
	        postInvalidate();
	    }

	    public float getStartAngle() {
	        return startAngle;
	    }

	    public void setStartAngle(int startAngle) {
	        this.startAngle = startAngle;
	        postInvalidate();
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        // Draw order sets the stacking: ring and wedge at the bottom, then playback marker,
	        // handles, labels and inner circle, with the pause icon on top.
	        if(ready)
	        {
	            drawBottomRing(canvas);
	            drawArcProgress(canvas);
	            // Strict comparisons hide the playback marker and its label when it sits exactly
	            // on either handle.
	            if(playing && currentAngle < endAngle && currentAngle > startAngle) {
	                drawAuditionPoint(canvas);
	                drawCurrentTime(canvas);
	            }
	            drawStartPoint(canvas);
	            drawEndPoint(canvas);
	            drawTimeLabels(canvas);
	            drawInCircle(canvas);
	            // The pause icon appears only when this view is not paused and drawPauseButton
	            // also finds the activity not playing.
	            if(!isPaused) {
	                drawPauseButton(canvas);
	            }
	        }
	    }

		private void drawAuditionPoint(Canvas canvas) {
	        canvas.save();
	        canvas.translate(centerX, centerY);
	        canvas.rotate(currentAngle);
	        // Uses ringOffsetY rather than pointOffsetY, so the playback marker sits 12 px closer
	        // to the center than the start and end markers.
	        canvas.drawBitmap(auditionBitmap, pointOffsetX, ringOffsetY, getBitmapPaint());
	        canvas.restore();
	    }

		private void drawPauseButton(Canvas canvas) {
	        canvas.save();
	        canvas.translate(centerX, centerY);
	        if(!activity.isPlaying()) {
	            canvas.drawBitmap(pauseBitmap, pauseOffsetX, pauseOffsetY, null);
	        }
	        canvas.restore();
	    }

		private void drawInCircle(Canvas canvas) {
	        if(inCircleBitmap != null) {
	            canvas.save();
	            canvas.translate(centerX, centerY);
	            canvas.drawBitmap(inCircleBitmap, inCircleOffsetX, inCircleOffsetY, null);
	            canvas.restore();
	        }
	    }

		private void drawTimeLabels(Canvas canvas) {
	        canvas.save();
	        canvas.translate(centerX, centerY);
	        // The -90 rotation matches the arc's 270 rotation, so the label lies along the start
	        // handle's direction. It sits at two-thirds of the ring radius, because ringOffsetX is
	        // negative.
	        canvas.rotate(-90 + startAngle);
	        canvas.drawText(startTimeText, -ringOffsetX/1.5f, -ringOffsetY/8, getTextPaint());
	        float labelsSpace = endAngle - startAngle;
	        // The end label is drawn only when the span exceeds 5 degrees, to avoid overlapping
	        // the start label. Example: start 30 and end 33 gives 3, so no end label.
	        if(labelsSpace > 5) {
	            canvas.rotate(labelsSpace);
	            canvas.drawText(endTimeText, -ringOffsetX/1.5f, -ringOffsetY/8, getTextPaint());
	        }
	        canvas.restore();
	    }

		private void drawCurrentTime(Canvas canvas) {
	        canvas.save();
	        canvas.translate(centerX, centerY);
	        canvas.rotate(-90 + startAngle);
	        float labelsSpace = currentAngle - startAngle;
	        if(labelsSpace > 5 && playing) {
	            canvas.rotate(labelsSpace);
	            canvas.drawText(currentTimeText, -ringOffsetX/1.5f, -ringOffsetY/8, getTextPaint());
	        }
	        canvas.restore();
	    }

	    private Paint getTextPaint() {
	        if(textPaint == null) {
	            textPaint = new Paint();
	            Resources resources = context.getResources();
	            textPaint.setColor(resources.getColor(R.color.progress_textcolor));
	            textPaint.setTextSize(resources.getDimension(R.dimen.make_progress_textsize));
	            textPaint.setTextAlign(Paint.Align.CENTER);
	        }
	        return textPaint;
	    }

		private void drawArcProgress(Canvas canvas) {
	        canvas.save();
	        canvas.translate(centerX, centerY);
	        // drawArc measures from 3 o'clock. Rotating 270 puts angle 0 at 12 o'clock, where the
	        // handles start.
	        canvas.rotate(270);
	        float arcAngle = endAngle - startAngle;
	        // useCenter true draws a filled pie wedge. arcRect matches the ring bitmap bounds, so
	        // the wedge covers the ring.
	        canvas.drawArc(arcRect, startAngle, arcAngle, true, getArcPaint());
	        canvas.restore();
	    }

	    private Paint getArcPaint() {
	        if(arcPaint == null) {
	            arcPaint = new Paint();
	            arcPaint.setColor(context.getResources().getColor(R.color.make_progress_color));
	            // Alpha is applied after setColor, because setColor replaces the alpha channel.
	            arcPaint.setAlpha(110);
	        }
	        return  arcPaint;
	    }

		private void drawBottomRing(Canvas canvas) {
	        canvas.save();
	        canvas.translate(centerX, centerY);
	        canvas.drawBitmap(bottomBitmap, ringOffsetX, ringOffsetY, null);
	        canvas.restore();
	    }

		private void drawStartPoint(Canvas canvas) {
	        if(startPointBitmap != null) {
	            canvas.save();
	            canvas.translate(centerX, centerY);
	            canvas.rotate(startAngle);
	            canvas.drawBitmap(startPointBitmap, pointOffsetX, pointOffsetY, getBitmapPaint());
	            canvas.restore();
	        }
	    }

		private void drawEndPoint(Canvas canvas) {
	        if(endPointBitmap != null) {
	            canvas.save();
	            canvas.translate(centerX, centerY);
	            canvas.rotate(endAngle);
	            canvas.drawBitmap(endPointBitmap, pointOffsetX, pointOffsetY, getBitmapPaint());
	            canvas.restore();
	        }

	    }

	    private Paint getBitmapPaint() {
	        if(bitmapPaint == null) {
	            bitmapPaint = new Paint();
	        }
	        return bitmapPaint;
	    }

	    private void initView() {
	        Resources resources = context.getResources();
	        screenWidth = NetworkUtil.getScreenWidth(context);
	        int screenHeight = NetworkUtil.getScreenHeight(context);
	        centerX = screenWidth/2;
	        centerY = (int)resources.getDimension(R.dimen.make_magin_top);
	        int viewSize = (int)resources.getDimension(R.dimen.make_music_view_size);
	        // These are screen pixel sizes. Wider and taller screens get a larger ring and a lower
	        // center. The exact 640x960 size moves it up and shrinks it.
	        if(screenWidth > 700) {
	            viewSize += NetworkUtil.dip2px(context, 10);
	        }
	        if(screenHeight > 1000) {
	            centerY += NetworkUtil.dip2px(context, 45);
	        } else if(screenHeight == 960 && screenWidth == 640) {
	            centerY -= NetworkUtil.dip2px(context, 30);
	            viewSize -= 20;
	        }
	        touchTolerance = NetworkUtil.dip2px(context, 5);
	        startPointBitmap = BitmapFactory.decodeResource(resources, R.drawable.start_point);
	        endPointBitmap = BitmapFactory.decodeResource(resources, R.drawable.end_point);
	        inCircleBitmap = BitmapFactory.decodeResource(resources, R.drawable.in_circle);
	        auditionBitmap = BitmapFactory.decodeResource(resources, R.drawable.audition_point);
	        pauseBitmap = BitmapFactory.decodeResource(resources, R.drawable.music_run_pause);
	        bottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.bottom_manipulation);
	        Matrix matrix = new Matrix();
	        int bottormBitmapWidth = bottomBitmap.getWidth();
	        float scale = 1;
	        // Only enlarges. Example: viewSize 600 with a 400 px bitmap gives scale 1.5, and 450
	        // px gives 1.333 after truncation.
	        if(bottormBitmapWidth < viewSize) {
	            BigDecimal viewWidthDec = new BigDecimal(viewSize);
	            BigDecimal bottomWidthDec = new BigDecimal(bottormBitmapWidth);
	            scale = viewWidthDec.divide(bottomWidthDec, 3, RoundingMode.DOWN).floatValue();
	        }
	        matrix.postScale(scale, scale);
	        // Crops and scales the bitmap's width by width area, so the ring is treated as square.
	        bottomBitmap = Bitmap.createBitmap(bottomBitmap, 0, 0, bottormBitmapWidth, bottormBitmapWidth, matrix, true);
	        snapGap = NetworkUtil.dip2px(context, 1);
	        // Negative half-sizes make a bitmap drawn at the offset after translate(centerX,
	        // centerY) centered on that point. Example: width 600 gives -300.
	        ringOffsetX = -(bottomBitmap.getWidth()/2);
	        ringOffsetY = ringOffsetX;
	        pointOffsetX = -(endPointBitmap.getWidth()/2);
	        // Handles are drawn 12 px farther from the center than the ring's edge.
	        pointOffsetY = ringOffsetY - 12;
	        inCircleOffsetX = -inCircleBitmap.getWidth()/2;
	        inCircleOffsetY = inCircleOffsetX;
	        pauseOffsetX = -pauseBitmap.getWidth()/2;
	        pauseOffsetY = pauseOffsetX;
	        setOnTouchListener(this);
	        arcRect = new RectF(ringOffsetX, ringOffsetX, -ringOffsetX, -ringOffsetX);
	        ready = true;
	        // Needs the activity to report its duration during construction.
	        maxAngle = activity.getDuration();
	        BigDecimal degree = new BigDecimal(maxAngle);
	        BigDecimal deg = new BigDecimal(360);
	        degreePerUnit  = degree.divide(deg, 3, RoundingMode.DOWN).floatValue();
	        touchLeft = centerX + inCircleOffsetX;
	        touchRight = centerX + -inCircleOffsetX;
	        touchTop = centerY + -inCircleOffsetY;
	        touchBottom = centerY + inCircleOffsetY;
	    }
	    public void handleTouchMove(int touchX, int touchY)
	    {
	    	// Converts to center-relative coordinates with y pointing up before measuring.
	    	touchX = touchX - centerX;
	        touchY = -(touchY - centerY);
	        int distance = NetworkUtil.getDistance(new Point(touchX, touchY));
	        // Handles are tested in priority order: end, then start, then playback point. Example
	        // with tolerance 10, start 40, current 80 and end 120: a value of 115 moves the end,
	        // 45 moves the start, 85 moves the playback point and 100 moves nothing.
	        if(distance < endAngle + touchTolerance && distance > endAngle - touchTolerance
	                && startAngle < endAngle && distance > startAngle) {
	        	applyEndAngle(distance);
	        }
	        else if(distance < startAngle + touchTolerance && distance > startAngle - touchTolerance
	                && startAngle < endAngle) {
	        	applyStartAngle(distance);

	        }
	        else if(distance < currentAngle + touchTolerance && distance > currentAngle - touchTolerance){
	        	applyCurrentAngle(distance);
	        }
	        else if(distance > endAngle &&endAngle == 0 && distance <=30)
	        {
	        	applyEndAngle(distance);
	         }
	    }
	    private void applyEndAngle(int distance)
	    {
	    	// Clicking the listen button while audio plays stops playback before the trim end
	    	// moves.
	    	if(activity.isPlaying()) {
	    		activity.getListenButton().performClick();
	        }
	        endAngle = distance;
	        // 计算时间
	        float usedSeconds = degreePerUnit * distance;
	        // Example: degreePerUnit 0.5 and distance 120 give 60 before formatting.
	        endTimeText = formatTime(usedSeconds);
	        notifyProgressChanged(true);
	        // Consumed on ACTION_UP to send one analytics event per drag.
	        endAdjusting = true;
	        // This runs only on the first adjustment: it pauses and sends idleMessage once, until
	        // setHasTouched(false) re-arms it.
	        if(!hasTouched) {
	            // The first adjustment also sets isPaused, which hides the pause icon.
	            hasTouched = true;
	            isPaused = true;
	            activity.handler.sendEmptyMessage(activity.idleMessage);
	        }
	    }
	    private void applyStartAngle(int distance)
	    {
	    	 if(activity.isPlaying()) {
	             activity.getListenButton().performClick();
	         }
	         // 起点角度
	         startAngle = distance;
	         // 计算时间
	         float usedSeconds = degreePerUnit * distance;
	         startTimeText = formatTime(usedSeconds);
	         notifyProgressChanged(false);
	         startAdjusting = true;
	         // Records that a start point has been chosen, readable through isStartMarked.
	         startMarked = true;
	         if(!hasTouched) {
	                hasTouched = true;
	                isPaused = true;
	                activity.handler.sendEmptyMessage(activity.idleMessage);
	            }
	    }
	    private void applyCurrentAngle(float distance)
	    {
            if(activity.isPlaying()) {
            	activity.getListenButton().performClick();
            }
            // 只更新试听圆圈的角度
            if(distance < endAngle && distance > startAngle) {
                // Values near an end snap onto it. Example with tolerance 10, snapGap 2 and start
                // 40: 50 becomes 40, while 53 stays 53.
                if(distance <= startAngle + touchTolerance + snapGap) {
                    distance = startAngle;
                } else if(distance >= endAngle - touchTolerance - snapGap){
                    distance = endAngle;
                }
                currentAngle = distance;
                currentAdjusting = true;
                float usedSeconds = degreePerUnit * distance;
                currentTimeText = formatTime(usedSeconds);
            }
	    }
	    // keeps only the "mm:ss" part of the formatted value
	    private String formatTime(float usedSeconds)
	    {
	    	if(timeFormat == null) {
                // Created once and reused. UTC keeps the device's zone offset out of the formatted
                // hour and minute fields.
                timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            String timeText = timeFormat.format(usedSeconds);
            return timeText.substring(14);
	    }
	    private void notifyProgressChanged(boolean end)
	    {
	    	if(end)
	    	{
	    		// Wraps the angle into 0..360 with one step: 370 becomes 10 and -5 becomes 355.
	    		if (endAngle >= 360)
                {
                    endAngle -= 360;
                }

                if (endAngle < 0)
                {
                    endAngle += 360;
                }
	    	}
	    	else
	    	{
	    		if (startAngle >= 360)
                {
                    startAngle -= 360;

                }
                if (startAngle < 0)
                {
                    startAngle += 360;

                }
	    	}
            // Duration comes from the two time texts, not the angles. Example: "00:10" and "01:05"
            // give 55, sent as message what 2 with an Integer payload.
            int duration = getEndTimeSeconds() - getStartTimeSeconds();
            Message durationMsg = activity.handler.obtainMessage(2, duration);
            activity.handler.sendMessage(durationMsg);
	    }

	    @Override
	    public  boolean onTouch(View v, MotionEvent event) {
	        // Masking drops the pointer index bits, so secondary pointer actions fall to the
	        // default case.
	        switch (event.getAction() & MotionEvent.ACTION_MASK)
	        {
	            case MotionEvent.ACTION_DOWN:
	                touchDownX = event.getX();
	                touchDownY = event.getY();
	                break;
	            case MotionEvent.ACTION_UP:
	                touchUpX = event.getX();
	                touchUpY = event.getY();
	                // 判定点击了中间播放按钮
	                if(touchDownX > touchLeft && touchDownX < touchRight
	                        && touchDownY < touchTop && touchUpY < touchTop
	                        && touchUpY > touchBottom) {
	                    // 点击了播放和暂停区域
	                    if(!isPaused && touchUpX > touchLeft && touchUpX < touchRight && touchDownY > touchBottom) {
	                        // Reached only when both the down and the up points lie inside the
	                        // inner-circle box and the view is not paused. Setting isPaused hides
	                        // the pause icon.
	                        if(activity.getFirstListenButton().isEnabled()) {
	                            isPaused = true;
	                            activity.getFirstListenButton().performClick();

	                        }
	                    }
	                }
	                // Each flag is cleared here, so each drag sends at most one analytics event
	                // per handle.
	                if(startAdjusting) {
	                    startAdjusting = false;
	                    MobclickAgent.onEvent(context, "adjust_ringtone_start");
	                }
	                if(endAdjusting) {
	                    endAdjusting = false;
	                    MobclickAgent.onEvent(context, "adjust_ringtone_end");
	                }
	                if(currentAdjusting) {
	                    currentAdjusting = false;
	                    // A finished playback-marker drag clicks the listen button once more.
	                    // applyCurrentAngle clicked it only if audio was playing.
	                    activity.getListenButton().performClick();
	                }
	                break;
	            case MotionEvent.ACTION_MOVE:
	                int touchX = (int)event.getX();
	                int touchY = (int)event.getY();
	               handleTouchMove(touchX, touchY);
	                // The apply methods only change fields, so the redraw after each move shows
	                // the new positions.
	                postInvalidate();
	                break;
	            default:
	                break;
	        }
	        // Always true, so this view receives the whole gesture, including MOVE and UP.
	        return true;
	    }
}
