/*
 * Holds one game's server settings, filled by Gson from JSON keys that match the private field
 * names. getServer and getBetaServer prefix the stored host with the scheme that the protocol
 * constant selects, and the account server always gets https.
 */
package com.welberel.config;

public class ConfigValues {
    /**
     * Not final, so they can be reassigned; the comparisons below use their current values.
     */
    public static int SERVER_PROTOCOL_PLAIN = 0;
    public static int SERVER_PROTOCOL_HTTPS = 1;
    public static int SERVER_PROTOCOL_WSS   = 2;
    private String server;
    private String betaServer;
    private String accountServer;
    private String appName;
    private String defaultRoom;

    public String getServer(int protocol) {
        if(protocol == SERVER_PROTOCOL_HTTPS) {
            return "https://"+server;
        } else if (protocol == SERVER_PROTOCOL_WSS) {
            return "wss://"+server;
        }

        return server;
    }

    public String getBetaServer(int protocol) {
        if(protocol == SERVER_PROTOCOL_HTTPS) {
            return "https://"+betaServer;
        } else if (protocol == SERVER_PROTOCOL_WSS) {
            return "wss://"+betaServer;
        }

        return betaServer;
    }

    public String getAccountServer() {
        return "https://"+accountServer;
    }

    @Override
    public String toString() {
        // Leaves out appName and defaultRoom.
        return "ConfigValues{" +
                "server='" + server + '\'' +
                ", betaServer='" + betaServer + '\'' +
                ", accountServer='" + accountServer + '\'' +
                '}';
    }

    public String getAppName() {
        return appName;
    }

    public String getDefaultRoom() {
        return defaultRoom;
    }

}
