/*
 * Lists the user's points records. On creation it starts a points request, and the callback copies
 * the returned records into the list the adapter shows. The header title is set here, and the
 * header's right-hand text opens the rules screen.
 */
package com.drabedex.android.songsspeak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drabedex.android.songsspeak.domain.Points;
import com.drabedex.android.songsspeak.proguard.PointsAdapter;
import com.drabedex.android.songsspeak.proguard.PointsTask;
import com.drabedex.android.songsspeak.proguard.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/*
 *积分列表
 * */
public class UserCoreListActivity extends BaseActivity implements View.OnClickListener,TaskCallback{

    ImageView backImg;
    TextView  titleText;
    ListView listView;
    TextView ruleText;
    Context context;
    PointsAdapter adapter;
    List<Points> pointsList;
    PointsTask pointsTask;
    /*
   * 初始化控件
   * */
    @Override
    protected void initViews() {
        backImg = (ImageView)findViewById(R.id.back_img);
        titleText = (TextView)findViewById(R.id.tv_title);
        ruleText = (TextView)findViewById(R.id.right_tv);
        listView = (ListView)findViewById(R.id.listview);
    }

    @Override
    public void onTaskResult(int taskType, int result) {
       // Handles only the points request and does not check taskType. On success the shared list
       // is cleared and refilled in place, so the adapter, which holds this same list, updates on
       // notifyDataSetChanged. A null or empty result leaves the list empty.
       if(result==1){
           List<Points> resultPoints = pointsTask.getPoints();
           pointsList.clear();
           if(resultPoints!=null && resultPoints.size()>0){
               pointsList.addAll(resultPoints);
           }
           adapter.notifyDataSetChanged();
       }
        else if(result==7){
           Toast.makeText(context,R.string.no_net_tip,Toast.LENGTH_LONG).show();
       }else {
           Toast.makeText(context,"连接失败...",Toast.LENGTH_SHORT).show();
       }
    }

    /*
    * 加载数据
    * */
    @Override
    protected void loadData() {
        // Needs the views from initViews. The adapter is bound to pointsList before the request
        // starts, so the result always finds both.
        backImg.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("我的积分");
        pointsList = new ArrayList<>();
        adapter = new PointsAdapter(context,pointsList);
        listView.setAdapter(adapter);
        loadPoints();
    }

    /*
    * 绑定UI事件
    * */
    @Override
    protected void bindListeners() {
        backImg.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        ruleText.setText("规则");
    }
    void loadPoints(){
        pointsTask = new PointsTask(UserCoreListActivity.this, context,16);
        pointsTask.setShowDialog(true);
        pointsTask.execute();
    }
    @Override
    public void onClick(View view) {
        // One listener serves both header views, which are told apart by view id.
        if(view.getId()==R.id.back_img){
            finish();
        }else if(view.getId()==R.id.right_tv){
            Intent intent = new Intent(context, RuleActivity.class);
            startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_core_list);
        context = this;
        initViews();
        loadData();
        bindListeners();
    }
}
