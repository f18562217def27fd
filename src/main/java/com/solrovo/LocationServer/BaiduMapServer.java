/*
 * Measures distance moved from location fixes and keeps a running total for the current calendar
 * day. Each getMoveDistance call restarts the location client. The listener then takes one fix,
 * stops the client, and adds the flat-earth distance from the previous fix to totalDistance. Each
 * non-zero step is also passed to the OnLocationResponse observers. The total resets when the
 * local date changes, and StepDetector.doSavePedometer reads it as the day's distance.
 */
package com.solrovo.LocationServer;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solrovo.MyServable;

import java.util.Date;

public class BaiduMapServer extends MyServable<OnLocationResponse> {
	private static BaiduMapServer baiduMapServer;

	private final double PI = 3.141592653589793;// 圆周率
	private final double earthRadius = 6371229;// 地球的半径

	private BaiduMapServer() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static BaiduMapServer getInstand() {
		if (baiduMapServer == null) {
			baiduMapServer = new BaiduMapServer();
		}
		return baiduMapServer;
	}

	// 声明mLocationClient对象
	private LocationClient mLocationClient = null;
	// 声明定位监听对象
	private BDLocationListener myListener = new MyLocationListener();

	/**
	 * Stops any earlier client before replacing it, so only the newest client reports to
	 * myListener; call again for each new sample, because the listener stops the client after one
	 * fix.
	 */
	public void getMoveDistance(Context context) {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		// 创建LocationClient对象
		mLocationClient = new LocationClient(context);
		// 配置定位SDK参数
		initLocation();
		// 设置定位监听
		mLocationClient.registerLocationListener(myListener);
		// 开启定位SDK
		mLocationClient.start();
	}

	/**
	 * Last fix received, null until the first fix, which therefore adds no distance; it survives
	 * the day reset, so the first fix of a new day is measured from the previous day's last point.
	 */
	private LatLng beforLatLng;
	private double totalDistance;

	/**
	 * 定位监听：收到位置后计算与上次位置的距离并累计，跨日时清零
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			synchronized (this) {
				// %tF formats as yyyy-MM-dd, so the total is cleared by the first fix after
				// midnight.
				if (!date.equals(String.format("%tF", new Date()))) {
					totalDistance = 0;
					date = String.format("%tF", new Date());
				}
				LatLng llll = new LatLng(location.getLatitude(),
						location.getLongitude());
				double distance = 0f;
				if (beforLatLng != null) {
					distance += getPortToPortDistance(beforLatLng.longitude,
							beforLatLng.latitude, llll.longitude, llll.latitude);
				}
				beforLatLng = llll;
				// Stopping here limits each start() to a single fix despite the 1000 ms scan span.
				mLocationClient.stop();
				totalDistance += distance;
				if (distance > 0) {
					for (OnLocationResponse servable : getServable()) {
						servable.getMoveDistance(distance);
					}
				}
			}
		}
	}

	private String date = String.format("%tF", new Date());

	/**
	 * 计算2个坐标直线距离 米
	 */
	private double getPortToPortDistance(double longt1, double lat1,
			double longt2, double lat2) {
		// Worked example: a 0.001 degree latitude change gives 2*PI*6371229*0.001/360, about 111.2
		// m, while the longitude term is also scaled by the cosine of the mean latitude.
		double radLat1 = (lat1 * PI / 180.0);// 纬度乘以圆周率除以180
		double radLat2 = (lat2 * PI / 180.0);// 纬度。。

		// 计算经度差在地球上的距离（按两点平均纬度处的纬线圈计算）
		double longitudeLen = 2 * PI * earthRadius
				* Math.cos((radLat1 + radLat2) / 2.0) * (longt1 - longt2)
				/ 360.0;
		// 计算纬度差的地球上的距离
		double latitudeLen = 2 * PI * earthRadius * (lat1 - lat2) / 360.0;

		// 计算2个点的地球距离，即勾股定理
		return Math.hypot(longitudeLen, latitudeLen);
	}

	/**
	 * 配置定位参数
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔（毫秒）
		option.setIsNeedAddress(true);// 需要地址信息
		option.setOpenGps(true);// 使用gps
		option.setLocationNotify(true);// gps有效时输出GPS结果
		option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
		option.setIsNeedLocationPoiList(true);// 需要POI结果
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}
}
