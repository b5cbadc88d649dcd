// Stand-in for the TradPlus ad SDK's offerwall (ad service): a placeholder wall that rewards when
// shown, and a currency balance per wall for the user id set.
package com.tradplus.ads.open.offerwall;

import android.content.Context;
import android.text.TextUtils;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.PlaceholderAd;

public class TPOfferWall extends PlaceholderAd<OfferWallAdListener> {

    private OffWallBalanceListener balanceListener;
    private String userId;
    /**
     * Kept in memory per instance, starting at 0 and not reset when setUserId changes the user,
     * unlike the offerwall SDK, whose balance its server holds for each user.
     */
    private int balance;

    public TPOfferWall(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void setOffWallBalanceListener(OffWallBalanceListener listener) {
        balanceListener = listener;
    }

    @Override
    protected void play(TPAdInfo info) {
        listener.onAdReward(info);
    }

    public void setUserId(String id) {
        post(() -> {
            if (TextUtils.isEmpty(id)) {
                balanceListener.setUserIdFailed("user id is empty");
                return;
            }
            userId = id;
            balanceListener.setUserIdSuccess();
        });
    }

    public void awardCurrency(int amount) {
        post(() -> {
            String error = check(amount);
            if (error != null) {
                balanceListener.awardCurrencyFailed(error);
                return;
            }
            balance += amount;
            balanceListener.awardCurrencySuccess(amount, userId);
        });
    }

    public void spendCurrency(int amount) {
        post(() -> {
            String error = check(amount);
            if (error == null && amount > balance) {
                error = "balance " + balance + " is less than " + amount;
            }
            if (error != null) {
                balanceListener.spendCurrencyFailed(error);
                return;
            }
            balance -= amount;
            balanceListener.spendCurrencySuccess(amount, userId);
        });
    }

    public void getCurrencyBalance() {
        post(() -> {
            if (userId == null) {
                balanceListener.currencyBalanceFailed("no user id is set");
                return;
            }
            balanceListener.currencyBalanceSuccess(balance, userId);
        });
    }

    private String check(int amount) {
        if (userId == null) {
            return "no user id is set";
        }
        return amount > 0 ? null : "amount must be positive: " + amount;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        balanceListener = null;
    }
}
