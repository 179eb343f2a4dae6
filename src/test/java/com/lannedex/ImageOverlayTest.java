/*
 * Checks the module's four drawing calls under Robolectric by sampling exact pixels of the PNGs
 * they return. The module is found as the bridge would find it, through the packages of the app's
 * ReactNativeHost. Static helpers build solid-colour base64 PNG inputs and turn a callback's
 * base64 argument back into bytes or a Bitmap, and ImageOverlayExample reuses the lookup and
 * decoding helpers. For drawn text, the tests only look for some near-black opaque pixel in a
 * band, not for particular glyphs.
 */
package com.lannedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.sollevik.imageoverlay.ImageOverlay;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageOverlayTest {
  private static final int BIG_HEART = Color.parseColor("#E53935");
  private static final int SMALL_HEART = Color.parseColor("#1E88E5");
  private static final int HEADER = Color.parseColor("#221e3c");
  private static final int BAR = Color.parseColor("#e4f5f3");
  private static final int LOGO = Color.parseColor("#00AA00");
  private static final int YELLOW = Color.parseColor("#FFEB3B");
  /**
   * A marker made of this string plus a suffix makes combineImages draw the small blue marker
   * instead of the big one, as the first test checks.
   */
  private static final String SMALL_MARKER_PREFIX = "iVBORw0KGgoAAAANSUhEUgAABAAAAAQACAYAAAB/HSuDAAAACXBIWXMAAA3XAAAN1wFCKJt4AAAAB3RJTUUH4gEdCB47YxIxmAAAIABJREFUeNrsvXl8nHd17";

  /**
   * JUnit makes a new instance for each test, so each test gets its own module and its own 100 x
   * 50 solid green logo.
   */
  private final ImageOverlay imageOverlay = imageOverlay();
  private final String logo = base64(100, 50, LOGO);

  /** Takes the module named "ImageOverlay" from the app's host packages, as the bridge does. */
  @SuppressWarnings("unchecked")
  static ImageOverlay imageOverlay() {
    MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
    ReactApplicationContext context = new ReactApplicationContext(application);
    try {
      // getPackages is protected on ReactNativeHost. Reflection finds it on the declaring class,
      // setAccessible opens it, and invoke still runs the override in the app's anonymous host.
      Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
      getPackages.setAccessible(true);
      for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(application.getReactNativeHost())) {
        // The bridge makes a TurboReactPackage's modules lazily, by name; the others list theirs.
        if (!(reactPackage instanceof TurboReactPackage)) {
          for (NativeModule module : reactPackage.createNativeModules(context)) {
            if (module.getName().equals("ImageOverlay")) {
              // The first module named "ImageOverlay" is returned, so a later package making the
              // same name is never reached.
              return (ImageOverlay) module;
            }
          }
        }
      }
    } catch (ReflectiveOperationException e) {
      // A reflection failure becomes a test failure, not a checked exception for every caller.
      throw new AssertionError(e);
    }
    // Reached only when no non-Turbo package makes a module with that name.
    throw new AssertionError("no package makes ImageOverlay");
  }

  private static String base64(int width, int height, int color) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // Every pixel gets the one colour, so any sampled point of an input shows that colour.
    bitmap.eraseColor(color);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // PNG is lossless, so the exact colour survives the base64 round trip that the tests compare
    // against.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
    return Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
  }

  /** Runs a call as the JS side would and decodes the base64 PNG its callback gets. */
  static byte[] png(Consumer<Callback> call) {
    // A lambda can only capture effectively final locals, so a one-element array holds the
    // callback's first argument.
    String[] base64 = new String[1];
    // The call must run the callback before accept returns, or base64[0] is still null when it is
    // decoded.
    call.accept(args -> base64[0] = (String) args[0]);
    return Base64.decode(base64[0], Base64.DEFAULT);
  }

  private static Bitmap result(Consumer<Callback> call) {
    byte[] png = png(call);
    return BitmapFactory.decodeByteArray(png, 0, png.length);
  }

  /**
   * Scans the half-open box from left to right-1 and top to bottom-1, and stops at the first
   * opaque pixel whose three channels are all below 64.
   */
  private static boolean hasDarkPixel(Bitmap bitmap, int left, int top, int right, int bottom) {
    for (int y = top; y < bottom; y++) {
      for (int x = left; x < right; x++) {
        int pixel = bitmap.getPixel(x, y);
        if (Color.alpha(pixel) == 255 && Color.red(pixel) < 64 && Color.green(pixel) < 64 && Color.blue(pixel) < 64) {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void combineImagesDrawsTheMarkerTheNameChooses() {
    String photo = base64(300, 300, YELLOW);

    Bitmap big = result(callback -> imageOverlay.combineImages(photo, "heart", callback));
    // The output keeps the photo's 300 x 300 size, with the photo showing at the corner and the
    // big marker at the centre and lower middle.
    assertEquals(300, big.getWidth());
    assertEquals(300, big.getHeight());
    assertEquals(YELLOW, big.getPixel(3, 3));
    assertEquals(BIG_HEART, big.getPixel(150, 150));
    assertEquals(BIG_HEART, big.getPixel(150, 240));

    Bitmap small = result(callback -> imageOverlay.combineImages(photo, SMALL_MARKER_PREFIX + "Lw==", callback));
    assertEquals(SMALL_HEART, small.getPixel(150, 150));
    // The small marker covers the centre but not the point 90 pixels below it, where the photo
    // still shows.
    assertEquals(YELLOW, small.getPixel(150, 240));
  }

  @Test
  public void setOverlayTextToImageLaysTextAndLogoOverTheMarker() {
    Bitmap image = result(callback -> imageOverlay.setOverlayTextToImage("heart", "Lannedex", logo, "#FFEB3B", callback));
    // Output is a 1024 square here, with the colour argument filling the background seen at the
    // corner.
    assertEquals(1024, image.getWidth());
    assertEquals(1024, image.getHeight());
    assertEquals(YELLOW, image.getPixel(5, 5));
    assertEquals(BIG_HEART, image.getPixel(512, 820));
    // The logo is centred, its top edge at 17% of the height.
    assertEquals(LOGO, image.getPixel(462, 174));
    // The 100 x 50 logo is centred: 1024 / 2 - 50 gives left 462, and 0.17 * 1024 = 174.08 gives
    // top 174. Its far corner is then 561, 223, and the pixels just above and to the left are
    // checked to pin both edges.
    assertEquals(LOGO, image.getPixel(561, 223));
    assertNotEquals(LOGO, image.getPixel(462, 173));
    assertNotEquals(LOGO, image.getPixel(461, 174));
    // The text band spans 400 x 80 pixels around the middle of the image.
    assertTrue(hasDarkPixel(image, 312, 472, 712, 552));
  }

  @Test
  public void setTextUnderImageAddsHeaderAndTextBar() {
    String photo = base64(1000, 1000, YELLOW);

    Bitmap image = result(callback -> imageOverlay.setTextUnderImage(photo, "Lannedex", logo, callback));
    assertEquals(1000, image.getWidth());
    // 1400 = 200 header + 1000 photo + 200 bar. The header covers rows 0 to 199, the photo rows
    // 200 to 1199, and the bar rows 1200 to 1399.
    assertEquals(1400, image.getHeight());
    assertEquals(HEADER, image.getPixel(5, 5));
    // The logo is centred in the header: 1000 / 2 - 50 gives left 450, and (200 - 50) / 2 gives
    // top 75. Column 449 is header, which pins the left edge.
    assertEquals(LOGO, image.getPixel(450, 75));
    assertEquals(LOGO, image.getPixel(549, 124));
    assertEquals(HEADER, image.getPixel(449, 75));
    assertEquals(YELLOW, image.getPixel(5, 200));
    assertEquals(YELLOW, image.getPixel(995, 1199));
    assertEquals(BAR, image.getPixel(5, 1200));
    assertEquals(BAR, image.getPixel(995, 1399));
    assertTrue(hasDarkPixel(image, 300, 1200, 700, 1400));
  }

  @Test
  public void setTextToBackgroundColorPutsHeaderOverColouredText() {
    Bitmap image = result(callback -> imageOverlay.setTextToBackgroundColor("Lannedex", logo, "#FFEB3B", callback));
    assertEquals(1024, image.getWidth());
    assertEquals(1024, image.getHeight());
    assertEquals(HEADER, image.getPixel(5, 5));
    // The logo's left edge is again 462 in a 1024 image, and row 102 above it is still header.
    assertEquals(LOGO, image.getPixel(462, 103));
    assertEquals(HEADER, image.getPixel(462, 102));
    // At row 256, below the header, the colour argument fills the rest down to the corner.
    assertEquals(YELLOW, image.getPixel(5, 256));
    assertEquals(YELLOW, image.getPixel(1018, 1018));
    assertTrue(hasDarkPixel(image, 312, 600, 712, 680));
  }

  @Test
  public void unknownColourFailsTheCall() {
    // The bad colour must make the call itself throw; the error is not passed through the no-op
    // callback.
    assertThrows(IllegalArgumentException.class,
      () -> imageOverlay.setTextToBackgroundColor("Lannedex", logo, "not a colour", args -> { }));
  }
}
