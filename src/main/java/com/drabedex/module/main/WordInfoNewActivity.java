/*
 * Shows the words of one category, taken from the "catid" extra, as a two-column grid. Tapping a
 * cell opens a detail dialog, or starts PayActivity for entries whose type is not 0 when
 * UserPayState reports the user as unpaid. The presenter built in onCreate registers itself
 * through setPresenter, loadWords fills the words list through showWords, and showError or
 * showLoading toggle the loadFailed flag that the retry tap on messageView checks.
 */
package com.drabedex.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.WordInfoEntity;
import com.drabedex.module.common.util.ClickTracker;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.main.adapter.WordCategoryAdapter;
import com.drabedex.module.main.dialog.WordInfoDialog2;
import com.drabedex.module.main.d.UserPayState;

import java.util.ArrayList;
import java.util.List;

public class WordInfoNewActivity extends BaseActivity implements WordInfoContract.WordInfoView {



    private Button loadButton;

    private TextView messageView;

    private ProgressBar progressBar;

    private ImageView homeButton;

    private boolean loadFailed;

    private WordInfoContract.WordInfoPresenter presenter;



    private Context context ;
    private int catId ;
    private RecyclerView recyclerView;
    /**
     * showWords clears and refills this same object rather than replacing it, then notifies the
     * adapter built over it.
     */
    private List<WordInfoEntity> words = new ArrayList<>();
    private WordCategoryAdapter adapter;
    private ImageView titleImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_info_new);

        // context must be set before initViews, which builds the GridLayoutManager from it.
        context = this ;
        catId = getIntent().getIntExtra("catid",0);
        initViews();
        initListeners();
        new WordInfoPresenterImpl(this).execute();

        // showWords notifies adapter, which is assigned only a few lines below, so the load result
        // has to arrive after that assignment.
        if(catId>0){
            presenter.loadWords(catId);
        }

        adapter = new WordCategoryAdapter(context,words,R.layout.item_word_info_new);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener<WordInfoEntity>() {
            // Type 0 always opens the detail dialog; any other type opens it only when
            // isCurrentUserUnpaid() is false. For example, type 1 with an unpaid user records a
            // pay click and starts PayActivity.
            @Override
            public void onItemClick(View view, int position, final int type, WordInfoEntity entity) {
                // 非首项且需付费时跳转到支付页，否则弹出详情
                if(type==0||!UserPayState.isCurrentUserUnpaid()){
                    WordInfoDialog2 dialog = WordInfoDialog2.newInstance(entity);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    dialog.show(ft, "df_word_info");
                }else{
                    ClickTracker.trackPayClick();
                    Intent intent = new Intent(context,PayActivity.class);
                    startActivity(intent);
                }
            }
        });
    }




    @Override
    protected void initViews() {
        homeButton = findViewById(R.id.iv_btn_home);
        homeButton.setVisibility(View.VISIBLE);
        progressBar = findViewById(R.id.progress);
        messageView = findViewById(R.id.tv_message);
        loadButton = findViewById(R.id.btn_see);
        titleImage = findViewById(R.id.iv_title);
        titleImage.setImageResource(R.drawable.bg_zk_title_new);

        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(context , 2);
        recyclerView.setLayoutManager(manager);


    }


    @Override
    protected void initListeners() {


        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the progress bar and loading text again and clears loadFailed before
                // reloading, so further taps do nothing until another failure.
                if(loadFailed&&catId>0){
                    progressBar.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText("加载中...");
                    loadFailed = false;
                    presenter.loadWords(catId);
                }
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row each time the activity returns to the foreground, for instance after
        // PayActivity closes.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(WordInfoContract.WordInfoPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 展示字词列表
     *  @param words 字词列表
     *
     */
    @Override
    public  void showWords(List<WordInfoEntity> words) {
        // Null or empty results are ignored, so the grid keeps its previous rows.
        if (words != null&&words.size()>0) {
            this.words.clear();
            this.words.addAll(words);
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void showError() {
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("加载失败，点击刷新...");
        // This flag arms the retry tap on messageView.
        loadFailed = true;
    }

    @Override
    public void showLoading() {
        // The presenter calls this right after showWords; it hides both the progress bar and the
        // message and clears loadFailed.
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        messageView.setText("加载中...");
        loadFailed = false;
    }

}
