/*
 * Runs the song search screen: a hot-word grid and saved history shown first, a text box that
 * starts searches, and a result list whose taps open the video player through ARouter. onCreate
 * binds the views, then initData wires the result list, creates the SearchPresenter and starts the
 * hot-word request, and setListeners attaches the remaining handlers. Every search, whether typed
 * or picked from history or hot words, hides the history area, shows the loading message, saves
 * the entry with SongDao and passes the title to the presenter. The presenter reports back through
 * the View2 methods, which change the result list and the progress and message views. needRetry
 * ties a failed search to a tap on the message text.
 */
package com.drabedex.module.main.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.SearchHistoryEntity;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.main.R;
import com.drabedex.module.main.widget.SearchHistoryView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchContract.View2 {

    /**
     * Holds this activity. It serves as the Context for both adapters.
     */
    Context activity;

    ListView resultList; // 查询结果
    EditText titleEdit; // 歌曲名称输入区域
    ImageView clearIcon; // 清除内容图标
    TextView clearText; // 清除内容文字描述
    TextView cancelText; //退出

    LinearLayout messageLayout;
    ImageView menuIcon;
    ImageView searchIcon;

    TextView messageText;
    ProgressBar progressBar;
    Button seeButton;
    /**
     * Only showRetry sets this, and the message-text click clears it, so each failed search allows
     * at most one retry by tapping.
     */
    boolean needRetry = false;


    /**
     * Filled by loadHistory from SongDao and passed to searchHistoryView.
     */
    List<SongEntity> historyList;
    /**
     * Backing list of searchAdapter. showSearchResults refills it in place, and the result click
     * handler reads from it by position.
     */
    List<SongEntity> searchResults;


    SearchContract.Presenter presenter;

    ScrollView        historyScroll;
    SearchHistoryView searchHistoryView;
    TextView          clearHistoryText;
    RecyclerView      hotView;
    HotWordAdapter    hotAdapter;

    SearchResultAdapter searchAdapter;

    ImageView iconBg;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        activity = SearchActivity.this;
        // The order matters: initData and setListeners use the views that findViews looks up, so
        // calling either of them first would hit null fields.
        findViews();
        initData();
        setListeners();
    }

    @Override
    protected void findViews() {
        hotView = (RecyclerView) findViewById(R.id.search_hot_view);

        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        clearText = (TextView) findViewById(R.id.tv_clear);
        cancelText = (TextView) findViewById(R.id.tv_cancle);
        menuIcon = (ImageView)findViewById(R.id.iv_menu);
        titleEdit = (EditText)findViewById(R.id.et_title);
        searchIcon = (ImageView)findViewById(R.id.iv_search);

        resultList = (ListView) findViewById(R.id.listView);
        messageLayout = (LinearLayout)findViewById(R.id.lin_msg);
        iconBg = (ImageView)findViewById(R.id.iv_icon_bg);

        progressBar = (ProgressBar)findViewById(R.id.progress);
        messageText = (TextView)findViewById(R.id.tv_message);
        seeButton = (Button)findViewById(R.id.btn_see);


        historyScroll = (ScrollView) findViewById(R.id.history_scroll);
        hotView = (RecyclerView) findViewById(R.id.search_hot_view);
        searchHistoryView = (SearchHistoryView) findViewById(R.id.search_history_view);
        clearHistoryText = (TextView) findViewById(R.id.tv_clear);

    }

    @Override
    protected void initData() {
        //设置历史记录
        historyList = new ArrayList<SongEntity>();

        //查询结果
        searchResults = new ArrayList<SongEntity>();
        searchAdapter = new SearchResultAdapter(activity, searchResults, R.layout.item_search_history);

        resultList.setAdapter(searchAdapter);


        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The click position is used directly as the index into searchResults.
                final SongEntity song = searchResults.get(position);
                // The play URL field is parsed as an integer, and a tap on an item whose value is
                // 5 does nothing.
                int type = CodecUtils.parseIntSafe(song.getPlayurl());

                if (type != 5) {
                    int catid = song.getCatid();

                    int vipType = CodecUtils.parseIntSafe(song.getVip_type());
                    // For vip_type 1 or 4, playurl_h selects the route. A value above 0 sends type
                    // 2 with the category id passed as conid. Any other value sends type 1 with
                    // both conid and catid, the same route that every other vip_type uses.
                    // Example: vip_type "4" with playurl_h "3" opens /video/play with type 2 and
                    // conid set to catid. In both branches the play is reported before navigating.
                    if (vipType == 1 || vipType == 4) {

                        ServerSync.reportSongPlay(song.getConid());
                        int playulrh = CodecUtils.parseIntSafe(song.getPlayurl_h());
                        Log.e("=====playurl_h====", "=========playurl_h===" + playulrh);
                        if (playulrh > 0) {
                            ARouter.getInstance().build("/video/play").withInt("type", 2).withInt("conid", catid).navigation();
                        } else {
                            ARouter.getInstance().build("/video/play").withInt("type", 1).withInt("conid", song.getConid()).withInt("catid", catid).navigation();
                        }
                    } else {
                        ServerSync.reportSongPlay(song.getConid());
                        //播放在线视频
                        ARouter.getInstance().build("/video/play").withInt("type", 1).withInt("conid", song.getConid()).withInt("catid", catid).navigation();
                    }
                }
            }
        });

        // The constructor hands itself back through setPresenter, and execute starts the hot-word
        // request.
        presenter = new SearchPresenter(this);
        // On success, showHotWords fills the grid and then calls loadHistory, so saved history
        // appears only after the hot words have arrived.
        presenter.execute();


        titleEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey receives both the down and the up event of Enter, so this branch runs only
                // for the up event. Returning false lets the key keep its normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                }
                return false;
            }
        });
        // The message text also works as a retry button, but a click does nothing unless showRetry
        // has set needRetry.
        messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(needRetry){
                    needRetry = false;
                    search();
                }
            }
        });

    }


    @Override
    protected void setListeners() {


        titleEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 点击右侧清除图标时清空输入
                final Drawable clearDrawable = titleEdit.getCompoundDrawables()[2];
                if (clearDrawable == null || event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // This tests whether the touch landed on the drawable at the right edge. With
                // width 600, right padding 20 and a drawable 48 pixels wide, a release at any x
                // greater than 532 clears the text.
                if (event.getX() > (titleEdit.getWidth() - titleEdit.getPaddingRight() - clearDrawable
                        .getIntrinsicWidth())) {
                    titleEdit.setText("");
                }

                // Returning false in every case keeps the EditText's own touch handling, such as
                // focus and cursor placement.
                return false;
            }
        });

        // Both the cancel text and the menu icon simply close the screen.
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });


        clearHistoryText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the stored history and hides both the list and this button. loadHistory
                // is not called here, so the history stays hidden until showHotWords runs again.
                SongDao.clearSearchHistory();
                clearHistoryText.setVisibility(View.GONE);
                searchHistoryView.setVisibility(View.GONE);
            }
        });

        // Tapping a history entry runs that search again through searchSong.
        searchHistoryView.setOnTitleClickListener(new SearchHistoryView.OnSongClickListener() {
            @Override
            public void onSongClick(SongEntity song) {
                searchSong(song);
            }
        });
    }

    /**
     * Handles typed searches, started by Enter, the search icon or a retry tap. A blank title only
     * shows a toast and changes nothing else. Otherwise the title is saved to history as a new
     * SongEntity, with its MD5 hash set, before the presenter request starts.
     */
    void search(){
        String title = titleEdit.getText().toString();
        if (CodecUtils.isBlank(title)) {
            ToastUtils.showShort("请填写儿歌、动画...");
            return;
        }

        historyScroll.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText("加载中...");

        SongEntity song = new SongEntity();
        song.setMd5(CodecUtils.md5(title));
        song.setTitle("" + title);
        SongDao.saveSearchHistory(song);

        presenter.search(title);
    }

    /**
     * Handles an entry picked from history or the hot words. The title is copied into the text box
     * with the cursor placed at its end. The entity is saved as it is, with no blank check and no
     * new hash.
     */
    void searchSong(SongEntity song){
        String title = song.getTitle();
        titleEdit.setText(title);
        titleEdit.setSelection(title.length());

        historyScroll.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText("加载中...");

        SongDao.saveSearchHistory(song);
        presenter.search(title);
    }

    /**
     * 加载搜索历史
     */
    void loadHistory() {
        // The list is cleared on every call, so repeated hot-word loads do not duplicate entries.
        // SearchHistoryEntity items are added to the SongEntity list directly, which requires
        // SearchHistoryEntity to be a subtype of SongEntity.
        historyList.clear();
        List<SearchHistoryEntity> data = SongDao.getSearchHistory();
        if (data != null && data.size() > 0) {
            for (SearchHistoryEntity entity : data) {
                historyList.add(entity);
            }
        }

        // These views are only ever shown here, never hidden. With no saved history, they keep
        // whatever visibility the layout or the clear handler gave them.
        if (historyList != null && historyList.size() > 0) {
            searchHistoryView.setVisibility(View.VISIBLE);
            searchHistoryView.setTitle("历史搜索");
            searchHistoryView.setList(historyList);

            clearText.setVisibility(View.VISIBLE);
            clearIcon.setVisibility(View.VISIBLE);
            clearHistoryText.setVisibility(View.VISIBLE);

        }
    }



    @Override
    public void setPresenter(SearchContract.Presenter result) {
        this.presenter = result;
    }

    @Override
    public void showSearchResults(List<SongEntity> results) {


        Log.e("=========1====", "=====getSearchData====");
        // A non-empty list replaces the old results and refreshes the ListView. A null or empty
        // list leaves the previous results on screen and only shows a toast.
        if (results != null && results.size() > 0) {
            searchResults.clear();
            searchResults.addAll(results);
            searchAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShort("没有相关信息...");
        }
    }

    @Override
    public void showHotWords(List<SongEntity> words) {
        Log.e("=========1====", "=====getHistoryData====");
        if(words != null && words.size() > 0){
            // Two-column grid. Each call sets a new layout manager and adapter, replacing any
            // earlier hot-word list. Taps on a hot word go through searchSong.
            GridLayoutManager hotLayoutManager = new GridLayoutManager(this, 2);
            hotView.setLayoutManager(hotLayoutManager);
            hotAdapter = new HotWordAdapter(activity,words , R.layout.item_search_hot);
            hotAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener<SongEntity>() {
                @Override
                public void onItemClick(View view, int viewType, int position, SongEntity data) {
                    searchSong(data);
                }
            });
            hotView.setAdapter(hotAdapter);
            loadHistory();
        }
    }

    /**
     * Shows the same failure text as showRetry but leaves needRetry false, so tapping the message
     * does not retry a failed hot-word load.
     */
    @Override
    public void showLoadError() {
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText("加载失败，点击刷新...");
    }

    @Override
    public void showContent() {
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        messageText.setText("加载中...");
    }

    @Override
    public void showRetry() {
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText("加载失败，点击刷新...");
        needRetry = true;
    }

    @Override
    public void showIdle() {
        progressBar.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        messageText.setText("加载中...");
    }
}
