/*
 * Tests SetImage: asking for the image permission, picking an image through the document picker,
 * showing it, saving it to the background file on OK, and resetting it. The image is an 8x6 red
 * PNG served from a registered content URI. Each OK is awaited, because saving runs off the main
 * thread before the screen finishes.
 */
package style_7.classicanalogclock_7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetImageTest {

  /**
   * The permission the select button needs before it opens the picker.
   */
  static final String READ = Manifest.permission.READ_MEDIA_IMAGES;

  SetImage open() {
    return Robolectric.buildActivity(SetImage.class).setup().get();
  }

  // OK saves on a thread and then closes
  static void ok(SetImage screen) throws InterruptedException {
    screen.findViewById(R.id.ok).performClick();
    // Polls up to 100 times at 50 ms, about five seconds, then idles the main looper to run what
    // the saving thread posted back.
    for (int i = 0; i < 100 && !screen.isFinishing(); i++) Thread.sleep(50);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(screen.isFinishing());
  }

  @Test
  public void picksShowsSavesAndResetsTheImage() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
    SetImage screen = open();
    screen.findViewById(R.id.select).performClick();
    Intent picker = shadowOf(screen).getNextStartedActivity();
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
    assertEquals("image/*", picker.getType());

    // Red fills the image so that sameAs can compare the shown and saved copies pixel for pixel.
    Bitmap image = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
    image.eraseColor(0xFFFF0000);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    image.compress(Bitmap.CompressFormat.PNG, 100, png);
    Uri uri = Uri.parse("content://images/1");
    shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
    // Delivering the picker result with the URI loads the image into the iv_back view.
    shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_back)).getDrawable()).getBitmap();
    assertTrue(image.sameAs(shown));

    ok(screen);
    File file = Utils.backgroundFile(screen);
    assertTrue(image.sameAs(BitmapFactory.decodeFile(file.getPath())));
    // The image_update counter goes up by one on each saved change: 1 after the pick, 2 after the
    // reset.
    assertEquals(1, SettingsTest.prefs().getInt("image_update", 0));

    screen = open();
    screen.onOptionsItemSelected(new RoboMenuItem(R.id.reset));
    ok(screen);
    assertFalse(file.exists());
    assertEquals(2, SettingsTest.prefs().getInt("image_update", 0));
    // the file can't be opened: the error shows and the screen closes all the same
    assertTrue(file.mkdir());
    screen = open();
    shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
    shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    ok(screen);
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Upps! Error!"));
    Uri text = Uri.parse("content://images/2");
    shadowOf(screen.getContentResolver()).registerInputStream(text, new ByteArrayInputStream("text".getBytes()));
    // Bytes that are not an image make loadImage return null rather than throw.
    assertNull("an unreadable image gives none", Utils.loadImage(screen, text.toString()));
  }

  @Test
  public void asksForThePermissionFirstAndExplainsWhenAsked() {
    SetImage screen = open();
    screen.findViewById(R.id.select).performClick();
    // Without the permission, select requests it, and no picker opens.
    assertEquals(READ, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    assertNotEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(screen).getNextStartedActivity().getAction());

    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
    // Granting the permission and reporting the result opens the picker without another click.
    screen.onRequestPermissionsResult(1, new String[] {READ}, new int[] {0});
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(screen).getNextStartedActivity().getAction());

    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ);
    // After a denial with the rationale flag set, select first shows the rationale dialog, and its
    // OK button requests the permission again.
    shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
    screen.findViewById(R.id.select).performClick();
    AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(screen.getString(R.string.rationale), shadowOf(rationale).getMessage().toString());
    rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertEquals(READ, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
  }
}
