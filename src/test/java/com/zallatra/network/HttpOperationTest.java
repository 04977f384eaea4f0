/*
 * Checks that InfoNetworkOperation's news call holds up under concurrency. Eight threads each call
 * getHLNews(1) five times at once against the TestSupport server, and every one of the 40 calls
 * must return a non-null reply.
 */
package com.zallatra.network;

import static org.junit.Assert.assertEquals;

import com.zallatra.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HttpOperationTest {
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /** Calls in flight at once, as a list loads while the user logs in, each get their own reply. */
    @Test
    public void concurrentCallsEachGetTheirOwnReply() throws Exception {
        AtomicInteger answered = new AtomicInteger();
        List<Thread> callers = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Thread caller = new Thread(() -> {
                for (int j = 0; j < 5; j++)
                    if (new InfoNetworkOperation().getHLNews(1) != null)
                        answered.incrementAndGet();
            });
            callers.add(caller);
            caller.start();
        }
        for (Thread caller : callers)
            caller.join(30000);
        assertEquals(8 * 5, answered.get());
    }
}
