package com.plugin.location;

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

	public static boolean StartService() {

		return true;
	}

	public static boolean StopService( ) {

		return true;
	}

	public static void OpenLBSSetting() {

	}

	private static int LocationValue;
	/**
	 * -1 is what the getters return while no position has been stored.
	 */
	private static double s_longitude = -1.0f;
	private static double s_latitude = -1.0f;
	/**
	 * Starts at 0, which is STOPPED in LocationStatus.
	 */
	private static int s_locationStatus;

	private class LocationStatus {
		private static final int STOPPED = 0, INITIALIZING = 1, RUNNING = 2, FAILED = 3;
	}
}
