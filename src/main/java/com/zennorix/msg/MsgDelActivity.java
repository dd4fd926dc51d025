/*
 * Shows the message list passed in from the message center, lets the user pick one row, confirms
 * in a dialog and asks CallService to delete that message. The click listener stores the chosen
 * row in msgId and index, the dialog reads msgId to build the request, and the broadcast receiver
 * reads index to drop the row once the service reports success. The mark-read and clear buttons do
 * nothing here but reopen the main message screen and close this one.
 */
package com.zennorix.msg;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.msg.bean.MsgBean;
import com.zennorix.msg.bean.MsgDelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心-删除消息
 */
public class MsgDelActivity extends MyActivity {
	
	/**
	 * The receiver is registered for this action and the same value is sent to CallService as
	 * broadcastSign, so the service's reply comes back here; both uses must keep the same string.
	 */
	public static final String BROADCAST_SIGN = "msg.del";  
	
	private final static int DIALOG_LOADING = PROGRESS_DIALOG;
	
	//数据源
	private List<MsgBean> data = new ArrayList<MsgBean>();
	
	private MsgDelAdapter dataAdapter; 
	
	private TextView msg_tv_blank; 		//提示无数据文本
	private LinearLayout nav_ll_read;	//导航-标记已读
	private LinearLayout nav_ll_clear;	//导航-全部清空
	private TextView nav_tv_del;		//导航-删除
	
    private TextView titleTxt;			//标题
	private ListView listView;
	private Button leftBtn;				//头部返回按钮
	
	private String userId;				//存储在本地的用户id
	
	private DataBroadCastReceiver mReceiver;
	
	//删除提示框
	private AlertDialog myDialog = null;
	
	//点选消息ID
	private int msgId=0;
	/**
	 * Row position of the chosen message in data; msgId stays 0 until a row is clicked, and
	 * createDelAlertDialog treats 0 as nothing chosen.
	 */
	private int index=0;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.msg_del);
        listView = (ListView) findViewById(R.id.msg_content);	//内容框
        msg_tv_blank = (TextView) findViewById(R.id.msg_tv_blank); //提示无数据文本
        initTopbar(); 	//初始化头部控制栏
        initReceiver(); //初始化广播接收器
        
        //取出数据
        Intent intent = getIntent();
        // The "bean" extra is put there by MsgMainActivity's delete button; data is replaced by
        // its list, and the adapter below is built on that same list, so removals from data show
        // after a refresh.
        MsgBean bean = (MsgBean) intent.getSerializableExtra("bean");
        data = bean.getData();
        dataAdapter = new MsgDelAdapter(this,R.layout.msg_del_item, data);
        //初始化数据
        initData();
		
		//删除
		nav_tv_del = (TextView) findViewById(R.id.nav_tv_del);
		// setCompoundDrawables uses the drawable's own bounds, so they are set to its natural size
		// first or the icon would not be drawn.
		Drawable dw_del = getResources().getDrawable(R.drawable.del_item);
		dw_del.setBounds(0, 0, dw_del.getMinimumWidth(), dw_del.getMinimumHeight());
		nav_tv_del.setCompoundDrawables(dw_del, null, null, null);
		// Colors the delete tab blue to mark it as the current screen.
		nav_tv_del.setTextColor(getResources().getColor(R.color.blue));
		
		//标记已读
		nav_ll_read = (LinearLayout) findViewById(R.id.nav_ll_read);
		// Both other tabs send the user back to a new MsgMainActivity and close this screen, since
		// those actions are handled only there.
		nav_ll_read.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setClass(MsgDelActivity.this, MsgMainActivity.class);
				MsgDelActivity.this.startActivity(intent);
				toastLong("请返回消息中心主页操作！");
				MsgDelActivity.this.finish();
			}
		});
		
		//全部清空
		nav_ll_clear = (LinearLayout) findViewById(R.id.nav_ll_clear);
		nav_ll_clear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setClass(MsgDelActivity.this, MsgMainActivity.class);
				MsgDelActivity.this.startActivity(intent);
				toastLong("请返回消息中心主页操作！");
				MsgDelActivity.this.finish();
			}
		});
    }
	
	/** 
	 * 初始化广播接收器 
	 */  
	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		    
	    IntentFilter intentFilter = new IntentFilter();  
	    intentFilter.addAction(MsgDelActivity.BROADCAST_SIGN);  
	    // The receiver must be registered before any request is sent; onDestroy unregisters it.
	    registerAppReceiver(mReceiver, intentFilter);
	}
	
	/** 
     * 初始化头部控制栏 
     */  
    private void initTopbar() {  
    	
    	//获得本地登录标记
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		// Falls back to "-1" when no login id is stored; the value ends up in the delete request
		// path.
		userId = share.getString(SHARE_USER_ID, "-1");
    	
        leftBtn = (Button) this.findViewById(R.id.topbar_left);  
        leftBtn.setOnClickListener(new View.OnClickListener() {  
            @Override
            public void onClick(View v) {  
            	MsgDelActivity.this.finish();
            }  
        });  
          
        titleTxt = (TextView) this.findViewById(R.id.topbar_title);  
        titleTxt.setText("消息中心");  //标题
    }
	
	/** 
	 * 初始化数据 
	 */  
	private void initData() {
		listView.setAdapter(dataAdapter);
		listView.setOnItemClickListener(new ListViewItemClickListener());   
	}
	

	
	/** 
	 * 发送请求
	 */  
	private void sendRequest(String url,String flag)
	{  
        // The loading dialog opened here is always closed at the end of the receiver's onReceive,
        // whatever the result.
        showDialog(DIALOG_LOADING);  
        Intent send = new Intent();
        send.putExtra("broadcastUrl", url);
        send.putExtra("broadcastSign", BROADCAST_SIGN);
        // The flag goes to CallService with the request; this screen's receiver does not read it
        // back.
        send.putExtra("myFlag", flag);
        send.setClass(this, CallService.class);
        this.startService(send);
	}
	
	@Override  
	protected void onDestroy() {  
		super.onDestroy();  
		this.unregisterReceiver(mReceiver);  
	} 
	
	private void createDelAlertDialog()
	{
		// msgId is still 0 until a row has been clicked, so the user gets a hint instead of a
		// dialog.
		if(msgId==0)
		{
			toastLong("您还没有选中要删除的消息哦！");
		}
		else
		{
			WindowManager wm = this.getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			// The dialog is shown first so its window exists, then the window's content is
			// replaced with the custom layout; on a 1080x1920 display setLayout gets 640 and 540.
			myDialog = new AlertDialog.Builder(this).create();
			myDialog.show();
			myDialog.getWindow().setLayout(height/3, width/2);
			myDialog.getWindow().setContentView(R.layout.alert_dialog_layout);
			
			TextView alert_tv_context = (TextView)myDialog.getWindow().findViewById(R.id.alert_tv_context);
			alert_tv_context.setText("您确定要删除这条消息嘛？");
			
			//确定
			myDialog.getWindow().findViewById(R.id.alert_btn_sure).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					//发送请求
					myDialog.dismiss();
					// The user id and the chosen message id form the last two path segments of the
					// delete request.
					sendRequest("http://203.0.113.10:8080/lgt-mobile/app/message/del/"+userId+"/"+msgId,"0");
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
	 }
	
	/**
     * 广播接收器
     */
    public class DataBroadCastReceiver extends BroadcastReceiver {
        @Override  
        public void onReceive(Context context, Intent intent) {  
            //拿到结果，更新UI  
            String result = intent.getStringExtra("result");
            
            // A null or empty result is reported as a network failure; any non-empty text other
            // than "success" is reported as a failed delete.
            if (result != null && !result.equals(""))
			{
            	if("success".equals(result))
            	{
            		// With three rows and index 1, a success removes the middle row and leaves
            		// two; when only one row is left, the list is hidden and the empty hint shown
            		// instead of removing it.
            		int size = data.size();
            		//若数据源只有一条则不删除
            		if(size==1){
            			msg_tv_blank.setVisibility(View.VISIBLE);
            			listView.setVisibility(View.GONE);
            		}else{
            			data.remove(index);
            			dataAdapter.refreshData(data);
            		}
            	}
            	else
            	{
            		toastLong("失败了，稍后再试吧！");
            	}
            }
            else 
            {
            	toastLong("获取失败，请检查您的网络然后重试！");
			}
            
            // Runs on every reply, so the loading dialog never stays open after a response.
            MsgDelActivity.this.dismissDialog(DIALOG_LOADING);
        }  
    }
	
	/** 
	 * 列表点击事件监听器
	 */  
	class ListViewItemClickListener implements AdapterView.OnItemClickListener {
	   
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// j counts rows in step with the loop, so only the clicked row gets check state "1"
			// and all others are reset to "0", leaving one row marked.
			int j=0;
			 
			for(MsgBean myBean : data)
			{
				if(j==position)
				{
					//删除点选索引
					index = position;
					//设置消息ID
					msgId = myBean.getMsgId();
					myBean.setCheckState("1");
				}
				else
				{
					myBean.setCheckState("0");
				}
				j++;
			}
			
			//提示删除框
			dataAdapter.notifyDataSetChanged();
			// The adapter is told to redraw first so the new check mark shows behind the confirm
			// dialog.
			createDelAlertDialog();
		}  
	}
}
