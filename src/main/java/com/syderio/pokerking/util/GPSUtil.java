package com.syderio.pokerking.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.syderio.common.http.QAsyncStringHandler;
import com.syderio.pokerking.api.HoldemServerApi;
import com.syderio.pokerkingprovip.R;

/**
 * Singleton that gets one location fix from the best enabled provider matching low-power coarse
 * criteria and passes it to the current GpsUpdate. The running flag blocks a second start until a
 * fix arrives or destroy is called.
 */
public class GPSUtil {

    private static GPSUtil instance;

    private GPSUtil() {

    }

    LocationManager locationManager;
    Location currentLocation;
    String provider ;
    private static final int CHECK_INTERVAL = 1000 * 30;
    LocationListener locationListener;
    GpsUpdate gpsUpdater;
    private boolean running = false;

    public static GPSUtil getInstance() {
        if (instance == null) {
            instance = new GPSUtil();
        }
        return instance;
    }


    /**
     * The previous updater gets onCancel before it is replaced, so whatever it was waiting for
     * (such as a progress dialog) is released rather than left open.
     */
    public void setGpsUpdater(GpsUpdate gpsUpdater) {
        if (this.gpsUpdater != null) {
            this.gpsUpdater.onCancel();
        }
        this.gpsUpdater = gpsUpdater;
    }

    /**
     * While running is true, repeated calls do nothing. A fresh Criteria, provider and listener
     * are set up on each real start.
     */
    synchronized public void start(Activity context) {
        if (running)
            return;
        else
            running = true;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // 设置是否要求海拔
        criteria.setAltitudeRequired(false);
        // 设置是否要求方位
        criteria.setBearingRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(true);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // 查询服务商
        provider = locationManager.getBestProvider(criteria, true);

        Log.d("provider", String.valueOf(provider));


        locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
                Log.i("onLocationChanged", "come in");
                if (location != null) {
                    Log.w("Location", "Current altitude = " + location.getAltitude());
                    Log.w("Location", "Current latitude = " + location.getLatitude());
                    Log.w("Location", "Current longitude = " + location.getLongitude());
                    gpsUpdater.onGpsUpdate(location.getLatitude(),location.getLongitude());
                }else{
                    gpsUpdater.onCancel();
                }

                // Unregistering after the first callback makes this a one-shot request. Only the
                // first fix after start is delivered, and clearing running lets start register
                // again.
                locationManager.removeUpdates(this);
                running = false;
            }

            @Override
            public void onProviderDisabled(String provider) {
                // Provider被disable时触发此函数，比如GPS被关闭
                Log.i("onProviderDisabled", "come in");
                // This leaves the listener registered and running true. The updater installed by
                // updateGPS calls destroy from onCancel to clear both.
                gpsUpdater.onCancel();
            }

            @Override
            public void onProviderEnabled(String provider) {
                //  Provider被enable时触发此函数，比如GPS被打开
                Log.i("onProviderEnabled", "come in");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
                Log.i("onStatusChanged", "come in");
            }
        };
        // With location services off no provider matches: the updater is cancelled, which clears
        // running through destroy.
        if (provider == null) {
            gpsUpdater.onCancel();
            return;
        }
        // 注册位置监听器
        locationManager.requestLocationUpdates(provider , 3000, 0, locationListener);
    }

    private void showLocation(Location location) {
        Log.v("GPSTEST","Latitude:"+location.getLatitude());
        Log.v("GPSTEST","Longitude:"+location.getLongitude());
        Log.v("GPSTEST","Accuracy:"+location.getAccuracy());

    }
    /**
     * Stops updates and clears running so the next start registers again. locationManager and
     * locationListener are set only in start, so start must have run first.
     */
    public void destroy(){
        locationManager.removeUpdates(locationListener);
        running = false;
    }

    /**
     * CHECK_INTERVAL is 30000 ms. A timeDelta of 45000 wins on time alone, and -45000 loses on
     * time alone. Within that window, accuracy decides.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        boolean isBetter;
        if (currentBestLocation == null) {
            // A new location is always better than no location
            isBetter = true;
        } else {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > CHECK_INTERVAL;
            boolean isSignificantlyOlder = timeDelta < -CHECK_INTERVAL;
            boolean isNewer = timeDelta > 0;

            // If it's been more than thirty seconds since the current location, use the new location
            // because the user has likely moved
            if (isSignificantlyNewer) {
                isBetter = true;
                // If the new location is more than thirty seconds older, it must be worse
            } else if (isSignificantlyOlder) {
                isBetter = false;
            } else {
                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(),
                        currentBestLocation.getProvider());

                // Determine location quality using a combination of timeliness and accuracy
                if (isMoreAccurate) {
                    isBetter = true;
                } else if (isNewer && !isLessAccurate) {
                    isBetter = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    isBetter = true;
                } else {
                    isBetter = false;
                }
            }
        }
        return isBetter;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Null-aware comparison: two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }


    /**
     * onGpsUpdate receives a fix. onCancel covers a null fix, a disabled provider, no enabled
     * provider at start, and being replaced through setGpsUpdater.
     */
    public static interface GpsUpdate {
        void onGpsUpdate(double latitude, double longitude);

        void onCancel();
    }


    public static void updateGPS(final Activity context, final Runnable callback) {
        final GPSUtil gps = GPSUtil.getInstance();
        // start returns early while running, so the old request is stopped first. Otherwise the
        // new updater would never be started.
        if (gps.running)
            gps.destroy();
        final ProgressDialog pd = new ProgressDialog(context);
        // Backing out of the dialog stops the request, so no later fix reaches this screen.
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                gps.destroy();
            }
        });
        pd.show();
        gps.setGpsUpdater(new GPSUtil.GpsUpdate() {

            @Override
            public void onCancel() {
                pd.dismiss();
                // After a provider is disabled, onLocationChanged never runs to unregister the
                // listener, so destroy does it here.
                gps.destroy();
            }

            @Override
            public void onGpsUpdate(double latitude, double longitude) {
                pd.dismiss();
                HoldemServerApi.getInstance().postGPS(latitude, longitude, new QAsyncStringHandler() {
                    @Override
                    public void onThrowable(final Throwable t, Object cookie) {
                        Utils.post(new Runnable() {
                            @Override
                            public void run() {

                                if (context != null && !context.isFinishing())
                                    Toast.makeText(context, R.string.update_location_failure, 1000).show();
                            }
                        });
                    }

                    @Override
                    public void onCompleted(int statusCode, String Content, Object cookie) {
                        Utils.post(new Runnable() {
                            @Override
                            public void run() {
                                if (context != null && !context.isFinishing())
                                    Toast.makeText(context, R.string.update_location_success, 1000).show();
                            }
                        });
                        // callback runs only when the post completes, and it runs directly on the
                        // handler's thread rather than through Utils.post. On failure it is never
                        // called.
                        callback.run();
                    }
                });

            }
        });
        // The updater is set before start, so the listener only ever calls the new updater.
        gps.start(context);
    }


}
