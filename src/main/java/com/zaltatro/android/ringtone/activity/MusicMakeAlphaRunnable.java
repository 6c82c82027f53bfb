package com.zaltatro.android.ringtone.activity;

class MusicMakeAlphaRunnable implements Runnable {

	final MusicMakeActivity musicMakeActivity;

	MusicMakeAlphaRunnable(MusicMakeActivity musicMakeActivity) {
		this.musicMakeActivity = musicMakeActivity;
	}
	
	/**
	 * Makes the fade view background fully opaque (255) and sets alphaReady.
	 */
	@Override
	public void run() {
		musicMakeActivity.alphaReady = true;
		musicMakeActivity.alphaValue = 255;
		musicMakeActivity.fadeView.getBackground().setAlpha(musicMakeActivity.alphaValue);
	}

}
