/*
 * Keeps the running Application in a static field so that code without a context can show a toast;
 * both static methods work only after onCreate has run.
 */
package com.weltaria.common;

import android.app.Application;
import android.widget.Toast;

/** The game's Application. */
public class UserApp extends Application {
    private static UserApp app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static UserApp curApp() {
        return app;
    }

    public static void showToast(String msg) {
        Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
    }
}
