// Stand-in for the TradPlus ad SDK's download-confirm switch (ad service): keeps the Toutiao flag.
package com.tradplus.ads.base.adapter;

public class TPDownloadConfirm {

    private static final TPDownloadConfirm instance = new TPDownloadConfirm();
    private boolean toutiaoConfirmDownload;

    public static TPDownloadConfirm getInstance() {
        return instance;
    }

    public void setToutiaoConfirmDownload(boolean confirm) {
        toutiaoConfirmDownload = confirm;
    }
}
