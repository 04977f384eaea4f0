/*
 * Checks a phone number with a lookup service and shows the result in a custom dialog. Typing in
 * the number field recolors the submit button. Tapping the button checks the trimmed number's
 * length and, if it is long enough, runs ServiceNetworkOperation.getPhoneInfo in a background
 * task. dialogAlert then renders the returned map next to strPhone, which holds the last submitted
 * number.
 */
package com.zallatra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.comm.Utils;
import com.zallatra.network.ServiceNetworkOperation;

import java.util.Map;

public class DianHuaFangZhaPianActivity extends Activity {

	private EditText editText1;

	/**
	 * Shared between the click handler, which sets it, and dialogAlert, which shows it above the
	 * lookup result.
	 */
	private String strPhone = "";
	private GradientDrawable gradientDrawable;
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dian_hua_fang_zha_pian);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("电话防诈骗");

		LinearLayout llSubmit = (LinearLayout) findViewById(R.id.ll_submit);
		// The background drawable instance is kept so the text watcher can switch it between the
		// light blue and the strong blue.
		gradientDrawable = (GradientDrawable) llSubmit.getBackground();
		gradientDrawable.setColor(Color.parseColor("#7fc1ff"));
		editText1 = (EditText) findViewById(R.id.editText1);
		editText1.addTextChangedListener(new EditTextWatcher());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dian_hua_fang_zha_pian, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed and nothing else happens.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * It is public and takes a single View, which is the form Android requires for a click handler
	 * named in a layout.
	 */
	public void btnConfirmOnClick(final View view){
		
    	Utils.disabledView(view);
    	
		strPhone = editText1.getText().toString().trim();

		// Only the length is checked, after trimming. For example, "  12345  " trims to 5
		// characters and gets the warning, while "123-456" has 7 characters and goes on to the
		// lookup.
		if(strPhone.length()<7){
	        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
	            .setTitle("警告")
	            .setMessage("电话或则手机填写有误，请检查!")
	            .setPositiveButton("确定", new AlertDialog.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                }
	            });
	        alertDialogBuilder.show();	
	        
		}else{
			  // The lookup runs off the UI thread. Its result is read by key in dialogAlert:
			  // iszhapian, province, city and countDesc.
			  new AsyncTask<String, Void, Map<String, Object>>() {
				  @Override
				  protected Map<String, Object> doInBackground(String... params) {
					  ServiceNetworkOperation serviceWorkOperation = new ServiceNetworkOperation();
					  return serviceWorkOperation.getPhoneInfo(params[0]);
				  }

				  @Override
				  protected void onPostExecute(Map<String, Object> itemPhone) {
					  // The dialog is skipped if the activity is already closing, because the
					  // lookup can finish after the user has left the screen.
					  if (!isFinishing())
						  dialogAlert(itemPhone);
				  }
			  }.execute(strPhone);
		}		
	}	

	public void btnBackOnClick(View view){
		finish();
	}
	
	private void dialogAlert(Map<String, Object> itemPhone){
		// The soft keyboard is hidden first so it does not cover the result dialog.
		Utils.hideInput(this, getCurrentFocus());
		LayoutInflater factory = LayoutInflater.from(this);
		//图层布局视图
		View dialogView = factory.inflate(R.layout.dialog_phone_defraud, null);		
		LinearLayout positiveButton = (LinearLayout)dialogView.findViewById(R.id.positiveButton);
		TextView tvPhone = (TextView)dialogView.findViewById(R.id.tvPhone);
		TextView tvIsdefraud = (TextView)dialogView.findViewById(R.id.tvIsdefraud);
		TextView tvProvince = (TextView)dialogView.findViewById(R.id.tvProvince);
		TextView tvCity = (TextView)dialogView.findViewById(R.id.tvCity);
		TextView tvCountdesc = (TextView)dialogView.findViewById(R.id.tvCountdesc);
		LinearLayout llArea = (LinearLayout)dialogView.findViewById(R.id.llArea);
		
		tvPhone.setText(strPhone);
		// Every key is optional. A missing iszhapian shows a fixed no-record message, and a
		// missing province or city hides the whole area row. countDesc is hidden when it is absent
		// or its text is empty.
		if(itemPhone.get("iszhapian") == null){
			tvIsdefraud.setText("无诈骗记录");
		}else{
			tvIsdefraud.setText(itemPhone.get("iszhapian").toString());
		}

		if(itemPhone.get("province") == null || itemPhone.get("city") == null){
			llArea.setVisibility(View.GONE);
		}else{
			tvProvince.setText(itemPhone.get("province").toString());
			tvCity.setText(itemPhone.get("city").toString());
		}
		
		if(itemPhone.get("countDesc") == null || TextUtils.isEmpty(itemPhone.get("countDesc").toString())){
			tvCountdesc.setVisibility(View.GONE);
		}else{
			tvCountdesc.setText(itemPhone.get("countDesc").toString());
		}		
		positiveButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// This uses the alertDialog field, which is assigned below before the dialog is
				// shown, so it is set by the time the button can be clicked.
				alertDialog.dismiss();
				
			}
		});

		alertDialog = new AlertDialog.Builder(this, R.style.Dialog)
					.create();
		alertDialog.setView(dialogView, 0, 0, 0, 0);
		alertDialog.show();
		// Stretches the dialog to the full screen width, while its height follows the content.
		alertDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// With cancel disabled, back presses and taps outside the dialog do nothing, so this
		// positive button is the only way to close it.
		alertDialog.setCancelable(false);
	}
	class EditTextWatcher implements TextWatcher {

		public void afterTextChanged(Editable s) {
			// This checks the untrimmed text, so a field holding only spaces turns the button
			// strong blue. The click handler still trims those spaces and rejects the number as
			// too short.
			if (TextUtils.isEmpty(editText1.getText().toString())) {
				gradientDrawable.setColor(Color.parseColor("#7fc1ff"));
			} else {
				gradientDrawable.setColor(Color.parseColor("#0084ff"));
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
}
