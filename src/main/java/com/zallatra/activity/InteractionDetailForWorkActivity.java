/*
 * Shows one work item's question details, taken entirely from the launching Intent, and hands off
 * to a reply screen. onCreate copies the extras into fields, fills the text views and the dispatch
 * remark, and loads up to four photos through ImageLoader, hiding empty slots. No network call is
 * made here. The confirm button passes the id to WorkReplyActivity and closes this screen.
 */
package com.zallatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.comm.ImageLoader;

public class InteractionDetailForWorkActivity extends Activity {

    /**
     * Filled from Intent extras in onCreate. The empty-string initializers are replaced there, and
     * a missing key gives null.
     */
    String strContent = "";
    String strPhoneNo = "";
    String strStatus = "";
    String strDateTime = "";
    String strAddress = "";
    String strImage0 = "";
    String strImage1 = "";
    String strImage2 = "";
    String strImage3 = "";
    String strDispatchRemark = "";

    ImageLoader imageLoader;
    /**
     * Id from the "id" extra, or 0 when absent. It is used only on confirm, to hand it to the
     * reply screen.
     */
    long m_lId = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_interaction_detail_for_work);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("问题详情");

        imageLoader=new ImageLoader(getApplicationContext());

        Intent preIntent = getIntent();
        m_lId = preIntent.getLongExtra("id", 0);
        strContent = preIntent.getStringExtra("content");
        strPhoneNo = preIntent.getStringExtra("phoneno");
        strStatus = preIntent.getStringExtra("status");
        strDateTime = preIntent.getStringExtra("date");
        strAddress = preIntent.getStringExtra("address");
        strImage0 = preIntent.getStringExtra("image0");
        strImage1 = preIntent.getStringExtra("image1");
        strImage2 = preIntent.getStringExtra("image2");
        strImage3 = preIntent.getStringExtra("image3");
        strDispatchRemark = preIntent.getStringExtra("dispatch_remark");

        TextView tvcontent = (TextView) findViewById(R.id.tvcontent);
        tvcontent.setText(strContent);
        TextView tvphoneno = (TextView) findViewById(R.id.tvphoneno);
        tvphoneno.setText(strPhoneNo);

        TextView tvdate = (TextView) findViewById(R.id.tvdate);
        tvdate.setText(strDateTime);
        TextView tvaddress = (TextView) findViewById(R.id.tvaddress);
        tvaddress.setText(strAddress);
        ImageView ivImage0 = (ImageView) findViewById(R.id.image0);
        // Each image extra must be present, since isEmpty is called on it directly. An empty URL
        // hides its slot with GONE; otherwise ImageLoader fills it. These photos have no tap
        // handler, unlike those on the other detail screens.
        if (!strImage0.isEmpty()) {
            imageLoader.DisplayImage(strImage0, ivImage0);
        }else {
            ivImage0.setVisibility(View.GONE);
        }
        ImageView ivImage1 = (ImageView) findViewById(R.id.image1);
        if (!strImage1.isEmpty()) {
            imageLoader.DisplayImage(strImage1, ivImage1);
        }else {
            ivImage1.setVisibility(View.GONE);
        }
        ImageView ivImage2 = (ImageView) findViewById(R.id.image2);
        if (!strImage2.isEmpty()) {
            imageLoader.DisplayImage(strImage2, ivImage2);
        } else {
            ivImage2.setVisibility(View.GONE);
        }
        ImageView ivImage3 = (ImageView) findViewById(R.id.image3);
        if (!strImage3.isEmpty()) {
            imageLoader.DisplayImage(strImage3, ivImage3);
        }else {
            ivImage3.setVisibility(View.GONE);
        }
        // The remark is shown as given, and a null extra leaves the view blank.
        TextView tvDispatch = (TextView) findViewById(R.id.tvDispatchRemark);
        tvDispatch.setText(strDispatchRemark);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.interaction_detail_for_work, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed with no action; other items fall through to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //退出
    public void btnBackOnClick(View view) {
        this.finish();
    }

    public void btnConfirmOnClick(View view) {
        // The id goes out under the key m_lId, not id, so the reply screen must read that key.
        // Finishing right after means pressing back on the reply screen skips this one.
        this.startActivity(new Intent(InteractionDetailForWorkActivity.this, WorkReplyActivity.class).
                putExtra("m_lId", m_lId));
        this.finish();
    }

    public void activityFinish(){
        // Has the same effect as btnBackOnClick, but takes no View, so other code can call it
        // directly.
        this.finish();
    }
}
