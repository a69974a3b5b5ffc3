package com.syderio.pokerking;

import android.util.DisplayMetrics;

import com.syderio.common.PKApplication;
import com.syderio.common.StringUtils;
import com.syderio.pokerking.api.ConfUtil;
import com.syderio.pokerking.api.RemoteImageManager;
import com.syderio.pokerking.billing.PkPaypalBill;
import com.syderio.pokerking.util.Utils;
import com.tapjoy.TapjoyConnect;
import com.syderio.ui.PkResouceMng;

public class HoldemApplication extends PKApplication {
	public static HoldemApplication app;
	private static boolean tapjoyConnected = false;
	private final RemoteImageManager imageManager = new RemoteImageManager();

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// The screen is known from the start, so tables can be checked against it before the
		// main menu has been laid out.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		PkResouceMng.getInst().adjustOnSizeChange(dm.widthPixels, dm.heightPixels, true);
		Utils.initPosition();
	}

	public static HoldemApplication get() {
		return app;
	}

	public RemoteImageManager getImageManager() {
		return imageManager;
	}

	public static synchronized void initTapjoyOnce() {
		if (!tapjoyConnected) {
			tapjoyConnected = true;
			TapjoyConnect.requestTapjoyConnect(app, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		}
	}

	/** Null where no checkout server is configured. */
	public PkPaypalBill createCheckout() {
		return StringUtils.isBlank(ConfUtil.checkoutUrl) ? null : new PkPaypalBill();
	}
}
