/*
 * Checks under Robolectric that the app runs as MainApplication and that its launcher intent opens
 * MainActivity. The activity's delegate must host the JS component "Lannedex", checked without
 * starting the activity.
 */
package com.lannedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Test
  public void launcherStartsMainActivityHostingLannedex() {
    Application application = RuntimeEnvironment.getApplication();
    assertTrue(application instanceof MainApplication);

    // A manifest without a launcher activity makes this null and fails the test.
    Intent launch = application.getPackageManager().getLaunchIntentForPackage("com.lannedex");
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    // onCreate would start React Native's native runtime, which the JVM lacks.
    assertEquals("Lannedex", new MainActivity().createReactActivityDelegate().getMainComponentName());
  }
}
