/*
 * Shows one day's diary list full-screen, without a title or visible toolbar. onCreate reads
 * "dateTime" from the opener's extras and copies it into the arguments of a
 * DiaryCategoryWrapFragment, which it adds to fragment_container only on first creation. Two close
 * views finish the activity, and onDestroy unregisters it from EventBus before the superclass
 * teardown.
 */
package com.daldanor.xiangzhenditu.diary;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.threelibrary.util.EventUtil;
import com.daldanor.xiangzhenditu.MActivity;
import com.daldanor.xiangzhenditu.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *全部日志
 */
public class DiaryCategoryActivity  extends MActivity {

	public String dateTime ;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// FEATURE_NO_TITLE has to be requested before setContentView, or
		// the call throws.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_diary_category);
		this.barInit=true;
		this.barColor = R.color.transparent;
		this.hasEvenBus = true;
		Minit(this, false);
		findViewById(R.id.toolbar).setVisibility(View.GONE);
		// The opener's extras (DActivity.paramBundle, set by Minit), not the saved state the
		// parameter of onCreate holds.
		dateTime = this.paramBundle.getString("dateTime");

		steepStatusBar();
		getResources();


		// The fragment reads this value with getArguments() in onCreateViewLazy, so it must be set
		// before the fragment is added.
		Bundle localBundle = new Bundle();
		localBundle.putString("dateTime", dateTime);
		DiaryCategoryWrapFragment wrapFragment = new DiaryCategoryWrapFragment();
		wrapFragment.setArguments(localBundle);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, wrapFragment).commit();
		}
		findViewById(R.id.parent_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DiaryCategoryActivity.this.finish();
			}
		});
		findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DiaryCategoryActivity.this.finish();
			}
		});
	}

	/**
	 * The message is only read; this activity takes no action on any event.
	 */
	@Subscribe
	@Override
	public void onEvent(EventUtil e) {
		e.getMsg();
	}
	@Override
	public void dobusiness(Context mContext, int position) {
	}


	@Override
    protected void onDestroy() {
		// Runs before super.onDestroy(), so no event can reach the activity during its own
		// teardown.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
    } 
}
