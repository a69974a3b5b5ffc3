/*
 * Shared base for the logged-in screens: it sends the user back to the start flow and closes the
 * screen whenever the user data reports no login, both on creation and on every resume, and on
 * creation reports a lost socket connection. Click handlers wired from layouts open the friends,
 * settings, chips, slots and invite screens. The avatar upload runs from Utils.showUploadHead
 * through onActivityResult, which turns the picked or captured picture into a JPEG, shows a shared
 * progress dialog and sends the bytes to the server; UploadHeadHandler closes that dialog and, on
 * success, clears the cached head image and refreshes the avatar.
 */
package com.syderio.pokerking;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syderio.common.ThumbnailUtils;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.api.HoldemSocketApi;
import com.syderio.pokerking.slots.FeelingLuckyActivity;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerking.widget.AvatarWidget;
import com.syderio.pokerkingprovip.R;

import java.io.ByteArrayOutputStream;

public class BaseMainActivity extends PKActivity {

	/**
	 * Created on the first result that carries data and reused by every later upload;
	 * UploadHeadHandler dismisses it.
	 */
	private ProgressDialog progressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses call this first and then test isFinishing(), so a screen opened without login
		// builds no layout.
		if (!HoldemServerApi.getInstance().getUserData().isLogin()) {
			HoldemServerApi.getInstance().gotoStart(this);
			finish();
		} else{
			// Only when logged in: a socket found disconnected is reported through netCloseNotify.
			if(!HoldemSocketApi.getInst().isConnected()){
				HoldemSocketApi.getInst().netCloseNotify();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on every resume, so a screen left in the back stack also closes once the
		// login is gone.
		if (!HoldemServerApi.getInstance().getUserData().isLogin()) {
			HoldemServerApi.getInstance().gotoStart(this);
			finish();
		}

	}

	/**
	 * Empty here; MainMenuActivity overrides it to flip its pager.
	 */
	public void onUserFrameClick(View view) {

	}

	public void onFriendsClick(View view) {
		Utils.startActivity(this, FriendListActivity.class);
		// Friends replaces the current screen, while the other buttons stack their screen on top
		// of it.
		finishIfNotMainMenu();
	}

	public void onBackClick(View view) {
		onBackPressed();
	}

	public void onOpetionClick(View view) {
		Utils.startActivity(this, MainPreferenceActivity.class);
	}

	public void onClickGetChips(View view) {
		Utils.startActivity(this, GetChipsActivity.class);
	}
	
	public void onFeelingLucky(View view) {
		Utils.startActivity(this, FeelingLuckyActivity.class);
	}

	/**
	 * Overridable hook. By default the current screen closes after opening another, unless it is
	 * the main menu, which stays below it.
	 */
	protected void finishIfNotMainMenu() {
		if (!(this instanceof MainMenuActivity)) {
			finish();
		}
	}

	public void onUploadHead(View v) {
		Utils.showUploadHead(this);
	}

	public void onInviteFriend(View v) {
		Utils.startActivity(this, InviteFriendActivity.class);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent ends here, with no dialog and no upload.
		if (data != null) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
			// picture picked from the gallery
			if (requestCode == Utils.ACTIVITY_ALBUM_REQUEST) {
				Uri imageUri = data.getData();
				try {
					Log.i("PKActivity", imageUri.toString());
					// The thumbnail is first built from the file path of the URI; if that gives
					// null, the media store's MINI_KIND thumbnail is looked up by image id
					// instead.
					Bitmap desire = ThumbnailUtils.createImageThumbnail(imageUri.getPath(), 1);
					if (desire == null) {
						int imgID = getImageIdFromURI(imageUri);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inDither = false; // Disable Dithering mode
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						desire = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), imgID,
								MediaStore.Images.Thumbnails.MINI_KIND, options);
					}
					if (desire != null) {
						ByteArrayOutputStream bao = new ByteArrayOutputStream();
						// JPEG at quality 80; the bitmap is recycled only after compress has
						// written its bytes into the stream.
						desire.compress(Bitmap.CompressFormat.JPEG, 80, bao);
						desire.recycle();
						// The dialog is shown before the request so that the handler's dismiss has
						// an open dialog to close.
						progressDialog.show();
						HoldemServerApi.getInstance().uploadHead(bao.toByteArray(), new UploadHeadHandler());
					}
				} catch (Exception e) {
					// Any failure in this branch, such as a null URI reaching toString, is only
					// logged; the dialog was not yet shown, so none is left open.
					Log.e("PKActivity", e.getLocalizedMessage(), e);
				}
			// picture taken with the camera
			} else if (requestCode == Utils.ACTIVITY_CAMERA_REQUEST) {
				Uri imageUri = data.getData();
				Bitmap desire = null;
				// Without a URI the bitmap in the "data" extra is used, reduced to 96 by 96 with
				// its source recycled; with a URI its path is thumbnailed as in the album case.
				if (imageUri == null) {
					Bundle extras = data.getExtras();
					if (extras == null) {
						return;
					}
					Bitmap myBitmap = (Bitmap) extras.get("data");
					if (myBitmap != null) {
						desire = ThumbnailUtils.extractThumbnail(myBitmap, 96, 96, 2);
						myBitmap.recycle();
					}
				} else {
					desire = ThumbnailUtils.createImageThumbnail(imageUri.getPath(), 1);
				}
				// The media store lookup needs the URI: without one and without a bitmap, nothing
				// is uploaded.
				if (desire == null && imageUri != null) {
					int imgID = getImageIdFromURI(imageUri);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = false; // Disable Dithering mode
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					desire = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), imgID,
							MediaStore.Images.Thumbnails.MINI_KIND, options);
				}
				if (desire != null) {
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					desire.compress(Bitmap.CompressFormat.JPEG, 80, bao);
					desire.recycle();
					progressDialog.show();
					HoldemServerApi.getInstance().uploadHead(bao.toByteArray(), new UploadHeadHandler());
				}
			}
		}
	}

	/**
	 * Queries only the _ID column for the URI and returns it from the first row; managedQuery ties
	 * the cursor to this activity's lifecycle.
	 */
	public int getImageIdFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media._ID };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
		cursor.moveToFirst();

		return cursor.getInt(column_index);
	}

	/**
	 * A non-200 status, a body that is no JSON object, or a "result" other than 1 counts as
	 * failure. Every outcome dismisses the dialog on the UI thread.
	 */
	private class UploadHeadHandler implements QAsyncStringHandler {

		@Override
		public void onCompleted(int statusCode, final String Content, Object cookie) {
			if (statusCode != 200) {
				onThrowable(null, cookie);
				return;
			}
			JSONObject json;
			try {
				json = JSONObject.parseObject(Content);
			} catch (Exception e) {
				json = null;
			}
			if (json == null || json.getIntValue("result") != 1) {
				onThrowable(null, cookie);
				return;
			}
			Utils.post(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
				}
			});
			Utils.post(new Runnable() {
				public void run() {
					progressDialog.dismiss();
					Toast.makeText(BaseMainActivity.this, R.string.upload_success, 1000).show();
					// The cached head image is keyed by the head image server plus the user id,
					// e.g. prefix S and id 42 give S42; that entry is cleared before the avatar
					// view, if this layout has one, is refreshed.
					final String url = HoldemServerApi.getInstance().getUserData().getHeadImageServer()
							+ HoldemServerApi.getInstance().getUserData().getUserId();
					HoldemApplication.app.getImageManager().clearCache(url);
					View avatar = findViewById(R.id.my_user_head);
					if (avatar != null) {
						((AvatarWidget) avatar).refresh();
					}

				}
			});
		}

		@Override
		public void onThrowable(Throwable t, Object cookie) {
			// Reached from the network layer or from the failed checks in onCompleted; both ways
			// dismiss the dialog and show the failure toast on the UI thread.
			Utils.post(new Runnable() {
				public void run() {
					progressDialog.dismiss();
					Toast.makeText(BaseMainActivity.this, R.string.upload_failed, 1000).show();
				}
			});
		}

	}
}
