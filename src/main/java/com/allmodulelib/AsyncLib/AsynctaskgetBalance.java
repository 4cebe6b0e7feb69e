package com.allmodulelib.AsyncLib;

import android.content.Context;

import com.allmodulelib.BeansLib.ResponseString;
import com.allmodulelib.InterfaceLib.callback;
import com.allmodulelib.sRequestClass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a top-up of a member's wallet from the user's balance. The answer gives the user's new
 * balance under balanceKey, kept when updateBalance is "TRUE", and the discount earned under
 * discountKey, which the callback receives.
 */
public class AsynctaskgetBalance extends AsynctaskWebService {
    private final callback callback;
    private final String balanceKey, discountKey, updateBalance;

    public AsynctaskgetBalance(Context context, callback callback, String mcode, double amount, int wallet,
                               String voucher, String remark, String balanceKey, String discountKey,
                               String updateBalance) {
        super(context, sRequestClass.getTopupTransfer(mcode, amount, wallet, voucher, remark));
        this.callback = callback;
        this.balanceKey = balanceKey;
        this.discountKey = discountKey;
        this.updateBalance = updateBalance;
    }

    @Override
    protected void onAnswer(JSONObject resp) throws JSONException {
        String discount = "";
        if (ResponseString.getStcode().equals("0")) {
            if (Boolean.parseBoolean(updateBalance)) {
                ResponseString.setBalance(resp.getString(balanceKey));
            }
            discount = resp.optString(discountKey);
        }
        callback.run(discount);
    }
}
