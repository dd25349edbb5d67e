/*
 * Forwards process lifecycle events to AppOpenManager for the lifecycle library: only ON_START is
 * passed on, as a call to onStart, and every other event is ignored.
 */
package com.ixritro.dualphotoblender;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
   public final AppOpenManager receiver;

   public AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
      this.receiver = receiver;
   }

   @Override
   public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
      boolean hasLogger = logger != null;

      // Catch-all dispatches are dropped because the receiver has no ON_ANY handler.
      if (onAny) {
         return;
      }
      if (event == Lifecycle.Event.ON_START) {
         if (hasLogger) {
            // With a logger present, a repeated delivery in the same dispatch is skipped.
            if (!logger.approveCall("onStart", 1)) {
               return;
            }
         }

         this.receiver.onStart();
      }
   }
}
