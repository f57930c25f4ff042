/*
 * Screen for choosing the clock's background picture. It decodes the image named by
 * settings.backgroundImage, lets the user pick another through the document picker once the media
 * or storage permission is granted, and lets the menu reset it to none. On OK a worker thread
 * writes the shown bitmap as a PNG to Utils.backgroundFile, or deletes that file when no image is
 * set. It then increments the "image_update" counter and finishes. The background field holds the
 * one decoded bitmap on screen, and it is recycled before being replaced.
 */
package style_7.classicanalogclock_7;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.clock.ClockActivity;
import app.clock.ads.AdManager;

public class SetImage extends ClockActivity {

	/**
	 * A null value means no picture, so only the solid background colour shows.
	 */
	public Bitmap background = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.set_image);
		super.onCreate(savedInstanceState);
		this.background = Utils.loadImage(this, clockView.settings.backgroundImage);
		refreshView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_image, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.reset) {
			// The empty string marks that no image is chosen; with background null, a later OK
			// deletes the saved file.
			clockView.settings.backgroundImage = "";
			if(background!=null) {
				background.recycle();
				background = null;
			}
			refreshView();
		}
		return true;
	}

	public final void refreshView() {
		ImageView background_view = findViewById(R.id.iv_back);
		// Passing a null bitmap clears the image, leaving the background colour visible.
		background_view.setImageBitmap(background);
		//Solid bg
		background_view.setBackgroundColor(clockView.settings.colorBack);
		background_view.invalidate();
	}

	private static final int SELECT = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SELECT:
				if(resultCode == RESULT_OK){
					Uri imageUri = data.getData();
					if(imageUri!=null) {
						clockView.settings.backgroundImage = imageUri.toString();
						// The old bitmap is recycled before the new one is decoded, so the two are
						// never held at once.
						if(background!=null) {
							background.recycle();
							background = null;
						}
						background = Utils.loadImage(this, clockView.settings.backgroundImage);
						refreshView();
					}
				}
				break;
		}
	}

	//Request permission
	private static final int PERMISSION_REQ_CODE = 1;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// On grant, the select button is clicked again so the picker opens without a second tap.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			findViewById(R.id.select).performClick();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok:
				if(clockView.settings.backgroundImage != null) {
					final ProgressDialog progress = new ProgressDialog(SetImage.this);
					progress.setMessage(getString(R.string.saving));
					progress.setCancelable(false);
					// The dialog can't be cancelled, so the user stays on this screen until the
					// save thread finishes.
					progress.show();
					AdManager.showInterstitial();
					(new Thread(new Runnable() {
						public void run() {
							SetImage c = SetImage.this;
							Bitmap bmp = background;
							File data = Utils.backgroundFile(c);
							if (bmp != null) {
								try (FileOutputStream out = new FileOutputStream(data)) {
									bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
								} catch (IOException e) {
									// A toast needs the main thread; this one is a worker.
									c.runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(c, "Upps! Error! " + Build.VERSION.SDK_INT, Toast.LENGTH_SHORT).show();
										}
									});
								}
							} else {
								if (data.exists()) {
									data.delete();
								}
							}
							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
							// Incremented after every save, including a failed write or a delete,
							// so its value changes each time OK completes.
							int update_count = sp.getInt("image_update", 0);
							sp.edit().putInt("image_update", update_count+1).apply();
							progress.dismiss();
							finish();
						}
					})).start();
				}
				break;

			case R.id.select:
				//Request permission
				String permission;
				// Android 13 and later use the image-specific media permission instead of the
				// general storage one.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) permission = Manifest.permission.READ_MEDIA_IMAGES;
				else permission = Manifest.permission.READ_EXTERNAL_STORAGE;
				// Runtime checks apply only from M; below that, the permission is granted at
				// install. After any request the method returns, and the permission callback
				// reopens the flow.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
						if (shouldShowRequestPermissionRationale(permission)) {
							final String finalPermission = permission;
							new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.rationale)
								.setPositiveButton(R.string.open_system_dialog, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										requestPermissions(new String[] {finalPermission}, PERMISSION_REQ_CODE);
									}
								})
								.setNegativeButton(android.R.string.cancel, null)
								.show();
						} else {
							requestPermissions(new String[] {permission}, PERMISSION_REQ_CODE);
						}
						return;
					}
				}

				Intent pictureIntent = new Intent();
				// The chosen document's URI comes back in onActivityResult under the SELECT
				// request code.
				pictureIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
				pictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
				pictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				pictureIntent.setType("image/*");
				this.startActivityForResult(pictureIntent, SELECT);
				break;
		}
	}
}
