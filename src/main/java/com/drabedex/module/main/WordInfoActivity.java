/*
 * Shows the words of one category, taken from the "catid" extra, as pages of a ViewPager, with a
 * message line that doubles as a retry button. onCreate builds WordInfoPresenterImpl, which
 * registers itself through setPresenter, then requests the words and sets up the pager. The
 * presenter answers through showWords, which appends a BabyWordFragment2 page, and through
 * showError or showLoading, which set or clear the loadFailed flag that the retry tap checks.
 */
package com.drabedex.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.bean.WordInfoEntity;
import com.drabedex.module.main.fragment.BabyWordFragment2;

import java.util.ArrayList;
import java.util.List;

public class WordInfoActivity extends BaseActivity implements WordInfoContract.WordInfoView {



    private Button loadButton;

    private TextView messageView;

    private ProgressBar progressBar;

    private ImageView homeButton;

    private ImageView allButton;

    /**
     * showError sets this flag, and showLoading or a retry tap clears it; a tap on the message
     * reloads only while it is true.
     */
    private boolean loadFailed;

    private WordInfoContract.WordInfoPresenter presenter;

    private ViewPager viewPager;

    /**
     * This same list object is handed to WordInfoPageAdapter, so a page appears when it is added
     * here and notifyDataSetChanged is called.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private WordInfoPageAdapter pageAdapter;

    private int currentPage = 0;
    private List<ImageView> indicators = new ArrayList<>();
    private Context context ;
    /**
     * Holds 0 when the extra is absent; loads and retries run only for values above 0.
     */
    private int catId ;
    private LinearLayout messageLayout;

    private LinearLayout hotsLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_info);
        context = this ;
        catId = getIntent().getIntExtra("catid",0);
        initViews();
        initData();
        initListeners();
        // The constructor calls setPresenter, which fills the presenter field that loadWords below
        // relies on; execute itself does nothing.
        new WordInfoPresenterImpl(this).execute();

        if(catId>0){
            presenter.loadWords(catId);
        }

        // showWords calls pageAdapter.notifyDataSetChanged, and setupViewPager empties the
        // fragment list, so a load result is shown only if it arrives after this line.
        setupViewPager();
    }




    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.viewPager);
        messageLayout = findViewById(R.id.lin_msg);
        progressBar = findViewById(R.id.progress);
        messageView = findViewById(R.id.tv_message);
        loadButton = findViewById(R.id.btn_see);
        homeButton = findViewById(R.id.iv_btn_home);
        allButton = findViewById(R.id.iv_btn_all);

        hotsLayout = findViewById(R.id.lin_hots);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context , MainActivity.class);
                startActivity(intent);
            }
        });

        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress bar and loading text are shown again before the reload, because
                // showError hid the bar.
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


    /**
     * Builds the adapter over the shared fragment list. The adapter's constructor already attaches
     * it to the pager and sets it as the page listener, so the listener added here is a second
     * one, and both receive each page selection.
     */
    private void setupViewPager() {
        fragments.clear();
        pageAdapter = new WordInfoPageAdapter(getSupportFragmentManager(), viewPager, fragments);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                updateIndicators();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    /**
     * Gives the indicator at currentPage the selected drawable and all the others the plain one;
     * with three indicators and currentPage 1, only the middle one is marked.
     */
    private void updateIndicators() {
        for (int i = 0; i < indicators.size(); i++) {
            ImageView indicator = indicators.get(i);
            if (currentPage == i) {
                indicator.setImageResource(R.drawable.bg_main_new_hot_sel);
            } else {
                indicator.setImageResource(R.drawable.bg_main_new_hot);
            }
        }
    }


    /**
     * 设置界面控制器
     *
     * @param presenter 控制器
     */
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
        if (words != null&&words.size()>0) {
            Log.e("====tag==","===size=00="+words.size());
            List<WordInfoEntity> data = new ArrayList<>();
            data.addAll(words);
            // Each call appends one page holding the whole list. A retry runs only after a failed
            // load, and the retry tap clears loadFailed, so repeated taps start no second load.
            fragments.add(BabyWordFragment2.newInstance(words));
            pageAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void showError() {
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("加载失败，点击刷新...");
        loadFailed = true;
    }

    @Override
    public void showLoading() {
        // Ends the loading state: the presenter calls this right after showWords, and it hides
        // both the progress bar and the message and clears loadFailed.
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        messageView.setText("加载中...");
        loadFailed = false;
    }

    /**
     * Shows fragment views directly: each fragment is added to the FragmentManager without a
     * container, its view is placed into the pager by hand, and that view itself is the page key
     * that isViewFromObject checks.
     */
    public class WordInfoPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private List<Fragment> fragments;
        private FragmentManager fragmentManager;
        private ViewPager viewPager;

        private int currentPosition = 0;
        private MainNewActivity.MainPagerAdapter.PageChangeListener pageListener;
        public WordInfoPageAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
            this.fragments = fragments;
            this.fragmentManager = fragmentManager;
            this.viewPager = viewPager;
            this.viewPager.setAdapter(this);
            this.viewPager.setOnPageChangeListener(this);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view leaves the container and the fragment stays added, so a later
            // instantiateItem skips the transaction and just reattaches the view.
            container.removeView(fragments.get(position).getView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Fragment fragment = fragments.get(position);
            // executePendingTransactions runs the add at once, so getView on the next lines is
            // read after the fragment has gone through its creation.
            if (!fragment.isAdded()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(fragment, fragment.getClass().getSimpleName());
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            // A view that still has a parent is not added again, since ViewGroup.addView refuses a
            // child that already has a parent.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }
            return fragments.get(position).getView();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageListener != null) {
                pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Calls onPause and onResume on the fragments directly to mark the active page; the
            // new page is resumed only if it is already added.
            fragments.get(currentPosition).onPause();
            if (fragments.get(position).isAdded()) {
                fragments.get(position).onResume();
            }
            currentPosition = position;
            if (pageListener != null) {
                pageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageListener != null) {
                pageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This matches because instantiateItem returns the fragment's view as the page key.
            return view == object;
        }
    }
}
