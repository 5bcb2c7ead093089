/*
 * Drives LocationService and LocationUtils inside a started game activity, using Robolectric's
 * shadow LocationManager, ConnectivityManager and WifiManager. Each test grants fine location
 * permission, switches providers on or off and injects fixes with simulateLocation. It then drains
 * the main looper with idle so listener callbacks run before the assertions. The first test walks
 * the service state through start, fix, stop and a refused start. The second checks the text
 * logged for a fix and the Wi-Fi address lookup.
 */
package com.plugin.location;

import static com.plugin.fitfun.GameTestSupport.idle;
import static com.plugin.fitfun.GameTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.game.player.GamePlayerActivity;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Builds a GPS fix stamped with the current time; only longitude, latitude and time are set,
     * so other fields keep their defaults.
     */
    private static Location fix(double longitude, double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void serviceReportsPositionAndState() {
        GamePlayerActivity activity = startGame(null);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // GPS is left as the only enabled provider, so this start succeeds through GPS alone and
        // the start at the end fails once GPS is off as well.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        assertTrue(LocationService.StartService());
        // The test expects state 1 right after a start and state 2 once the first fix has been
        // delivered.
        assertEquals(1, LocationService.GetServiceState());
        shadowOf(manager).simulateLocation(fix(114.3, 30.5));
        idle();
        assertEquals(2, LocationService.GetServiceState());
        assertEquals(114.3, LocationService.GetLongitude(), 1e-9);
        assertEquals(30.5, LocationService.GetLatitude(), 1e-9);

        assertTrue(LocationService.StopService());
        assertEquals(0, LocationService.GetServiceState());
        // A fix sent after StopService must not reach the service, so the longitude stays at the
        // earlier 114.3.
        shadowOf(manager).simulateLocation(fix(1, 2));
        idle();
        assertEquals(114.3, LocationService.GetLongitude(), 1e-9);

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With every provider disabled, StartService returns false and the state becomes 3.
        assertFalse(LocationService.StartService());
        assertEquals(3, LocationService.GetServiceState());

        LocationService.OpenLBSSetting();
        // OpenLBSSetting is expected to start the system location-source settings screen from the
        // activity.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void gpsFixIsLoggedAndWifiAddressIsRead() throws Exception {
        GamePlayerActivity activity = startGame(null);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        LocationUtils utils = new LocationUtils();
        utils.getLocation(activity);
        shadowOf(manager).simulateLocation(fix(114.3, 30.5));
        idle();
        // getLocation is expected to log, under the FitfunSDK tag, a message ending in longitude,
        // latitude and provider, each on its own line.
        assertTrue(ShadowLog.getLogsForTag("FitfunSDK").stream()
                .anyMatch(item -> item.msg.endsWith("经度:114.3\n纬度:30.5\n定位方式:gps")));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = Shadow.newInstanceOf(WifiInfo.class);
        ((ShadowWifiInfo) Shadow.extract(wifi)).setInetAddress(InetAddress.getByAddress(new byte[] {10, 0, 2, 15}));
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("10.0.2.15", utils.getIPAddress(activity));
    }
}
