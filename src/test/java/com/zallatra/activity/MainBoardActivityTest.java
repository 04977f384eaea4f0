/*
 * Checks the main board's startup state and its tab switching. The weather bar appears only on the
 * rbChat tab, and each radio tab puts its fragment into main_content and, for four of them, sets
 * the title. The static temperature value is cleared through reflection first.
 * HttpOperation.object is held while the screen is set up, so no server answer can land before the
 * first checks.
 */
package com.zallatra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.zallatra.R;
import com.zallatra.TestSupport;
import com.zallatra.network.HttpOperation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainBoardActivityTest {
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void startsOnNewsWithWeatherAndSwitchesTabs() throws ReflectiveOperationException {
        // m_strTemperature is private and static, so reflection is the way in, and its value lasts
        // beyond a single activity instance.
        Field held = MainBoardActivity.class.getDeclaredField("m_strTemperature");
        held.setAccessible(true);
        held.set(null, ""); // no weather held yet today
        MainBoardActivity started;
        // Setup and the switch to 互动 both happen before any answer arrives, so the weather bar is
        // seen in its initial GONE state.
        synchronized (HttpOperation.object) { // the API's answers are held back while the screen comes up
            started = Robolectric.buildActivity(MainBoardActivity.class).setup().get();
            assertEquals(View.GONE, started.findViewById(R.id.rlWeather).getVisibility());
            ((RadioButton) started.findViewById(R.id.rbAddress)).setChecked(true);
        }
        MainBoardActivity activity = started;
        TestSupport.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.rlWeather).getVisibility()); // only 资讯 shows it
        ((RadioButton) activity.findViewById(R.id.rbChat)).setChecked(true);
        TextView weather = activity.findViewById(R.id.txtWeather);
        // Going to rbChat shows the bar once the weather has loaded. The range text is the one the
        // test server sends.
        TestSupport.waitFor(() -> activity.findViewById(R.id.rlWeather).getVisibility() == View.VISIBLE);
        assertEquals("-12℃~-3℃", weather.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof InfoFragment);

        // tabs and fragments are paired by index, but titles covers only the first four. At i = 4
        // (rbChat, InfoFragment) the title is not checked.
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
        // The loop ends on rbChat, so the weather bar shows again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlWeather).getVisibility());
    }
}
