// Stand-in for the ad SDK's init settings: the portrait screen only hands them on to RewardPresenter.
package com.tapsdk.tapad;

public class TapAdConfig {
}
