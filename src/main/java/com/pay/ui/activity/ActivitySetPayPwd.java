/*
 * Collects a six-digit payment password twice on an on-screen keypad and saves it only when both
 * entries match. initEvent walks the layouts to hook the digit keys and collect the password dots
 * into listMap, keyed by tag; each tag is parsed as the entry length at which that dot becomes
 * visible. sb_pwd holds the current entry, sb_confirm the first entry, and isConfirm marks which
 * pass is underway. On a match, handleBackgroundMessage saves the first entry with the Intent's
 * "code" extra, and handleUiMessage finishes with RESULT_OK on success.
 */
package com.pay.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseTitleFragmentActivity;
import com.pay.protocol.TaskPwdAbout;

import java.util.Iterator;
import java.util.LinkedHashMap;

import roboguice.inject.InjectView;

/**
 * 设置支付密码页面
 */
public class ActivitySetPayPwd extends BaseTitleFragmentActivity implements View.OnClickListener{
	@InjectView(R.id.txt_del) TextView txt_del;//回删按钮
	@InjectView(R.id.txt_confirm) TextView txt_confirm;//确认按钮
	@InjectView(R.id.txt_msg) TextView txt_msg;//提示文字
	@InjectView(R.id.div_number) LinearLayout div_number;//数字键盘父layout
	@InjectView(R.id.div_pwd) LinearLayout div_pwd;//密码圆点父layout
	StringBuffer sb_pwd=new StringBuffer();//当前输入的密码
	boolean isConfirm=false;//点击确认按钮时：false--保存第一次输入的密码；true--再次输入并确认密码
	String sb_confirm;//第一次输入的密码
	/**
	 * Every tag must parse as an integer, since setPassword and delPassword call Integer.parseInt
	 * on each key.
	 */
	LinkedHashMap<String, ImageView> listMap=new LinkedHashMap<String, ImageView>();//保存密码圆点，key为圆点的tag
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pay_pwd);
		initView();
		initEvent();
		initData();
	}

	private void initEvent() {
		// Both walks read the inflated views, so they run after setContentView. getAllPwdView also
		// leaves every dot it found invisible.
		initNumberTextClick(div_number);
		getAllPwdView(div_pwd,listMap);
		txt_del.setOnClickListener(this);
		txt_confirm.setOnClickListener(this);
	}

	/**
	 * 刷新确认按钮
	 */
	private void initConfirm() {
		// The button is disabled first and re-enabled only at six or more characters. setPassword
		// caps the length at six, so this means exactly six.
		txt_confirm.setEnabled(false);
		if(sb_pwd.length()>=6){//长度达到6位
			txt_confirm.setTextColor(getResources().getColor(R.color.white));
			((LinearLayout)txt_confirm.getParent()).setBackgroundColor(getResources().getColor(R.color.system_bg));
			txt_confirm.setEnabled(true);
		}else{
			txt_confirm.setTextColor(getResources().getColor(R.color.common_gray_darker));
			((LinearLayout)txt_confirm.getParent()).setBackgroundColor(getResources().getColor(R.color.common_gray_e8));
		}
	}

	/**
	 * 数字键盘点击事件递归
	 */
	private void initNumberTextClick(Object _parent){
		try {
			if( _parent instanceof TextView ){
				TextView txt=(TextView) _parent;
				// matches() needs the whole text to be one word character, so only
				// single-character keys get the listener. onClick then acts only on the digit ids,
				// delete and confirm.
				if(txt.getText().toString().matches("\\w"))
					txt.setOnClickListener(this);
			}else if( _parent instanceof LinearLayout ){
				LinearLayout l=(LinearLayout) _parent;
				for (int i = 0; i <l.getChildCount();i++)
					initNumberTextClick(l.getChildAt(i));
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 递归获取密码显示圆点
	 * @param _parent 父控件
	 * @param _map 用于保存的map
	 */
	protected void getAllPwdView(Object _parent ,LinkedHashMap<String, ImageView> _map){
		try {
			//第二层，密码点点
			if( _parent instanceof FrameLayout )
			{
				FrameLayout l=(FrameLayout) _parent;
				// Each FrameLayout is expected to hold its dot ImageView as child 0. An untagged
				// image is left out of the map.
				ImageView imgView=(ImageView) l.getChildAt(0);
				if(imgView.getTag()!=null)
					_map.put(imgView.getTag().toString(), imgView);//保存到map
				return;
			}
			if( _parent instanceof LinearLayout ){
				//第一层，遍历子控件
				LinearLayout l=(LinearLayout) _parent;
				for (int i = 0; i <l.getChildCount();i++)
					getAllPwdView(l.getChildAt(i),_map);
			}
		} catch (Exception e) {
		}
		
		// Runs at the end of every recursive call, so after the outermost call returns, every
		// collected dot is hidden.
		Iterator iter = _map.keySet().iterator();
		while (iter.hasNext()) {
		    Object obj = iter.next();
		    _map.get(obj).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 设置密码
	 */
	private void setPassword(View v){
		// Example: with three digits entered, a fourth tap appends and shows the dots tagged 1 to
		// 4. A seventh tap is ignored, but the button is still refreshed.
		if(sb_pwd.length()<6){//最大密码为6位数
			Iterator iter = listMap.keySet().iterator();
			while (iter.hasNext()) { 
			    Object obj = iter.next();
			    listMap.get(obj).setVisibility(View.INVISIBLE);
			}
			sb_pwd.append(((TextView)v).getText().toString());	//记录密码
			iter = listMap.keySet().iterator();
			while (iter.hasNext()) { 
			    Object obj = iter.next();
			    if(sb_pwd.length()>=Integer.parseInt(obj.toString()))
			    	listMap.get(obj).setVisibility(View.VISIBLE);
			}
		}	
		initConfirm();
	}
	
	/**
	 * 删除最后一位密码
	 */
	private void delPassword(){
		if(sb_pwd.length()>0){
			// Rebuilds the buffer without its last character, then hides dots whose tag exceeds
			// the new length. For example, going from 4 to 3 hides the tag-4 dot.
			sb_pwd=new StringBuffer(sb_pwd.substring(
					0,sb_pwd.length()-1));
		
			Iterator iter = listMap.keySet().iterator();
			while (iter.hasNext()) { 
			    Object obj = iter.next();
			    if(Integer.parseInt(obj.toString())>sb_pwd.length())
			    	listMap.get(obj).setVisibility(View.INVISIBLE);
			}
		}
		
		initConfirm();
	}
	
	private void initData() {
		setCommonTitle("设置支付密码");
	}

	private void initView() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_del:
			delPassword();
			break;
		case R.id.txt_confirm:
			// First pass: keep the entry in sb_confirm, then clear the buffer and the dots for the
			// second pass.
			if(!isConfirm){//输入新密码并保存
				Iterator iter = listMap.keySet().iterator();
				while (iter.hasNext()) { 
				    Object obj = iter.next();
				    listMap.get(obj).setVisibility(View.INVISIBLE);
				}
				sb_confirm=sb_pwd.toString();
				sb_pwd=new StringBuffer();
				isConfirm=!isConfirm;
				txt_msg.setText(R.string.txt_pwd_confirm_msg);//提示文字改为再次输入的提示
				initConfirm();//刷新确认按钮
			}else{
				// On a mismatch everything returns to the first pass. sb_confirm is blanked so the
				// next confirm stores a fresh entry.
				if(!sb_confirm.equals(sb_pwd.toString())){//如果两次密码不一致，重置页面
					showToast("两次输入密码不正确，请重新设置");
					isConfirm=!isConfirm;
					Iterator iter = listMap.keySet().iterator();
					while (iter.hasNext()) { 
					    Object obj = iter.next();
					    listMap.get(obj).setVisibility(View.INVISIBLE);
					}
					txt_msg.setText(R.string.txt_pwd_msg);//恢复初始提示文字
					sb_pwd=new StringBuffer();
					sb_confirm="";
					initConfirm();
				}else{//两次密码完全一致，上传保存
					// The save is posted to the background handler rather than run inside the
					// click.
					sendEmptyBackgroundMessage(R.id.ActivitySetPayPwd_setting_pwd);
				}
			}
			break;
		case R.id.txt_0:
		case R.id.txt_1:
		case R.id.txt_2:
		case R.id.txt_3:
		case R.id.txt_4:
		case R.id.txt_5:
		case R.id.txt_6:
		case R.id.txt_7:
		case R.id.txt_8:
		case R.id.txt_9:
			setPassword(v);
			break;

		default:
			break;
		}
		
	}
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if(msg.what==R.id.ActivitySetPayPwd_setting_pwd){
			// This dialog is paired with dismissProcessDialog in handleUiMessage, which runs
			// whether or not the save worked.
			showProcessDialog();
			TaskPwdAbout task=new TaskPwdAbout();
			Message msgUI=obtainBackgroundMessage();
			msgUI.what=msg.what;
			// arg1 is set to 1 only when doSetPwd returns true. handleUiMessage finishes the
			// screen only on 1; otherwise it just dismisses the dialog.
			if(task.doSetPwd(sb_confirm, getIntent().getStringExtra("code")))
				msgUI.arg1=1;
			sendUiMessage(msgUI);
		}
	}
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if(msg.what==R.id.ActivitySetPayPwd_setting_pwd){
			dismissProcessDialog();
			if(msg.arg1==1){
				setResult(RESULT_OK);
				showToast("设置支付密码成功");
				finish();
			}
		}
	}

}
