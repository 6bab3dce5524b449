/*
 * Shows the user's collected items in one column, loaded page by page from "/collectList" with
 * pull-to-refresh and load-more, and lets each row be deleted after a confirmation dialog.
 * getRemenTuijian fills the shared collection list and updates noMore, and the listeners move page
 * before calling it. collect sends the delete request and, when the server reports success, drops
 * the row with that id from collection and refreshes the adapter. The fields page, noMore and
 * collection are shared between the refresh listener, the load-more listener and the network
 * callbacks.
 */
package com.daldanor.xiangzhenditu;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.daldanor.xiangzhenditu.bean.PieceBean;
import com.daldanor.xiangzhenditu.util.Static;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyCollectionActivity extends MActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds every row loaded so far; deletion looks up ids here, so rows added by load-more are
     * appended to this list as well as to the adapter.
     */
    List<PieceBean> collection=new ArrayList<PieceBean>();

    /**
     * Last page requested, starting at 1; refresh resets it, load-more raises it, and a failed
     * later page lowers it again.
     */
    private int page=1;
    /**
     * Set once a page returns fewer than 20 rows and cleared only by refresh.
     */
    private boolean noMore=false;
    private BaseRecyclerAdapter<PieceBean> mAdapter;
    private int delPosition=-1;

    RefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        Minit(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with a single span gives one vertical column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // Every row uses piece_item_mylist, so the adapter has one view type.
        mAdapter = new BaseRecyclerAdapter<PieceBean>(collection) {
            @Override
            protected int getMyItemViewType(PieceBean model) {
                return R.layout.piece_item_mylist;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final PieceBean model, final int position, int viewType) {

                holder.text(R.id.remen_title,model.getName());


                if (model.getImage() != null) {

                    holder.setNormalImg(R.id.remen_img, model.getImage(),thisActivity);

                }


                // The delete button only opens a warning dialog; the request is sent from its
                // confirm button, and the dialog closes without waiting for the answer.
                holder.text(R.id.del,"删除").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        new SweetAlertDialog(MyCollectionActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("确定要删除" + model.getName())
                                .setContentText("一旦删除无法恢复")
                                .setConfirmText("删除")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {

                                        // Only one position is held; the row that goes is found
                                        // by its id when the answer comes.
                                        delPosition=position;


                                        collect(model.getId());

                                        sDialog.dismissWithAnimation();

                                    }
                                })
                                .show();

                    }
                });


            }
        };


        recyclerView.setAdapter(mAdapter);


        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Refresh starts over at page 1 and clears noMore, so load-more can fetch again.
                page=1;
                noMore=false;

                getRemenTuijian(page);
                refreshLayout.setNoMoreData(false);

            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Runs the check through the layout's queue with no delay; when noMore is set, the
                // footer shows its no-more state and no request is sent.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if(noMore){
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        // For example, page goes from 2 to 3; if page 3 fails, onError sets it
                        // back to 2 and the next load-more asks for 3 again. The footer is closed
                        // right after the request is sent, not when the answer comes.
                        page++;

                        getRemenTuijian(page);
                        refreshLayout.finishLoadMore();

                    }
                },0);
            }
        });

        // First load of page 1; its answer replaces the list and shows or hides the empty message.
        getRemenTuijian(page);


    }


    @Override
    public void dobusiness(Context mContext, int startNum) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }



    /**
     * Removes the row of this id only after the server answers that it deleted it.
     */
    public void collect(final int id) {

        RequestParams url = TrStatic.getParams(Static.API + "/newcollect");
        url.addQueryStringParameter("status",2+"");
        url.addQueryStringParameter("likeId",id+"");
        url.addQueryStringParameter("fun",1+"");

        // Returning false from onCache means cached content is not used, and the network answer
        // goes to onSuccess.
        x.http().get(url, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                Log.d("tbtbtb",result+"错误5");
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // Only typeCode 1 counts as deleted; any other code shows the server's message and
                // leaves the list as it is.
                ResultBean answer = ResultUtil.getData(result, Object.class);
                if (answer.getTypeCode() != 1) {
                    TrStatic.Dtoast(MyCollectionActivity.this, answer.getMsg());
                    return;
                }

                TrStatic.Dtoast(MyCollectionActivity.this,"删除成功");

                // Removes the first row with that id wherever it now sits, then refreshes the
                // whole adapter; if no row matches, only the refresh happens.
                for (int i = 0; i < collection.size(); i++) {
                    if (collection.get(i).getId() == id) {
                        collection.remove(i);
                        break;
                    }
                }
                mAdapter.refresh(collection);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("tbtbtb","错误4"+ex);
            }

            @Override
            public int hashCode() {
                Log.d("tbtbtb","错误3");
                return super.hashCode();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("tbtbtb","错误1");

            }

            @Override
            public void onFinished() {

                // onFinished follows success, error and cancellation alike, so loading is
                // dismissed in every case.
                loading.dismiss();
                Log.d("tbtbtb","完成");


            }
        });
    }



    /**
     * The page argument is captured by the callbacks, so onError adjusts the field relative to the
     * page that was asked for.
     */
    public void getRemenTuijian(final int page) {
        RequestParams url;

            url = TrStatic.getParams( "/collectList");

        url.addQueryStringParameter("page", page + "");


        x.http().get(url, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {

                return false;
            }


            @Override
            public void onSuccess(String result) {

                // With pages of 20 rows, a short page marks the end: 20 rows leave noMore false,
                // and 7 rows set it.
                List<PieceBean> pieces=ResultUtil.getDataList(result,PieceBean.class).getDataList();

                if (pieces.size()<20){
                    noMore=true;
                }

                // Page 1 replaces collection and the adapter contents, shows the empty-state text
                // when nothing came back, and ends the refresh animation; later pages are appended
                // to both.
                if(page==1){
                    if(pieces.size()==0){ $(R.id.no_content).setVisibility(View.VISIBLE); ((TextView)$(R.id.no_content)).setText("暂无收藏"); } else { $(R.id.no_content).setVisibility(View.GONE); }

                    collection.clear();
                    collection.addAll(pieces);

                    mAdapter.refresh(collection);
                    refreshLayout.finishRefresh();
                }else{
                    collection.addAll(pieces);

                    mAdapter.loadMore(pieces);
                }

            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failed page is asked for again on the next load-more.
                if (page > 1) {
                    MyCollectionActivity.this.page = page - 1;
                }
                // Ends the refresh animation even though the list is left unchanged, then tells
                // the user to check the network.
                refreshLayout.finishRefresh();
                TrStatic.Dtoast(MyCollectionActivity.this, "加载失败，请检查网络");
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }

        });



    }



    /**
     * Result type whose getData returns the PieceBean list held in data.
     */
    public class MyResult extends ResultBean {
        public List<PieceBean> data;

        @Override
        public List<PieceBean> getData() {
            return data;
        }

        public void setData(List<PieceBean> data) {
            this.data = data;
        }

    }

}
