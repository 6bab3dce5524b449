/*
 * Builds a tab strip over a ViewPager for one date and slides the strip out of view or back when
 * the list below scrolls. onCreateViewLazy wires the indicator, the pager and MyAdapter around the
 * shared dataList, then adds one MenuCategory (id 1, named by the date), so there is one tab and
 * one page. For that page, MyAdapter creates a DiaryItemFragment carrying the category id, its
 * name and the date. The item list's scroll listener posts "mail_list_up" and "mail_list_down" on
 * EventBus; onEvent turns them into menuGone and menuVisible, and menushow keeps each direction
 * from animating twice in a row.
 */
package com.daldanor.xiangzhenditu.diary;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.example.threelibrary.model.MenuCategory;
import com.example.threelibrary.util.DisplayUtil;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.xiangzhenditu.R;
import com.orhanobut.logger.Logger;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiaryCategoryWrapFragment  extends LazyFragment {

	public static final String INTENT_INT_INDEX = "intent_int_index";
	public static final String INTENT_STRING_TABNAME = "intent_String_tabname";
	private LayoutInflater inflate;
    /**
     * MyAdapter keeps this same list object, so adding to it here and then calling
     * notifyDataSetChanged is how tabs appear.
     */
    List<MenuCategory> dataList = new ArrayList<>();



	private String tabName;
	private int index;
	public IndicatorViewPager indicatorViewPager;
    MyAdapter myAdapter ;
	private LinearLayout tab_wrap;
	/**
	 * True while the tab bar is in place. The first "up" sets it false and hides the bar; later
	 * "up" events are ignored until a "down" arrives.
	 */
	public boolean menushow = true;

	private String dateTime;

    @Override
	protected void onCreateViewLazy(Bundle paramBundle)
	{
		super.onCreateViewLazy(paramBundle);
		setContentView(R.layout.fragment_tabmain_diary);
		getResources();
		// Paired with the unregister in onDestroyViewLazy; events arrive only while this view
		// exists.
		EventBus.getDefault().register(this);

		// Requires arguments holding "dateTime", as DiaryCategoryActivity supplies; getArguments()
		// must not be null here.
		dateTime = getArguments().getString("dateTime");

		ViewPager localViewPager = (ViewPager)findViewById(R.id.fragment_tabmain_viewPager);
		Indicator slidingTabLayout = (Indicator)findViewById(R.id.fragment_tabmain_indicator);
		tab_wrap = (LinearLayout) findViewById(R.id.tab_wrap);


		// The selected tab is drawn in darkMain at size 15.6 and the others in grey 0xff888888 at
		// size 12, with the colour and size blending as the pager moves.
		slidingTabLayout.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.darkMain), 0xff888888).setSize(15.599999F, 12));
		slidingTabLayout.setScrollBar(new ColorBar(getContext(), getResources().getColor(R.color.darkMain), 4));
		// Keeps up to four pages on each side of the current one alive instead of rebuilding them.
		localViewPager.setOffscreenPageLimit(4);
		indicatorViewPager = new IndicatorViewPager(slidingTabLayout, localViewPager);
		this.inflate = LayoutInflater.from(getApplicationContext());
		FragmentManager localFragmentManager = getChildFragmentManager();
		this.myAdapter = new MyAdapter(localFragmentManager, dataList);
		indicatorViewPager.setAdapter(this.myAdapter);

		// The tab is named by the date string. getFragmentForPage sends this name as "category",
		// so the page queries that same string as both date and category.
		MenuCategory mainRiji = new MenuCategory();
		mainRiji.setId(1);
		mainRiji.setName(dateTime);
		dataList.add(mainRiji);
		myAdapter.notifyDataSetChanged();
	}
	@Subscribe
	public void onEvent(EventUtil e) {
		String msg = e.getMsg();
		// indexOf > -1 is a substring test, so any message containing the key matches, not only an
		// exact one.
		if (msg.indexOf("mail_list_up")>-1&&menushow){
			menuGone();
		}
		if (msg.indexOf("mail_list_down")>-1&&!menushow){
			menuVisible();
		}
	}
	public void menuGone() {
		menushow =  false;
		Logger.d(tab_wrap.getY());
		// Moves the bar from wherever it is now to minus its own height, fully above the top edge.
		// For example, a 120 px bar at y 0 ends at y -120. Starting from getY() lets a reversal
		// begin mid-animation without a jump.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(tab_wrap, "y", tab_wrap.getY(), -tab_wrap.getHeight());
		animator1.setDuration(500);
		animator1.start();
	}
	public void menuVisible() {
		menushow =  true;
		ObjectAnimator animator1;
		//回到初始位置
		animator1 = ObjectAnimator.ofFloat(tab_wrap, "y", tab_wrap.getY(), 0);
		animator1.setInterpolator(new DecelerateInterpolator());//设置减速插值器;

		animator1.setDuration(500);
		animator1.start();
	}
	/**
	 * Supplies one tab view and one page fragment per MenuCategory in the fragment's dataList.
	 */
	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		/**
		 * This initial list is replaced in the constructor by the fragment's list, which getCount
		 * and the other methods then read.
		 */
		List<MenuCategory> dataList = new ArrayList<>();

		public MyAdapter(FragmentManager fragmentManager, List<MenuCategory> dataList) {
			super(fragmentManager);
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public View getViewForTab(int i, View convertView, ViewGroup container) {

			if (null == convertView)
			{
				convertView = DiaryCategoryWrapFragment.this.inflate.inflate(R.layout.tab_top, container, false);
			}
			TextView localTextView = (TextView)convertView;
			localTextView.setText(this.dataList.get(i).getName());
            // The tab is sized to 1.3 times its measured text width plus DisplayUtil.dipToPix(...,
            // 8). For example, 100 px of text gives 130 plus that margin, leaving room around the
            // date.
            localTextView.setWidth((int) (TrStatic.getTextWidth(localTextView) * 1.3f) + DisplayUtil.dipToPix(getApplicationContext(), 8));
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			DiaryItemFragment itemFragment = new DiaryItemFragment();
			Bundle bundle = new Bundle();
			bundle.putString("intent_String_tabName",tabName);
			bundle.putInt("CategoryId",this.dataList.get(position).getId());
			bundle.putString("category",this.dataList.get(position).getName());
			bundle.putString("dateTime",dateTime);
			itemFragment.setArguments(bundle);
            return itemFragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// -1 is the value of PagerAdapter.POSITION_UNCHANGED, which tells a ViewPager to keep
			// existing pages in place after notifyDataSetChanged.
			return -1;
		}

	}

	@Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        Log.d("cccc", "Fragment所在的Activity onResume, onResumeLazy " + this);
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        Log.d("cccc", "Fragment 显示 " + this);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        Log.d("cccc", "Fragment 掩藏 " + this);
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        Log.d("cccc", "Fragment所在的Activity onPause, onPauseLazy " + this);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        Log.d("cccc", "Fragment View将被销毁 " + this);
		// Stops the scroll events once the view holding tab_wrap is torn down, so menuGone and
		// menuVisible cannot animate a detached view.
		EventBus.getDefault().unregister(this);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("cccc", "Fragment 所在的Activity onDestroy " + this);
    }
}
