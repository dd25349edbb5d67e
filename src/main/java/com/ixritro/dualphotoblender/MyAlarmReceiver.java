/*
 * On each broadcast it loads the package-named private preferences into AppConstant's companion,
 * then has a new AppConstant show a notification from the given context.
 */
package com.ixritro.dualphotoblender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.ui.AppConstant;
import app.ui.ErrorReportTask;

public final class MyAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The preferences file is named after the package and is stored on the companion before
            // showNotification runs.
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            AppConstant.Companion.setPref(sharedPreferences);
            new AppConstant().showNotification(context);
        } catch (Exception e) {
            // A failure is passed to ErrorReportTask with a tag, so onReceive never throws.
            new ErrorReportTask().execute(new String[]{"MyAlarmReceiver - onReceive", e.getLocalizedMessage()});
        }
    }
}
