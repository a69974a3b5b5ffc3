/*
 * Static helpers for an Android poker client: modal message dialogs, profile and gift popups,
 * avatar capture, table joining, version checks, reminder alarms, screen layout setup and string
 * encryption. Message helpers accept any thread; when the caller has no Looper, the dialog work is
 * handed to the inherited post, and each overload funnels into one of two private builders of
 * PKDialog. Joining a table may first switch the socket to another server and log in again before
 * fetching table info and launching the game activity chosen by getGameClass. Several methods
 * share the inherited currentActivity as a fallback context.
 */
package com.syderio.pokerking.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.syderio.casino.client.api.AES;
import com.syderio.casino.client.api.GameEvent;
import com.syderio.casino.client.api.GameListener;
import com.syderio.common.MD5;
import com.syderio.common.PKApplication;
import com.syderio.common.PKUtils;
import com.syderio.common.PkBitmapHolder;
import com.syderio.common.PokerCard;
import com.syderio.common.http.QAsyncHandler;
import com.syderio.pokerking.GameActivity;
import com.syderio.pokerking.GameActivityOld;
import com.syderio.pokerking.HoldemApplication;
import com.syderio.pokerking.IGame;
import com.syderio.pokerking.api.ConfUtil;
import com.syderio.pokerking.api.GetUserInfoTask;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.api.HoldemSocketApi;
import com.syderio.pokerking.broadcasts.NotifyReceiver;
import com.syderio.pokerking.widget.GiftListView;
import com.syderio.pokerking.widget.PKDialog;
import com.syderio.pokerking.widget.PkAnyDialog;
import com.syderio.pokerking.widget.UserProfileView;
import com.syderio.pokerkingprovip.R;
import com.syderio.ui.PkResouceMng;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

public class Utils extends PKUtils {

	/**
	 * Milliseconds in one minute, 60 × 1000.
	 */
	public static final int MILLISECONDS_IN_MINUTE = 60000;

	/**
	 * Shows a message with no title and no dismiss callback.
	 */
	public static void showMessage(Context context, CharSequence message,
			final Runnable yesCk, final Runnable cancelCk) {
		showMessage(context, null, message, yesCk, cancelCk, null);
	}

	/**
	 * Same as the four-argument form but also takes a dismiss callback.
	 */
	public static void showMessage(Context context, CharSequence message,
			final Runnable yesCk, final Runnable cancelCk, final Runnable dismiss) {
		showMessage(context, null, message, yesCk, cancelCk, dismiss);
	}

	/**
	 * Titled form: yes and cancel labels are passed as null to the full overload.
	 */
	public static void showMessage(final Context context, final CharSequence title,
			final CharSequence message, final Runnable yesCk,
			final Runnable cancelCk, final Runnable dismiss) {
		showMessage(context, title, message, null, null, yesCk, cancelCk,
				dismiss);
	}

	/**
	 * Full overload. Looper.myLooper() is null on a thread without a message loop, where a dialog
	 * cannot be built directly, so the work is deferred through post; otherwise the dialog is
	 * built at once on the calling thread.
	 */
	public static void showMessage(final Context context, final CharSequence title,
			final CharSequence message, final CharSequence yesLb,
			final CharSequence cancelLb, final Runnable yesCk,
			final Runnable cancelCk, final Runnable dismiss) {
		Looper looper = Looper.myLooper();
		if (looper == null) {
			post(new Runnable() {
				public void run() {
					_showMessage(context, title, message, yesLb, cancelLb,
							yesCk, cancelCk, dismiss);
				}
			});
		} else {
			_showMessage(context, title, message, yesLb, cancelLb, yesCk,
					cancelCk, dismiss);
		}
	}
	
	/**
	 * Shows a user card in a dialog, using the same Looper check as showMessage to pick between
	 * building now and deferring through post.
	 */
	public static void showUserInfoMessage(final Context activity, final long userId, final CharSequence title, CharSequence yesLabel, CharSequence noLabel, final Runnable yesCk, final Runnable cancelCk){
		Looper looper = Looper.myLooper();
		if (looper == null) {
			post(new Runnable() {
				public void run() {
					_showUserInfoMessage(activity, userId, title, yesLabel, noLabel, yesCk, cancelCk);
				}
			});
		} else {
			_showUserInfoMessage(activity, userId, title, yesLabel, noLabel, yesCk, cancelCk);
		}	
	}
	
	/**
	 * The dialog is shown before GetUserInfoTask runs, and both receive the same inflated
	 * friend_item view, so the task fills in the visible card once its lookup returns.
	 */
	private static void _showUserInfoMessage(final Context activity, long userId, final CharSequence title, CharSequence yesLabel, CharSequence noLabel, final Runnable yesCk, final Runnable cancelCk) {
		View view = LayoutInflater.from(activity).inflate(R.layout.friend_item,
				null);
		
		showMessage(activity, title, view, yesLabel, noLabel, yesCk, cancelCk);
		GetUserInfoTask task = new GetUserInfoTask(view);
		task.execute(userId);
	}

	/**
	 * View-content variant of showMessage; takes no dismiss callback and routes through the
	 * view-based builder.
	 */
	public static void showMessage(final Context context, final CharSequence title,
			final View message, final CharSequence yesLb,
			final CharSequence cancelLb, final Runnable yesCk,
			final Runnable cancelCk) {
		Looper looper = Looper.myLooper();
		if (looper == null) {
			post(new Runnable() {
				public void run() {
					_showMessage(context, title, message, yesLb, cancelLb, yesCk,
							cancelCk);
				}
			});
		} else {
			_showMessage(context, title, message, yesLb, cancelLb, yesCk,
					cancelCk);
		}

	}

	/**
	 * With a null context it falls back to currentActivity, and shows nothing at all when that
	 * activity is missing or finishing.
	 */
	private static void _showMessage(Context context, CharSequence title,
			View message, CharSequence yesLb, CharSequence cancelLb,
			final Runnable yesCk, final Runnable cancelCk) {
		if (context == null) {
			if (!isCurContextActive())
				return;
			context = currentActivity;
		}
		PKDialog msg = new PKDialog(context);
		msg.setTitle(title);
		msg.setYesLabel(yesLb);
		msg.setNoLabel(cancelLb);
		msg.setMessageView(message);
		msg.setYesCk(yesCk);
		msg.setCancelCk(cancelCk);
		// An exception from show is swallowed, so a failed display never reaches the caller.
		try {
			msg.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Text-content builder; same null-context fallback as the view builder, plus a dismiss
	 * callback.
	 */
	private static void _showMessage(Context context, CharSequence title, CharSequence message,
			CharSequence yesLb, CharSequence cancelLb, final Runnable yesCk,
			final Runnable cancelCk, final Runnable dismiss) {

		if (context == null) {
			if (!isCurContextActive())
				return;
			context = currentActivity;
		}
		PKDialog msg = new PKDialog(context);
		msg.setTitle(title);
		msg.setMessage(message);
		msg.setYesLabel(yesLb);
		msg.setNoLabel(cancelLb);
		msg.setYesCk(yesCk);
		msg.setCancelCk(cancelCk);
		msg.setDismiss(dismiss);
		// Throwable is caught here, wider than the Exception caught by the view builder.
		try {
			msg.show();
		} catch (Throwable e1) {

		}

	}

	/**
	 * Shows contentView in a full-parent dialog with the dialog style and returns the open Dialog
	 * so the caller can dismiss it later.
	 */
	public static Dialog popup(Context context, View contentView) {
		Dialog msg = new Dialog(context, R.style.dialog);
		// Clearing the window background leaves only the content view's own drawing visible.
		msg.getWindow().setBackgroundDrawable(null);
		ViewGroup group = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.wrap_dialog, null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		msg.setContentView(contentView, layoutParams);
		msg.show();
		return msg;
	}

	/**
	 * Request codes passed to startActivityForResult, letting the result handler tell a camera
	 * capture from a gallery pick.
	 */
	public static final int ACTIVITY_CAMERA_REQUEST = 0x66e0;
	public static final int ACTIVITY_ALBUM_REQUEST = 0x66e1;

	public static void showUploadHead(final Activity activity) {
		// Probe for a usable camera; without one, go straight to the image picker
		try {
			// Opening and at once releasing the camera tests that one exists and is free, and
			// leaves it available for the capture app.
			Camera camera = Camera.open();
			camera.release();
		}catch (Exception e) {
			// Fallback when the camera probe throws: the user goes straight to an openable image
			// picker and no choice dialog appears.
			Intent getImage = new Intent("android.intent.action.GET_CONTENT");
			getImage.addCategory("android.intent.category.OPENABLE");
			getImage.setType("image/*");
			activity.startActivityForResult(getImage,
					ACTIVITY_ALBUM_REQUEST);
			return;
		}
		AlertDialog.Builder ab = new AlertDialog.Builder(activity);
		ab.setTitle(R.string.upload_head_image);
		ab.setItems(R.array.upload_head,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 of R.array.upload_head launches the camera and any other index
						// the picker, so the array's order must match this test.
						if (which == 0) {
							Intent getImageByCamera = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							activity.startActivityForResult(
									getImageByCamera,
									ACTIVITY_CAMERA_REQUEST);
						} else {
							Intent getImage = new Intent(
									"android.intent.action.GET_CONTENT");
							getImage.addCategory("android.intent.category.OPENABLE");
							getImage.setType("image/*");
							activity.startActivityForResult(
									getImage,
									ACTIVITY_ALBUM_REQUEST);
						}
					}
				});
		ab.show();
	}

	public static final String CODE_30VIP = "30dayvip";
	public static final String CODE_60VIP = "60dayvip";
	public static final String CODE_180VIP = "180dayvip";

	/**
	 * Only status 401 reacts, with an untitled session message; every other code is ignored.
	 */
	public static void validateHttpCode(Activity context, int statusCode) {
		if (statusCode == 401) {
			showMessage(context,
					"Session Invalidate!",
					null,null);
		}
	}

	public static void randPoker(Activity context) {

	}

	/**
	 * Shows a UserProfileView in a dialog whose close callback dismisses it.
	 */
	public static void showUserProfile(final Activity context, long userId) {
		final Dialog msg = new Dialog(context, R.style.dialog);

		Display display = msg.getWindow().getWindowManager()
				.getDefaultDisplay();

		float scale = msg.getContext().getResources().getDisplayMetrics().density;
		// Size is the display minus 120dp wide and 20dp high, rounded to pixels; at density 1.5 on
		// an 800×480 display, 120 × 1.5 + 0.5 = 180.5 → 180 and 20 × 1.5 + 0.5 = 30.5 → 30, giving
		// 620×450.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(display.getWidth() - (int)(120 * scale + .5f),
				display.getHeight() - (int)(20 * scale + .5f));

		UserProfileView v = new UserProfileView(context);
		v.setUserId(userId);
		v.setCloseFun(new Runnable() {
			public void run() {
				msg.dismiss();
			}
		});

		msg.addContentView(v, layoutParams);
		msg.show();
	}
	
	/**
	 * Gift-list counterpart of showUserProfile: the observer is handed to the GiftListView and its
	 * close callback dismisses the dialog.
	 */
	public static void showGift(final Activity activity, long userId, GiftListView.BuyGiftObserver observer){
		final Dialog msg = new Dialog(activity, R.style.dialog);

		Display display = msg.getWindow().getWindowManager()
				.getDefaultDisplay();

		float scale = msg.getContext().getResources().getDisplayMetrics().density;
		// Only 20dp is taken off each side here, so this dialog is wider than the profile dialog.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(display.getWidth() - (int)(20 * scale + .5f),
				display.getHeight() - (int)(20 * scale + .5f));

		GiftListView v = new GiftListView(msg.getContext());
		v.setUserId(userId);
		v.setObserver(observer);
		v.setCloseFunc(new Runnable(){
			public void run(){
				msg.dismiss();
			}
		});

		msg.addContentView(v, layoutParams);
		msg.show();		
	}

	/**
	 * Reaches AccountManager by reflection and returns the first account name that passes isEmail,
	 * or null when none does or a lookup fails.
	 */
	public static String getAccountEmail(Activity context) {

		try {
			Class<?> accountManagerClass = Class
					.forName("android.accounts.AccountManager");
			Method getAccounts = accountManagerClass
					.getDeclaredMethod("getAccounts");

			for (Method ele : accountManagerClass.getMethods()) {
				try {
					// The public method named get is taken as the static factory; invoking it with
					// a null receiver and the context yields the manager instance.
					if (ele.getName().equals("get")) {
						Object obj = ele.invoke(null, context);

						Object[] accounts = (Object[]) getAccounts.invoke(obj,
								null);

						if (accounts.length > 0) {
							for (int i = 0; i < accounts.length; i++) {
								// Each account's name is read straight from its declared field.
								Field f = accounts[i].getClass()
										.getDeclaredField("name");
								String email = (String) f.get(accounts[i]);
								if (isEmail(email)) {
									return email;
								}
							}
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static boolean isEmail(String strEmail) {
		Pattern p = Pattern
				.compile("\\b([a-zA-Z0-9%_.+\\-]+)@([a-zA-Z0-9.\\-]+?\\.[a-zA-Z]{2,6})\\b",
						Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * Joins a table by id, switching socket servers first when serverId differs from the current
	 * one; a progress dialog stays up until the join succeeds or fails.
	 */
	public static void startGame(final Activity context, final String serverId,
			final String tableId) {
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setTitle(getString(R.string.joining_game));
		pd.show();
		final Runnable task = new Runnable() {
			public void run() {
				HoldemSocketApi.getInst().getTableInfo(tableId,
						new QAsyncHandler<String>() {
							@Override
							public void onCompleted(int resultCode, String Content, Object cookie) { 
								if(pd.isShowing())
									pd.dismiss();
								// The table info reply is JSON carrying style, id, max (seat
								// count) and vip.
								JSONObject obj = JSONObject.parseObject(Content);
								int style = obj.getIntValue("style");
								int tid = obj.getIntValue("id");

								int max = obj.getIntValue("max");
								boolean vip = obj.getBooleanValue("vip");

								// A table with more seats than PositionUtil supports is refused
								// with a message instead of being opened.
								if (max > PositionUtil.getMaxSupportPlayer()) {
									showMessage(context,
											getString(R.string.not_support_talbe),
											null, null);
								} else {
									// The game connects to the ip and port the socket holds at
									// this point, which after a switch belong to the new server.
									startGame(context,
											style,
											tid,
											HoldemSocketApi.getInst().getIp(),
											HoldemSocketApi.getInst().getPort(),
											vip);
								}
							}

							@Override
							public void onThrowable(Throwable t, Object cookie) {
								pd.dismiss();
								showMessage(context, getString(R.string.join_fail), null, null);
							}
						});
			}
		};

		// Same server: the table lookup runs at once, with no reconnect.
		if (serverId.equals(HoldemSocketApi.getInstance().getServerId())) {
			task.run();
		} else {

			// The session id is read before changeServer runs, so the same session can be reused
			// to log in on the new server.
			final String sessid = HoldemSocketApi.getInst().getUserData()
					.getSessid();
			HoldemSocketApi.getInst().setChangeServer(true);
			HoldemSocketApi.getInst().changeServer(serverId, new Runnable() {

				public void run() {

					// On a successful switch the change flag is cleared, the socket reconnects,
					// and the table lookup waits for the login event.
					HoldemSocketApi.getInst().setChangeServer(false);
					HoldemSocketApi.getInst().checkAndConnect0(null);
					HoldemSocketApi
							.getInst()
							.loginSessid(sessid, new GameListener() {
								@Override
								public void on(GameEvent evt) {
									task.run();
								}
							});
				}

			}, new Runnable() {
				public void run() {
					// On a failed switch the flag is cleared too, so the socket does not stay
					// marked as mid-change.
					HoldemSocketApi.getInst().setChangeServer(false);
					pd.dismiss();
					showMessage(context,
							getString(R.string.join_fail),
							null, null, new Runnable() {
								public void run() {

								}
							});
				}
			});

		}

	}
	
	/**
	 * Screens of X_LARGE and above get GameActivity; SMALL to LARGE, a null size and any other
	 * value keep GameActivityOld.
	 */
	public static Class<? extends IGame> getGameClass(){
		Class<? extends IGame> cls = GameActivityOld.class;
		if (PkResouceMng.getInst().getScreenRes() != null) {
			switch (PkResouceMng.getInst().getScreenRes()) {
			case SMALL:
				cls = GameActivityOld.class;
				break;
			case MEDIUM:
				cls = GameActivityOld.class;
				break;
			case LARGE:
				cls = GameActivityOld.class;
				break;
			case X_LARGE:
				cls = GameActivity.class;
				break;
			case XX_LARGE:
				cls = GameActivity.class;
				break;
			case XXX_LARGE:
				cls = GameActivity.class;
				break;
			default:
				break;
			}
		}		
		return cls;
	}	

	/**
	 * Style 1 opens a "normal" game; any other style opens a "tour" game in view-only mode.
	 */
	public static void startGame(Activity context, int style, int tableId, String ip, int port,
			boolean vip) {

		Class cls = getGameClass();
		
		if (style == 1) {
			Intent intent = new Intent(context, cls);
			intent.putExtra("game_type", "normal");
			intent.putExtra("tableID", tableId);
			intent.putExtra("ip", ip);
			intent.putExtra("port", port);
			// Card image references are cleared before each game launch.
			PKApplication.app.getPokerCard().clearRef();
			startActivity(context, intent);
		} else {
			Intent intent = new Intent(context, cls);
			intent.putExtra("game_type", "tour");
			intent.putExtra("just_view", true);
			intent.putExtra("tableID", tableId);
			intent.putExtra("ip", ip);
			intent.putExtra("port", port);
			PKApplication.app.getPokerCard().clearRef();

			startActivity(context, intent);
		}
	}

	/**
	 * Retargets an already-filled intent to the game class for this screen, keeping its extras.
	 */
	public static void startGame(Activity context, Intent intent) {

		
		Class cls = getGameClass();
		
		intent.setClass(context, cls);
		startActivity(context, intent);
	}

	/**
	 * Replaces frame's children with five face-down placeholder cards.
	 */
	public static void fillEmptyCards(ViewGroup frame) {
		frame.removeAllViews();
		// Card width is 30dp converted to pixels and rounded; at density 1.5 that is 45px.
		float fPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
				frame.getResources().getDisplayMetrics());
		int iPx = Math.round(fPx);

		for (int i = 0; i < 5; i++) {
			ImageView iv = new ImageView(frame.getContext());
			PkBitmapHolder pb = HoldemApplication.app.getPokerCard().getCard(
					PokerCard.NULL);
			iv.setImageBitmap(pb.getBitmap());
			
			// Each holder is marked requested and tagged on its view, so the holder is reachable
			// later from the view.
			pb.requested();
			iv.setTag(pb);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					iPx, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 5 here is raw pixels, not dp.
			params.setMargins(5, 0, 0, 0);
			frame.addView(iv, params);
		}

	}

	public static void hideSoftInput(Activity act) {
		InputMethodManager imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(act.getWindow().getDecorView()
					.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * Returns "" when the package lookup throws, and "Unkown version" when the name is null or
	 * empty.
	 */
	public static String getAppVersionName(Context ctx) {
		String versionName = "";
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "Unkown version";
			}
		} catch (Exception e) {

		}

		return versionName;
	}

	public static int getAppVersionCode(Context ctx) {
		// 2005 is the value returned when the package lookup fails.
		int versionCode = 2005;
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {

		}
		return versionCode;
	}

	/**
	 * Forced update means the server sent a version code (not -1) higher than the installed one.
	 */
	public static boolean isForceUpdate(Activity context) {
		return HoldemServerApi.availableVersionCode != -1
				&& HoldemServerApi.availableVersionCode > getAppVersionCode(context);
	}

	/**
	 * Shows an update dialog at most once per needShowUpdate setting, and only when
	 * lastVersionCode is above the installed version.
	 */
	public static void checkVersionExpired(final Activity context) {

		int versionCode = getAppVersionCode(context);
		// Same forced-update test as isForceUpdate.
		final boolean forceUpdate = (HoldemServerApi.availableVersionCode != -1)
				&& HoldemServerApi.availableVersionCode > versionCode;
		if (HoldemServerApi.needShowUpdate && HoldemServerApi.lastVersionCode > versionCode) {
			// The flag is cleared before showing, so later calls stay silent until it is set
			// again.
			HoldemServerApi.needShowUpdate = false;
			final PkAnyDialog pad = new PkAnyDialog(context);
			pad.setTitle(getString(R.string.version_expired_title));
			pad.setMessage(getString(R.string.version_expired_content));
			pad.addButton(getString(R.string.version_expired_btn),
					new Runnable() {
						public void run() {
							pad.dismiss();
							// Opens the download address through a chooser; in a forced update the
							// current activity is then finished.
							final Intent it = new Intent(Intent.ACTION_VIEW);
							it.setData(Uri.parse(ConfUtil.getDownNewVersionUrl()));
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							final Intent cit = Intent.createChooser(it, null);
							context.startActivity(cit);

							if (forceUpdate) {
								context.finish();
							}
						}
					});
			// Optional update: a later button just dismisses.
			if (!forceUpdate) {
				pad.addButton(getString(R.string.version_expired_later),
						new Runnable() {
							public void run() {
								pad.dismiss();
							}
						});
			} else {
				// Forced update: there is no later button, dismissing the dialog finishes the
				// activity, and the title and message are swapped for the mandatory texts.
				pad.setDismiss(new Runnable() {
					public void run() {
						context.finish();
					}
				});

				pad.setTitle(getString(R.string.version_expired_title_must));
				pad.setMessage(getString(R.string.version_expired_content_must));
			}

			pad.show();
		}
	}
	public static String getCurrentActivityName(){
		ActivityManager am = (ActivityManager)HoldemApplication.app.getSystemService(Context.ACTIVITY_SERVICE);
		// Reads the top activity of the most recent running task.
		ActivityManager.RunningTaskInfo topTask = am.getRunningTasks(1).get(0);
		return topTask.topActivity.getClassName();
	}
	/**
	 * True only when a current activity is recorded and not finishing.
	 */
	public static boolean isCurContextActive() {
		return currentActivity != null && !currentActivity.isFinishing();
	}

	/**
	 * Returns null rather than an activity that is finishing.
	 */
	public static Activity getCurrentActivity() {
		return isCurContextActive() ? currentActivity : null;
	}
	
	/**
	 * Examples: 999 → "999"; 1234 → "1.23K" (at most 2 fraction digits); 3,600,000 → "4M" (no
	 * fraction digits); exactly 1,000,000 is not above the M threshold, so it gives "1,000K".
	 * Separators follow the default locale.
	 */
	public static String formatLeaderBoardCoin(long coin){

		String s;
		if (coin >= 1000) {
			NumberFormat format = NumberFormat.getNumberInstance();
			format.setMaximumFractionDigits(2);
			if(coin > 1000000){
				format.setMaximumFractionDigits(0);
				s = format.format(coin / 1000000.0) + "M";
			}else{
				s = format.format(coin / 1000.0) + "K";
			}
			
		} else {
			s = NumberFormat.getNumberInstance().format(coin);
		}
		return s;		
	}
	
	/**
	 * Schedules one reminder broadcast to NotifyReceiver carrying the package name, app name and
	 * bonus text.
	 */
	public static void initNotify(Activity context){
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, NotifyReceiver.class);
		intent.putExtra("packageName",context.getPackageName());
		intent.putExtra("title",getString(R.string.app_name));
		intent.putExtra("text",getString(R.string.back_to_get_bonus));
		PendingIntent triggerCallbackPendingIntent = PendingIntent
				.getBroadcast(context, 0, intent,
						PendingIntent.FLAG_ONE_SHOT);		
		// An alarm already set for an equal intent is cancelled first, so repeated calls leave a
		// single pending reminder; extras don't count toward that equality.
		alarmManager.cancel(triggerCallbackPendingIntent);
		// Remind the player 23 hours from now
		alarmManager.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+ 23* 60 * 60 * 1000, triggerCallbackPendingIntent);
	}

	/**
	 * Loads the screen size into PositionUtil and picks a layout solution from getSolution2.
	 */
	public static void initPosition() {

		PositionUtil.setScreenWidth(PkResouceMng.getInst().getScreenWidth());
		PositionUtil
				.setScreenheight(PkResouceMng.getInst().getScreenHeight());
		PositionUtil.setScreenSize(PkResouceMng.getInst().getScreenWidth(), PkResouceMng.getInst().getScreenHeight());
		ScreenSolution solution;
		String fileSystemTag;
		switch(PKApplication.app.getSolution2()){
		// 0 selects the 320×240 layout and 1 the 480×320 layout; 2, 3, 4 and any other value share
		// the 800×480 layout and its "800" tag.
		case 0:
			solution=  new ScreenSolution320_240();
			fileSystemTag = "320";
			break;
		case 1:
			solution=  new ScreenSolution480_320();
			fileSystemTag = "480";
			break;
		case 2:
			solution=  new ScreenSolution800_480();
			fileSystemTag = "800";
			break;
		case 3:
			solution=  new ScreenSolution800_480();
			fileSystemTag = "800";
			break;
		case 4:
			solution=  new ScreenSolution800_480();
			fileSystemTag = "800";
			break;
		default:
			solution=  new ScreenSolution800_480();	
			fileSystemTag = "800";
			break;
			
		}
		solution.setScreenSize(PkResouceMng.getInst().getScreenWidth(), PkResouceMng.getInst().getScreenHeight());
		// Layouts are built for five players.
		solution.setMaxPlayer(5);
		
		PositionUtil.setScreen(solution,fileSystemTag);
	}
	
	/**
	 * With no API URL set, a fixed fallback address goes into the forgot_link string; otherwise
	 * the mobile server address plus "forgotPassword" is used.
	 */
	public static String getForgotHtml(){
		return HoldemServerApi.getInstance().getApiurl() == null ?
				getString(R.string.forgot_link, "http://pay.example/mobile/forgotPassword")
				: getString(R.string.forgot_link, HoldemServerApi.getInstance().getMobileServer() + "forgotPassword");
	}
	
	 // The AES key is the MD5 of the device IMEI
	 public static String encode(String content){
		 String s = getImei(PKApplication.app);
		 String md5 = MD5.crypt(s);
		 // The AES output is Base64-encoded so the result is printable text.
		 byte[] rs = Base64.encodeBase64(AES.encrypt(content, md5));
		 return new String(rs);
	 }
	 
	 /**
	  * Reverses encode with the same device-derived key: Base64-decodes, then decrypts.
	  */
	 public static String decode(String content){
		 String s = getImei(PKApplication.app);
		 String md5 = MD5.crypt(s);
		 String s1 = null;
		 // Any failure, including input from another device's key, is swallowed and null is
		 // returned.
		 try{
		  s1 = new String(AES.decrypt(Base64.decodeBase64(content.getBytes()), md5));
		 }catch(Throwable e){
			 
		 }
		 return s1;
	 }	
	
}
