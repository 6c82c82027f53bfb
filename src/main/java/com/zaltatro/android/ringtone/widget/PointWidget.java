/*
 * A horizontal row of indicator dots built as ImageViews, one per page, each drawn from a selector
 * drawable whose look follows the view's enabled state. createPoints or createDownloadPoints
 * rebuilds the children and appends each new dot to points. selectPoint then enables only the dot
 * at the given index. Creating dots removes the old child views but does not empty points; only
 * clearPoints does that, so indexes count every dot added since the last clear.
 */
package com.zaltatro.android.ringtone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.setting.DensityUtil;

import java.util.ArrayList;

public class PointWidget extends LinearLayout {
    /**
     * Dots in the order they were added; selectPoint and getPointCount index this list, not the
     * current child views.
     */
    ArrayList points=new ArrayList();
    ImageView point;
    /**
     * Set to true only by createDownloadPoints; nothing in this class sets it back to false.
     */
    private boolean pointsReady=false;
    Context context;
    int pointMargin=4;  //默认点间隔
    int pointWidth=2;
    int pointHeight=2;

    public PointWidget(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public PointWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public void clearPoints(){
        if(points!=null)points.clear();
    }

    private void init(){
        this.setOrientation(HORIZONTAL);
        // Replaces the field default with 5dp in pixels; every dot gets this as its right margin,
        // so the last dot also carries a trailing gap.
        pointMargin= DensityUtil.dp2px(getContext(),5);  //设置banner间隔距离
    }

    /**
     * 创建点
     * @param size
     */
    public void createPoints(int size){
        this.removeAllViews();
        for(int i=0;i<size;i++){
            point=new ImageView(context);
            // Dot size comes from the banner_point_size dimension, read again for each dot.
            int pointSize=(int)context.getResources().getDimension(R.dimen.banner_point_size);
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(pointSize,pointSize);

            //设置point右侧间隔
            lp.rightMargin=pointMargin;
            point.setLayoutParams(lp);
            point.setBackgroundResource(R.drawable.point_selector);
            // Every new dot starts disabled, and the first dot in the list is then enabled, so
            // after building the first page shows as selected.
            point.setEnabled(false);
            if(points.size()==0){
                point.setEnabled(true);
            }else{
                ((View)points.get(0)).setEnabled(true);
            }
            points.add(point);
            addView(point);
        }
    }

    /**
     * 创建下载点
     */
    public void createDownloadPoints(){
        // Overwrites the shared margin with 9dp, so later createPoints calls also use 9dp spacing
        // instead of 5dp.
        pointMargin= DensityUtil.dp2px(getContext(),9);
        this.removeAllViews();
        // The download row always has exactly four dots.
        for(int i=0;i<4;i++){
            point=new ImageView(context);
            int pointSize=(int)context.getResources().getDimension(R.dimen.banner_point_size);
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(pointSize,pointSize);

            //设置point右侧间隔
            lp.rightMargin=pointMargin;
            point.setLayoutParams(lp);
            point.setBackgroundResource(R.drawable.download_state_point_selector);
            point.setEnabled(false);
            if(points.size()==0){
                point.setEnabled(true);
            }else{
                ((View)points.get(0)).setEnabled(true);
            }
            points.add(point);
            addView(point);
        }
        pointsReady=true;
    }

    public boolean isPointsReady() {
        return pointsReady;
    }

    /**
     * Enables the dot at index and disables all others; an index outside 0..size-1 leaves every
     * dot disabled.
     */
    public void selectPoint(int index){
        for(int i=0;i<points.size();i++){
            if(i==index){
                ((View)points.get(index)).setEnabled(true);
            }else{
                ((View)points.get(i)).setEnabled(false);
            }
        }
    }

    public int getPointCount(){
        return points==null?0:points.size();
    }

    /**
     * Stores the size converted from dp to pixels.
     */
    public void setPointSize(int width,int height){
        pointWidth=DensityUtil.dp2px(context,width);
        pointHeight=DensityUtil.dp2px(context,height);
    }
}
