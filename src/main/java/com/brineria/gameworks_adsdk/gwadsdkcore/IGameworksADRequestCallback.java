/*
 * Only signals that the fetch has ended, not whether it succeeded.
 */
package com.brineria.gameworks_adsdk.gwadsdkcore;

/**
 * 网络配置拉取结束（成功或失败）后调用
 */
public interface IGameworksADRequestCallback {
    void Invoke();
}
