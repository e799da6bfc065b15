/*
 * Searches locally stored songs by title as the user types, and keeps recent search keywords next
 * to suggested ones. Every text change goes through onInputChanged: an empty box shows the keyword
 * panels, and any other text runs searchSongs against SongDao and fills the list through the
 * adapter. Recent keywords are kept as one comma-separated stored string, written by saveHistory
 * and read by showHistory. The submitting flag is raised only while the keyboard's Enter or Done
 * action runs, and it decides whether a successful search is added to that history.
 */
package com.drabedex.android.songsspeak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabedex.android.songsspeak.common.AppUtils;
import com.drabedex.android.songsspeak.domain.SongEntity;
import com.drabedex.android.songsspeak.proguard.SongDao;
import com.drabedex.android.songsspeak.proguard.SongListAdapter2;
import com.drabedex.module.main.widget.SearchHistoryView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity {

    Context context;
    ImageButton backIb;
    InputMethodManager imm;
    EditText searchEdit;
    ListView listView;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so
     * notifyDataSetChanged must follow each change.
     */
    List<SongEntity> songList;
    SongListAdapter2 adapter;
    /**
     * Set by isKeywordEmpty from the raw, untrimmed box text, and read by searchSongs right after.
     */
    String keyword;
    RelativeLayout noResultLayout;
    ImageView feedbackIv;
    ScrollView historyScroll;
    SearchHistoryView hotView, historyView;
    Button clearHistoryBtn;
    /**
     * True only for the length of an editor-action search; searches started by typing or by
     * setText see false.
     */
    private boolean submitting;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Runs on every change, including changes made by setText from the keyword panels.
            onInputChanged();
        }
    };

    /**
     * 关键词列表：搜索记录控件以歌曲标题显示关键词
     */
    private static List<com.drabedex.module.common.bean.SongEntity> keywords(List<String> words) {
        // Wraps each word in the module's SongEntity with the word as its title, because the
        // history view takes song entries; an empty list gives an empty panel.
        List<com.drabedex.module.common.bean.SongEntity> keywords = new ArrayList<>();
        for (String word : words) {
            com.drabedex.module.common.bean.SongEntity keyword = new com.drabedex.module.common.bean.SongEntity();
            keyword.setTitle(word);
            keywords.add(keyword);
        }
        return keywords;
    }

    /**
     * 记录搜索记录
     */
    private void saveHistory(String str) {
        // New keywords go in front, so saving "a" and then "b" stores "b,a".
        String history = AppUtils.getString(context, "history_hot_data");
        Log.e("====d===d=", "===" + history);
        if (history != null && history.length() > 0) {
            String[] array = history.split(",");
            if (array.length > 0) {
                boolean contain = false;
                // The match is by substring: with "小苹果" stored, saving "苹果" is skipped and nothing
                // is written.
                for (String s : array) {
                    Log.e("===dd====", s + "==" + str + "====" + s.contains(str));
                    if (s.contains(str)) {
                        contain = true;
                        break;
                    }
                }
                if (contain) {
                    return;
                } else {
                    history = str + "," + history;
                }
            } else {
                history = "";
            }
        } else {
            history = str;
        }
        clearHistoryBtn.setVisibility(View.VISIBLE);
        AppUtils.putString(context, history, "history_hot_data");
    }

    private void showHistory() {
        String history = AppUtils.getString(context, "history_hot_data");
        // An empty stored value leaves the panel untouched, which is why the clear button sets an
        // empty list itself.
        if (history != null && history.length() > 0) {
            historyView.setTitle("最近记录");
            clearHistoryBtn.setVisibility(View.VISIBLE);
            String[] array = history.split(",");
            historyView.setList(keywords(Arrays.asList(array)));
        }
    }

    @Override
    protected void initViews() {
        backIb = (ImageButton) findViewById(R.id.back_ib);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        listView = (ListView) findViewById(R.id.listview);
        noResultLayout = (RelativeLayout) findViewById(R.id.no_txt_rl);
        feedbackIv = (ImageView) findViewById(R.id.fb_btn_iv);
        historyScroll = (ScrollView) findViewById(R.id.history_scroll);
        hotView = (SearchHistoryView) findViewById(R.id.search_hot_view);
        historyView = (SearchHistoryView) findViewById(R.id.search_history_view);
        clearHistoryBtn = (Button) findViewById(R.id.clear_history_btn);
    }

    @Override
    protected void loadData() {
        // The no-result placeholder and the clear button stay hidden until a search finds nothing
        // or a history exists.
        noResultLayout.setVisibility(View.GONE);
        clearHistoryBtn.setVisibility(View.GONE);
        backIb.setVisibility(View.VISIBLE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        songList = new ArrayList<SongEntity>();
        adapter = new SongListAdapter2(context, songList);
        listView.setAdapter(adapter);

        searchEdit.addTextChangedListener(textWatcher);

        // 推荐关键字
        String str = AppUtils.getString(context, "ads_3");
        // Suggested keywords come from the comma-separated stored value "ads_3"; when it is
        // missing or empty, the hot panel is left unfilled.
        if (str != null && str.length() > 0) {
            String[] array = str.split(",");
            hotView.setTitle("热门搜索");
            try {
                hotView.setList(keywords(Arrays.asList(array)));
            } catch (Exception e) {
                // If setting the stored list throws, a built-in set of titles is shown instead.
                List<String> list = new ArrayList<String>();
                list.add("数鸭子");
                list.add("小苹果");
                list.add("小毛驴");
                list.add("两只老虎");
                list.add("小兔子乖乖");
                list.add("打电话");
                list.add("拍手歌");
                list.add("数字歌");
                list.add("小燕子");
                list.add("小手拍拍");
                list.add("一分钱");
                hotView.setList(keywords(list));
            }
        }

        // 历史关键字
        showHistory();

    }

    @Override
    protected void bindListeners() {
        feedbackIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                Intent intent = new Intent(context, ConversationDetailActivity.class);
                startActivity(intent);
            }
        });

        backIb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // By operator precedence this reads as (an event is present and it is Enter) or
                // the action is Done.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    // The flag is raised only around this synchronous search call, so only this
                    // search can write history.
                    submitting = true;
                    onInputChanged();
                    submitting = false;
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        hotView.setOnTitleClickListener(new SearchHistoryView.OnSongClickListener() {
            @Override
            public void onSongClick(com.drabedex.module.common.bean.SongEntity keyword) {
                String title = keyword.getTitle();
                // A tapped suggestion goes into history straight away, whether or not the search
                // then finds songs.
                saveHistory(title);
                showHistory();
                // setText triggers the text watcher, which runs the search; clearing focus and
                // requesting it again puts the cursor back in the box.
                searchEdit.setText(title);
                searchEdit.clearFocus();
                searchEdit.requestFocus();
            }
        });

        historyView.setOnTitleClickListener(new SearchHistoryView.OnSongClickListener() {
            @Override
            public void onSongClick(com.drabedex.module.common.bean.SongEntity keyword) {
                String title = keyword.getTitle();
                // setText fires the text watcher, which runs the search. The keyword is already
                // in history.
                searchEdit.setText(title);
                searchEdit.clearFocus();
                searchEdit.requestFocus();
            }
        });

        clearHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the panel and the stored string are emptied, because showHistory leaves the
                // panel as it is for an empty value.
                historyView.setList(keywords(new ArrayList<String>()));
                AppUtils.putString(context, "", "history_hot_data");
                clearHistoryBtn.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 输入框内容改变时触发
     */
    void onInputChanged() {
        // isKeywordEmpty must run first, because it also loads keyword for searchSongs.
        if (isKeywordEmpty()) {
            // An empty box empties the result list and brings back the keyword panels.
            songList.clear();
            adapter.notifyDataSetChanged();
            noResultLayout.setVisibility(View.GONE);
            historyScroll.setVisibility(View.VISIBLE);
        } else {
            searchSongs();
        }
    }

    /**
     * 搜索本地Song
     */
    void searchSongs() {
        // 转义单引号，避免破坏SQL语句
        String escaped = keyword.replace("'", "''");
        // Only rows with states 0 whose title contains the keyword are returned. Doubling quotes
        // turns "Tom's" into "Tom''s", so the quoted LIKE pattern stays intact.
        List<SongEntity> songs = SongDao.querySongs(context, "states = 0 and title like '%" + escaped + "%'");
        songList.clear();
        if (songs != null && songs.size() > 0) {
            // Songs that share a playurl are kept once, and the first one returned wins; each new
            // song is compared with every song already kept.
            for (SongEntity s : songs) {
                boolean contain = false;
                for (SongEntity song : songList) {
                    if (song.getPlayurl().equals(s.getPlayurl())) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    songList.add(s);
                }
            }
            noResultLayout.setVisibility(View.GONE);
            // Only a submitted search that finds songs is recorded in history.
            if (submitting) {
                saveHistory(keyword);
                showHistory();
            }
        } else {
            // When nothing matches, the placeholder and a toast appear and history is not written.
            noResultLayout.setVisibility(View.VISIBLE);
            Toast.makeText(context, "没有相关数据！", Toast.LENGTH_SHORT).show();
        }
        // The keyword panels hide after any non-empty search, whether or not it found songs.
        historyScroll.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * 搜索关键词是否为空
     */
    boolean isKeywordEmpty() {
        boolean isEmpty = false;
        // The text is not trimmed, so a lone space counts as a keyword and runs a search.
        keyword = searchEdit.getText().toString();
        if (keyword.length() == 0) {
            // An empty box also takes the focus back so the user can type again.
            searchEdit.setFocusable(true);
            searchEdit.requestFocus();
            isEmpty = true;
        }
        return isEmpty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search);
        context = this;
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
