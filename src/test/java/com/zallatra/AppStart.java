package com.zallatra;

import com.zallatra.apistub.ApiServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The README's start command: brings up the API stand-in, then runs the app's launcher
 * activity under Robolectric (AppStartScreen), which prints the main screen's texts and
 * writes its screenshot.
 */
public class AppStart {
    public static void main(String[] args) throws Exception {
        ApiServer.start();
        Result result = new JUnitCore().run(AppStartScreen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
