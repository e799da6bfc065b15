/*
 * Builds a fragment around a word list stored in its argument bundle under the key "data" and
 * shows it in a vertical RecyclerView. The list is read back in onCreate. The layout manager is
 * attached in onViewCreated. The adapter and its tap handler are attached in onActivityCreated,
 * which runs after onViewCreated, so recyclerView is already set by then. A tap either starts
 * PayActivity or shows a WordInfoDialog for the tapped entry.
 */
package com.drabedex.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.bean.WordInfoEntity;
import com.drabedex.module.common.widget.recycler.adapter.BaseAdapter2;
import com.drabedex.module.main.PayActivity;
import com.drabedex.module.main.R;
import com.drabedex.module.main.adapter.WordInfoAdapter;
import com.drabedex.module.main.d.UserPayState;
import com.drabedex.module.main.dialog.WordInfoDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the word list passed in through its arguments. Tapping an entry opens a detail dialog for
 * that entry; entries after the first open the VIP page instead while the user is unpaid.
 */
public class BabyWordFragment2 extends BaseFragment {

    /**
     * Starts as an empty list and is replaced in onCreate by the list from the arguments.
     */
    private List<WordInfoEntity> words = new ArrayList<>();


    /**
     * The list is stored in the arguments because the framework keeps them when it recreates the
     * fragment. Because of the cast, the caller must pass a List that also implements
     * Serializable, such as an ArrayList; any other List throws ClassCastException here.
     */
    public static BabyWordFragment2 newInstance(List<WordInfoEntity> words) {

        BabyWordFragment2 fragment = new BabyWordFragment2();
        Bundle args = new Bundle();
        args.putSerializable("data", (Serializable) words);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This assumes the fragment was built by newInstance. If it was not, getArguments returns
        // null and this line throws.
        words = (List<WordInfoEntity>) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_baby_word, container, false);
    }


    private RecyclerView recyclerView;
    private WordInfoAdapter adapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A default LinearLayoutManager places the entries in one vertical column.
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostContext);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new WordInfoAdapter(getContext(), words, R.layout.item_word_info);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener<WordInfoEntity>() {
            @Override
            public void onItemClick(View view, int viewType, int position, WordInfoEntity data) {
                // 与新版字词页相同：首项之外需付费，未付费时跳转到支付页
                if (position != 0 && UserPayState.isCurrentUserUnpaid()) {
                    startActivity(new Intent(getContext(), PayActivity.class));
                    return;
                }
                WordInfoDialog dlg = WordInfoDialog.newInstance(data);
                // The dialog is added through the child fragment manager, so this fragment owns
                // it. The tag "df_word_info" identifies it within that manager.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                dlg.show(ft, "df_word_info");
            }
        });
    }
}
