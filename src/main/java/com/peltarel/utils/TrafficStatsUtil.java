/*
 * Measures network bytes used between a start point and a stop point, and formats byte counts for
 * display. startRecord stores the device-wide received-plus-sent total in AppConfig as a baseline.
 * getCurUseTraffic and stopRecordTraffic subtract that baseline from a fresh reading, and
 * stopRecordTraffic also adds the result to a running total kept in AppConfig, so both read
 * sensibly only after startRecord. The change* methods are pure formatters that pick KB, MB or GB
 * by the same thresholds.
 */
package com.peltarel.utils;

import android.net.TrafficStats;

import com.peltarel.view.AppConfig;

public class TrafficStatsUtil 
{
    private static TrafficStatsUtil instance;
    private final String TAG = "TrafficStatsUtil";

    
    /**
     * Lazily creates one shared instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public synchronized static TrafficStatsUtil getIntance()
    {
        if(instance == null)
        {
            instance = new TrafficStatsUtil();
        }
        return instance;
    }
    
    private long getTrafficStats()
    {
        // TrafficStats totals cover every network interface since boot, not only mobile data, so
        // the baseline and the later reading must come from the same boot.
        long mobileRx = TrafficStats.getTotalRxBytes(); 
        long mobileTx = TrafficStats.getTotalTxBytes(); 
        long allTraffic = mobileRx + mobileTx;
        return Math.abs(allTraffic);
    }
    
    public void startRecord()
    {
        ELog.d(TAG, "startRecord");
        AppConfig.getIntance().setStartTrafficStats(getTrafficStats());
    }
    
    public String getCurUseTraffic()
    {
        long startSaveTraffic = AppConfig.getIntance().getStartTrafficStats();
        long endSavaTraffic = getTrafficStats();
        long currentSavaTrafficStats = endSavaTraffic - startSaveTraffic;
        // Integer division truncates to whole KB: 2047 bytes shows "1KB". A reading below the
        // baseline gives a negative figure.
        String currentTrafficStats = (currentSavaTrafficStats/1024)+"KB";
        return currentTrafficStats;
    }
    
    public void stopRecordTraffic()
    {
        long startSaveTraffic = AppConfig.getIntance().getStartTrafficStats();
        long endSavaTraffic = getTrafficStats();
        // The absolute value keeps the stored amount non-negative even if the reading falls below
        // the baseline.
        long currTraffic = Math.abs(endSavaTraffic - startSaveTraffic) ;
        ELog.d(TAG, "stopRecordTraffic="+currTraffic+"--"+
        endSavaTraffic+"--"+startSaveTraffic);
        AppConfig.getIntance().setCurrentSaveTrafficStats(currTraffic);
        
        saveTotalTraffic(currTraffic);
    }
    
    public void saveTotalTraffic(long currTraffic)
    {
        long totalSaveTraffic = AppConfig.getIntance().getTotalSaveTrafficStats();
        ELog.d(TAG, "saveTotalTraffic="+(totalSaveTraffic + currTraffic));
        AppConfig.getIntance().setTotalSaveTrafficStats(totalSaveTraffic + currTraffic);
    }
    
    /**
     * Switches unit only when the truncated count exceeds 1000 of the smaller unit. MB and GB
     * values are rounded to two decimals via Math.round(x * 100) / 100. Example: 1,500,000 bytes
     * is 1464 KB, which is over 1000, so 1.4305 MB becomes "1.43M". 1,024,000 bytes is exactly
     * 1000 KB and stays "1000K".
     */
    public String changeTraffic(long traffic)
    {
        String tempStr;
        if((traffic/1024) > 1000)
        {
            double tempTraffic = Double.valueOf(traffic);
            if((traffic/1024/1024) > 1000)
            {
                tempTraffic /= 1024;
                tempTraffic /= 1024;
                tempTraffic /= 1024;
                tempStr = (double)Math.round(tempTraffic * 100) / 100 +"G";
            }
            else
            {
                tempTraffic /= 1024;
                tempTraffic /= 1024;
                tempStr = (double)Math.round(tempTraffic * 100) / 100 +"M";
            }
        }
        else
        {
            
            tempStr = traffic/1024 +"K";
        }
        
        return tempStr;
    }
    
    /**
     * Uses the same thresholds and rounding as changeTraffic, but returns the number and the unit
     * separately, with "KB" in place of "K" for the small case.
     */
    public String[] changeTrafficArr(long traffic)
    {
        String[] tempStr = new String[2];
        String tmpstr;
        if((traffic/1024) > 1000)
        {
            double tempTraffic = Double.valueOf(traffic);
            if((traffic/1024/1024) > 1000)
            {
                tempTraffic /= 1024;
                tempTraffic /= 1024;
                tempTraffic /= 1024;
                tmpstr = (double)Math.round(tempTraffic * 100) / 100 +"";
                tempStr[0] = tmpstr;
                tempStr[1] = "G";
            }
            else
            {
                tempTraffic /= 1024;
                tempTraffic /= 1024;
                tmpstr = (double)Math.round(tempTraffic * 100) / 100 + "";
                tempStr[0] = tmpstr;
                tempStr[1] = "M";
            }
        }
        else
        {
            
            tmpstr = traffic/1024 + "";
            tempStr[0] = tmpstr;
            tempStr[1] = "KB";
        }
        
        return tempStr;
    }
    

    /**
     * Adds a byte case. Below 1024 bytes, including zero or negative input, the raw count is
     * returned with unit "B", e.g. 500 gives {"500", "B"}.
     */
    public String[] changeTrafficArr2(long traffic)
    {
        String[] tempStr = new String[2];
        String tmpstr;
        if((traffic/1024) > 1000)
        {
            double tempTraffic = Double.valueOf(traffic);
            if((traffic/1024/1024) > 1000)
            {
                tempTraffic /= 1024;
                tempTraffic /= 1024;
                tempTraffic /= 1024;
                tmpstr = (double)Math.round(tempTraffic * 100) / 100 +"";
                tempStr[0] = tmpstr;
                tempStr[1] = "G";
            }
            else
            {
                tempTraffic /= 1024;
                tempTraffic /= 1024;
                tmpstr = (double)Math.round(tempTraffic * 100) / 100 + "";
                tempStr[0] = tmpstr;
                tempStr[1] = "M";
            }
        }
        else if((traffic/1024) > 0)
        {
            
            tmpstr = traffic/1024 + "";
            tempStr[0] = tmpstr;
            tempStr[1] = "KB";
        }
        else
        {
            tmpstr = traffic + "";
            tempStr[0] = tmpstr;
            tempStr[1] = "B";
        }
        return tempStr;
    }
}
