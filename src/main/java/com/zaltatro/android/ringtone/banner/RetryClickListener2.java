/*
 * Retries loading after the empty view is tapped: shows the list again, marks it loading and sends
 * worker message 257 to refetch page 1.
 */
package com.zaltatro.android.ringtone.banner;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener
{
  final BestHotFragment2 fragment;

  RetryClickListener2(BestHotFragment2 fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View view)
  {
    this.fragment.showList();
    this.fragment.listView.setLoading(true);
    this.fragment.self.sendWorkerMessage(257);
  }
}
