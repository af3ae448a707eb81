/*
 * Holds three private timestamps and declares no methods to read them.
 */
package com.welberel.net.msg;

public class ClientServerTimeDiff {

    private long serverSndTs;
    private long serverRcvTs;
    private long clientTs;
}
