/*
 * Extends the holdem socket client with the app's Android-side flows for accounts, messages and
 * purchases. A lazily created singleton holds a HoldemUserData that the login paths fill in. Those
 * paths use a stored email and password, a stored Facebook token opened through a Facebook Session
 * and FBStatusCallback, or credentials from an older local database. After login, showDailyBonus
 * and showLastMessage turn server messages into chains of dialogs, and image loads share one
 * RemoteImageManager. Table and tournament choices are kept in the same SharedPreferences file
 * that logout clears.
 */
package com.syderio.pokerking.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.internal.Utility;
import com.syderio.casino.client.holdem.PKHoldemSocketApi;
import com.syderio.common.StringUtils;
import com.syderio.common.ThreadUtil;
import com.syderio.common.WrapHandler;
import com.syderio.common.http.QAsyncHandler;
import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.HoldemApplication;
import com.syderio.pokerking.PKActivity;
import com.syderio.pokerking.PokerKingActivity;
import com.syderio.pokerking.api.dto.MessageInfo;
import com.syderio.pokerking.util.PopAdUtil;
import com.syderio.pokerking.util.Utils;
import com.syderio.pokerking.widget.PaypalDialog;
import com.syderio.pokerkingprovip.R;
import com.tapjoy.TapjoyConnect;

import java.net.MalformedURLException;
import java.net.URL;

import javax.security.auth.login.LoginException;

public class HoldemServerApi extends PKHoldemSocketApi{
    /**
     * Name of the SharedPreferences file that holds the selection settings below. logout wipes the
     * whole file, so every stored selection returns to its default after a logout.
     */
    public static final String SHARED_KEY = "pokerKing";
    public static boolean DEBUG = false;
    /**
     * Copied into Utility.FACEBOOK_ID before any Facebook session is restored or opened in
     * autoLogin0 and startFacebookLogin.
     */
    public static String FACEBOOK_API =  "YOUR_FACEBOOK_APP_ID";
    private static String PayPal_url_sufix = "paypalbuy/";
    private static final String TAG = "PKAPI";
    protected static HoldemServerApi inst;
    public static boolean showCheckout = false;
    public static boolean showPaypal = false;
    public static boolean showMyCard = false;
    public static boolean showTapjoy = false;
    public static boolean showSponsor = false;
    public static boolean showForgot  = true;
    public static boolean showSlots = true;
    public static boolean showMainAds = false;
    public static boolean develop = false;
    public static boolean enablePlayCountToShowPaypal = false;
    /**
     * Thresholds read by calShowPaypal. Both comparisons are strict, so a level of exactly 3 or a
     * play count of exactly 20 does not pass.
     */
    public static int minPlayCountToShowPaypal  = 20;
    public static float minLevelToShow = 3;
    public static boolean needShowUpdate = true;
    public static int availableVersionCode = -1;
    public static int lastVersionCode = -1;
    public static int serverVersion = -1;

    public static String tag = "";
    /**
     * One shared image cache for head and gift images. Head images are keyed by user id, gift
     * images by their full URL.
     */
    private RemoteImageManager imageManager = new RemoteImageManager();
    /**
     * Guards showDailyBonus so its dialogs appear once per login. finishLogin sets it back to
     * false.
     */
    private boolean dailyBonusShow = false;
    private boolean needUpdateInfo =false;
    private boolean gameBackShowTable =false;


    /**
     * Installs a HoldemUserData before anything else, so the cast in getUserData holds for this
     * instance. Expired cache entries are removed on a separate thread, so construction does not
     * wait for disk work.
     */
    protected HoldemServerApi() {
        setUserData(new HoldemUserData());
        new Thread(new Runnable() {
            public void run() {
                imageManager.removeExpiredCache();
            }
        }).start();

    }




    public boolean isGameBackShowTable() {
        return gameBackShowTable;
    }

    public void setGameBackShowTable(boolean gameBackShowTable) {
        this.gameBackShowTable = gameBackShowTable;
    }

    public void setNeedUpdateInfo(boolean needUpdateInfo)
    {
        this.needUpdateInfo = needUpdateInfo;
    }

    public boolean isNeedUpdateInfo()
    {
        return needUpdateInfo;
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance. The object created
     * is a HoldemSocketApi, and every later call returns that same object.
     */
    public synchronized static HoldemServerApi getInstance() {
        if (inst == null) {
            inst = new HoldemSocketApi();

        }
        return inst;
    }

    public final boolean post(Runnable r) {
        return Utils.post(r);

    }

    @Override
    public HoldemUserData getUserData() {
        return (HoldemUserData) super.getUserData();
    }


    /**
     * Runs at most once per login, and does nothing until the user is logged in. With no messages,
     * the rate prompt appears at once. Otherwise each message dialog, when closed, triggers the
     * next one, and the rate prompt follows the last.
     */
    public void showDailyBonus(final Activity activity) {
        if (!dailyBonusShow && getUserData().isLogin()) {
            dailyBonusShow = true;
            final JSONArray msgs = getUserData().getMessages();
            if(msgs == null || msgs.size() == 0) {
                PopAdUtil.showRate(activity);
                return;
            }

            // The runnable passes itself as the close action of every dialog it opens, so its
            // index moves forward one message per dialog. With three messages: message 0 is shown
            // below, then index becomes 1 and 2 as those messages are shown, then index becomes 3,
            // which reaches the size, and the rate prompt is posted.
            Runnable nextTask = new Runnable() {
                private int index = 0;
                public void run() {
                    index++;
                    if(msgs.size() <= index) {
                        Utils.post(new Runnable() {
                            @Override
                            public void run() {
                                PopAdUtil.showRate(activity);
                            }
                        });
                    } else {
                        JSONObject obj = msgs.getJSONObject(index);
                        Utils.showMessage(activity, obj.getString("title"), obj.getString("text"), null, null, this);
                    }

                }
            };
            JSONObject obj = msgs.getJSONObject(0);
            Utils.showMessage(activity, obj.getString("title"), obj.getString("text"), null, null, nextTask);
        }


    }

    /**
     * Closes the Facebook session only when a token with a positive expiry is stored. In that case
     * the session is closed on a worker thread behind a progress dialog, and the callback runs
     * later from the posted task. Without a token, the callback runs synchronously, before the
     * preferences and session are cleared below.
     */
    public void logout(Activity context, final Runnable callback) {

        if (getUserData().getAccessToken() != null && getUserData().getAccessExpires() > 0) {
            final ProgressDialog pd = new ProgressDialog(context);

            pd.show();
            ThreadUtil.execute(new Runnable() {
                public void run() {
                    try {
                        // Errors while closing the Facebook session are ignored, so the dialog is
                        // still dismissed and the callback still runs.
                        Session.getActiveSession().closeAndClearTokenInformation();
                    } catch (Exception e) {
                    }
                    Utils.post(new Runnable() {
                        public void run() {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    });
                }
            });
        } else if (callback != null) {
            callback.run();
        }

        // Clears every key in the shared preferences file, including the stored table and
        // tournament selections, then drops the in-memory session.
        SharedPreferences mPrefs = HoldemApplication.app.getSharedPreferences(SHARED_KEY, 0);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.clear();
        editor.commit();
        getUserData().clearSession();


    }

    /**
     * The parent login handling runs first. Only then is the daily bonus re-armed and the Tapjoy
     * user id set from the new user id. Any Tapjoy error is swallowed so it cannot fail the login.
     */
    protected void finishLogin(String Content, String email, String pwd) throws Exception {
        super.finishLogin(Content, email, pwd);
        dailyBonusShow = false;
        try {
            HoldemApplication.initTapjoyOnce();
            TapjoyConnect.getTapjoyConnectInstance().setUserID(getUserData().getUserId() + "");
        } catch (Exception e) {

        }

    }

    public void autoLogin(PKActivity activity, QAsyncHandler<String> callback) {
        autoLogin0(activity, callback);

    }


    /**
     * Chooses one login path by what is stored. A Facebook token wins over everything else. If the
     * email or password is blank, the legacy data is tried. Otherwise the email and password are
     * used. Each path updates the loading label when the activity has one.
     */
    public void autoLogin0(PKActivity activity, QAsyncHandler<String> callback) {

        String email = getUserData().getEmail();
        String passwd = getUserData().getPasswd();
        String access_token = getUserData().getAccessToken();

        if (access_token != null) {
            //autologin Facebook
            TextView loadingTv = (TextView) activity.findViewById(R.id.loading_lb);
            if (loadingTv != null) {
                loadingTv.setText(Utils.getString(R.string.login_as, "Facebook Account"));
            }

            Utility.FACEBOOK_ID =HoldemServerApi.FACEBOOK_API;

            Session session = Session.getActiveSession();
            // Only a missing or closed active session is restored or recreated here. If an open
            // session already exists, this branch starts nothing.
            if (session == null || session.isClosed()) {
                if (activity.savedInstanceState != null) {
                    session = Session.restoreSession(
                            activity, null, new FBStatusCallback(callback), activity.savedInstanceState);
                }
                if (session == null) {
                    session = new Session(activity);
                }
                Session.setActiveSession(session);
                // A session created with a cached token is opened straight away. When it opens,
                // FBStatusCallback stores the token and runs the server login.
                if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                    session.openForRead(new Session.OpenRequest(activity).setCallback(new FBStatusCallback(callback)));
                }


                if (!session.isOpened() && !session.isClosed()) {
                    session.openForRead(new Session.OpenRequest(activity)
                            .setCallback(new FBStatusCallback(callback)));
                } else {
                    Session.openActiveSession(activity, true, new FBStatusCallback(callback));
                }

            }
        } else if (StringUtils.isBlank(email) || StringUtils.isBlank(passwd)) {
            //check legacy old user data
            legacyLogin(activity, callback);
        } else {
            TextView loadingTv = (TextView) activity.findViewById(R.id.loading_lb);
            if (loadingTv != null) {
                loadingTv.setText(Utils.getString(R.string.login_as, email));
            }
            login(email, passwd, callback);
        }
    }

    /**
     * Falls back to older stored credentials. An exactly two-element row from the old database is
     * used as email and password. Failing that, a token from the old "facebook-session"
     * preferences with a positive expiry is used. If neither exists, the callback receives a
     * LoginException.
     */
    private void legacyLogin(Activity context, QAsyncHandler<String> callback) {
        PKLegacyDatabaseManager db = new PKLegacyDatabaseManager(context);
        String[] strs = db.SelectFromUserInfoTable();
        if (strs != null && strs.length == 2) {
            TextView loadingTv = (TextView) context.findViewById(R.id.loading_lb);
            if (loadingTv != null) {
                loadingTv.setText(Utils.getString(R.string.login_as, strs[0]));
            }
            login(strs[0], strs[1], callback);
        } else {
            SharedPreferences savedSession = context.getSharedPreferences("facebook-session", 0);
            String accessToken = savedSession.getString("access_token", null);
            long expiresIn = savedSession.getLong("expires_in", 0);
            if (accessToken != null && expiresIn > 0) {
                loginFacebook(accessToken, callback);
            } else {
                callback.onThrowable(new LoginException(), null);
            }
        }
    }


    //########### Facebook login  ######
    public void startFacebookLogin(PKActivity activity, QAsyncHandler<String> callback) {

        Utility.FACEBOOK_ID = HoldemServerApi.FACEBOOK_API;
        ProgressDialog pd = null;

        Session session = Session.getActiveSession();

        TextView loadingTv = (TextView) activity.findViewById(R.id.loading_lb);
        if (loadingTv != null) {
            loadingTv.setText(Utils.getString(R.string.login_as, "Facebook Account"));
        }else{
            try
            {
                pd = new ProgressDialog(activity);
                pd.setTitle(Utils.getString(R.string.login_as, "Facebook Account"));

                pd.show();
            }catch (Throwable t) {
                pd = null;
            }

        }

        if (session == null || session.isClosed()) {
            if (activity.savedInstanceState != null) {
                session = Session.restoreSession(
                        activity, null, new FBStatusCallback(callback, pd), activity.savedInstanceState);
            }
            if (session == null) {
                session = new Session(activity);
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(activity).setCallback(new FBStatusCallback(callback, pd)));
            }


            if (!session.isOpened() && !session.isClosed()) {
                session.openForRead(new Session.OpenRequest(activity)
                        .setCallback(new FBStatusCallback(callback, pd)));
            } else {
                Session.openActiveSession(activity, true, new FBStatusCallback(callback, pd));
            }
        } else {
            loginFacebook(session.getAccessToken(), callback);
        }

    }

    /**
     * Bridges Facebook session state changes to the server login. When the session opens, the
     * token and expiry are copied into the user data, which lets logout and later auto logins find
     * them.
     */
    private class FBStatusCallback implements Session.StatusCallback {
        private final QAsyncHandler<String> callback;
        private ProgressDialog pd;

        public FBStatusCallback(QAsyncHandler<String> callback) {
            this.callback = callback;
        }

        public FBStatusCallback(QAsyncHandler<String> callback, ProgressDialog pd) {
            this.callback = callback;
            this.pd = pd;
        }

        /**
         * For an open session, the progress dialog is made non-cancelable while loginFacebook
         * proceeds. For any other state, only the dialog is cancelled, and the login callback is
         * not invoked from here.
         */
        public void call(final Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
                getUserData().setAccessToken(session.getAccessToken());
                getUserData().setAccessExpires(session.getExpirationDate().getTime());
                loginFacebook(session.getAccessToken(), callback);
                if (pd != null) {
                    pd.setCancelable(false);
                }

            } else {
                if (pd != null) {
                    pd.cancel();
                }
            }

        }
    }


    /**
     * The URL is the head image server plus the user id, and the cache key is the id alone. User
     * 42 gives that server's address followed by "42", with the key "42".
     */
    public void loadUserHeadImage(long userId, ImageView imageView) {
        String url = getUserData().getHeadImageServer() + userId;
        imageManager.loadImage(imageView, url, userId + "", true);
    }

    /**
     * Fetches one message and shows it as a dialog that fits its type. When a "msg" key holds
     * null, a no-message tip is shown. When the key is absent, nothing is shown.
     */
    public void showLastMessage(final Context activity, final QAsyncStringHandler callback, final QAsyncStringHandler readMsgCall) {
        getLastMessage(new WrapHandler<String>(callback) {
            @Override
            public void onThrowable(Throwable t, Object cookie) {
                Log.e(TAG, t.getMessage(), t);
                super.onThrowable(t, cookie);
            }

            @Override
            public void doSuccess(String Content, Object cookie) throws Exception {
                JSONObject data = JSONObject.parseObject(Content);
                if (data.containsKey("msg")) {
                    String msgStr = data.getString("msg");

                    if (msgStr == null) {
                        Utils.showMessage(activity, Utils.getString(R.string.no_message_tip), null, null);

                    } else {
                        final MessageInfo msg = JSONObject.parseObject(msgStr, MessageInfo.class);
                        // Marks the message as read through readMessage. It runs when the dialog
                        // is dismissed or a choice is made.
                        final Runnable readTask = new Runnable() {
                            public void run() {
                                readMessage(msg.getId(), readMsgCall);
                            }
                        };

                        switch (msg.getType()) {
                            // Type 1 shows the HTML content, or the bonus title string when there
                            // is no content.
                            case 1:
                                Utils.showMessage(activity, msg.getContent() == null ? Utils.getString(R.string.bonus_title)
                                        : Html.fromHtml(msg.getContent()), null, null, readTask);
                                break;

                            // Type 3 is a friend request with accept and reject choices. Either
                            // choice marks the message read. Reject does so right after
                            // rejectFriend.
                            case 3:
                                Utils.showUserInfoMessage(activity, msg.getFromUser(), Utils.getString(R.string.request_friend),
                                        Utils.getString(R.string.accept), Utils.getString(R.string.reject),
                                        new Runnable() {
                                            public void run() {
                                                HoldemSocketApi.getInst().acceptFriend(msg.getFromUser(), new QAsyncStringHandler() {
                                                    public void onThrowable(Throwable t, Object cookie) {

                                                    }

                                                    // The message is marked read first, whatever the
                                                    // result. A result of 2 with one of the two error
                                                    // codes shows the matching limit message. Other
                                                    // codes, and other results, show nothing more.
                                                    public void onCompleted(int statusCode, String Content, Object cookie) {
                                                        readTask.run();
                                                        JSONObject obj = JSONObject.parseObject(Content);
                                                        if (obj.getIntValue("result") == 2) {
                                                            JSONObject errorMsg = obj.getJSONObject("errorMsg");
                                                            if (errorMsg != null && errorMsg.containsKey("code")) {
                                                                String code = errorMsg.getString("code");
                                                                if ("1006".equals(code)) {
                                                                    Utils.showMessage(activity,
                                                                            Utils.getString(R.string.friends_limit_title),
                                                                            Utils.getString(R.string.friends_number_limit),
                                                                            Utils.getString(R.string.ok),
                                                                            null, null, null, Utils.nullRun);
                                                                } else if ("1007".equals(code)) {
                                                                    Utils.showMessage(activity,
                                                                            "Friend number Limit",
                                                                            Utils.getString(R.string.friends_number_of_friend_limit),
                                                                            Utils.getString(R.string.ok),
                                                                            null, null, null, Utils.nullRun);
                                                                }
                                                            }
                                                        }

                                                    }
                                                });


                                            }
                                        },
                                        new Runnable() {
                                            public void run() {
                                                rejectFriend(msg.getFromUser());
                                                readTask.run();
                                            }
                                        }
                                );
                                break;

                            // Type 5 shows the sender's info with a single OK button that marks
                            // the message read.
                            case 5:
                                Utils.showUserInfoMessage(activity, msg.getFromUser(), Utils.getString(R.string.friend_accepted),
                                        Utils.getString(R.string.ok), null, readTask, null);
                                break;

                            // Every other type renders its content as HTML, with readTask run when
                            // the dialog closes.
                            default:
                                Utils.showMessage(activity, Html.fromHtml(msg.getContent()), readTask, null);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the PayPal dialog for the chip package whose "id" is read from the given JSON.
     */
    public void buyChips(Activity context, JSONObject data) {
        PaypalDialog dialog = new PaypalDialog(context);

        dialog.setPayId(data.getString("id"));

        dialog.show();

    }

    /** The pay page for a chip package: the mobile server, the PayPal path, then the id. */
    public String getPaypalUrl(String payId) {
        return getMobileServer() + PayPal_url_sufix + payId;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing PokerKingActivity in the task to the front and
     * finishes the activities above it.
     */
    public void gotoStart(Activity activity) {
        Intent intent = new Intent(activity, PokerKingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Same URL and cache key as the ImageView overload, but the bitmap is delivered to a callback.
     */
    public void loadUserHeadImage(long userId, QAsyncHandler<Bitmap> callback) {
        String url = getUserData().getHeadImageServer() + userId;
        imageManager.loadImage(callback, url, userId + "", true);
    }



    /**
     * The file name is the gift id plus ".png", and the full URL is the cache key. Gift 7 gives
     * the gift server's address followed by "7.png".
     */
    public void loadGiftImage(int giftID, QAsyncHandler<Bitmap> callback){
        String url = getUserData().getGiftImageServer() +giftID+".png";
        imageManager.loadImage(callback, url, url, true);
    }

    /**
     * Calling this without a login throws IllegalStateException. The report URL keeps the
     * protocol, host and port of the upload URL and replaces its path with "/report/" plus the
     * user id; user 42 gives "/report/42" on that host and port. A malformed upload URL is passed
     * to the callback as a failure instead of being thrown.
     */
    public void reportAvatar(long userId, QAsyncHandler callback) {
        if (!getUserData().isLogin()) {
            throw new IllegalStateException();
        }

        String upurl = getUserData().getUploadHeadUrl();
        try {
            URL u = new URL(upurl);
            URL reportUrl = new URL(u.getProtocol(), u.getHost(), u.getPort(), "/report/" + userId);


            getHttpClient().httpGet(reportUrl.toString(), null, callback,  null);

        } catch (MalformedURLException e) {
            callback.onThrowable(new NullPointerException(), null);
        }

    }

    /**
     * When neither PayPal nor play-count gating is on, only an already enabled MyCard flag is
     * re-checked. It stays on if the level is above the minimum, or else if the play count is
     * above the minimum. Level 2 with 25 games passes on the count. A flag that is off is never
     * turned back on here. Otherwise showPaypal is recomputed the same way, with the count used
     * only when count gating is enabled, and an enabled MyCard flag follows it.
     */
    public void calShowPaypal(){

        if(!HoldemSocketApi.showPaypal && !enablePlayCountToShowPaypal){
            if(HoldemSocketApi.showMyCard) {
                HoldemSocketApi.showMyCard = (getUserData().getLevel()>minLevelToShow);
                if(!showMyCard) {
                    HoldemSocketApi.showMyCard = (getUserData().getPlayCount() > minPlayCountToShowPaypal);
                }
            }
        }else{
            HoldemSocketApi.showPaypal =(getUserData().getLevel()>minLevelToShow);
            if(!showPaypal && enablePlayCountToShowPaypal){
                HoldemSocketApi.showPaypal =(getUserData().getPlayCount()>minPlayCountToShowPaypal);
            }
            if(HoldemSocketApi.showMyCard){
                HoldemSocketApi.showMyCard = HoldemSocketApi.showPaypal;
            }
        }
    }


    /**
     * Selection settings are written with commit, so the value is on disk when the call returns.
     * The getters fall back to 0, or false for hidefull, when nothing is stored or after logout
     * has cleared the file.
     */
    public void setSelectTourType(int typeId){

        SharedPreferences  mPrefs = HoldemApplication.app.getSharedPreferences(SHARED_KEY, 0);
        mPrefs.edit().putInt("select_tour_type", typeId).commit();
    }
    public int getSelectTourType(){
        SharedPreferences  mPrefs = HoldemApplication.app.getSharedPreferences(SHARED_KEY, 0);
        return mPrefs.getInt("select_tour_type" , 0);
    }

    public void setHideFull(boolean hidefull){
        SharedPreferences  mPrefs = HoldemApplication.app.getSharedPreferences(SHARED_KEY, 0);
        mPrefs.edit().putBoolean("hidefull", hidefull).commit();
    }

    public boolean isHideFull(){
        SharedPreferences  mPrefs = HoldemApplication.app.getSharedPreferences(SHARED_KEY, 0);
        return mPrefs.getBoolean("hidefull" , false);
    }

    public void setSelectTableType(int typeId){

        SharedPreferences  mPrefs = HoldemApplication.app.getSharedPreferences(SHARED_KEY, 0);
        mPrefs.edit().putInt("select_table_type", typeId).commit();
    }
    public int getSelectTableType(){
        SharedPreferences  mPrefs = HoldemApplication.app.getSharedPreferences(SHARED_KEY, 0);
        return mPrefs.getInt("select_table_type" , 0);
    }



}
