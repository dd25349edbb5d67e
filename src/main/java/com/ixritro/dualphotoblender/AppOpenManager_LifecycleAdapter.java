package com.ixritro.dualphotoblender;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Forwards lifecycle events to AppOpenManager, and only ON_START.
 */
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
   public final AppOpenManager receiver;

   public AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
      this.receiver = receiver;
   }

   @Override
   public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
      boolean hasLogger = logger != null;

      // ON_ANY dispatch is ignored because the receiver has no ON_ANY handler.
      if (onAny) {
         return;
      }
      if (event == Lifecycle.Event.ON_START) {
         if (hasLogger) {
            Integer count = logger.a.get("onStart");
            int calls = count != null ? count : 0;
            // Bit 1 of the logger's count marks that onStart already ran. With a logger present, a
            // repeated delivery in the same dispatch is skipped.
            boolean alreadyCalled = (calls & 1) != 0;
            logger.a.put("onStart", calls | 1);
            if (alreadyCalled) {
               return;
            }
         }

         this.receiver.onStart();
      }
   }
}
