/*
 * Collects a personal residence pre-registration form and posts it through
 * RequestNetworkOperation. On submit, seven text fields are read and trimmed, and four of them
 * must be filled. The outcome of the post decides which alert is shown, and only a successful post
 * closes the screen.
 */
package com.zallatra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.RequestNetworkOperation;

public class GeRenJuZhuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ge_ren_ju_zhu);
		
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("个人居住登记预申报");

        LinearLayout llSubmit = (LinearLayout) findViewById(R.id.ll_submit);
        // There is no text watcher on this screen, so the submit button shows the strong blue from
        // the start.
        GradientDrawable gradientDrawable = (GradientDrawable) llSubmit.getBackground();
        gradientDrawable.setColor(Color.parseColor("#0084ff"));		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ge_ren_ju_zhu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed and nothing else happens.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	  * 提交信息
	  * @param view
	  */
	 public void btnConfirmOnClick(View view){
		 
		 // The fields are looked up on each tap rather than cached, so the values sent are
		 // whatever the form holds at the moment of the click.
		 EditText etName = (EditText) findViewById(R.id.edtName);
		 String strName = etName.getText().toString().trim();
		 
		 EditText etIds = (EditText) findViewById(R.id.edtID);
		 String strIds = etIds.getText().toString().trim();
		 
		 EditText  edtPhoneNo= (EditText) findViewById(R.id.edtPhone);
		 String strPhoneNo = edtPhoneNo.getText().toString().trim();
		 
		 EditText etAddress = (EditText) findViewById(R.id.edtAddress);
		 String strAddress = etAddress.getText().toString().trim();
		 
		 EditText etCompany = (EditText)findViewById(R.id.edtCompany);
		 String strCompany = etCompany.getText().toString().trim();
		 
		 EditText etLandlordName = (EditText)findViewById(R.id.edtLandlordName);
		 String strLandlordName = etLandlordName.getText().toString().trim();
		 
		 EditText etLandlordPhone = (EditText)findViewById(R.id.edtLandlordPhone);
		 String strLandlordPhoneNo = etLandlordPhone.getText().toString().trim();
		 
		 // The stored user token is sent along with the form fields.
		 String strToken = CommonUtil.getUserToken(this);
		 
		 // Name, ID number, address and company must be non-empty after trimming, while phone and
		 // the two landlord fields may be left blank. For example, an address made only of spaces
		 // trims to "" and triggers the incomplete-form warning.
		 if(strName.length()==0||strIds.length()==0||strAddress.length()==0||strCompany.length()==0){
			 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GeRenJuZhuActivity.this, 3)
		            .setTitle("警告")
		            .setMessage("信息填写不全!")
		            .setPositiveButton("确定", new AlertDialog.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                }
		            });
		        alertDialogBuilder.show();
		 }
					
		 else{
			 RequestNetworkOperation networkOperation = new RequestNetworkOperation();
			 StringBuffer strDesc = new StringBuffer();
			 // The post is called directly on the thread that handles the click, so the result
			 // dialog appears only after this call returns.
			 Boolean isSuccess=networkOperation.postNewResidenceRegistration(strName, strIds, strPhoneNo,
					 														 strAddress, strCompany, strLandlordName, 
					 														 strLandlordPhoneNo, strToken, strDesc);
			if (isSuccess) {
				 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GeRenJuZhuActivity.this, 3)
						 .setTitle("成功")
				            .setMessage("请求已经成功发送，请等待工作人员处理！")
				            .setPositiveButton("确定", new AlertDialog.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	// The screen closes only from the success dialog's button,
				                	// after the user has seen the confirmation.
				                	finish();
				                	activityFinish();
				                }
				            });
				        alertDialogBuilder.show();
			 }else{
				 // On failure the form keeps everything the user entered, so it can be resubmitted
				 // unchanged.
				 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GeRenJuZhuActivity.this, 3)
						 .setTitle("失败")
				            .setMessage("请求发送失败，请稍后重试!")
				            .setPositiveButton("确定", new AlertDialog.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {			                	
				                }				                
				            });
				        alertDialogBuilder.show();
			 }
		 }
	 
	}
	/**
	  * 关闭页面
	  */
	public void activityFinish(){
		finish();
	}
	/**
	  * 关闭页面
	  * @param view
	  */
	public void btnBackOnClick(View view){
		finish();
	}
}
