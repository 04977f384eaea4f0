package com.zallatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainBoardActivityTest {
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void startsOnNewsWithWeatherAndSwitchesTabs() {
        MainBoardActivity activity = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
        TextView weather = activity.findViewById(R.id.txtWeather);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlWeather).getVisibility());
        assertEquals("-12℃~-3℃", weather.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof InfoFragment);

        int[] tabs = {R.id.rbAddress, R.id.rbFind, R.id.rbBanShi, R.id.rbMe, R.id.rbChat};
        Class<?>[] fragments = {InteractionFragment.class, ServiceFragment.class, BanShiFragment.class,
                PersonalFragment.class, InfoFragment.class};
        String[] titles = {"互动", "服务", "办事部门", "我的"};
        TextView title = activity.findViewById(R.id.txtViewTitle);
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) activity.findViewById(tabs[i])).setChecked(true);
            TestSupport.settle();
            assertTrue(fragments[i].isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.main_content)));
            if (i < titles.length)
                assertEquals(titles[i], title.getText().toString());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlWeather).getVisibility());
    }
}
