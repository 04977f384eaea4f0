package com.zallatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.zallatra.apistub.ApiServer;
import com.zallatra.comm.CommonUtil;
import com.zallatra.network.UserNetworkOperation;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts the API stand-in and waits on the app's background work as a user would. */
public final class TestSupport {
    private TestSupport() {
    }

    /** What the API stand-in printed to its log since this class was loaded (verify codes among it). */
    private static final StringBuffer log = new StringBuffer();

    public static void startServer() {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String line) {
                log.append(line).append('\n');
                super.println(line);
            }
        });
        try {
            ApiServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The verify code that the stand-in "sent" to the phone last. */
    public static String lastCode(String phone) {
        Matcher m = Pattern.compile("SMS to " + phone + ": verify code (\\d{6})").matcher(log);
        String code = null;
        while (m.find())
            code = m.group(1);
        if (code == null)
            throw new AssertionError("no code sent to " + phone);
        return code;
    }

    /** Registers a user through the app's own calls, with the code the stand-in sent. */
    public static void register(String phone, String password) {
        UserNetworkOperation users = new UserNetworkOperation();
        StringBuffer desc = new StringBuffer();
        if (!users.getVerifyCode(phone, CommonUtil.m_iRegVerifyType, desc)
                || !users.postUserReg(phone, password, lastCode(phone), 0, new StringBuffer(), desc))
            throw new AssertionError(desc.toString());
    }

    /** Logs the user in through the app's own calls and stores the login as the app does. */
    public static void login(Activity activity, String phone, String password) {
        StringBuffer token = new StringBuffer();
        StringBuffer desc = new StringBuffer();
        if (!new UserNetworkOperation().postLogin(phone, password, token, desc))
            throw new AssertionError(desc.toString());
        CommonUtil.setLoginInfo(activity, phone, token.toString());
    }

    /** A new 11-digit phone number for each call. */
    public static String newPhone() {
        return "138" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets background work that should change nothing run out. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As the list's last row comes into view: the next page is asked for. */
    public static void loadMore(PullToRefreshListView list) {
        ((PullToRefreshBase.OnLastItemVisibleListener) field(PullToRefreshAdapterViewBase.class,
                "mOnLastItemVisibleListener", list)).onLastItemVisible();
    }

    /** As the user pulls the list down. */
    @SuppressWarnings("unchecked")
    public static void refresh(PullToRefreshListView list) {
        ((PullToRefreshBase.OnRefreshListener<ListView>) field(PullToRefreshBase.class, "mOnRefreshListener", list))
                .onRefresh(list);
    }

    private static Object field(Class<?> owner, String name, Object target) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        ActivityController<T> controller = Robolectric.buildActivity(expected, next);
        return controller.setup().get();
    }

    /** All the texts a view tree shows, in order, joined by " | ". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(out.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
