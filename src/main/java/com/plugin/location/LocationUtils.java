/*
 * Gathers location and network details and reports them through logcat. getLocation registers a
 * GPS listener, and for each new fix it reverse-geocodes a city and country and logs them with the
 * coordinates. getIPAddress reads the device's Wi-Fi address through WifiManager. On other
 * connected networks it instead starts an HTTP lookup whose parsed result is only logged. The
 * public entry points store the context and the location manager, and the private helpers use them
 * afterwards.
 */
package com.plugin.location;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.xutils.common.Callback;
import org.xutils.x;

public class LocationUtils {
	private String TAG = "FitfunSDK";
	private Context	mContext;
	private LocationManager mLocationManager;
	private Location gpsLocation = null;
	private Location netLocation = null;
	String ipAddress = "";

	/**
	 * requestLocationUpdates without a Looper delivers to the calling thread's looper, so this
	 * must run on a thread that has one, such as the main thread. The last known GPS fix is only
	 * logged, not returned.
	 */
	public void getLocation(Activity act) {
		mContext = act.getApplicationContext();
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
		gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Log.i(TAG, "gpsLocation:"+gpsLocation);
	}

	private boolean gpsIsOpen() {
		boolean isOpen = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		Log.e(TAG, "gpsIsOpen="+isOpen);
		return isOpen;
	}

	private boolean netWorkIsOpen() {
		boolean isOpen = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		Log.e(TAG, "netWorkIsOpen="+isOpen);
		return isOpen;
	}

	/** Location发生变化时调用，记录所在城市、国家和经纬度 */
	private LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			Log.e(TAG, "onLocationChanged:"+location.toString());
			// 通过地理编译来获得当前经纬度所在的城市.
			List<Address> m_list = getAddress(location);
			Log.e(TAG, "m_list="+m_list);
			String city="";
			String country="";
			// A geocoding failure or no match leaves city and country empty. Only the first of at
			// most one result is used.
			if(m_list != null && m_list.size()>0){
				city = m_list.get(0).getLocality();
				country= m_list.get(0).getCountryName();
			}
			Log.e(TAG, "城市:"+city+"\n"+"国家:"+country+"\n"+"经度:"+location.getLongitude()+"\n"+"纬度:"+location.getLatitude()+"\n"+"定位方式:"+location.getProvider());
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.e(TAG, "onStatusChanged");
		}

		public void onProviderEnabled(String provider) {
			Log.e(TAG, "onProviderEnabled");
		}

		public void onProviderDisabled(String provider) {
			Log.e(TAG, "onProviderDisabled");
		}
	};


	// 去请求获得当前经纬度所在的城市.
	private List<Address> getAddress(Location location) {
		// Returns null for a null location or when the Geocoder throws. Locale.CHINA makes place
		// names come back in Chinese.
		List<Address> m_list = null;
		if (location != null) {
			try {
				Geocoder geocoder = new Geocoder(mContext, Locale.CHINA);
				m_list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return m_list;
	}

	public String getIPAddress(Activity act) {
		mContext = act.getApplicationContext();
		ConnectivityManager connectionmanager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectionmanager.getActiveNetworkInfo();

		// On Wi-Fi the address is read at once. The external lookup runs asynchronously and does
		// not write ipAddress, so on other networks the field is returned as it already is.
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				getlocationIP();
			} else {
				getExternalIp();
			}
		}
		Log.i(TAG, "ipAddress="+ipAddress);
		return ipAddress;
	}

	/**
	 * Needs mContext, which getIPAddress sets first. If WifiManager gives no connection info,
	 * ipAddress keeps its previous value.
	 */
	private String getlocationIP() {
		WifiManager wifiManager = ((WifiManager)mContext.getSystemService(Context.WIFI_SERVICE));
		WifiInfo info = wifiManager.getConnectionInfo();
		if(info != null) {
			ipAddress = intIP2StringIP(info.getIpAddress());

			Log.i(TAG, "TYPE_WIFI ipAddress="+ipAddress);
			Log.i(TAG, "TYPE_WIFI ipAddress2="+info.getIpAddress());
			Log.i(TAG, "mac="+info.getMacAddress());
		}
		return ipAddress;
	}

	/**
	 将得到的int类型的IP转换为String类型
	*/

	public String intIP2StringIP(int ip) {
		return
		(ip & 0xFF) + "." +
		((ip >> 8) & 0xFF) + "." +
		((ip >> 16) & 0xFF) + "." +
		(ip >> 24 & 0xFF);
	}


	/**
	 * Fetches a fixed page asynchronously through xUtils and cuts out the link text between two
	 * fixed markers. When that link contains "html", it fetches the link as well. From the second
	 * page it takes the span text inside the "ip3" cell, splits it on spaces and logs the first
	 * word as the country.
	 */
	private void getExternalIp() {
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("https://www.hao7188.com/");

		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				String value = StringUtils.substringBetween(s, "您当前访问的IP：<a href=\"", "\">");
				Log.i(TAG, "value："+value);

				if(value.contains("html")){
					Log.i(TAG, "二次请求");
					org.xutils.http.RequestParams params1 = new org.xutils.http.RequestParams(value);

					x.http().get(params1, new Callback.CommonCallback<String>() {
						@Override
						public void onSuccess(String s) {
							String value2 = StringUtils.substringBetween(s, "\"ip3\" >", "</td>");
							String value3 = StringUtils.substringBetween(value2, "<span>", "</span>");
							String[] all = value3.split(" ");
							Log.i(TAG, "国家:"+all[0]);
						}

						@Override
						public void onError(Throwable ex, boolean b) {
							Log.i(TAG, "ex："+ex);
						}

						@Override
						public void onCancelled(CancelledException cex) {
							Log.i(TAG, "cancel");
						}

						@Override
						public void onFinished() {
							Log.i(TAG, "finish");
						}
					});
				}
			}

			@Override
			public void onError(Throwable ex, boolean b) {
				Log.i(TAG, "ex："+ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				Log.i(TAG, "cancel");
			}

			@Override
			public void onFinished() {
				Log.i(TAG, "finish");
			}
		});
	}
}
