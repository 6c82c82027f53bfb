package com.zaltatro.android.ringtone.banner;

import com.zaltatro.framework.component.base.WorkerThreadActivity;

/**
 * 基类抽象。
 */
public abstract class RingtoneBaseHost extends WorkerThreadActivity {

}
