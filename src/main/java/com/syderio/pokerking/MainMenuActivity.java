/*
 * Main lobby after login: a two-screen pager whose second screen shows the player's statistics,
 * loaded from the server when that screen is reached. On creation it also fetches the unread
 * message count for the mail badge and the online player count, runs the version check and
 * notification setup once per process, starts an ad session once per process and prepares checkout
 * when enabled. Size changes of the root layout are passed to the resource manager and the socket
 * layer. Back asks for confirmation before finishing and exiting the socket layer.
 */
package com.syderio.pokerking;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chartboost.sdk.Chartboost;
import com.syderio.common.PkBitmapHolder;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.components.SizeDispatcherFrameLayout;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerking.api.HoldemSocketApi;
import com.syderio.pokerking.billing.PkPaypalBill;
import com.syderio.pokerking.util.GPSUtil;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerking.widget.HorizontalPager;
import com.syderio.pokerking.widget.MainTab;
import com.syderio.pokerkingprovip.R;
import com.syderio.ui.PkResouceMng;
import com.syderio.ui.event.Event;
import com.syderio.ui.event.IEventListener;
import com.syderio.ui.event.SizeChangeEvent;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MainMenuActivity extends BaseMainActivity implements HorizontalPager.OnScreenSwitchListener, IEventListener {
	/**
	 * Static, so the version check and notification setup run only for the first main menu created
	 * in the process.
	 */
	private static boolean checkVersion = false;
	/**
	 * Static: after the first instance shows the interstitial, later instances leave cb null,
	 * which skips the ad hooks in onStart, onStop and onBackPressed.
	 */
	private static boolean chartBoostShowed = false;
	private SizeDispatcherFrameLayout sizeDispatcherLayout;
	private MainTab mainTab;
	private Handler handler = new Handler();
	/**
	 * Unread message badge: its text holds the count, and it is visible only while the count is
	 * above zero.
	 */
	private Button tip;
	private Button mailBtn;
	private Chartboost cb;
	private TextView onlineTv;
	/**
	 * Blocks parallel user info requests; a failure clears it, a success leaves it set so later
	 * switches to the stats screen do not reload, and onUpdateGPS clears it to force a reload.
	 */
	private boolean isGettingUserInfo = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the base onCreate has finished the screen for lack of login, no layout is built and
		// the view fields stay null.
		if (!this.isFinishing()) {
			setContentView(R.layout.main);

			sizeDispatcherLayout = (SizeDispatcherFrameLayout) findViewById(R.id.Splash);
			sizeDispatcherLayout.setKeepScreenOn(true);
			sizeDispatcherLayout.addEventListener("SIZE_CHANGED", this);

			HorizontalPager mainSwitcher = (HorizontalPager) findViewById(R.id.mswx);
			mainSwitcher.setOnScreenSwitchListener(this);

			LinearLayout chipsFrame = (LinearLayout) findViewById(R.id.chips_frame);
			chipsFrame.setClickable(true);

			mainTab = new MainTab((HoldemApplication) getApplication(), this);
			mainTab.show();

			tip = (Button) findViewById(R.id.tip_btn);
			tip.setText("0");
			tip.setVisibility(View.INVISIBLE);
			mailBtn = (Button) findViewById(R.id.mail_btn);

			mailBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A visible badge means unread mail: the latest message is shown and the count
					// in the response updates the badge; otherwise only the no-message tip
					// appears.
					if (tip.getVisibility() == View.VISIBLE) {
						final ProgressDialog pd = new ProgressDialog(MainMenuActivity.this);
						pd.show();
						QAsyncStringHandler msgCb = new QAsyncStringHandler() {

							@Override
							public void onThrowable(Throwable t, Object cookie) {
								Utils.post(new Runnable() {
									@Override
									public void run() {
										pd.dismiss();
									}
								});

							}

							@Override
							public void onCompleted(int statusCode, String Content, Object cookie) {
								// A non-200 status or a body without a JSON object fails like
								// onThrowable. A count of 0 or less hides the badge again.
								if (statusCode != 200) {
									onThrowable(null, cookie);
									return;
								}
								final int count;
								try {
									count = JSONObject.parseObject(Content).getIntValue("count");
								} catch (Exception e) {
									onThrowable(e, cookie);
									return;
								}
								Utils.post(new Runnable() {

									@Override
									public void run() {
										pd.dismiss();
										tip.setText(count + "");
										if(count <= 0){
											tip.setVisibility(View.INVISIBLE);
										} else{
											tip.setVisibility(View.VISIBLE);
										}
									}
								});
							}

						};
						// The same callback object is passed for both handler arguments.
						HoldemServerApi.getInstance().showLastMessage(MainMenuActivity.this, msgCb, msgCb);
					} else {
						Utils.showMessage(MainMenuActivity.this, Utils.getString(R.string.no_message_tip), null, null);
					}
				}

			});
			getNewMessageCount();

			ViewGroup frame = (ViewGroup) findViewById(R.id.card_frame);
			Utils.fillEmptyCards(frame);

			onlineTv = (TextView)findViewById(R.id.onlineCountTv);
			// A cached count shows at once; -1 leaves the text as it is in the layout.
			long count = HoldemServerApi.getInstance().getUserData().getOnlineCount();
			if(count != -1){
				onlineTv.setText(count + "");
			}
			HoldemServerApi.getInstance().getOnlineCount(new QAsyncStringHandler() {
				
				@Override
				public void onThrowable(Throwable t, Object cookie) {
				}
				
				@Override
				public void onCompleted(int statusCode, String Content, Object cookie) {
					// The body is not read here; the count is read again from user data on the UI
					// thread, and -1 still leaves the text untouched. Failures are ignored.
					Utils.post(new Runnable() {
						
						@Override
						public void run() {
							long count = HoldemServerApi.getInstance().getUserData().getOnlineCount();
							if(count != -1){
								onlineTv.setText(count + "");
							}
						}
					});
					
				}
			});
			
			if(!HoldemServerApi.showSlots){
				findViewById(R.id.lucky_btn).setVisibility(View.GONE);
			}
			if(!checkVersion){
				checkVersion = true;
				Utils.checkVersionExpired(this);
				Utils.initNotify(this);
			}
			
			initChartboost();
			
			if(HoldemServerApi.showCheckout){
				PkPaypalBill bill = HoldemApplication.get().createCheckout();
				if(bill != null){
					bill.initPaymentEnv();
				}
			}
		}
	}

	private void getNewMessageCount() {
		HoldemServerApi.getInstance().getNewMessageCount(new QAsyncStringHandler() {
			@Override
			public void onThrowable(Throwable t, Object cookie) {
				Utils.post(new Runnable() {

					@Override
					public void run() {
						tip.setText("0");
						tip.setVisibility(View.INVISIBLE);
					}

				});

			}

			@Override
			public void onCompleted(int statusCode, String Content, Object cookie) {
				// Non-200 resets the badge to 0 and hides it; a result other than 1 leaves the
				// badge unchanged, and a count of 0 or less posts nothing, so the badge keeps its
				// state.
				if (statusCode != 200) {
					onThrowable(null, cookie);
					return;
				}
				JSONObject data = JSONObject.parseObject(Content);
				if (data.getIntValue("result") != 1) {
					return;
				}
				final int count = data.getIntValue("count");
				if (count > 0) {
					Utils.post(new Runnable() {

						@Override
						public void run() {
							tip.setText(count + "");
							tip.setVisibility(View.VISIBLE);
						}

					});
				}
			}

		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The daily bonus check runs on every start, not only on creation.
		HoldemServerApi.getInstance().showDailyBonus(this);
		if(cb != null){
			cb.onStart(this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(cb != null){
			cb.onStop(this);
		}
	}

	public void onPlayNow(View view) {
		quickGame();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mainTab != null) {
			mainTab.close();
		}
		// A location request still open is cancelled, so no later fix reaches this screen.
		GPSUtil.getInstance().setGpsUpdater(null);
	}

	public void onClickTable(View view) {
		Utils.startActivity(this, HoldemTableActivity.class);
	}

	public void onClickTournament(View view) {
		Utils.startActivity(this, TournamentSelectActivity.class);
	}

	public void onUserFrameClick(View view) {

		HorizontalPager pager = (HorizontalPager) findViewById(R.id.mswx);
		int screen = pager.getCurrentScreen();
		// Tapping the user frame flips the pager between the lobby screen 0 and the stats screen
		// 1, with animation.
		if (screen == 0) {
			pager.setCurrentScreen(1, true);
		} else {
			pager.setCurrentScreen(0, true);
		}

	}

	private void loadUserInfo() {
		if (!isGettingUserInfo) {
			this.isGettingUserInfo = true;
			View v = findViewById(R.id.mainUser);
			((ProgressBar) v.findViewById(R.id.progressBar)).setVisibility(View.VISIBLE);
			HoldemServerApi api = HoldemServerApi.getInstance();
			api.getUserInfo(api.getUserData().getUserId(), new GetUserInfoCallback());
		}
	}

	private class GetUserInfoCallback implements QAsyncStringHandler {

		@Override
		public void onCompleted(int statusCode, String Content, Object cookie) {
			if (statusCode != 200) {
				isGettingUserInfo = false;
				return;
			}
			try {
				final JSONObject userInfo = JSONObject.parseObject(Content);
				if (userInfo == null) {
					onThrowable(null, cookie);
					return;
				}
				// Views are updated through the handler field, created with the activity on the UI
				// thread, so the body runs there.
				handler.post(new Runnable() {

					@Override
					public void run() {
						View v = findViewById(R.id.mainUser);
						ProgressBar pb = (ProgressBar) v.findViewById(R.id.progressBar);
						pb.setVisibility(View.GONE);
						ViewGroup frame = (ViewGroup) v.findViewById(R.id.card_frame);
						try {
							TextView handsPlayed = (TextView) v.findViewById(R.id.hands_played);
							TextView handsWon = (TextView) v.findViewById(R.id.hands_won);
							TextView biggestPotWon = (TextView) v.findViewById(R.id.biggest_pot_won);
							TextView sitNGosWon = (TextView) v.findViewById(R.id.sit_ngos_won);
							TextView userCoins = (TextView) v.findViewById(R.id.user_coins);
							TextView userLocation = (TextView) v.findViewById(R.id.user_location);
							//vip
							LinearLayout vipView = (LinearLayout) v.findViewById(R.id.vip_view);
							// The vip row appears only when the key exists, and its value fills
							// the user_vip_days string.
							if(userInfo.containsKey("vip")){
								vipView.setVisibility(View.VISIBLE);
								TextView userVip = (TextView) v.findViewById(R.id.user_vip);
								userVip.setText(Utils.getString(R.string.user_vip_days, userInfo.getString("vip")));
							} else{
								vipView.setVisibility(View.GONE);
							}
							
							handsPlayed.setText(userInfo.getString("played"));
							handsWon.setText(userInfo.getString("wined"));
							biggestPotWon.setText(Utils.formatCoin(userInfo.getIntValue("bestPotWin")));
							userLocation.setText(userInfo.getString("location"));

							NumberFormat nf = NumberFormat.getNumberInstance();
							String chips = nf.format(userInfo.getLong("coin"));
							userCoins.setText(chips);

							// The rate is a fraction shown as a percent with up to two decimals,
							// e.g. 0.125 becomes 12.5% and 0.5 becomes 50%.
							DecimalFormat f = new DecimalFormat("#.##");
							sitNGosWon.setText(f.format(userInfo.getDouble("sitAGoRate") * 100) + "%");

							String bestHand = userInfo.getString("bestHand");
							// "None" keeps the cards already in the frame and skips rebuilding
							// them.
							if ("None".equals(bestHand)) {
								return;
							}
							frame.removeAllViews();
							// The hand splits on |, and parts 2 to 6 become the five card images,
							// so at least seven parts are needed; each card is 30 dip wide, e.g.
							// 60 px at density 2, with a 5 px left margin.
							String[] hands = bestHand.split("\\|");
							float fPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, frame.getResources()
									.getDisplayMetrics());
							int iPx = Math.round(fPx);
							for (int i = 2; i < 7; ++i) {
								ImageView cardView = new ImageView(MainMenuActivity.this);

								PkBitmapHolder card = HoldemApplication.app.getPokerCard().getCard(hands[i]);
								card.requested();
								cardView.setImageBitmap(card.getBitmap());
								cardView.setTag(card);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iPx,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								params.setMargins(5, 0, 0, 0);

								frame.addView(cardView, params);

							}
						} catch (JSONException jsone) {

						}
					}

				});
			} catch (Exception e) {
				// Parse or posting errors clear the busy flag through onThrowable.
				onThrowable(e, cookie);
			}

		}

		@Override
		public void onThrowable(Throwable t, Object cookie) {
			isGettingUserInfo = false;
		}

	}

	@Override
	public void onScreenSwitched(int screen) {
		if (screen == 1) {
			loadUserInfo();
		}

	}

	@Override
	public void onBackPressed() {
		// When cb handles back itself, nothing else happens; otherwise a dialog asks to leave,
		// where OK finishes this screen and then calls HoldemSocketApi.exit on the UI thread, and
		// cancel runs Utils.nullRun.
		if (cb == null || !cb.onBackPressed()) {
			Utils.showMessage(this, Utils.getString(R.string.leave_game_title),
					Utils.getString(R.string.leave_game_content), Utils.getString(R.string.leave_game_ok),
					Utils.getString(R.string.leave_game_cancel), Utils.postToUI(new Runnable() {

						@Override
						public void run() {
							MainMenuActivity.this.finish();
							HoldemSocketApi.exit();

						}

					}), Utils.nullRun, null);
		}
	}

	/**
	 * The callback clears the busy flag and loads user info again on the UI thread; errors thrown
	 * while starting the update are only logged.
	 */
	public void onUpdateGPS(View view) {
		try {
			GPSUtil.updateGPS(MainMenuActivity.this, Utils.postToUI(new Runnable() {

				@Override
				public void run() {
					isGettingUserInfo = false;
					loadUserInfo();
				}

			}));
		} catch (Exception e) {
			Log.e("BaseMainActivity", e.getLocalizedMessage());
		}
	}

	@Override
	public boolean onReceivingEvent(Event event) {
		boolean adjusted = false;
		// Resources are adjusted to the new width and height, and the socket layer is told the
		// new screen size.
		if ("SIZE_CHANGED".equals(event.getType())) {
			SizeChangeEvent sizeChangeEvent = (SizeChangeEvent) event;
			adjusted = PkResouceMng.getInst().adjustOnSizeChange((int) sizeChangeEvent.getWidth(), (int) sizeChangeEvent.getHeight(), true);
			HoldemSocketApi.getInst().updateScreenSize();
		}
		return adjusted;
	}

	/**
	 * Runs once per process behind chartBoostShowed: gets the shared Chartboost instance, creates
	 * it with the app id and signature, starts a session and shows an interstitial.
	 */
	public void initChartboost() {
		if(!chartBoostShowed){
			cb = Chartboost.sharedChartboost();
			String appId = "YOUR_CHARTBOOST_APP_ID";
			String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
			cb.onCreate(this, appId, appSignature, null);
			cb.startSession();
			cb.showInterstitial();
			chartBoostShowed = true;
		}
	}
	
}
