/*
 * Reads the last position known to the GPS provider and returns it as a GeoPoint, or null when
 * there is none or when any exception occurs, such as a missing location permission.
 */
package com.zaltatro.android.ringtone.setting;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zaltatro.android.ringtone.model.GeoPoint;

/**
 * @ClassName: LocationHelper
 * 
 */
public class LocationHelper {

	public static GeoPoint getLastLocation(Context paramContext) {
		try {
			GeoPoint localGeoPoint = new GeoPoint();
			// Only the GPS provider is asked; fixes from other providers are not considered.
			Location location = ((LocationManager) paramContext
					.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				localGeoPoint.setLatitude(Double.valueOf(location.getLatitude()));
				localGeoPoint.setLongitude(Double.valueOf(location.getLongitude()));
				return localGeoPoint;
			}
		} catch (Exception localException) {
		}
		return null;
	}

}
