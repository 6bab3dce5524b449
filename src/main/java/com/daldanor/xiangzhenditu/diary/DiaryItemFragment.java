/*
 * Lists diary entries for one date and category in a single-column list, and feeds scroll
 * direction to the parent tab bar. onCreateViewLazy reads the arguments, builds the adapter on the
 * collection, adds a spacer header and requests page 1 through getRemenTuijian. Results replace
 * the collection on page 1 and are appended on later pages. With refresh and load-more switched
 * off on the refresh layout, the shown flow's only request is the one made here. The write button
 * opens PublishRijiActivity with the date and finishes the host activity.
 */
package com.daldanor.xiangzhenditu.diary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.daldanor.xiangzhenditu.R;
import com.daldanor.xiangzhenditu.riji.PublishRijiActivity;
import com.daldanor.xiangzhenditu.util.Static;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/*日志列表表*/
public class DiaryItemFragment  extends DLazyFragment implements AdapterView.OnItemClickListener {

	public static final String INTENT_INT_POSITION = "intent_int_position";
	public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
	public WrapRecyclerView recyclerView;
	private BaseRecyclerAdapter<SquareBean> mAdapter;
	/**
	 * The adapter's backing list, also compared with each fresh page-1 result to skip redundant
	 * redraws.
	 */
	List<SquareBean> collection = new ArrayList<>();
	private ProgressBar progressBar;
	private TextView textView;

	public RefreshLayout refreshLayout;
	/**
	 * Starts at 1; the load-more runnable increments it before each further request.
	 */
	private int page = 1;
	private int CategoryId;
	private String category;
	private String tabName;

	/**
	 * Set once any page returns fewer than 10 items and not cleared anywhere in this class.
	 */
	private boolean noMore = false;

	private String dateTime;

	@Override
	protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.layout_preview_nobc,container , false );
	}
	@Override
    protected void onCreateViewLazy(Bundle paramBundle)
	{
		hasEvenBus = true;
		super.onCreateViewLazy(paramBundle);
		this.tabName = getArguments().getString("intent_String_tabName");
		this.CategoryId = getArguments().getInt("CategoryId");
		this.category = getArguments().getString("category");
		this.dateTime = getArguments().getString("dateTime");

		setContentView(R.layout.fragment_tabmain_item);

		this.recyclerView = (WrapRecyclerView) findViewById(R.id.recyclerView);
		this.recyclerView.setItemAnimator(new DefaultItemAnimator() );
		// A staggered grid with a single column lays out as a plain vertical list.
		StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
		this.recyclerView.setLayoutManager(manager);


		mAdapter=new BaseRecyclerAdapter<SquareBean>(collection, this) {
            @Override
            protected int getMyItemViewType(SquareBean model) {
                return R.layout.diary;
            }
			@Override
			protected void onBindViewHolder(SmartViewHolder holder, SquareBean model, int position, int viewType) {
				// The index badge appears only when there are at least two entries. Its text is
				// position + 1, so position 0 shows "1".
				if (collection.size() > 1) {
					holder.viewGroup(R.id.index_wrap).setVisibility(View.VISIBLE);
				} else {
					holder.viewGroup(R.id.index_wrap).setVisibility(View.GONE);
				}
				holder.text(R.id.index_wrap_text,(position+1)+"");


				holder.text(R.id.remen_title, model.getSummary());
				holder.text(R.id.year, model.getDateTime());
				holder.text(R.id.author, model.getAddress());
			}
        };
        this.recyclerView.setAdapter(this.mAdapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Each scroll step larger than mydyFudu (5) posts a new event. For example, dy 8
				// posts "mail_list_up", dy -12 posts "mail_list_down", and dy 3 posts nothing. The
				// parent's menushow flag filters out the repeats.
				mydy = dy;
				if (mydy > 0 && Math.abs(mydy)>mydyFudu) {
					EventBus.getDefault().post(new EventUtil("mail_list_up"));
				}
				if (mydy < 0 && Math.abs(mydy)>mydyFudu) {
					EventBus.getDefault().post(new EventUtil("mail_list_down"));
				}
			}
		});

		// An empty header whose height is Static.dip2px(20) plus the status-bar height, pushing
		// the first entry down by that amount.
		View head = LayoutInflater.from(getContext()).inflate(R.layout.item_empty, null);
		head.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  Static.dip2px(20)+Static.getStatuBarHeight()));
		this.recyclerView.addHeaderView(head);



		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		// Both gestures are disabled, so the first page comes only from the direct
		// getRemenTuijian(page) call below.
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(final RefreshLayout refreshLayout) {
				// A 0 ms postDelayed runs the body on a later pass of the main looper, outside the
				// load-more callback.
				refreshLayout.getLayout().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(noMore){
							refreshLayout.finishLoadMoreWithNoMoreData();
						}
						page++;
						getRemenTuijian(page);
					}
				}, 0);
			}
		});
		refreshLayout.setEnableAutoLoadMore(true);
		refreshLayout.setDisableContentWhenRefresh(true);
		refreshLayout.setDisableContentWhenLoading(true);

		getRemenTuijian(page);

		findViewById(R.id.ic_write_diary).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent  intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("dateTime",dateTime);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), PublishRijiActivity.class);
				startActivity(intent);
				// The host activity is finished after the publish screen starts, so going back
				// from that screen does not return here.
				getActivity().finish();
			}
		});
	}


	@Subscribe
	public void onEvent(EventUtil e) {
		e.getMsg();
	}

	/**
	 * Requests TrStatic.API + "/diaryListByDay" with the date, category and page number as query
	 * parameters. String concatenation turns a null dateTime or category into the text "null".
	 */
	public void getRemenTuijian(final int page){
		RequestParams params = TrStatic.getParams( TrStatic.API + "/diaryListByDay");
		params.addQueryStringParameter("dateTime", ""+dateTime);
		params.addQueryStringParameter("category", ""+category);
		params.addQueryStringParameter("page", ""+page);
		Static.getWebData(params, new TrStatic.XCallBack() {
			@Override
			public void onSuccess(String resultStr, int type) {

				// Page 1 accepts every callback. A later page with type == 1 is ignored, so
				// such a result is never appended.
				if( !( page>1&&type == 1)){
					ResultUtil<SquareBean> resultUtil = ResultUtil.getDataList(resultStr,SquareBean.class);
					List<SquareBean> dataList= resultUtil.getDataList();

					// A short page is taken as the last one; for example, 7 items set noMore,
					// while exactly 10 leave it false.
					if(dataList.size()<10){
						noMore = true;
					}
					if(page==1){
						// If a type == 2 result equals what is already shown, the list is
						// left untouched and not redrawn.
						if(type == 2 && Static.ObjectEqualsString(collection,dataList)){
							Logger.d( "数据相同哦");
						}else {
							Logger.d( "数据不同哦");
							// Page 1 replaces the whole list rather than appending, so a repeated
							// first request cannot duplicate entries.
							collection.clear();
							collection.addAll(dataList);
							mAdapter.refresh(collection);
						}
					}else {
						// Later pages are appended to the collection, and the same new items are
						// passed to loadMore.
						collection.addAll(dataList);
						mAdapter.loadMore(dataList);
					}
				}

				// Empty view and list visibility are only switched on type == 2 results.
				if(type == 2) {

					if(collection.size()==0){
						findViewById(R.id.empty).setVisibility(View.VISIBLE);
						findViewById(R.id.recyclerView).setVisibility(View.GONE);
					}else {
						findViewById(R.id.empty).setVisibility(View.GONE);
						findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) { }
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Failure shows only a toast; the collection and the empty-view state stay as they
				// were.
				TrStatic.Dtoast("加载失败，请检查网络");
			}

			@Override
			public void onFinished() {

				// The footer and header indicators are closed 1000 ms after every request ends, on
				// success or error alike.
				org.xutils.x.task().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshLayout.finishLoadMore();
						refreshLayout.finishRefresh();
					}
				}, 1000);
			}
		});

	}
	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
		// Drops any pending message with what == 1 so handleMessage does not touch views after
		// they are destroyed.
		handler.removeMessages(1);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Last vertical scroll step in pixels, as written by the scroll listener.
	 */
	int mydy = 0;
	/**
	 * Minimum absolute dy in pixels before a scroll step posts an event.
	 */
	int mydyFudu = 5;

	private Handler handler = new Handler(){ @Override public void handleMessage(Message msg) {
		textView.setVisibility(View.VISIBLE);
		progressBar.setVisibility( View.GONE);
	}};
}
