package com.melratix;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/** Logs an uncaught exception, then starts the app again at its login screen in a new process. */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Activity myContext;

    public ExceptionHandler(Activity context) {
        myContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Log.e("ExceptionHandler", "Uncaught exception in " + thread.getName(), exception);
        Intent intent = new Intent(myContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        myContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
