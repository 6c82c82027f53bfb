/*
 * A vertical index bar showing A–Z and '#'. Touching it scrolls a ListView to the section for the
 * letter under the finger and shows that letter in a hint TextView. layoutLetters must run before
 * the bar is drawn or touched, since it creates letters and the row height that both onDraw and
 * onTouchEvent use. setListView must supply a list whose adapter implements SectionIndexer, and
 * setHintView must be called before any touch.
 */
package com.zaltatro.android.ringtone.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;

public class SideBar extends View {
    private char[] letters;
    private float letterHeight = 0;
    /**
     * -1 means no letter is highlighted.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private TextView hintView;
    private ListView listView;
    private SectionIndexer indexer = null;
    private int letterSize = 20;
    private boolean touching = false;

    public SideBar(Context context) {
        super(context);
        Resources resource=context.getResources();
        letterSize= resource.getDimensionPixelSize(R.dimen.list_letter_size);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources resource=context.getResources();
        letterSize= resource.getDimensionPixelSize(R.dimen.list_letter_size);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resource=context.getResources();
        letterSize= resource.getDimensionPixelSize(R.dimen.list_letter_size);
    }

    public void layoutLetters(float height) {
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(letterSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(tf);

        // Both branches assign the same 27 characters, so the view id does not change the letters
        // shown.
        switch(this.getId()){
            case R.id.mSideBar:
                letters = new char[]{ 'A', 'B', 'C', 'D', 'E',
                        'F','G', 'H', 'I', 'J', 'K','L',
                        'M','N', 'O', 'P', 'Q','R',
                        'S','T', 'U', 'V', 'W','X',
                        'Y','Z', '#'};
                break;
            default:
                letters = new char[]{ 'A', 'B', 'C', 'D', 'E',
                        'F','G', 'H', 'I', 'J', 'K','L',
                        'M','N', 'O', 'P', 'Q','R',
                        'S','T', 'U', 'V', 'W','X',
                        'Y','Z', '#'};
                break;
        }
        // Splits height into letters.length+2 equal rows, e.g. height 1450, letterSize 20 and 27
        // letters: (1450-580)/29 = 30, giving a row height of 50.
        float ratiio = (float) (height - letterSize * (letters.length + 2)) / (float) (letters.length + 2);
        letterHeight = letterSize + ratiio;
        this.invalidate();
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        // A list with headers or footers reports a HeaderViewListAdapter, so the indexer is taken
        // from the adapter it wraps.
        if(this.listView.getFooterViewsCount() == 0 && this.listView.getHeaderViewsCount() == 0)
            this.indexer = (SectionIndexer) listView.getAdapter();
        else {
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) this.listView.getAdapter();
            this.indexer = (SectionIndexer) adapter.getWrappedAdapter();
        }
    }

    public void setHintView(TextView hintView) {
        this.hintView = hintView;
    }

    /**
     * Subtracts the status bar height (the top of the visible frame) twice, e.g. 1920 screen
     * pixels with a 60px bar gives 1800; context must be an Activity.
     */
    public int getAvailableHeight(Context context){
        Rect frame = new Rect();
        Window window=((Activity)context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        final DisplayMetrics dm = new DisplayMetrics();
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int availableHeight = screenHeight - (statusBarHeight * 2);
        return availableHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Maps the finger to a row and clamps it to a valid letter, e.g. y=130 with row height 50
        // gives index 2, 'C'; a y above the bar gives 0.
        int i = (int) ((int)event.getY() / letterHeight);
        if (i >= letters.length) {
            i = letters.length - 1;
        } else if (i < 0) {
            i = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            listView.invalidate();
            touching = false;
        }
        selectedIndex = i;
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(letters[i] + "");
            // Falls back to the list's own adapter if setListView was never called.
            if(indexer == null) indexer = (SectionIndexer) listView.getAdapter();
            //列表第0项为头部，位置需减一
            int position = indexer.getPositionForSection(letters[i]) - 1;
            if (position != -1) {
                listView.setSelection(position);
            }
        }else {
            // Any action other than down or move, including up and cancel, clears the highlight
            // and hides the hint.
            selectedIndex = -1;
            invalidate();
            hintView.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float widthCenter = getMeasuredWidth()/2;
        for (int i = 0; i < letters.length; i++) {
            // The selected letter always uses list_letter_color; while a finger is down all other
            // letters switch to the scrollbar color.
            if (selectedIndex == i) {
                paint.setColor(getContext().getResources().getColor(R.color.list_letter_color));
            } else {
                if(touching){
                    paint.setColor(getContext().getResources().getColor(R.color.scrollbar));
                }else{
                    paint.setColor(getContext().getResources().getColor(R.color.list_letter_color));
                }
            }
            // Each baseline sits at the bottom of its row: letter i is drawn at
            // letterHeight*(i+1).
            canvas.drawText(String.valueOf(letters[i]), widthCenter, letterHeight + (i * letterHeight), paint);
        }
        super.onDraw(canvas);
    }
}
