// Stand-in for the TradPlus ad SDK's disk manager (ad service): keeps the database size limit.
package com.tradplus.ads.base.common;

public class TPDiskManager {

    private static final TPDiskManager instance = new TPDiskManager();
    private long maxDatabaseSize;

    public static TPDiskManager getInstance() {
        return instance;
    }

    public void setMaxDatabaseSize(long maxSize) {
        maxDatabaseSize = maxSize;
    }
}
