package com.sollevik.imageoverlay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.ByteArrayOutputStream;

public class ImageOverlay extends ReactContextBaseJavaModule {
  private static final int STROKE_WIDTH_FACTOR = 20;
  private static final int IMAGE_FONTSIZE_FACTOR = 40;

  public ImageOverlay(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return "ImageOverlay";
  }

  /**
   * Combine two images:
   * background - image bitmap decoded from base64
   * overlay - vector marker
   *
   * @param imageBase64         -> base64 encoded image
   * @param markerName          -> marker name to get diff images for diff category marker
   * @param callback            -> React Native callback
   */
  @ReactMethod
  public void combineImages(String imageBase64, String markerName, Callback callback) {
    Bitmap bitmapImg = createBitmapFromBase64(imageBase64);

    String base64 = bitmapToBase64String(overlayLannedexVectorGraphics(bitmapImg, markerName));
    callback.invoke(base64);
  }

  /**
   * Set text over a 1024 x 1024 canvas background from color and add the final combined
   * image with marker and text over it
   *
   * @param markerName          -> marker name to get diff images for diff category marker
   * @param text                -> text to write over image
   * @param logoBase64          -> company logo drawn over the image
   * @param color               -> background color to fill the canvas with
   * @param callback            -> React Native callback
   */
  @ReactMethod
  public void setOverlayTextToImage(String markerName, String text, String logoBase64, String color, final Callback callback) {
    int circleMaxAreaWidth = 1024;
    int circleMaxAreaHeight = 1024;
    int normalFontSize = 60;

    Bitmap circleCanvas = createBitmapFromColor(color, circleMaxAreaWidth, circleMaxAreaHeight);
    Bitmap logoBitmap = createBitmapFromBase64(logoBase64);

    Bitmap vectorWithCircleBitmap = overlayLannedexVectorGraphics(circleCanvas, markerName);
    // The text layer is transparent and full size, so it is laid over the marker. The logo is
    // added last so it sits on top of both.
    Bitmap bitmapWithMarker = combineImages(vectorWithCircleBitmap, putTextOnCanvas(vectorWithCircleBitmap, text, false, true, normalFontSize), false);
    Bitmap finalBitmap = addLogoToImage(bitmapWithMarker, logoBitmap);
    String base64 = bitmapToBase64String(finalBitmap);

    callback.invoke(base64);
  }

  /**
   * Put a colored bar with text under the image and a header with the logo above it
   *
   * @param imageBase64         -> base64 encoded image
   * @param text                -> text to write in the bar under the image
   * @param logoBase64          -> company logo in the header
   * @param callback            -> React Native callback
   */
  @ReactMethod
  public void setTextUnderImage(String imageBase64, String text, String logoBase64, final Callback callback) {
    Bitmap bitmapImage = createBitmapFromBase64(imageBase64);
    Bitmap logoBitmap = createBitmapFromBase64(logoBase64);
    Bitmap bitmapWithText = putTextOnCanvas(bitmapImage, text, true, false, IMAGE_FONTSIZE_FACTOR);
    Bitmap combinedBitmap = combineImages(bitmapImage, bitmapWithText, true);
    // A 1000 px image gets a 200 px bar, giving 1200 px, and then a 200 px header, for 1400 px in
    // all.
    Bitmap finalBitmap = putHeaderOverImage(combinedBitmap, logoBitmap, combinedBitmap.getHeight() / 6);
    String base64 = bitmapToBase64String(finalBitmap);

    callback.invoke(base64);
  }

  /**
   * Set text over a 1024 x 768 canvas background from color and put a header
   * with the logo above it
   *
   * @param text                -> text to write over image
   * @param logoBase64          -> company logo in the header
   * @param color               -> background color to fill the canvas with
   * @param callback            -> React Native callback
   */
  @ReactMethod
  public void setTextToBackgroundColor(String text, String logoBase64, String color, final Callback callback) {
    int canvasWidth = 1024;
    int canvasHeight = 768;
    int normalFontSize = 60;

    Bitmap canvas = createBitmapFromColor(color, canvasWidth, canvasHeight);
    Bitmap logoBitmap = createBitmapFromBase64(logoBase64);

    Bitmap bitmapWithText = combineImages(canvas, putTextOnCanvas(canvas, text, false, false, normalFontSize), false);
    // On the 768 px canvas the header is 256 px, so the result is 1024 x 1024.
    Bitmap finalBitmap = putHeaderOverImage(bitmapWithText, logoBitmap, bitmapWithText.getHeight() / 3);
    String base64 = bitmapToBase64String(finalBitmap);

    callback.invoke(base64);
  }

  private Bitmap createBitmapFromBase64(String base64) {
    byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
    // The string must hold encoded image data. Data that cannot be decoded yields null, and the
    // first size read on it later throws.
    return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
  }

  private Bitmap createBitmapFromColor(String color, int canvasWidth, int canvasHeight) {
    // create a bitmap for the background 
    Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.save();
    // fill the back ground color 
    canvas.drawColor(Color.parseColor(color));
    // draw the bitmap onto its own canvas
    canvas.drawBitmap(bitmap, 0, 0, null);
    canvas.restore();

    return bitmap;
  }

  private String bitmapToBase64String(Bitmap bp) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // PNG is lossless, so the quality argument has no effect and transparency is kept.
    bp.compress(Bitmap.CompressFormat.PNG, 100, baos);
    byte[] byteArray = baos.toByteArray();

    // DEFAULT inserts line breaks into the output.
    return Base64.encodeToString(byteArray, Base64.DEFAULT);
  }

  private Bitmap overlayLannedexVectorGraphics(Bitmap bitmapImg, String chosen_marker) {
    int canvasWidth = bitmapImg.getWidth();
    int canvasHeight = bitmapImg.getHeight();
    // A marker string that starts with this fixed prefix selects the small heart, and every other
    // value selects the big heart. A null marker throws here.
    String markerName = chosen_marker.startsWith("iVBORw0KGgoAAAANSUhEUgAABAAAAAQACAYAAAB/HSuDAAAACXBIWXMAAA3XAAAN1wFCKJt4AAAAB3RJTUUH4gEdCB47YxIxmAAAIABJREFUeNrsvXl8nHd17")
      ? "ic_bg_heart_small_no_bg"
      : "ic_bg_heart_big_no_bg";

    // Create canvas from background bitmap image
    Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Resources resources = getReactApplicationContext().getResources();

    VectorDrawableCompat vectorImage = VectorDrawableCompat.create(
      resources,
      resources.getIdentifier(
        markerName,
        "drawable",
        getReactApplicationContext().getPackageName()
      ),
      null
    );

    // The background goes first so the marker drawn next covers it. The input bitmap is copied
    // onto a new bitmap and is not drawn on.
    canvas.drawBitmap(bitmapImg, 0, 0, null);

    // draw the image on the canvas
    vectorImage.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    vectorImage.draw(canvas);

    return bitmap;
  }

  /*
   * Create header canvas with logo and put the image under it
   */
  private Bitmap putHeaderOverImage(Bitmap imageToMerge, Bitmap logoBitmap, int headerCanvasHeight) {
    // create canvas
    Bitmap headerCanvas = Bitmap.createBitmap(imageToMerge.getWidth(), headerCanvasHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(headerCanvas);
    canvas.save();
    canvas.drawColor(Color.parseColor("#221e3c"));

    // calculate the positions of the logo and center them
    int centerX = (headerCanvas.getWidth() - logoBitmap.getWidth()) / 2;
    int centerY = (headerCanvas.getHeight() - logoBitmap.getHeight()) / 2;

    // overlay the logo on canvas background
    canvas.drawBitmap(logoBitmap, centerX, centerY, null);
    canvas.restore();

    return combineImages(headerCanvas, imageToMerge, true);
  }

  /*
   * Add logo beneath the marker image
   */
  private Bitmap addLogoToImage(Bitmap imageToMerge, Bitmap logoBitmap) {
    Canvas canvas = new Canvas(imageToMerge);
    // On a 1024 px image the logo's top edge is at 174 px. The logo is drawn straight into the
    // passed bitmap, which must be mutable, as bitmaps from createBitmap are.
    int distanceBetweenLogoAndMarker = (int) (imageToMerge.getHeight() * 0.17); // 17% of image height

    canvas.save();

    // calculate the positions of the logo and center them and place them beneath the marker image
    int centerX = (imageToMerge.getWidth() - logoBitmap.getWidth()) / 2;

    // overlay the logo on canvas background
    canvas.drawBitmap(logoBitmap, centerX, distanceBetweenLogoAndMarker, null);
    canvas.restore();

    return imageToMerge;
  }

  /**
   * Draw text on a canvas using StaticLayout text align left over canvas at the center of the
   * canvas. Canvas is image from user or background color from vector marker
   *
   * @param bitmap              -> image the text canvas is sized from
   * @param text                -> text to draw
   * @param underImage          -> true for a colored bar of a fifth of the image height
   * @param isInverse           -> inverse color for image background
   * @param imageFontSize       -> font size for a 1024 px wide image
   * @return bitmap with the drawn text
   */
  private Bitmap putTextOnCanvas(Bitmap bitmap, String text, boolean underImage, boolean isInverse, int imageFontSize) {
    // calculate canvas size
    int canvasHeight = (underImage) ? bitmap.getHeight() / 5 : bitmap.getHeight();

    // create canvas
    Bitmap bitmapText = Bitmap.createBitmap(bitmap.getWidth(), canvasHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmapText);
    canvas.save();

    // calculate text max width
    int textMaxWidth = canvas.getWidth() * 6 / 10;

    // text under image -> colored bar background and wider text
    if (underImage) {
      // normal canvas background only for bitmap image url background
      canvas.drawColor(Color.parseColor("#e4f5f3"));
      // The bar spans the full width, so text may use 90% of it instead of 60%.
      textMaxWidth = canvas.getWidth() * 9 / 10;
    }

    // Draw text on canvas
    TextPaint textPaintNormal = createTextPaintNormal(imageFontSize * bitmap.getWidth() / 1024);
    drawTextOnCanvas(canvas, textPaintNormal, text, underImage, textMaxWidth, isInverse);
    canvas.restore();

    return bitmapText;
  }

  /*
   * Draw text on canvas using static layout text align left and place it in center of the canvas
   */
  private void drawTextOnCanvas(
    Canvas canvas,
    TextPaint textPaint,
    String text,
    boolean underImage,
    int textMaxWidth,
    boolean isInverse
  ) {
    StaticLayout textLayout = new StaticLayout(
      text,
      textPaint,
      textMaxWidth,
      Layout.Alignment.ALIGN_NORMAL,
      1,
      0,
      false
    );

    // calculate max height of text label, width is already set from string
    int textHeight = textLayout.getHeight();
    // set text position on canvas
    int x = canvas.getWidth() / 2;
    // The paint's CENTER alignment draws each line around its start point, so moving the origin to
    // the canvas middle centers every line horizontally, and textMaxWidth only sets where lines
    // wrap. Vertically, a 768 px canvas with 120 px of text starts at y = 324.
    int y = canvas.getHeight() / 2 - textHeight / 2;

    // move canvas to the set x and y of text
    canvas.translate(x, y);
    textLayout.draw(canvas);
  }

  /*
   * Set general settings for text we gonna write on the vector or image
   */
  private TextPaint createTextPaintNormal(int imageFontSize) {
    // text paint
    TextPaint textPaint = new TextPaint();
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setAntiAlias(true);
    // set default size
    textPaint.setTextSize(imageFontSize);
    // set black color
    textPaint.setColor(Color.BLACK);
    textPaint.setFakeBoldText(true);

    return textPaint;
  }

  /*
   * Draw text stroke
   */
  private TextPaint customizeTextPaintToStrokes(TextPaint textPaint, int imageFontSize) {
    // text width as a strokeWidth
    int strokeWidth = imageFontSize / STROKE_WIDTH_FACTOR;
    // Stroke width is the font size over 20 with a floor of 2: 60 gives 3, and 30 gives 1, which
    // is raised to 2.
    strokeWidth = (strokeWidth < 2) ? 2 : strokeWidth;

    textPaint.setColor(Color.BLACK);
    textPaint.setStyle(Paint.Style.STROKE);
    textPaint.setStrokeWidth(strokeWidth);

    return textPaint;
  }

  /**
   * Combine Two images
   *
   * @param firstImage
   * @param secondImage
   * @param isSecondImageUnder set true if second image should be placed under the first
   * @return combined image
   */
  public Bitmap combineImages(Bitmap firstImage, Bitmap secondImage, boolean isSecondImageUnder) {
    int width = firstImage.getWidth();
    // The width comes from the first image only. A wider second image is clipped, and a narrower
    // one leaves transparent space.
    int height = (isSecondImageUnder)
      ? firstImage.getHeight() + secondImage.getHeight() : firstImage.getHeight();

    Bitmap combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

    // Create canvas
    Canvas comboImage = new Canvas(combinedBitmap);
    comboImage.drawBitmap(firstImage, 0f, 0f, null);
    comboImage.drawBitmap(
      secondImage,
      0f,
      (isSecondImageUnder) ? firstImage.getHeight() : 0,
      null
    );

    return combinedBitmap;
  }
}
