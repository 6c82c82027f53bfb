package com.zaltatro.android.ringtone.adapter;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.model.SongInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RingtoneAlphaAdapter extends RingtoneSimpleAdapter implements SectionIndexer {

	String[] fromColumns;
	List items;

	Context context;
	private String defaultRingtoneUri=""; 
	/**
	 * This shared empty list only goes to the superclass. Rows are read from items, which setItems
	 * assigns.
	 */
	private static ArrayList emptyList = new ArrayList();

	public RingtoneAlphaAdapter(Context context, Handler handler, int layout, String[] from, int[] to) {
		super(context, handler, emptyList, layout, from, to);
		
		// The default ringtone URI is read once here, so a default changed later is not seen by
		// this adapter.
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);	
		if(uri != null )
			defaultRingtoneUri = uri.toString();			
		this.context = context;
		this.fromColumns = from;
	}

	@Override
	public void setViewValue(TextView view, String value, int position) {
		// The letter header shows only when the first letter of this row's index letter differs from
		// the previous row's. Row 0 compares against " ", which no letter or "#" equals.
		if (view.getId() == R.id.alpha && position < items.size()) {
			
			String currentStr = firstLetter(((SongInfo) items.get(position)).getIndexLetter());
			String previewStr = position - 1 >= 0 ? firstLetter(((SongInfo) items.get(position - 1)).getIndexLetter()) : " ";

			// An index letter of "-1" never gets a header. A hidden header still receives its text.
			if (((SongInfo) items.get(position)).getIndexLetter() != null && previewStr != null && currentStr != null && items!= null && !previewStr.equals(currentStr)&&!((SongInfo)items.get(position)).getIndexLetter().equals("-1")) {
				view.setVisibility(View.VISIBLE);
				view.setText(Html.fromHtml(currentStr));
			} else {
				view.setVisibility(View.GONE);
				view.setText(Html.fromHtml(currentStr));
			}
		} else {
			view.setText(Html.fromHtml(value));
		}
	}	
		
	@Override
	public void bindButton(Button b, int index, String paramString) {
		super.bindButton(b, index, paramString);
		b.setText("恢复默认");
		// The button shows only when the row's ringtone uri is set and differs from the system
		// default ringtone URI.
		if(b.getId() == R.id.is_default_ring && items != null && index < items.size()){			
			if( ((SongInfo)items.get(index)).getRingtoneUri() != null && !((SongInfo)items.get(index)).getRingtoneUri().equals(this.defaultRingtoneUri) )
		          b.setVisibility(View.VISIBLE);
		        else{
		        	b.setVisibility(View.GONE);
		        }
			
			b.setOnClickListener(new RecoverDefaultClickListener(this,index));
		}
	}
	
   public void setItems(List song){		
		this.items = song;		
	}
   /*************** for index ************/
    @Override
    public int getPositionForSection(int section) {
    	if(items != null ){
	    	for (int i = 0; i < items.size(); i++) {
	    		try{
		    		// The section is compared with the uppercase character's code, so section 'B'
		    		// matches an index letter starting with "b".
		    		String showString = i >= 0 ? firstLetter(((SongInfo) items.get(i)).getIndexLetter()): " ";
					char first = showString.toUpperCase().charAt(0);
					
					if ( first == section) {
						return i+1;
					}
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
			}
    	}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	/**
	 * Returns the uppercase first letter of the trimmed text, or "#" for null, blank, or a start
	 * that is not an ASCII letter. For example, "  abc" gives "A" and "3x" gives "#".
	 */
	private String firstLetter(String str) {

		String fstr = "#";
		if (str == null) {
			fstr = "#";
		} else if (str.trim().length() == 0) {
			fstr = "#";
		} else {
			char first = str.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			Matcher matcher = pattern.matcher("" + first);
			if (matcher.matches()) {
				fstr = ("" + first).toUpperCase();
			} else {
				fstr = "#";
			}
		}
		return fstr;

	}
	
}
