/*
 * Runs the four drawing calls on real files named by system properties and saves each returned
 * PNG, printing its size. It first prints the launcher activity and hosted component name, so the
 * run shows which app it is in. The module comes from ImageOverlayTest's lookup through the app's
 * host packages, and ImageOverlayTest.png decodes each callback's base64 result.
 */
package com.lannedex;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.facebook.react.bridge.Callback;
import com.sollevik.imageoverlay.ImageOverlay;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the JS side of the app, which React Native's bridge would run on a device: calls the four
 * ImageOverlay methods on the given files and writes what each callback gets to target/example.
 *
 * mvn -B -q test -Dtest=ImageOverlayExample -Dimage=PHOTO -Dlogo=LOGO -Dtext="TEXT" -Dcolor=#RRGGBB [-Dmarker=STRING]
 */
@RunWith(RobolectricTestRunner.class)
public class ImageOverlayExample {
  private static final File OUTPUT = new File("target/example");

  @Test
  public void run() throws IOException {
    Application application = RuntimeEnvironment.getApplication();
    // If the manifest declares no launcher activity, this intent is null and the run stops with a
    // NullPointerException.
    System.out.println("launcher activity: "
      + application.getPackageManager().getLaunchIntentForPackage("com.lannedex").getComponent().getClassName());
    System.out.println("hosted component: " + new MainActivity().createReactActivityDelegate().getMainComponentName());

    ImageOverlay imageOverlay = ImageOverlayTest.imageOverlay();
    // A missing -Dimage or -Dlogo reaches new File(null), which throws before any output is
    // written.
    String image = base64(System.getProperty("image"));
    String logo = base64(System.getProperty("logo"));
    String text = System.getProperty("text");
    String color = System.getProperty("color");
    String marker = System.getProperty("marker", "heart");

    // Files.write does not create parent directories, so the folder must exist first. A false
    // result from mkdirs, such as for an existing folder, is ignored.
    OUTPUT.mkdirs();
    write("combineImages", callback -> imageOverlay.combineImages(image, marker, callback));
    write("setOverlayTextToImage", callback -> imageOverlay.setOverlayTextToImage(marker, text, logo, color, callback));
    write("setTextUnderImage", callback -> imageOverlay.setTextUnderImage(image, text, logo, callback));
    write("setTextToBackgroundColor", callback -> imageOverlay.setTextToBackgroundColor(text, logo, color, callback));
  }

  private static String base64(String path) throws IOException {
    return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.DEFAULT);
  }

  private static void write(String method, Consumer<Callback> call) throws IOException {
    byte[] png = ImageOverlayTest.png(call);
    File file = new File(OUTPUT, method + ".png");
    Files.write(file.toPath(), png);
    // The bytes are decoded again to prove they form a readable image. decodeByteArray returns
    // null for bytes it cannot read, so such output fails at getWidth.
    Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
    System.out.println(file + ": " + bitmap.getWidth() + " x " + bitmap.getHeight());
  }
}
