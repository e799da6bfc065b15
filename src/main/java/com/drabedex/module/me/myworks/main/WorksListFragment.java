/*
 * Shows one tab of the user's works, published (pageType 0) or followed (1), as a two-column grid
 * with an empty-state panel, and acts as the view for WorkListPresenterImpl. The presenter is
 * created lazily, and its constructor fills the presenter field through setPresenter.
 * onViewCreated loads page 1. refreshWorks and loadMore are the public entry points for swipe
 * refresh and paging, and results return through showWorks, showLoadError and hideLoading, which
 * share the page counter and worksList. WorkEvent messages on EventBus report count changes and
 * the end of the list.
 */
package com.drabedex.module.me.myworks.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.GalleryWorkEntity;
import com.drabedex.module.common.bean.MessageEvent;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.widget.WrapContentHeightViewPager;
import com.drabedex.module.me.R;
import com.drabedex.module.me.myworks.edit.WorkEditActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorksListFragment extends BaseFragment implements WorksMainActivity.WorksListener, WorksAdapter.OnWorkClickListener, WorkListContract.WorkListView {
    UserEntity user;
    int pageType = 0;//0发布，1是关注
    /**
     * 1-based index of the last requested page. loadMore moves it, refreshWorks resets it, and
     * showLoadError reads it to tell the end of the data apart from an empty first page.
     */
    int page = 1;
    List<GalleryWorkEntity> cachedWorks = new ArrayList<>();
    WorksAdapter adapter;
    RecyclerView recyclerView;
    TextView noDataTitle;
    TextView noDataDesc;
    Button uploadButton;
    ImageView noDataImage;
    LinearLayout container;
    Button refreshButton;
    /**
     * Backing list for the grid. It is created in onViewCreated, so showWorks and onActivityResult
     * depend on the view having been created first.
     */
    List<GalleryWorkEntity> worksList;
    /**
     * Static, so it is shared by every instance. newInstance overwrites it and onDestroy may clear
     * it.
     */
    static WrapContentHeightViewPager pager;
    WorkListContract.WorkListPresenter presenter;
    SwipeRefreshLayout swipeRefresh;

    public WorksListFragment() {
    }

    /**
     * page is the tab index (0 or 1) stored as the "page" argument. It is not a page number.
     */
    public static WorksListFragment newInstance(int page, WrapContentHeightViewPager viewPager) {
        pager = viewPager;
        WorksListFragment fragment = new WorksListFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * currentPage picks the tab; way picks the direction.
     */
    public void loadMore(int currentPage, int way) {
        if (way == 0) {
            // Only steps the counter back; no request is sent.
            page--;
        } else {
            page++;
            if (user != null && getActivity() != null && !getActivity().isFinishing()) {
                // The presenter's constructor hands itself back through setPresenter, so creating it
                // is enough to fill the presenter field.
                if (presenter == null) {
                    new WorkListPresenterImpl(getActivity(), this);
                }
                // The tab comes from currentPage, not from the pageType field. Any value other
                // than 0 or 1 sends nothing after page was already incremented.
                if (currentPage == 0) {
                    presenter.loadMyWorks(user.getUid(), user.getPassword(), page, 0);
                } else if (currentPage == 1) {
                    presenter.loadFollowedWorks(user.getUid(), user.getPassword(), page, 0);
                }
            }
        }
    }

    /**
     * The parameter page shadows the field: it picks the tab (0 or 1), while this.page is reset to
     * 1.
     */
    public void refreshWorks(int page, SwipeRefreshLayout swipeRefresh) {
        this.swipeRefresh = swipeRefresh;
        this.page = 1;
        if (user == null) {
            // No request is sent, so no callback would stop the swipe spinner.
            swipeRefresh.setRefreshing(false);
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (presenter == null) {
                new WorkListPresenterImpl(getActivity(), this);
            }
            if (page == 0) {
                // way -1 keeps the presenter's dialog hidden, because the swipe spinner is already
                // showing.
                presenter.loadMyWorks(user.getUid(), user.getPassword(), 1, -1);
            } else if (page == 1) {
                presenter.loadFollowedWorks(user.getUid(), user.getPassword(), 1, -1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageType = getArguments().getInt("page");
        }
        // May be null when nobody is logged in. onViewCreated, refreshWorks and loadMore check for
        // that.
        user = SongDao.getUser();
        // Registers this fragment with WorksMainActivity; onDestroy clears the registration when
        // the activity finishes.
        WorksMainActivity.setListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_work_list, container, false);
        // Tells the shared pager which root view belongs to this tab, keyed by pageType.
        pager.setViewForPosition(mView, pageType);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataImage = (ImageView) view.findViewById(R.id.work_no_data_img);
        refreshButton = (Button) view.findViewById(R.id.btn_refresh);
        container = (LinearLayout) view.findViewById(R.id.like_reap_down_fragment);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_work);
        noDataTitle = (TextView) view.findViewById(R.id.work_no_data);
        noDataDesc = (TextView) view.findViewById(R.id.work_des);
        uploadButton = (Button) view.findViewById(R.id.work_uplaod);
        worksList = new ArrayList<>();
        // Reloads page 1 of the current tab with way 0, so the blocking dialog shows.
        refreshButton.setOnClickListener(view1 -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (presenter == null) {
                    new WorkListPresenterImpl(getActivity(), this);
                }
                if (pageType == 0) {
                    presenter.loadMyWorks(user.getUid(), user.getPassword(), 1, 0);
                } else if (pageType == 1) {
                    presenter.loadFollowedWorks(user.getUid(), user.getPassword(), 1, 0);
                }
            }
        });
        // Finishes this activity first, then posts the event after 500 ms. The Handler is created
        // on the main thread, so the post runs on the main looper after the finish has been
        // requested.
        uploadButton.setOnClickListener(v -> {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // 首先关闭作品列表
                getActivity().finish();
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 跳转到GalleryFragment：
                    EventBus.getDefault().post(new MessageEvent("toGalleryFragment"));

                }
            }, 500); //这里是延迟跳转的


        });
        // The first load of page 1 is shown with the dialog (way 0).
        if (user != null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (presenter == null) {
                    new WorkListPresenterImpl(getActivity(), this);
                }
                if (pageType == 0) {
                    presenter.loadMyWorks(user.getUid(), user.getPassword(), 1, 0);
                } else if (pageType == 1) {
                    presenter.loadFollowedWorks(user.getUid(), user.getPassword(), 1, 0);
                }
            }
        } else {
            ToastUtils.showShort("请先登录...");
            // Opens the login route with loginType 1 instead of loading anything.
            ARouter.getInstance().build("/userCenter/login").withInt("loginType", 1).navigation(getActivity());
        }
    }

    /**
     * Switches between the grid and the empty-state panel, based on whether worksList has any
     * entries. The grid branch builds a new adapter and layout manager on every call rather than
     * updating the old ones.
     */
    public void displayWorks() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (worksList != null && worksList.size() > 0) {
                container.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                noDataTitle.setVisibility(View.GONE);
                noDataDesc.setVisibility(View.GONE);
                uploadButton.setVisibility(View.GONE);
                noDataImage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // 获取需要展示的作品列表
                adapter = new WorksAdapter(getActivity(), worksList, pageType, R.layout.layout_work_list_item);
                adapter.setOnWorkClickListener(this);
                // Two columns.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                recyclerView.setAdapter(adapter);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setHasFixedSize(true);
            } else {
                container.setBackgroundColor(getActivity().getResources().getColor(R.color.white));//无数据时，页面背景使用白色
                recyclerView.setVisibility(View.GONE);
                noDataTitle.setVisibility(View.VISIBLE);
                noDataDesc.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.VISIBLE);
                noDataImage.setVisibility(View.VISIBLE);
                // The empty-state texts and the upload button label depend on the tab.
                if (pageType == 0) {
                    noDataTitle.setText("您似乎还没上传作品");
                    noDataDesc.setText("绘画是孩子们展示自我的绝佳途径，让他们尽情创造一个美妙绝伦的精彩世界。");
                    uploadButton.setText("立即上传");
                } else {
                    noDataTitle.setText("您似乎还没关注作品");
                    noDataDesc.setText("您可以将自己喜爱的绘画作品全部收入囊中");
                    uploadButton.setText("去看看");
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onWorkClick(List<GalleryWorkEntity> workEntities, int currentPage, int position) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), WorkEditActivity.class);
            intent.putExtra("works_entity", (Serializable) workEntities);
            intent.putExtra("currentpage", currentPage);
            intent.putExtra("currentpos", position);
            // Started from the activity with request code 1. onActivityResult below checks only
            // the result code.
            getActivity().startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 3 is handled. The returned list replaces worksList completely, and
        // pageType is taken from the "page" extra, defaulting to 0.
        if (resultCode == 3) {
            if (data != null) {
                pageType = data.getIntExtra("page", 0);
                worksList.clear();
                worksList.addAll((List<GalleryWorkEntity>) data.getSerializableExtra("deletedorcollected"));
                displayWorks();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static pager and the listener only when the owning activity is finishing and
        // the pager belongs to it. A fragment destroyed for any other reason leaves them alone.
        if (pager != null && getActivity() != null && getActivity().isFinishing()
                && pager.getContext() == getActivity()) {
            pager = null;
            WorksMainActivity.setListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        // Events are received only between onStart and onStop.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event.getMsg() != null) {
            // Only one-character messages are read, as a tab index. Longer messages such as
            // "toGalleryFragment" leave pageType unchanged.
            if (event.getMsg().length() == 1) {
                pageType = Integer.valueOf(event.getMsg());
            }
        }
    }

    @Override
    public void showWorks(List<GalleryWorkEntity> data, int page) {
        // Page 1 replaces the list; later pages append to it.
        if (page == 1) {
            worksList.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            // Skips entries whose id is 0. For example, a page with ids 5, 0 and 7 adds two works.
            if (!CodecUtils.isEmpty(String.valueOf(data.get(i).getId())) && data.get(i).getId() != 0) {
                worksList.add(data.get(i));
            }
        }

        // changeCount is posted before the grid is redrawn.
        EventBus.getDefault().post(new WorkEvent("changeCount"));
        displayWorks();
    }

    @Override
    public void showLoadError(int type) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            // Decides using the fragment's own page counter, not the page of the failed request.
            if (type == 0) {
                // For example, after two loadMore calls page is 3. An empty reply then means every
                // page has been loaded, so the grid stays visible.
                if (page > 1) {
                    ToastUtils.showShort("已加载全部数据");
                    EventBus.getDefault().post(new WorkEvent("workListBottom"));
                    // 重置显示子视图
                    recyclerView.setVisibility(View.VISIBLE);
                    noDataTitle.setVisibility(View.GONE);
                    noDataDesc.setVisibility(View.GONE);
                    uploadButton.setVisibility(View.GONE);
                    noDataImage.setVisibility(View.GONE);
                } else {
                    // 重置显示子视图
                    recyclerView.setVisibility(View.GONE);
                    noDataTitle.setVisibility(View.VISIBLE);
                    noDataDesc.setVisibility(View.VISIBLE);
                    uploadButton.setVisibility(View.VISIBLE);
                    noDataImage.setVisibility(View.VISIBLE);
                }
                refreshButton.setVisibility(View.GONE);

            } else if (type == 1 && page == 1) {
                // 重置显示子视图
                recyclerView.setVisibility(View.GONE);
                noDataTitle.setVisibility(View.GONE);
                noDataDesc.setVisibility(View.GONE);
                uploadButton.setVisibility(View.GONE);
                noDataImage.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
            } else {
                // 重置显示子视图
                recyclerView.setVisibility(View.VISIBLE);
                noDataTitle.setVisibility(View.GONE);
                noDataDesc.setVisibility(View.GONE);
                uploadButton.setVisibility(View.GONE);
                noDataImage.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                EventBus.getDefault().post(new WorkEvent("workListBottom"));
            }
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            refreshButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(WorkListContract.WorkListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Carries a plain message on EventBus. This fragment posts "changeCount" and "workListBottom".
     */
    public class WorkEvent {
        public String msg;

        public WorkEvent(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }
}
