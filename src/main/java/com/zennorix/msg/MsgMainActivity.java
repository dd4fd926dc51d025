/*
 * Shows the user's messages a page at a time and offers mark-all-read, delete-all and a hand-off
 * to the single-delete screen. Every network call goes through sendRequest, which starts
 * CallService with a URL and a flag; the service's reply arrives at DataBroadCastReceiver with the
 * same flag. Flag "0" is the load on each resume, "1" a pull refresh, "2" loading the next page
 * and "3" a read or clear action. The receiver branches on that flag to rebuild or extend data. A
 * successful "3" triggers a fresh page-1 refresh. currentPage and size are shared between the
 * request URLs and the receiver's test for whether more pages remain.
 */
package com.zennorix.msg;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.common.ui.RefreshListView;
import com.zennorix.msg.bean.MsgAdapter;
import com.zennorix.msg.bean.MsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心主页
 */
public class MsgMainActivity extends MyActivity implements RefreshListView.IOnRefreshListener,RefreshListView.IOnLoadMoreListener {
	
	/**
	 * Used both to register the receiver and as the broadcastSign sent to CallService, so replies
	 * to this screen's requests reach it; the two uses must match.
	 */
	public static final String BROADCAST_SIGN = "msg.main";  
	
	private final static int DIALOG_LOADING = PROGRESS_DIALOG;
	
	//数据源
	private List<MsgBean> data = new ArrayList<MsgBean>();
	
	private MsgAdapter dataAdapter; 
	
	private TextView msg_tv_blank; 		//提示无数据文本
	private LinearLayout nav_ll_read;	//导航-标记已读
	private LinearLayout nav_ll_clear;	//导航-全部清空
	private LinearLayout nav_ll_del;	//导航-删除
	
    private TextView titleTxt;			//标题
	private RefreshListView listView;
	private Button leftBtn;				//头部返回按钮
	
	//分页
	private int currentPage=1;
	/**
	 * Page size; currentPage starts at 1, and both fill the last two path segments of every list
	 * request.
	 */
	private int size = 5;
	
	private String userId="-1";				//存储在本地的用户id
	
	private DataBroadCastReceiver mReceiver;  
	
	//已读、清空提示框
	private AlertDialog myDialog = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.msg_main);
        listView = (RefreshListView) findViewById(R.id.msg_content);	//内容框
        msg_tv_blank = (TextView) findViewById(R.id.msg_tv_blank); //提示无数据文本
        // The adapter wraps data from the start but is only attached to the list in initData,
        // which runs when a flag "0" response brings messages.
        dataAdapter = new MsgAdapter(this,R.layout.msg_list_item, data);
        initTopbar(); 	//初始化头部控制栏
        initReceiver(); //初始化广播接收器
		        
		//标记已读
		nav_ll_read = (LinearLayout) findViewById(R.id.nav_ll_read);
		nav_ll_read.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// All three tabs check the list first, so an empty list gives a hint instead of a
				// dialog or a new screen.
				if(data!=null && data.size()>0)
				{
					createReadAlertDialog();
				}
				else
				{
					toastLong("没有可以操作的消息哦！");
					return;
				}
			}
		});
		
		//全部清空
		nav_ll_clear = (LinearLayout) findViewById(R.id.nav_ll_clear);
		nav_ll_clear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(data!=null && data.size()>0)
				{
					createClearAlertDialog();
				}
				else
				{
					toastLong("没有可以操作的消息哦！");
					return;
				}
			}
		});
				
		//删除
		nav_ll_del = (LinearLayout) findViewById(R.id.nav_ll_del);
		nav_ll_del.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(data!=null && data.size()>0)
				{
					// The whole current list is wrapped in a new MsgBean and passed as a
					// Serializable; this screen then closes, and the delete screen's other tabs
					// start a fresh one.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					MsgBean bean = new MsgBean();
					bean.setData(data);
					bundle.putSerializable("bean", bean);
					intent.putExtras(bundle);
					intent.setClass(MsgMainActivity.this, MsgDelActivity.class);
					MsgMainActivity.this.startActivity(intent);
					MsgMainActivity.this.finish();
				}
				else
				{
					toastLong("没有可以操作的消息哦！");
					return;
				}
			}
		});
    }
	
	@Override  
	protected void onResume() {  
		// Every return to this screen resets to page 1 and reloads with flag "0", which makes the
		// receiver clear data and attach the adapter again.
		currentPage = 1;
		sendRequest("http://203.0.113.10:8080/lgt-mobile/app/message/list/"+userId+"/"+currentPage+"/"+size,"0");
		super.onResume();  
	}
	
	/** 
	 * 初始化广播接收器 
	 */  
	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		    
	    IntentFilter intentFilter = new IntentFilter();  
	    intentFilter.addAction(MsgMainActivity.BROADCAST_SIGN);  
	    registerAppReceiver(mReceiver, intentFilter);
	}
	
	/** 
     * 初始化头部控制栏 
     */  
    private void initTopbar() {  
    	
    	//获得本地登录标记
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		// Falls back to "-1" when no login id is stored; the value is placed in every request
		// path.
		userId = share.getString(SHARE_USER_ID, "-1");
    	
        leftBtn = (Button) this.findViewById(R.id.topbar_left);  
        leftBtn.setOnClickListener(new View.OnClickListener() {  
            @Override
            public void onClick(View v) {  
            	MsgMainActivity.this.finish();
            }  
        });  
          
        titleTxt = (TextView) this.findViewById(R.id.topbar_title);  
        titleTxt.setText("消息中心");  //标题
    }
	
	/** 
	 * 初始化数据 
	 */  
	private void initData() {
		// Called on each flag "0" reply that has messages, so the adapter and all four listeners
		// are set again each time the screen resumes.
		listView.setAdapter(dataAdapter);
		listView.setOnItemClickListener(new ListViewItemClickListener());   
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Ignores the request and result codes and just redraws from data, so a message whose
		// status was changed on click shows its new state.
		dataAdapter.refreshData(data);
	}
	
	/** 
	 * 发送请求
	 */  
	private void sendRequest(String url,String flag)
	{  
        showDialog(DIALOG_LOADING);  
        Intent send = new Intent();
        send.putExtra("broadcastUrl", url);
        send.putExtra("broadcastSign", BROADCAST_SIGN);
        send.putExtra("myFlag", flag);
        send.setClass(this, CallService.class);
        this.startService(send);
	}
	
	/**
	 * 加载更多
	 */
	@Override
	public void OnLoadMore() 
	{
		// The page number is raised before the request, and flag "2" makes the receiver append the
		// reply instead of clearing data.
		currentPage++;
		sendRequest("http://203.0.113.10:8080/lgt-mobile/app/message/list/"+userId+"/"+currentPage+"/"+size,"2");
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void OnRefresh() 
	{
		currentPage = 1;
		// Flag "1" makes the receiver clear data and refresh the attached adapter instead of
		// attaching it again.
		sendRequest("http://203.0.113.10:8080/lgt-mobile/app/message/list/"+userId+"/"+currentPage+"/"+size,"1");
	}
	
	@Override  
	protected void onDestroy() {  
		super.onDestroy();  
		this.unregisterReceiver(mReceiver);  
	} 
	
	private void createReadAlertDialog()
	{
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		myDialog = new AlertDialog.Builder(this).create();
		myDialog.show();
		// The dialog is shown before its window content is replaced with the custom layout; on a
		// 1080x1920 display setLayout gets 640 and 540.
		myDialog.getWindow().setLayout(height/3, width/2);
		myDialog.getWindow().setContentView(R.layout.alert_dialog_layout);
		
		TextView alert_tv_context = (TextView)myDialog.getWindow().findViewById(R.id.alert_tv_context);
		alert_tv_context.setText("您确定全部标记为已读嘛？");
		
		//确定
		myDialog.getWindow().findViewById(R.id.alert_btn_sure).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				//发送请求
				if(data.size()<=0)
				{
					toastLong("您还没有收到消息哦！");
				}	
				else
				{					
					// Flag "3" makes the receiver check for "success" and then reload page 1.
					sendRequest("http://203.0.113.10:8080/lgt-mobile/app/message/readed/"+userId,"3");
				}
				myDialog.dismiss();
			}
		});
		//取消
		myDialog.getWindow().findViewById(R.id.alert_btn_cancle).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				myDialog.dismiss();
			}
		});	
	 }
	
	private void createClearAlertDialog()
	{
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		myDialog = new AlertDialog.Builder(this).create();
		myDialog.show();
		myDialog.getWindow().setLayout(height/3, width/2);
		myDialog.getWindow().setContentView(R.layout.alert_dialog_layout);
		
		TextView alert_tv_context = (TextView)myDialog.getWindow().findViewById(R.id.alert_tv_context);
		alert_tv_context.setText("您确定删除所有消息嘛？");
		
		//确定
		myDialog.getWindow().findViewById(R.id.alert_btn_sure).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				//发送请求
				if(data.size()<=0)
				{
					toastLong("您还没有收到消息哦！");
				}	
				else
				{					
					// The same delete path shape as the single-message delete, with 0 in the
					// message-id slot.
					sendRequest("http://203.0.113.10:8080/lgt-mobile/app/message/del/"+userId+"/0","3");
				}
				myDialog.dismiss();
			}
		});
		//取消
		myDialog.getWindow().findViewById(R.id.alert_btn_cancle).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				myDialog.dismiss();
			}
		});
	 }
	
	 /**
     * 广播接收器
     */
    public class DataBroadCastReceiver extends BroadcastReceiver {
        @Override  
        public void onReceive(Context context, Intent intent) {  
            //拿到结果，更新UI  
            String result = intent.getStringExtra("result");
            String myFlag = intent.getStringExtra("myFlag");
            
            if (result != null && !result.equals(""))
			{
            	// The three list flags parse the result as JSON into a MsgBean whose data holds
            	// the page of messages.
            	if("0".equals(myFlag)||"1".equals(myFlag)||"2".equals(myFlag))
            	{
            		if("0".equals(myFlag) || "1".equals(myFlag))
            		{
                		// Only a first load or a refresh starts over; load-more keeps the earlier
                		// pages and adds to them.
                		data.clear();
                	}
            		
            		Gson gson = new Gson();
            		MsgBean resultBean = gson.fromJson(result, MsgBean.class);
            		
            		if(resultBean!=null)
            		{
            			// A total count of 0 hides the list and shows the empty hint instead.
            			if(resultBean.getTotleCount()>0)
            			{
            				//隐藏无数据提示
            				msg_tv_blank.setVisibility(View.GONE);
            				listView.setVisibility(View.VISIBLE);
                			
                			List<MsgBean> resultList = resultBean.getData();
                			
                			// Copies the page into data one by one, because the adapter keeps a
                			// reference to data itself.
                			for(MsgBean temp : resultList)
                			{
                				data.add(temp);
                			}
                			
            				//刷新ListView
            				if("0".equals(myFlag))
            				{
            					//初始化数据
                    			MsgMainActivity.this.initData();
            				}else
            				{
            					dataAdapter.refreshData(data);
            					listView.onRefreshComplete();
            				}	
            			}else
            			{
            				//显示无数据提示
            				msg_tv_blank.setVisibility(View.VISIBLE);
            				listView.setVisibility(View.GONE);
            				toastLong("没有数据了！");
            				listView.onRefreshComplete();
            			}
            			
            			//判断ListView是否刷新完毕
            			if(resultBean.getTotleCount()>currentPage*size)
                		{
                			//还有信息可加载
            				listView.onLoadMoreComplete(false);
                		}else
                		{
                			//没有信息，或者数据都加载完啦
                			listView.onLoadMoreComplete(true);
                		}
            			
            		}else
            		{
            			toastLong("获取失败，请检查您的网络然后重试！");
            		}    	
            	}
            	
            	//已读、清空消息处理
            	if("3".equals(myFlag))
            	{
            		if("success".equals(result))
                	{
            			currentPage = 1;
            			sendRequest("http://203.0.113.10:8080/lgt-mobile/app/message/list/"+userId+"/"+currentPage+"/"+size,"1");
                	}
                	else
                	{
                		toastLong("失败了，稍后再试吧！");
                	}
            	}
            }
            else 
            {
            	toastLong("获取失败，请检查您的网络然后重试！");
			}
            // Runs after every reply, including failures, so the loading dialog is always closed.
            MsgMainActivity.this.dismissDialog(DIALOG_LOADING);
        }  
    }
	
	/** 
	 * 列表点击事件监听器
	 */  
	class ListViewItemClickListener implements AdapterView.OnItemClickListener {
	   
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			try
			{
				// The clicked position is shifted down by one before indexing data; an index
				// outside the list ends in the catch and shows a toast.
				MsgBean bean = data.get(position-1);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				//查看消息后的状态变化
				bean.setMsgStatus(20);
				// Type 10 opens the system-message detail; every other type opens the user-message
				// detail.
				if(bean.getMsgType()==10)
				{
					intent.setClass(MsgMainActivity.this, MsgSysDetailActivity.class);
				}else
				{
					intent.setClass(MsgMainActivity.this, MsgUserDetailActivity.class);
				}
				
				// Started for a result so that onActivityResult runs on return and redraws the
				// list.
				MsgMainActivity.this.startActivityForResult(intent,0);

			}catch(Exception e)
	        {
	        	toastLong("哎呀~出错了，刷新后试试看！");
	        }
		}  
	}
}
