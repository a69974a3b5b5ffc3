/*
 * Decides, on each call to showRate, whether to show a rate-the-app prompt or an invite-friends
 * prompt, counting calls in the app's "pokerKing" preferences. The counter lives under
 * "wait_rate_num"; only showRate raises it, and showInvite just reads it. Each prompt is offered
 * until its status key holds a value, set by a "Yes" or "Never" button or copied from the legacy
 * settings table. "Later" leaves the status null, so the prompt returns on the next call.
 */
package com.syderio.pokerking.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;

import com.syderio.pokerking.HoldemApplication;
import com.syderio.pokerking.InviteFriendActivity;
import com.syderio.pokerking.api.PKLegacyDatabaseManager;
import com.syderio.pokerking.widget.PkAnyDialog;
import com.syderio.pokerkingprovip.R;

public class PopAdUtil {
    /**
     * When false, the rate prompt is skipped and the invite check runs in its place.
     */
    public static boolean RATE_NEED_SHOW = true;
    public static boolean RATE_CHPS = true;

    public static Resources getResources() {
        return HoldemApplication.app.getResources();
    }

    public static void setWaitRateNum(int num) {
        SharedPreferences prefs = HoldemApplication.app.getSharedPreferences("pokerKing", Context.MODE_PRIVATE);
        // commit writes synchronously, so the new count is stored before the method returns.
        prefs.edit().putInt("wait_rate_num", num).commit();
    }

    public static int getWaitRateNum() {
        SharedPreferences prefs = HoldemApplication.app.getSharedPreferences("pokerKing", Context.MODE_PRIVATE);
        return prefs.getInt("wait_rate_num", 0);
    }


    /**
     * Null means the user has not answered the rate prompt yet; any stored value stops it from
     * showing again.
     */
    public static String getShowRateStatus() {
        SharedPreferences prefs = HoldemApplication.app.getSharedPreferences("pokerKing", Context.MODE_PRIVATE);
        return prefs.getString("show_rate_status", null);
    }

    public static void setShowRateStatus(String value) {
        SharedPreferences prefs = HoldemApplication.app.getSharedPreferences("pokerKing", Context.MODE_PRIVATE);
        prefs.edit().putString("show_rate_status", value).commit();
    }


    public static String getInviteStatus() {
        SharedPreferences prefs = HoldemApplication.app.getSharedPreferences("pokerKing", Context.MODE_PRIVATE);
        return prefs.getString("show_invite_status", null);
    }

    public static void setInviteStatus(String value) {
        SharedPreferences prefs = HoldemApplication.app.getSharedPreferences("pokerKing", Context.MODE_PRIVATE);
        prefs.edit().putString("show_invite_status", value).commit();
    }


    /**
     * Each call counts once, even when no dialog shows. Trace: calls 1 to 5 go to showInvite,
     * which shows nothing because the count is below 9. Call 6 shows the rate dialog if no status
     * is stored. After "Yes" or "Never", call 9 shows the invite dialog.
     */
    static public synchronized void showRate(final Activity context) {
        int waitNum = getWaitRateNum();
        String srStatus = getShowRateStatus();
        waitNum++;
        // The count is saved before the checks, so showInvite below reads the updated value.
        setWaitRateNum(waitNum);
        if (waitNum >= 6 && srStatus == null) {
            if (!RATE_NEED_SHOW) {    //no need to rate now,invite instead
                showInvite(context);
            } else {
                // An answer kept in the legacy settings table is copied into preferences, and no
                // dialog appears on that call.
                String oldRated = new PKLegacyDatabaseManager(context).SelectSettingTable("Rated");
                if (oldRated != null) {
                    setShowRateStatus(oldRated);
                } else {
                    final PkAnyDialog pad = new PkAnyDialog(context);
                    pad.setTitle(Utils.getString(R.string.rate_title));
                    pad.setMessage(Utils.getString(R.string.rate_content2));
                    pad.addButton(Utils.getString(R.string.rate_comment), new Runnable() {
                        @Override
                        public void run() {
                            pad.dismiss();
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            it.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                            // The chooser wraps the market link so the user picks the app that
                            // opens it.
                            it = Intent.createChooser(it, null);
                            context.startActivity(it);
                            setShowRateStatus("Yes");
                        }
                    });
                    // Dismissing without storing a status keeps the prompt eligible on every later
                    // call.
                    pad.addButton(Utils.getString(R.string.rate_later), new Runnable() {
                        @Override
                        public void run() {
                            pad.dismiss();
                        }
                    });

                    pad.addButton(Utils.getString(R.string.rate_no_thanks), new Runnable() {
                        @Override
                        public void run() {
                            pad.dismiss();
                            setShowRateStatus("Never");
                        }
                    });
                    pad.show();

                }
            }
        } else {
            // Also reached once the rate status is set, so the invite prompt can follow the rate
            // prompt.
            showInvite(context);
        }
    }

    /**
     * Reads the counter but never raises it, so the count only advances through showRate.
     */
    static public synchronized void showInvite(final Activity context) {
        int waitNum = getWaitRateNum();
        String inviteStatus = getInviteStatus();

        if (waitNum >= 9 && inviteStatus == null) {
            // Same legacy carry-over as in showRate, under the "Invite" key.
            String oldInvite = new PKLegacyDatabaseManager(context).SelectSettingTable("Invite");
            if (oldInvite != null) {
                setInviteStatus(oldInvite);
            } else {
                final PkAnyDialog pad = new PkAnyDialog(context);
                pad.setTitle(Utils.getString(R.string.ad_invite_title));
                pad.setMessage(Utils.getString(R.string.invite_content));
                pad.addButton(Utils.getString(R.string.invite_comment), new Runnable() {
                    @Override
                    public void run() {
                        pad.dismiss();
                        Utils.startActivity(context, InviteFriendActivity.class);
                        setInviteStatus("Yes");
                    }
                });
                pad.addButton(Utils.getString(R.string.invite_later), new Runnable() {
                    @Override
                    public void run() {
                        pad.dismiss();
                    }
                });

                pad.addButton(Utils.getString(R.string.invite_no_thanks), new Runnable() {
                    @Override
                    public void run() {
                        pad.dismiss();
                        setInviteStatus("Never");
                    }
                });

                pad.show();
            }
        }

    }
}
