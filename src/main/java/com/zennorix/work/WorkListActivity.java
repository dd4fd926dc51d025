/*
 * Shows a paged list of work records, filtered by the WorkBean passed in as the "bean" extra.
 * onCreate, OnRefresh and OnLoadMore each build the same jobList query and call sendRequest with a
 * flag: "0" for the first load, "1" for refresh and "2" for load more. CallService sends the reply
 * back as a broadcast tagged BROADCAST_SIGN. DataBroadCastReceiver parses it with Gson into the
 * shared data list and updates the list view according to the flag. Tapping a row opens
 * WorkPositionActivity for that record.
 */
package com.zennorix.work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.common.ui.RefreshListView;
import com.zennorix.work.bean.WorkAdapter;
import com.zennorix.work.bean.WorkBean;

import java.util.ArrayList;
import java.util.List;

public class WorkListActivity extends MyActivity implements RefreshListView.IOnRefreshListener,
        RefreshListView.IOnLoadMoreListener {

    //工作管理与工作列表
    public static final String BROADCAST_SIGN = "work.list";
    private Button leftBtn;
    private TextView titleTxt;
    private TextView tv_blank;
    
    /**
     * Filter criteria from the "bean" extra; every URL builder and the title read it, so the extra
     * must be present.
     */
    private WorkBean bean;
    /**
     * Shared list behind dataAdapter, filled by the receiver and read by the row click listener.
     */
    private List<WorkBean> data = new ArrayList<WorkBean>();
    private WorkAdapter dataAdapter;
    private RefreshListView listView;
    
    private DataBroadCastReceiver mReceiver;
    private static final int DIALOG_LOADING = PROGRESS_DIALOG;

    /**
     * Sent as "start": 0 on create and refresh, raised by one for each load more.
     */
    private int currentPage = 0;
    /**
     * Page size, also used by the receiver to decide whether more pages remain.
     */
    private int size = 5;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_view);

        tv_blank = (TextView) findViewById(R.id.tv_blank);
        listView = (RefreshListView)findViewById(R.id.rlv_content);  //自定义ListView
        
        // The adapter wraps data but is only attached to the list in initData, after the first
        // non-empty reply.
        dataAdapter = new WorkAdapter(this, R.layout.work_list_item, data);
        listView.setOnItemClickListener(new ListViewItemClickListener());
        
        // Registered before the first request goes out, so its reply broadcast has a receiver.
        initReceiver();
        bean = (WorkBean) getIntent().getSerializableExtra("bean");
        
        // Optional filters are appended only when non-empty, with free-text values encoded by
        // Uri.encode; the coordinates are always appended.
        String url = "http://203.0.113.10:8080/lgt-mobile/app/pjob/jobList" + "?start=" + currentPage + "&size=" + size;
        if (isNotEmpty(bean.getOptype())) {//选择工作状态
            url += "&optype=" + bean.getOptype();
        } if (isNotEmpty(bean.getWkname())) {//选择人员信息
            url += "&wkname=" + Uri.encode(bean.getWkname());
        } if (isNotEmpty(bean.getUdate())) {//选择更新日期
            url += "&udate=" + bean.getUdate();
        } if(isNotEmpty(bean.getLocation())) {//选择省市
            url += "&location=" + Uri.encode(bean.getLocation());
        } url += "&longtitude=" + bean.getLongtitude();
        url += "&artitude=" + bean.getArtitude();
        // Flag "0" makes the receiver call initData instead of refreshData.
        sendRequest(url,"0");
        
        initTopbar();
    }

    private void initTopbar() {
        leftBtn = (Button) findViewById(R.id.topbar_left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                WorkListActivity.this.finish();
            }
        });
        
        titleTxt = (TextView) findViewById(R.id.topbar_title);
        // Title joins wkname and location with "+" when either is set; with wkname "A" and no
        // location it reads "A+null".
        if( ( bean.getWkname() != null && !"".equals(bean.getWkname())) 
                || ( bean.getLocation() != null && !"".equals(bean.getLocation()))) {//判断出自哪个地方
            titleTxt.setText(bean.getWkname() + "+" + bean.getLocation());
        } else {
            titleTxt.setText("工作列表");
        }
    }
    
    /**
     * Runs only for flag "0", so pull-to-refresh and load more stay disabled until the first
     * non-empty reply arrives.
     */
    private void initData() {
        listView.setAdapter(dataAdapter);
        
        //添加
        listView.setOnItemClickListener(new ListViewItemClickListener());
        
        //控制下拉刷新和上拉加载
        listView.setOnRefreshListener(WorkListActivity.this);
        listView.setOnLoadMoreListener(WorkListActivity.this);
    }
    
    /**
     * 注册广播
     */
    private void initReceiver() {
    	mReceiver = new DataBroadCastReceiver();
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(BROADCAST_SIGN);
    	registerAppReceiver(mReceiver, intentFilter);
    }
    
    /**
     * 发送请求
     */
    private void sendRequest(String url, String flag) {
        // Every request opens the loading dialog, and the receiver closes it on every reply,
        // whether it succeeded or failed.
        showDialog(DIALOG_LOADING);
        Intent send = new Intent();
        // CallService gets the URL, the broadcast action and the flag; the receiver expects the
        // flag back as "myFlag" and the body as "result".
        send.putExtra("broadcastUrl", url);
        send.putExtra("broadcastSign", BROADCAST_SIGN);
        send.putExtra("myFlag", flag);
        send.setClass(WorkListActivity.this, CallService.class);
        startService(send);
    }
    
    /**
     * 广播接收类
     */
    public class DataBroadCastReceiver extends BroadcastReceiver{
    	
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String result = intent.getStringExtra("result");
    		String myFlag = intent.getStringExtra("myFlag");
    		if(null != result && !result.equals("")){
    		    // First load and refresh replace the list, while load more ("2") appends to it.
    		    if ("0".equals(myFlag) || "1".equals(myFlag)) {
                    data.clear();
    		    }
    			Gson gson = new Gson();
    			WorkBean resultBean = gson.fromJson(result, WorkBean.class);
    			if(null != resultBean){
    			    // totleCount is the total across all pages; zero shows the blank view and
    			    // hides the list.
    			    if (resultBean.getTotleCount() > 0) {
    			        tv_blank.setVisibility(View.GONE);
    			        List<WorkBean> resultList = resultBean.getData();
    			        for (WorkBean temp:resultList) {
                            data.add(temp);
                        }
    			        // Flag "0" attaches the adapter the first time; other flags redraw the
    			        // list and end the refresh animation.
    			        if ("0".equals(myFlag)) {
                            initData();
                        } else {
                            dataAdapter.refreshData(data);
                            listView.onRefreshComplete();
                        }
                    } else {
                        tv_blank.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        toastLong("没有数据了！");
                    }
    			    // More data remains while the total exceeds the rows covered so far: with size
    			    // 5 and currentPage 1 that is 10, so a total of 12 passes false (more to load)
    			    // and 8 passes true (done).
    			    if (resultBean.getTotleCount() > (currentPage + 1)*size) {
                        listView.onLoadMoreComplete(false);//表示成功加载数据完毕
                    } else {
                        listView.onLoadMoreComplete(true);//表示数据加载完毕
                    }
    			}else{
    			    toastLong("获取失败，请检查您的网络然后重试！");
    			}
    		}else{
    		    toastLong("获取失败，请检查您的网络然后重试！");
    		}
    		// Closes the dialog on every branch, to match the showDialog in sendRequest.
    		dismissDialog(DIALOG_LOADING);
    	
    	}
    }
    
    @Override
    public void OnLoadMore() {
        // Raised before the URL is built so "start" carries the next page.
        currentPage ++;
        String url = "http://203.0.113.10:8080/lgt-mobile/app/pjob/jobList" + "?start=" + currentPage + "&size=" + size;
        if (isNotEmpty(bean.getOptype())) {//选择工作状态
            url += "&optype=" + bean.getOptype();
        } if (isNotEmpty(bean.getWkname())) {//选择人员信息
            url += "&wkname=" + Uri.encode(bean.getWkname());
        } if (isNotEmpty(bean.getUdate())) {//选择更新日期
            url += "&udate=" + bean.getUdate();
        } if(isNotEmpty(bean.getLocation())) {//选择省市
            url += "&location=" + Uri.encode(bean.getLocation());
        } url += "&longtitude=" + bean.getLongtitude();
        url += "&artitude=" + bean.getArtitude();
        sendRequest(url, "2");
    }

    @Override
    public void OnRefresh() {
        // Back to the first page; flag "1" makes the receiver clear the list before refilling it.
        currentPage = 0;
        
        String url = "http://203.0.113.10:8080/lgt-mobile/app/pjob/jobList" + "?start=" + currentPage + "&size=" + size;
        if (isNotEmpty(bean.getOptype())) {//选择工作状态
            url += "&optype=" + bean.getOptype();
        } if (isNotEmpty(bean.getWkname())) {//选择人员信息
            url += "&wkname=" + Uri.encode(bean.getWkname());
        } if (isNotEmpty(bean.getUdate())) {//选择更新日期
            url += "&udate=" + bean.getUdate();
        } if(isNotEmpty(bean.getLocation())) {//选择省市
            url += "&location=" + Uri.encode(bean.getLocation());
        } url += "&longtitude=" + bean.getLongtitude();
        url += "&artitude=" + bean.getArtitude();
        sendRequest(url, "1");
    }
    
    class ListViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            
            // List positions are one ahead of data, so position 1 reads data.get(0).
            WorkBean temp = data.get(position - 1);
            Intent intent = new Intent();
            // Only the record's op_id is passed on, as "personId".
            intent.putExtra("personId", temp.getOp_id());
            intent.setClass(WorkListActivity.this, WorkPositionActivity.class);
            startActivity(intent);
        }
        
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Releases the receiver registered in initReceiver.
    	unregisterReceiver(mReceiver);
    }
    
}
