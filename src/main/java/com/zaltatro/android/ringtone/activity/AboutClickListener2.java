/*
 * Opens the address held in the about_addres1 string resource with an ACTION_VIEW intent when the
 * attached view is clicked, starting whichever activity handles that URI.
 */
package com.zaltatro.android.ringtone.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zaltatro.android.ringtone.R;

/**
 * 关于界面的点击监听器
 */
class AboutClickListener2 implements android.view.View.OnClickListener{
	final AboutActivity aboutActivity;
	AboutClickListener2(AboutActivity aboutActivity) {
		this.aboutActivity = aboutActivity;
	}
	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse(aboutActivity.getString(R.string.about_addres1));
		Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
		aboutActivity.startActivity(intent1);
	}
}
