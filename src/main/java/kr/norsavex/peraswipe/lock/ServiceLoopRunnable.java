/*
 * Runs the schedule loop of CPSLock_Service on its own thread until the service's destroyed flag
 * is set. Each pass creates a ServiceUpdateHandler, which writes lastAdCount and retryCount back
 * into the service for later passes to read.
 */
package kr.norsavex.peraswipe.lock;

import android.os.SystemClock;

import kr.norsavex.peraswipe.common.Logger;

/**
 * Service loop, until the service is destroyed. It requests the schedule when a network is available, then sleeps based on
 * the counts known at that moment.
 */
class ServiceLoopRunnable implements Runnable {
    final CPSLock_Service service;

    ServiceLoopRunnable(CPSLock_Service instance) {
        service = instance;
    }

    @Override
    public void run() {
        // destroyed is checked only between sleeps, so the loop can keep going for up to 30
        // minutes after the flag is set.
        while (!service.destroyed) {
            Logger.logDebug("CPSLock_Service", "runnable Thread!!");
            service.pointCallback = new ServiceUpdateHandler(this);
            // When getNetworkType returns 0 or less, no request is made. The sleep below then uses
            // whatever counts the service already holds.
            if (service.prefsHelper.getNetworkType(service.getApplicationContext()) > 0) {
                service.prefsHelper.requestUrl_getNewWebUrl(service.getApplicationContext(), service.pointCallback);
            }
            Logger.logDebug("CPSLock_Service", "curHour: " + service.lastAdCount + " / curMin : " + service.retryCount);
            // The sleep is chosen as follows: lastAdCount 0 while not loading sleeps 3 min; 23
            // with retryCount under 50 sleeps 10 min; 23 with retryCount 50 or more sleeps 1 min.
            // Anything else clears adLoading and sleeps 30 min, so for example 5 gives 30 min.
            if (service.lastAdCount == 0 && !service.adLoading) {
                SystemClock.sleep(3*60*1000);
            } else if (service.lastAdCount == 23 && service.retryCount < 50) {
                SystemClock.sleep(10*60*1000);
            } else if (service.lastAdCount == 23 && service.retryCount >= 50) {
                SystemClock.sleep(60*1000);
            } else {
                service.adLoading = false;
                SystemClock.sleep(30*60*1000);
            }
        }
    }
}
