/*
 * Gathers storage figures for a TV manager: an installed-app count read from a content provider,
 * plus the free and total bytes of the data partition. It adds an extra internal SD mount to those
 * sizes when a settings class, loaded by reflection, says that mount should be measured. Each size
 * method calls needMeasureSdcard itself, so the reflection runs on every call.
 * getTotalFlashMemorySize then rounds a measured total up to a nominal capacity.
 */
package com.yunos.tv.yingshi.tvmgr.space;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;

import java.io.File;
import java.lang.reflect.Method;

public class AppstoreInfo {
	
	static final String ContentProvider = "content://com.yunos.tv.appstore.provider.DevicesAppProvider/query_app_num";
	
	/**
	 * Reads apps_num from the first row. Any exception returns 0, including a null cursor or an
	 * empty result that makes getInt throw, and the finally block closes the cursor on every path.
	 */
	public static int getAppCount() {
          int Ret = 0;
          Cursor c = null;
          try {
              c = BusinessConfig.getAppContext().getContentResolver().query(Uri.parse(ContentProvider), null, null, null, null);
              
              c.moveToNext();
              Ret =  c.getInt(c.getColumnIndex("apps_num"));
              Logger2.log("yingshi-tvmgr", "getAppCount:" + Ret);
              return Ret;
          } catch (Exception ex) {
              ex.printStackTrace();
              return 0;
          }
          finally {
              if (c != null)
                  c.close();
          }
      }


   /**
    * Creates the settings class with its no-argument constructor and calls its needMeasureSdcard
    * method. Any reflection failure, such as the class being absent, leaves the answer false.
    */
   public static boolean needMeasureSdcard() {
        Boolean needMeasure = false;
        try {
            String className = "com.yunos.settings.impl.SystemInfoApiFwImpl";
            Class<?> localClass = Class.forName(className);

            if (localClass != null) {
                Object localObject = localClass.newInstance();
                Method method = localClass.getMethod("needMeasureSdcard");
                
                if (method != null) {
                    needMeasure = (Boolean) method.invoke(localObject);
                }
            } else {
                Log.e("yingshi-tvmgr", "reflection error, Class.forName returns null");
            }
        } catch (Exception e) {
            Log.e("yingshi-tvmgr", "reflection error, e=" + e);
        }

        Log.e("yingshi-tvmgr", "needMeasureSdcard=" + needMeasure);

        return needMeasure;
    }
    
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free bytes are available blocks times block size; for example, 250000 blocks of 4096
		// bytes give 1024000000 bytes.
		long result = availableBlocks * blockSize;
		
		if (needMeasureSdcard()) {
	        File sdcardPath = new File("/mnt/internal_sd/");
	        StatFs sdcardStat = new StatFs(sdcardPath.getPath());
	        long sdcardBlockSize = sdcardStat.getBlockSize();
	        long sdcardAvailableBlocks = sdcardStat.getAvailableBlocks();
	        long sdcardResult = sdcardAvailableBlocks * sdcardBlockSize;
	        
	        result += sdcardResult;
	        
	        Log.e("yingshi-tvmgr", "getAvailableInternalMemorySize,path=/mnt/internal_sd/,blockSize=" 
	        		+ sdcardBlockSize + ",availableBlocks=" + sdcardAvailableBlocks);
	    }

		return result;
	}

	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Uses the same block arithmetic as the free-space method but with the total block count,
		// and adds the same extra mount under the same condition.
		long result = totalBlocks * blockSize;
		
		if (needMeasureSdcard()) {
	        File sdcardPath = new File("/mnt/internal_sd/");
	        StatFs sdcardStat = new StatFs(sdcardPath.getPath());
	        long sdcardBlockSize = sdcardStat.getBlockSize();
	        long totalSdcardBlocks = sdcardStat.getBlockCount();
	        long sdcardResult = sdcardBlockSize * totalSdcardBlocks;
	        
	        result += sdcardResult;
	        
	        Log.e("yingshi-tvmgr", "getTotalInternalMemorySize,path=/mnt/internal_sd/,blockSize=" 
	        		+ sdcardBlockSize + ",availableBlocks=" + totalSdcardBlocks);
	    }

		return result;
	}
	
	public static long getTotalFlashMemorySize(long totalInternalMemory) {
		long realMemory = 0;
		// Converts bytes to GiB as a float. For example, 7000000000 bytes is about 6.52, which
		// falls in the 4 to 8 band and returns 8 GiB. Any value at or below 4, including 0, maps
		// to 4 GiB, and any value above 64 leaves realMemory at 0.
		float item = (float) totalInternalMemory / (1024 * 1024 * 1024);

		if (item <= 4) {
			// The long suffix keeps the product in 64 bits, because 4 GiB is already beyond the
			// int range.
			realMemory = 4l * 1024 * 1024 * 1024;
		} else if (item > 4 && item <= 8) {
			realMemory = 8l * 1024 * 1024 * 1024;
		} else if (item > 8 && item <= 16) {
			realMemory = 16l * 1024 * 1024 * 1024;
		} else if (item > 16 && item <= 32) {
			realMemory = 32l * 1024 * 1024 * 1024;
		} else if (item > 32 && item <= 64) {
			realMemory = 64l * 1024 * 1024 * 1024;
		}

		return realMemory;
	}
}
