/*
 * Resolves host names for OkHttp through the system resolver and reorders the results so every
 * IPv4 address precedes the rest, keeping each group's order. Failed lookups are recorded in
 * Crashlytics with the thread and current internet availability, then rethrown.
 */
package com.welberel.net;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welberel.AppLib;
import com.welberel.libs.utils.HttpHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class MyDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        InetAddress addresses[];
        try {
            addresses = InetAddress.getAllByName(hostname);
        } catch (UnknownHostException e) {
            // The description ends with "connected:" so the availability flag can be appended,
            // giving for example "...connected:false".
            String description = "DNS error for hostname: " + hostname + ", thread:" + Thread.currentThread() + ", connected:";
            boolean isConnected = false;
            try {
                isConnected = HttpHelper.isInternetAvailable(AppLib.getContext());
                FirebaseCrashlytics.getInstance().recordException(new Exception(description + isConnected));
                throw e;
            } catch (UnknownHostException ex2) {
                FirebaseCrashlytics.getInstance().recordException(new Exception(description + isConnected));
                throw ex2;
            }
        }

        // An empty result becomes an UnknownHostException, so callers never receive an empty list.
        if (addresses == null || addresses.length < 1)
            throw new UnknownHostException("Bad host: " + hostname);

        // sort to have IPv4 addresses first
        ArrayList<InetAddress> sortedList = new ArrayList<>();

        // Two passes keep the resolver order within each family, so [v6a, v4a, v6b, v4b] becomes
        // [v4a, v4b, v6a, v6b].
        for (InetAddress a : addresses)
            if (a instanceof Inet4Address)
                sortedList.add(a);

        for (InetAddress a : addresses)
            if (!(a instanceof Inet4Address))
                sortedList.add(a);

        return sortedList;
    }
}
