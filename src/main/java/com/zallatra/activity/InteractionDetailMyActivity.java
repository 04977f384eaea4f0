/*
 * Shows the details of a question from the launching Intent, loads its replies over the network,
 * and can offer a rating step. onCreate copies the extras, fills the text views and status icon,
 * and loads up to four tappable photos and the user picture through one ImageLoader. An AsyncTask
 * fetches the replies for the id in the background. It then either hides the reply section or
 * binds the rows with a SimpleAdapter whose binder handles the image columns. When need_rate_flg
 * is 1, a rating button that opens InteractionRateMyActivity is shown as well.
 */
package com.zallatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.comm.ImageLoader;
import com.zallatra.network.QuestionNetworkOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InteractionDetailMyActivity extends Activity {

    /**
     * Copied from Intent extras in onCreate. The empty-string initializers are overwritten there,
     * and a key the caller did not put becomes null.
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
    String userImg = "";

    ImageLoader imageLoader;
    /**
     * Question id from the "id" extra, or 0 when absent. It is used for the reply fetch and passed
     * on to the rating screen.
     */
    long m_lId = 0L;
    /**
     * Only the value 1 sets up the rating button. 0, the default when the extra is missing, and
     * any other value leave that view as the layout defines it.
     */
    int need_rate_flg = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or the feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_interaction_detail_my);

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
        userImg = preIntent.getStringExtra("userImg");
        need_rate_flg = preIntent.getIntExtra("need_rate_flg", 0);

        TextView tvcontent = (TextView) findViewById(R.id.tvcontent);
        tvcontent.setText(strContent);
        TextView tvphoneno = (TextView) findViewById(R.id.tvphoneno);
        tvphoneno.setText(strPhoneNo);
        ImageView imgStatus = (ImageView) findViewById(R.id.ivStatus);
        // Status must be present because equals is called on it. Either of the two fixed texts
        // shows the closed-case icon; anything else shows the in-progress icon.
        if (strStatus.equals("已结案") || strStatus.equals("已作废")) {
            imgStatus.setImageResource(R.drawable.end_case);
        } else {
            imgStatus.setImageResource(R.drawable.in_hand);
        }
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("问题详情");

        TextView tvdate = (TextView) findViewById(R.id.tvdate);
        tvdate.setText(strDateTime);
        TextView tvaddress = (TextView) findViewById(R.id.tvaddress);
        tvaddress.setText(strAddress);

        ImageView ivImage0 = (ImageView) findViewById(R.id.image0);
        // Each image extra must be non-null since isEmpty is called on it. An empty URL hides the
        // slot with GONE, and a non-empty one is loaded into the view.
        if (!strImage0.isEmpty()) {
            imageLoader.DisplayImage(strImage0, ivImage0);
        }else {
            ivImage0.setVisibility(View.GONE);
        }
        // The listener is attached even when the slot is hidden, but a GONE view gets no taps. The
        // URL field is read at tap time and sent as ImageUrl.
        ivImage0.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InteractionDetailMyActivity.this, ImageShowerActivity.class);
                intent.putExtra("ImageUrl", strImage0);
                startActivity(intent);
            }
        });

        // The remaining three slots follow the same show-or-hide and tap rule, each with its own
        // URL field.
        ImageView ivImage1 = (ImageView) findViewById(R.id.image1);
        if (!strImage1.isEmpty()) {
            imageLoader.DisplayImage(strImage1, ivImage1);
        }else {
            ivImage1.setVisibility(View.GONE);
        }
        ivImage1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InteractionDetailMyActivity.this, ImageShowerActivity.class);
                intent.putExtra("ImageUrl", strImage1);
                startActivity(intent);
            }
        });
        ImageView ivImage2 = (ImageView) findViewById(R.id.image2);
        if (!strImage2.isEmpty()) {
            imageLoader.DisplayImage(strImage2, ivImage2);
        } else {
            ivImage2.setVisibility(View.GONE);
        }
        ivImage2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InteractionDetailMyActivity.this, ImageShowerActivity.class);
                intent.putExtra("ImageUrl", strImage2);
                startActivity(intent);
            }
        });

        ImageView ivImage3 = (ImageView) findViewById(R.id.image3);
        if (!strImage3.isEmpty()) {
            imageLoader.DisplayImage(strImage3, ivImage3);
        }else {
            ivImage3.setVisibility(View.GONE);
        }
        ivImage3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InteractionDetailMyActivity.this, ImageShowerActivity.class);
                intent.putExtra("ImageUrl", strImage3);
                startActivity(intent);
            }
        });

        ImageView ivUser = (ImageView) findViewById(R.id.imgUser);
        // TextUtils.isEmpty covers both null and empty, so without a user picture the view keeps
        // what the layout gives it.
        if (!TextUtils.isEmpty(userImg)) {
            imageLoader.DisplayImage(userImg, ivUser);
        }

        // Final so the anonymous AsyncTask can hide it from onPostExecute.
        final RelativeLayout llReplyAll = (RelativeLayout) findViewById(R.id.llReplyAll);
        // The replies are fetched off the UI thread. An empty reply list hides the whole reply
        // section.
        new AsyncTask<Void, Void, List<Map<String, Object>>>() {
            @Override
            protected List<Map<String, Object>> doInBackground(Void... params) {
                // Executes off the UI thread. getData turns a null result into an empty list, so
                // size() below is safe to call.
                return getData(m_lId);
            }

            @Override
            protected void onPostExecute(List<Map<String, Object>> listData) {
                if (listData.size() == 0){
                    llReplyAll.setVisibility(View.GONE);
                }else {
                    // Keys and view ids pair by position. Three text columns come first, then
                    // image0 to image3 for the row's four image views.
                    SimpleAdapter adapter1 = new SimpleAdapter(InteractionDetailMyActivity.this,
                            listData, R.layout.listview_questionreply,
                            new String[] {"content", "date", "department","image0","image1","image2","image3"},
                            new int[] {R.id.tvContent, R.id.tvReplyDate, R.id.tvReplyDepartment,R.id.image0,R.id.image1,R.id.image2,R.id.image3});
                    // Only ImageViews are handled here. Returning false for text views lets
                    // SimpleAdapter fill them itself.
                    adapter1.setViewBinder(new SimpleAdapter.ViewBinder() {
                        @Override
                        public boolean setViewValue(View view, Object o, String s) {
                            boolean bindOK = false;
                            if (view instanceof ImageView) {
                                ImageView iv = (ImageView) view;
                                // VISIBLE is set again because ListView reuses row views. A row
                                // hidden for a reply without an image would otherwise stay hidden
                                // for a later reply that has one.
                                if (!o.toString().isEmpty()) {
                                    //得到URL并下载图片
                                    iv.setVisibility(View.VISIBLE);
                                    imageLoader.DisplayImage(o.toString(), iv);
                                } else {//如果不需要显示图片，则设置图片View的大小为0
                                    iv.setMaxWidth(0);
                                    iv.setMaxHeight(0);
                                    iv.setVisibility(View.GONE);
                                }
                                //已经在视图中设置了要显示的值，并返回true
                                bindOK = true;
                            }
                            return bindOK;
                        }
                    });
                    // The list gets an adapter only when there is at least one reply.
                    ListView listview = (ListView) findViewById(R.id.list);
                    listview.setAdapter(adapter1);
                }
            }
        }.execute();
        // Runs right after execute() returns, so the rating button is set up without waiting for
        // the replies to arrive.
        if (need_rate_flg == 1) {
            TextView tvBtn = (TextView) findViewById(R.id.tvBtn);
            tvBtn.setText("评价");
            tvBtn.setVisibility(View.VISIBLE);
            tvBtn.setTextColor(Color.parseColor("#057afb"));
            // Opens the rating screen with the same id under the "id" key, then finishes this one,
            // so pressing back there does not return here.
            tvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(InteractionDetailMyActivity.this, InteractionRateMyActivity.class).
                            putExtra("id", m_lId));
                    finish();
                }
            });
        }
    }

    /**
     * Fetches the replies synchronously, so it must be called off the UI thread. A null result
     * from the network call is replaced by an empty list, which the caller reads as no replies.
     */
    private List<Map<String, Object>> getData(long help_request_id) {
        QuestionNetworkOperation questionNetworkOperation = new QuestionNetworkOperation();
        ArrayList<Map<String, Object>> items = questionNetworkOperation.getHLQuestionsReplyV2(help_request_id);
        if (items == null) {
            return new ArrayList<>();
        } else {
            return items;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.interaction_detail_my, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_settings is consumed without doing anything; other items go to the default
        // handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    //退出
    public void btnBackOnClick(View view) {
        // Closes this screen, returning to the one that started it.
        this.finish();
    }
    public void btnConfirmOnClick(View view) {
        // Confirm only finishes the activity, just like back.
        this.finish();
    }

}
