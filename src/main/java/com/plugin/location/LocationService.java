/*
 * Keeps the device's latest position in static fields for callers that poll it. StartService picks
 * the GPS provider when it is enabled, otherwise the network provider, and registers a single
 * listener whose updates arrive on the main looper. Each update stores the longitude and latitude
 * and marks the service running. StopService unregisters that listener, and GetServiceState
 * reports the status as an int code.
 */
package com.plugin.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

public class LocationService {
	public static double GetLongitude() {
		return s_longitude;
	}

	public static double GetLatitude() {
		return s_latitude;
	}

	public static int GetServiceState() {
		return s_locationStatus;
	}

	/**
	 * Returns false with status 3 when neither provider is enabled or the location permission is
	 * refused. On true the status stays 1 until the first fix sets it to 2. Updates come at most
	 * every 1000 ms, with no minimum distance.
	 */
	public static boolean StartService() {
		s_locationStatus = LocationStatus.INITIALIZING;
		s_locationManager = (LocationManager) UnityPlayer.currentActivity.getSystemService(Context.LOCATION_SERVICE);
		String provider = null;
		if (s_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else if (s_locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		if (provider == null) {
			s_locationStatus = LocationStatus.FAILED;
			return false;
		}
		try {
			s_locationManager.requestLocationUpdates(provider, 1000, 0, s_locationListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			e.printStackTrace();
			s_locationStatus = LocationStatus.FAILED;
			return false;
		}
		return true;
	}

	/**
	 * Before any StartService the manager is null, so only the status is set to STOPPED.
	 */
	public static boolean StopService( ) {
		if (s_locationManager != null) {
			s_locationManager.removeUpdates(s_locationListener);
		}
		s_locationStatus = LocationStatus.STOPPED;
		return true;
	}

	public static void OpenLBSSetting() {
		UnityPlayer.currentActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	private static LocationManager s_locationManager;

	private static final LocationListener s_locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			s_longitude = location.getLongitude();
			s_latitude = location.getLatitude();
			s_locationStatus = LocationStatus.RUNNING;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private static int LocationValue;
	/**
	 * Both coordinates read -1 until the first fix arrives.
	 */
	private static double s_longitude = -1.0f;
	private static double s_latitude = -1.0f;
	private static int s_locationStatus;

	/**
	 * Codes returned by GetServiceState: 0 stopped, 1 initializing, 2 running, 3 failed.
	 */
	private class LocationStatus {
		private static final int STOPPED = 0, INITIALIZING = 1, RUNNING = 2, FAILED = 3;
	}
}
