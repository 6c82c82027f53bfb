/*
 * Lists the audio files found on the device so the user can pick one. onCreate makes sure
 * AppPaths.RINGTONE_DIR exists and builds the list, the side bar and a floating position hint that
 * is added to the WindowManager. It then sends typeLoad to the background handler. The background
 * pass loads files with AudioFileLoader and returns them as typeShow. The UI either shows a "no
 * music" footer or fills RingtoneListAdapter with index-letter and title rows. Volume keys change
 * the music stream directly, back finishes the screen, and onDestroy clears the adapter and
 * removes the hint view.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zaltatro.android.ringtone.MyApplication;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.adapter.RingtoneListAdapter;
import com.zaltatro.android.ringtone.model.RingtoneTag;
import com.zaltatro.android.ringtone.setting.AppPaths;
import com.zaltatro.android.ringtone.setting.AudioFileLoader;
import com.zaltatro.android.ringtone.setting.NetworkUtil;
import com.zaltatro.android.ringtone.widget.ListPageView;
import com.zaltatro.android.ringtone.widget.SideBar;

import java.util.HashMap;
import java.util.List;

/**选择铃声文件*/
public class SelectMusicxActivity extends BaseUmengActivity {
	private com.zaltatro.android.ringtone.widget.ListPageView listPageView;
	private  com.zaltatro.android.ringtone.adapter.RingtoneListAdapter listAdapter;

	private SideBar sideBar;
	private TextView positionTextView;

	
	
	/**
	 * page and pageSize only configure ListPageView's paging in setupTitleBar. The audio loader is
	 * not given them.
	 */
	private int page = 1;
	private int pageSize = 20;
	private String[] mapKeys = new String[]{"alpha","name"};
	
    /**
     * Written on the background thread and handed to the UI thread as typeShow's obj. The next
     * load clears the previous list before replacing it.
     */
    protected List musicList = null;
	
	//加载音频文件
	private final int typeLoad = 1;
	//显示界面
	private final int typeShow = 2;
	private View.OnClickListener retryClickListener = new NoInternetClickListener(this);
	
	/**
	 * Holds positionTextView as a separate window from setupTitleBar until onDestroy removes it.
	 */
	private WindowManager windowManager;
	
	ViewFlipper viewFlipper;
	
	//无网络提示视图
	private View noInternetView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetworkUtil.ensureDir(this, AppPaths.RINGTONE_DIR);
		setContentView(R.layout.ringtone_activity_selectx);
		initViews();
	}

	private void initViews() {
		MyApplication myApplication = MyApplication.getInstance();
		myApplication.pushActivity(this);

		windowManager = (WindowManager)this.getSystemService(this.WINDOW_SERVICE);
		// Inflated with no parent because it is added to the window manager as its own window, not
		// placed in this layout.
		positionTextView = (TextView)LayoutInflater.from(this).inflate(R.layout.list_position, null);
		positionTextView.setVisibility(View.INVISIBLE);
		
		noInternetView = findViewById(R.id.no_internet_id);
		noInternetView.setVisibility(View.VISIBLE);
		
		viewFlipper = (ViewFlipper) findViewById(R.id.mViewFlipper);
		viewFlipper.setDisplayedChild(0);
		
		listPageView = (ListPageView) findViewById(R.id.mListView);
		
		sideBar  = (SideBar)findViewById(R.id.mSideBar);
		listPageView.setOnItemClickListener(itemClickListener);
		noInternetView.setOnClickListener(retryClickListener);
		// mapKeys and the view ids pair up by order: "alpha" goes to R.id.alpha and "name" to
		// R.id.name. fillAdapter fills them with the tag index letter and title.
		listAdapter = new RingtoneListAdapter(getBaseContext(), handler, R.layout.select_list_item, mapKeys, new int[] {R.id.alpha,R.id.name});
		// The list shows its loading state until a typeShow message arrives.
		listPageView.setAdapter(listAdapter);
		listPageView.setLoading(true);

		setupTitleBar();
	}

	private void setupTitleBar() {
		backButton.setImageResource(R.drawable.ringtone_back);
		rightButton.setVisibility(View.INVISIBLE);
		titleText.setText("选择铃声文件");
		
		listPageView.setPageNum(page);
		listPageView.setPageSize(pageSize);
		
		// The side bar's letters are laid out over its available height less 48 dp in pixels. At
		// density 2.0 that subtracts 96 px.
		int availableHeight = sideBar.getAvailableHeight(this) - dp2px(getBaseContext(),48);

		sideBar.layoutLetters(availableHeight);
		sideBar.setListView(listPageView);
		
		// Stays hidden until typeShow brings a non-empty list.
		sideBar.setVisibility(View.GONE);

		// The hint is a wrap-content, translucent application window that takes neither touch nor
		// focus, so it floats over the list without blocking scrolling.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		windowManager.addView(positionTextView, lp);
		sideBar.setHintView(positionTextView);
		
		// Loading starts only after the side bar and hint view are set up, because handling
		// typeShow changes the side bar.
		loadData();
	}


	private void loadData() {
			// Sent to the background handler so that scanning for files happens off the UI thread.
			sendEmptyBackgroundMessage(typeLoad);
	}

	/**
	 * Null or empty input leaves the adapter unchanged. A first tag whose index letter is "-1"
	 * hides the side bar.
	 */
	private void fillAdapter(List  items) {
		if (items == null || items.size() <= 0) {
			return;
		}

		// The raw list is handed to the adapter first, then one map per tag is appended, so the
		// adapter receives both forms.
		listAdapter.setItems(items);
		for(int i = 0; i < items.size(); i++)
		{
			if (i == 0 && ((RingtoneTag)items.get(i)).getIndexLetter().equals("-1")) {
				sideBar.setVisibility(View.GONE);
			}
			// Each row gets a fresh map. For example, a tag with letter "B" and title "Bells"
			// yields {alpha=B, name=Bells}.
			HashMap<String, Object> map = new HashMap<String, Object>();
			RingtoneTag tag = (RingtoneTag)items.get(i);
			map.put(mapKeys[0], tag.getIndexLetter());
			map.put(mapKeys[1], tag.getTitle());
			listAdapter.addItem(map);
		}
	}
	
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest. 48 dp at density 1.5 gives 72.0 + 0.5,
		// which becomes 72. 10 dp at 1.33 gives 13.3 + 0.5 = 13.8, which becomes 13.
		return (int) (dpValue * scale + 0.5f);
	}
	
	@Override
	protected void onDestroy() {  
	    super.onDestroy();
	    if(listAdapter != null) {
	    	// The adapter is reset and its items are dropped, so it holds no list after the screen
	    	// is destroyed.
	    	listAdapter.reset();
	    	listAdapter.setItems(null);
	    }
	    MyApplication myApplication = MyApplication.getInstance();
		myApplication.finishActivity(this);
		
		// The hint window added in setupTitleBar must be removed here, or the window manager keeps
		// a view belonging to a destroyed activity.
		windowManager.removeView(positionTextView);
	}
	
	@Override
	protected void handleUiMessage(Message inputMessage) {
		super.handleUiMessage(inputMessage);

		List items;
		switch (inputMessage.what) {
	 
	    case typeShow:
	    	// A missing obj, or one that is not a List, is shown the same way as an empty result.
	    	if(inputMessage.obj == null || !(inputMessage.obj instanceof List))
	    	{
	    		listPageView.showFooterMessage("暂未发现音乐");
				sideBar.setVisibility(View.GONE);
	    		return;
	    	}
	    	
	    	// Old rows are cleared before filling, so a repeated load replaces the list instead of
	    	// appending to it.
	    	listAdapter.reset();
    	    listAdapter.setItems(null);

    	    items = (List) inputMessage.obj;
    	    
    	    if(items == null || items.size() <= 0)
    	    {
    	    	listPageView.showFooterMessage("暂未发现音乐");
				sideBar.setVisibility(View.GONE);
    	    }
    	    else
    	    {
	    	    sideBar.setVisibility(View.VISIBLE);
	    	    listPageView.hideFooter();
	    	    // An ARGB colour with alpha 0xAA, so the divider is partly transparent.
	    	    listPageView.setDivider(new ColorDrawable(0xAAE1E1E1));
	    	    listPageView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.scrollbarSize));
				fillAdapter(items);
    	    }
		    break;
	    default:
	    	break;
		}
	}
	
	@Override
	protected void handleBackgroundMessage(Message inputMessage) {
		super.handleBackgroundMessage(inputMessage);
		switch (inputMessage.what) {
		case typeLoad:
			{
				if(musicList !=null)
				{
					musicList.clear();
				}
				// Runs on the background handler's thread. Whatever loadAudioFiles returns, null
				// included, is forwarded, and handleUiMessage handles the null and empty cases.
				musicList = new AudioFileLoader(SelectMusicxActivity.this).loadAudioFiles();
				Message msg = new Message();
				msg.what = typeShow;
		    	msg.obj = musicList;
				sendUiMessage(msg);
			}
			break;
		}
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Volume keys move the music stream one step and are consumed; for example, level 7
	        // becomes 8 on volume up. FLAG_SHOW_UI shows the system volume panel.
	        AudioManager audioManager = (AudioManager) this  
	                        .getSystemService(Context.AUDIO_SERVICE);  
	        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  
	        boolean e = true;  
	        switch (event.getKeyCode()) {  
	        //调大音量  
	        case KeyEvent.KEYCODE_VOLUME_UP:  
	                current++;  
	                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_SHOW_UI);  
	                break;  
	        //调小音量  
	        case KeyEvent.KEYCODE_VOLUME_DOWN:  
	                current--;  
	                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_SHOW_UI);  
	                break;  
	        default:  
	                e = false;  
	                break;  
	        }  
	 
	        if (!e) { // 其它按键交给父类处理，返回键先关闭界面
	        	if(keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
				}
	                e = super.onKeyDown(keyCode, event);  
	        }  
	        return e;  
	}    

	/**
	 * Field initialisers run before onCreate, so this handler is set when initViews passes it to
	 * the adapter.
	 */
	private Handler handler = new SelectMusicHandler(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new MusicItemClickListener(this);
	
}
