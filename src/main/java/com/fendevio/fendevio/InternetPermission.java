/*
 * Checks network availability under a time limit by running an interface scan on a separate thread
 * and waiting for its answer.
 */
package com.fendevio.fendevio;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class InternetPermission {

    // True when a network interface other than loopback is up, answered within timeOut milliseconds
    public static boolean internetConnectionAvailable(int timeOut) {
        FutureTask<Boolean> check = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                        return true;
                    }
                }
                return false;
            }
        });
        // A new thread is started on every call, and the caller blocks in get until the answer
        // arrives or the timeout passes.
        new Thread(check).start();
        try {
            return check.get(timeOut, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // A timeout, an interruption, or an exception thrown inside the scan all count as no
            // connection.
            return false;
        }
    }
}
