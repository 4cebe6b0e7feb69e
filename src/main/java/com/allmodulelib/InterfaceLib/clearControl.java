package com.allmodulelib.InterfaceLib;

/** A screen with a wallet choice: BaseActivity.walletSelection calls selectCall with the pick. */
public interface clearControl {
    void onClearControl();

    void selectCall(int wallet);
}
