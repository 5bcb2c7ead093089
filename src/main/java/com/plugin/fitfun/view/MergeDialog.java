/*
 * Shows the roles from the static lists in a RecyclerView and lets the user pick one. The login
 * button then passes the Bundle's gameid, openid, sessionid and isGuest, plus the picked role id,
 * to FitfunSDK's login callback. The lists must be filled before construction, because the arrow
 * visibility and the adapter's selection flags are both sized from them at that point. The
 * constructor sets the content view before initData, whose view lookups need it, and initData runs
 * before initView because it builds the adapter that initView attaches.
 */
package com.plugin.fitfun.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cundong.utils.ResourceUtil;
import com.myandroid.utils.Logcat;
import com.myandroid.utils.RecyclerViewItem;
import com.myjava.utils.TextUtils;
import com.plugin.fitfun.FitfunSDK;
import com.plugin.fitfun.adapter.mergeInterfaceAdapter;
import com.unityplugin.R;

import java.util.ArrayList;

/**
 * 合服界面
 */
public class MergeDialog extends Dialog {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private mergeInterfaceAdapter mAdapter;

    public static ArrayList<String> name = new ArrayList<String>();
    public static ArrayList<String> grade = new ArrayList<String>();
    public static ArrayList<String> id = new ArrayList<String>();
    public static ArrayList<String> sex = new ArrayList<String>();

    private TextView up;
    private TextView down;

    private Button loginButton;

    private String gameid;
    private String openid;
    private String sessionid;
    private String roleId;
    private Boolean isGuest;

    public MergeDialog(Context context,Bundle bundle) {
        super(context);
        // Touches outside the dialog do not close it, so it closes through the return layout or a
        // successful login rather than by a stray tap.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.merge_dialog);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        initData(bundle);
        initView();
    }

    private void initData(Bundle bundle) {
        loginButton = (Button) findViewById(R.id.login_game);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginGame(v);
            }
        });
        down=(TextView) findViewById(R.id.down);
        up=(TextView) findViewById(R.id.up);
        // Scroll arrows appear only when there are more than three roles: four roles show both
        // arrows, three hide them.
        if (MergeDialog.name.size()>3){
            up.setVisibility(View.VISIBLE);
            down.setVisibility(View.VISIBLE);
        }else {
            up.setVisibility(View.INVISIBLE);
            down.setVisibility(View.INVISIBLE);
        }
        // With an empty bundle the login fields stay null and are passed on as null. In a
        // non-empty bundle, a missing isGuest key reads as false.
        if(!bundle.isEmpty()){
            gameid = bundle.getString("gameid");
            openid = bundle.getString("openid");
            sessionid = bundle.getString("sessionid");
            isGuest = bundle.getBoolean("isGuest");
        }
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new mergeInterfaceAdapter();
        Logcat.showInfo("开始合服点击事件");
        mAdapter.setOnItemClickListener(new mergeInterfaceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Storing the role id here is what enables loginGame; if no row is clicked, roleId
                // stays null and login shows a toast instead.
                roleId=MergeDialog.id.get(position);
                Logcat.showInfo("点击事件，位置："+position);
                for (int i=0;i<mAdapter.isClicks.size();i++){
                    mAdapter.isClicks.set(i,false );
                }
                // Every flag was just cleared, so this always sets the clicked row to true: at
                // most one row is selected, and clicking it again keeps it selected.
                mAdapter.isClicks.set(position, !mAdapter.isClicks.get(position));
                mAdapter.notifyDataSetChanged();//此操作将重绘item
            }

            @Override
            public void onItemLongClick(View view, int position) {
                Logcat.showInfo("长按事件，位置："+position);


            }
        });
    }

    private void initView() {
        Logcat.showInfo("开始初始化view");
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ((LinearLayout) findViewById(R.id.return_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without logging in.
                dismiss();
            }
        });

        Logcat.showInfo("mRecyclerView="+mRecyclerView+"   aa"+findViewById(ResourceUtil.getId(getContext(), "recyclerView")));
        mRecyclerView.setLayoutManager(mLayoutManager);
        Logcat.showInfo("开始放入RecyclerView数据");
        mRecyclerView.addItemDecoration(new RecyclerViewItem(this.getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);

    }

    public void loginGame(View view) {

        // Needs a picked role; on success the dialog closes only after the login callback returns.
        if(!TextUtils.isEmpty(roleId)){
            Logcat.showInfo("开始合服登录,gameid="+gameid+",openid="+openid+",isGuest="+isGuest+",roleId="+roleId);
            FitfunSDK.getInstance().loginCallbackHandle(gameid, openid, sessionid, isGuest,roleId);

            dismiss();
        }else{
            Toast.makeText(getContext(), "请先选择角色！", Toast.LENGTH_SHORT).show();
        }


    }

}
