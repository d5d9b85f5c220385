package com.alibaba.yunpan;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: the stand-in server on 127.0.0.1, then the launcher intent under Robolectric with
 * the manifest's Application; prints each screen it reaches (activity and visible texts).
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int i = 0; i < 10 && screen != null; i++) {
            System.out.println("screen: " + screen.getClass().getName() + " " + texts(screen));
            screen = next(10000);
        }
    }
}
