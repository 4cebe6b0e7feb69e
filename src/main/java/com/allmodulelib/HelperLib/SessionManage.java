package com.allmodulelib.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;

/** The push token in preferences, and whether the server has it. */
public class SessionManage {
    private static final String PREF_NAME = "session", KEY_TOKEN = "token", KEY_TOKEN_SENT = "tokenSent";
    private final SharedPreferences pref;

    public SessionManage(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The token, or "" when there is none. */
    public String getToken() {
        return pref.getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        pref.edit().putString(KEY_TOKEN, token).apply();
    }

    public boolean getTokenStatus() {
        return pref.getBoolean(KEY_TOKEN_SENT, false);
    }

    public void setTokenStatus(boolean sent) {
        pref.edit().putBoolean(KEY_TOKEN_SENT, sent).apply();
    }
}
