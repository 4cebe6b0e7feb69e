package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;

/** Gives firebase-iid a push token, as its registration would; offline it has none. */
public class PushTokens {
    public static void give(String token) throws ReflectiveOperationException {
        FirebaseInstanceId.getInstance();
        Field store = FirebaseInstanceId.class.getDeclaredField("store");
        store.setAccessible(true);
        ((Store) store.get(null)).saveToken("", Metadata.getDefaultSenderId(FirebaseApp.getInstance()), "*", token, "1");
    }
}
