/*
 * In-memory reservation list whose use is switched by a cache-size setting: when the setting is
 * zero or less, both saving and reading empty the list instead. The setting comes from a device
 * property, then from ConfigManager if that is empty, and otherwise defaults to 1. Changes to the
 * list take lock. saveReservations stores the caller's list object itself and getReservations
 * hands out the internal list, so changes made by any holder are shared.
 */
package com.youku.tv.userdata.manager;

import android.text.TextUtils;
import android.util.Log;

import com.youku.tv.userdata.entity.ReservationInfo;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ReservationDataCache { 
	private final String tag = "ReserveDataCache";
	private static ReservationDataCache instance = null;
	private List<ReservationInfo>reservations;
	private Object lock = new Object();
	private ReservationDataCache() {
		reservations = new ArrayList<>();
	}
	
	public static synchronized ReservationDataCache getInstance(){
		if(instance!=null){
			return instance;
		}else{
			instance = new ReservationDataCache();
			return instance;
		}
	}
	
	/**
	 * Only the sign of the cache size matters; no count limit is applied to the saved list.
	 */
	public void saveReservations(List<ReservationInfo>list){
		Log.d(tag, "=saveReservaResult: = ");
		try {
			if(reservations==null){
				reservations = new ArrayList<>();
			}
			
			int cachesize = getCacheSize();
			if(cachesize<=0){
				synchronized (lock) {
					reservations.clear();
				}
				Log.e(tag, "=saveReservaResult: cachesize 0 return = ");
				return;
			}
			
			// A null or empty list leaves the previous reservations in place; clearing needs
			// clearReservations.
			if(list!=null&&list.size()>0){
				Log.d(tag, "=saveReservaResult: data size= "+list.size());
				synchronized (lock) {
					reservations = list;
				}
			}
		} catch (Exception e) {
		}
	}
	
	
	public List<ReservationInfo> getReservations(){
		Log.d(tag, "=getReservaResult:=");
		try {
			if(reservations==null){
				reservations = new ArrayList<>();
			}
			
			int cachesize = getCacheSize();
			if(cachesize<=0){
				Log.d(tag, "=getReservaResult: clear = ");
				synchronized (lock) {
					reservations.clear();
				}
			}
		} catch (Exception e) {
		}
		
		Log.d(tag, "=getReservaResult:size="+reservations);
		synchronized (lock) {
			return reservations;
		}
	}
	
	/**
	 * Matching uses the element's equals; an item not present is ignored.
	 */
	public void removeReservation(ReservationInfo cacheInfo){
		try {
			synchronized (lock) {
				int removeCacheIndex = reservations.indexOf(cacheInfo);
				Log.d(tag, "removeCacheIndex ="+removeCacheIndex);
				if(removeCacheIndex>=0){
					reservations.remove(removeCacheIndex);
				}
				
			}
		} catch (Exception e) {
		}
	}
	
	public void clearReservations(){
		Log.d(tag, "clearReservaResult:= ");
		synchronized (lock) {
			reservations.clear();
		}
	}

	/**
	 * A non-numeric device property raises an exception that leaves the value at 1, without
	 * consulting ConfigManager.
	 */
	private static int getCacheSize() {
		int cachesize = 1;
		try {
			String size = "";
			size = DeviceInfo.getProperty("cache_reservalist_new", "");
			if(!TextUtils.isEmpty(size)){
				cachesize = Integer.valueOf(size);
			}else{
				size = ConfigManager.getInstance().getString("cache_reservalist_new", "");
				if(!TextUtils.isEmpty(size)){
					cachesize = Integer.valueOf(size);
				}
			}
		} catch (Exception e) {
		}
		
		return cachesize;
	}

}
