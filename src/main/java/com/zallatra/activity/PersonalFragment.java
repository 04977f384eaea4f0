/*
 * Shows the current user's profile summary and a menu of personal screens. Every row checks login
 * at click time: a logged-out user is sent through CommonUtil.goLoginActivity with a constant tied
 * to the target screen, and a logged-in one opens that screen directly. onResume refills the
 * avatar, phone number and sex from CommonUtil each time this fragment resumes, so a login or
 * profile edit made elsewhere shows once the user comes back.
 */
package com.zallatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.comm.CommonUtil;
import com.zallatra.comm.ImageLoader;
import com.zallatra.widget.CircleTextImageView;

public class PersonalFragment extends Fragment {

    private TextView tvName;
    private TextView tvSex;
    private CircleTextImageView imgUser;
    private Button btnLogin;
    private final String m_strLoginText = "登录";
    private final String m_strLogoutText = "退出登录";
    private ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root layout parameters are not resolved
        // against a parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_personal,null);
        // Built from the application context and used in onResume, which the fragment lifecycle
        // runs after onCreateView.
        imageLoader = new ImageLoader(getActivity().getApplicationContext());
        imgUser=(CircleTextImageView) view.findViewById(R.id.imgUser);
        tvName=(TextView) view.findViewById(R.id.tvName);
        tvSex=(TextView) view.findViewById(R.id.tvSex);
        RelativeLayout rlUserInfo = (RelativeLayout) view.findViewById(R.id.rlUserInfo);
        // The header opens UserInfoActivity, or the login screen with
        // CommonUtil.m_iUserInfoActivity when logged out. The five rows below repeat this pattern,
        // each with its own activity and constant.
        rlUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(!CommonUtil.isLogin(getActivity())){
                    CommonUtil.goLoginActivity(getActivity(), CommonUtil.m_iUserInfoActivity);
                }
                else
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
            }
        });
        LinearLayout llMyQuestion = (LinearLayout) view.findViewById(R.id.llMyQuestion);
        llMyQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(!CommonUtil.isLogin(getActivity())){
                    CommonUtil.goLoginActivity(getActivity(), CommonUtil.m_iInteractionMyActivity);
                }
                else
                    startActivity(new Intent(getActivity(), InteractionMyActivity.class));
            }
        });
        LinearLayout llMyWorklist = (LinearLayout) view.findViewById(R.id.llMyWorklist);
        llMyWorklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                    if (!CommonUtil.isLogin(getActivity())) {
                        CommonUtil.goLoginActivity(getActivity(), CommonUtil.m_iInteractionMyWorkActivity);
                    } else
                        startActivity(new Intent(getActivity(), InteractionMyWorkActivity.class));
                }
            });
        LinearLayout llMyJBReport = (LinearLayout) view.findViewById(R.id.llMyJBReport);
        llMyJBReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(!CommonUtil.isLogin(getActivity())){
                    CommonUtil.goLoginActivity(getActivity(), CommonUtil.m_iPersonalMyPublishActivity);
                }
                else
                    startActivity(new Intent(getActivity(), PersonalMyPublishActivity.class));
            }
        });
        LinearLayout llMyRequest = (LinearLayout) view.findViewById(R.id.llMyRequest);
        llMyRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(!CommonUtil.isLogin(getActivity())){
                    CommonUtil.goLoginActivity(getActivity(), CommonUtil.m_iPersonalMyRequestActivity);
                }
                else
                startActivity(new Intent(getActivity(), PersonalMyRequestActivity.class));

            }
        });
        LinearLayout llMySetting = (LinearLayout) view.findViewById(R.id.llMySetting);
        llMySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(!CommonUtil.isLogin(getActivity())){
                    CommonUtil.goLoginActivity(getActivity(), CommonUtil.m_iPersonalMySettingActivity);
                }
                else
                startActivity(new Intent(getActivity(), PersonalMySettingActivity.class));

            }
        });

        return view;
    }
    @Override
    public void onResume() {
        // Login is checked on every resume, not once, because the user may log in or out in an
        // activity started from here and then return.
        if (CommonUtil.isLogin(getActivity())) {
            // The avatar is loaded only when a head URL is stored; otherwise imgUser keeps the
            // image it already shows.
            if(!TextUtils.isEmpty(CommonUtil.getUserHead(getActivity())))
                imageLoader.DisplayImage(CommonUtil.getUserHead(getActivity()),imgUser);
            // The name line shows the stored phone number.
            tvName.setText(CommonUtil.getUserPhoneNo(getActivity()));
            tvSex.setText(CommonUtil.getUserSex(getActivity()));
        }
        else
        {
            // When logged out, the default logo and empty texts replace any previous user's
            // details.
            imgUser.setImageResource(R.drawable.logo);
            tvName.setText("");
            tvSex.setText("");
        }
        super.onResume();
    }
}
