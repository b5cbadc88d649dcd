// Stand-in for the TradPlus ad SDK's test-device util (ad service): keeps the test devices and
// whether ads are to be test ads.
package com.tradplus.ads.mobileads.util;

public class TestDeviceUtil {

    private static final TestDeviceUtil instance = new TestDeviceUtil();
    private String admobTestDevice;
    private String facebookTestDevice;
    private String testDevice;
    private boolean needTestDevice;

    public static TestDeviceUtil getInstance() {
        return instance;
    }

    public void setAdmobTestDevice(String id) {
        admobTestDevice = id;
    }

    public void setFacebookTestDevice(String id) {
        facebookTestDevice = id;
    }

    public void setNeedTestDevice(boolean need) {
        needTestDevice = need;
    }

    public void setNeedTestDevice(boolean need, String id) {
        needTestDevice = need;
        testDevice = id;
    }

    public boolean isNeedTestDevice() {
        return needTestDevice;
    }
}
