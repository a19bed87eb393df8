/*
 * Computes the great-circle distance between two map points with the haversine formula on a sphere
 * of radius 6371 km, returned in meters as a float.
 */
package com.pelratix.maopingzhen.utils;

import com.amap.api.maps.model.LatLng;

public class AMapUtil {

	private static final double EARTH_RADIUS = 6371000;

	/**
	 * 两点间的球面距离，单位米
	 */
	public static float getDistance(LatLng start, LatLng end) {
		double lat1 = Math.toRadians(start.latitude);
		double lat2 = Math.toRadians(end.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(end.longitude - start.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
	}
}
