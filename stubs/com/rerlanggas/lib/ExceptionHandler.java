// Replacement for the small ExceptionHandler library: an uncaught exception opens the given error screen.
package com.rerlanggas.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ExceptionHandler {
    public static void init(Activity activity, final Class<?> errorActivity) {
        final Context context = activity.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Intent intent = new Intent(context, errorActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        });
    }
}
