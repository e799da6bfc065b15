/*
 * Lists the storage entries passed in the "list" extra and lets one be chosen. Tapping a row whose
 * down_img is not visible sets every entry's state to 1 and the tapped entry's state to 0. It then
 * saves the position under settingDownPath for SettingActivity to read and redraws the list.
 * Tapping the row already showing the image does nothing.
 */
package com.drabedex.module.me.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabedex.module.common.base.BaseBackActivity;
import com.drabedex.module.common.bean.SettingDownPathEntity;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.me.R;

import java.util.List;

public class SettingDownPathActivity extends BaseBackActivity {
    ListView listView;
    List<SettingDownPathEntity>pathList;
    SettingDownPathAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_down_path;
    }

    @Override
    protected int getTitleResId() {
        return R.string.me_setting_download_path_title;
    }

    @Override
    public void initView() {
        findViews();
        initValues();
    }

    @Override
    public void initData() {
        setListeners();
    }

    @Override
    protected void findViews() {
        listView =findViewById(R.id.listView);

    }

    @Override
    protected void initValues() {
        // The extra must be present, because both the adapter and the click handler index into
        // this list by row position.
        pathList= (List<SettingDownPathEntity>) getIntent().getSerializableExtra("list");
        adapter=new SettingDownPathAdapter(this,pathList,R.layout.item_setting_down_path);
        listView.setAdapter(adapter);

    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View imageView =view.findViewById(R.id.down_img);
                if(imageView.getVisibility()!=View.VISIBLE){
                    for(int i=0;i<adapter.getCount();i++){
                        pathList.get(i).setState(1);
                    }
                    // The saved value is a row position, so it only makes sense against the same
                    // entry order that SettingActivity passed in.
                    ConfigManager.getInstance().putInt("settingDownPath", position);
                    pathList.get(position).setState(0);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
