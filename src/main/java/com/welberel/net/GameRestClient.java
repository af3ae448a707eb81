/*
 * Builds requests for the game server's REST endpoints and starts them asynchronously, so no
 * method returns a result directly. Each public method fills a header map and a string parameter
 * map, passes them with a relative path and an int selector to the inherited buildRequest, then
 * calls asyncCall. Most calls carry an Authorization header and a User-Agent from
 * getHeaderUserAgent, which embeds the app version, a caller-supplied id, the device locale, the
 * SDK level and the app language. Account calls also attach the server account id header, and room
 * calls attach the player hash as X-Token.
 */
package com.welberel.net;

import android.content.Context;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welberel.AppLib;
import com.welberel.config.ConfigValues;
import com.welberel.config.LanguageManager;
import com.welberel.config.social.SocialUser;
import com.welberel.core.data.Player;
import com.welberel.libs.utils.Helper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * REST API to perform game actions on the server side
 */
public class GameRestClient extends AbstractRestClientOKHttp {

    /**
     * Header name under which the server account id is written into request headers on account,
     * purchase and registered-join calls.
     */
    public static final String RESPONSE_HEADER_SERVER_USER_IDENT = "X-ldia-usr";
    /**
     * Relative path with an f query parameter that ends in a slash, so a picture file name can be
     * appended directly.
     */
    public static final String DRWBCPY_PICTURE_PATH = "/datad?f=/copy/picture/";

    /**
     * Delegates to the base constructor with only the context; the second constructor also passes
     * explicit ConfigValues.
     */
    public GameRestClient(Context ctx) {
        super(ctx);
    }

    public GameRestClient(Context ctx, ConfigValues configValues) {
        super(ctx, configValues);
    }


    /**
     * isBetaBuild becomes the string "true" or "false" in the isBeta parameter, and playerUuid is
     * used only inside the User-Agent.
     */
    public void loadConfiguration(String playerUuid, boolean isBetaBuild) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        headers.put("User-Agent", getHeaderUserAgent(playerUuid));

        Map<String, String> map = new HashMap<String, String>();
        map.put("isBeta", String.valueOf(isBetaBuild));

        buildRequest(3, "/mobilews/rest/auth/loadConfigurationList", headers, null, map);
        asyncCall();
    }


    /**
     * The User-Agent string is computed once and sent both as the header and as the deviceData
     * parameter, so the two always match.
     */
    public void register(String uid) {
        String userAgent = getHeaderUserAgent(uid);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        headers.put("User-Agent", userAgent);

        Map<String, String> map = new HashMap<String, String>();
        map.put("deviceData", userAgent);

        buildRequest(2, "/mobilews/rest/app/register", headers, null, map);
        asyncCall();
    }

    /**
     * socialUser must be non-null because its getters are called directly; its provider name,
     * access token and username are put into the parameters as returned.
     */
    public void registerSocialLoginInfo(String uid, SocialUser socialUser) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        headers.put("User-Agent", getHeaderUserAgent(uid));

        Map<String, String> map = new HashMap<String, String>();
        map.put("loginProvider", socialUser.getLoginProvider());
        map.put("key", socialUser.getAccessToken());
        map.put("username", socialUser.getUsername());

        buildRequest(2, "/mobilews/rest/auth/register", headers, null, map);
        asyncCall();
    }


    /**
     * Sends an empty parameter map, so the only client identity in the request is the uid inside
     * the User-Agent.
     */
    public void login(String uid) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        headers.put("User-Agent", getHeaderUserAgent(uid));

        Map<String, String> map = new HashMap<String, String>();

        buildRequest(2, "/mobilews/rest/auth/login", headers, null, map);
        asyncCall();
    }


    /**
     * A null server account id does not stop the request: a non-fatal exception is recorded in
     * Crashlytics and the call goes out without the ident header. Public drawings map to "1" and
     * private to "2", mail subscription to "true" or "false"; getAvatar must return non-null.
     */
    public void updatePlayer(Player player) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", getHeaderUserAgent(player.getUUID()));
        if (player.getServerUserAccountId() != null) {
            headers.put(RESPONSE_HEADER_SERVER_USER_IDENT, player.getServerUserAccountId());
        } else {
            FirebaseCrashlytics.getInstance().recordException(new Exception("function update, X-ldia-usr is NULL, SHOULD NOT BE!, user: " + getHeaderUserAgent(player.getUUID())));
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("username", player.getNickname());
        map.put("idCatPrivacySettings", player.isFlagPublicDrawings() ? "1" : "2");
        map.put("flagMailSubscribe", player.isFlagSubscribeEmail() ? "true" : "false");
        map.put("avatar", player.getAvatar().getId());

        buildRequest(2, "/mobilews/rest/account/update", headers, null, map);
        asyncCall();
    }


    /**
     * Sends an empty parameter map; identification rests on the User-Agent and, when present, the
     * account id header, with the same Crashlytics recording as updatePlayer when that id is null.
     */
    public void getPlayerInfo(Player player) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        headers.put("User-Agent", getHeaderUserAgent(player.getUUID()));
        if (player.getServerUserAccountId() != null) {
            headers.put(RESPONSE_HEADER_SERVER_USER_IDENT, player.getServerUserAccountId());
        } else {
            FirebaseCrashlytics.getInstance().recordException(new Exception("function info, X-ldia-usr is NULL, SHOULD NOT BE!, user: " + getHeaderUserAgent(player.getUUID())));
        }

        Map<String, String> map = new HashMap<String, String>();

        buildRequest(2, "/mobilews/rest/account/info", headers, null, map);
        asyncCall();
    }

    /**
     * Sends the store product id and purchase token, with the same account id header handling as
     * updatePlayer.
     */
    public void addPurchase(Player player, String productId, String token) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        headers.put("User-Agent", getHeaderUserAgent(player.getUUID()));
        if (player.getServerUserAccountId() != null) {
            headers.put(RESPONSE_HEADER_SERVER_USER_IDENT, player.getServerUserAccountId());
        } else {
            FirebaseCrashlytics.getInstance().recordException(new Exception("function addPurchase, X-ldia-usr is NULL, SHOULD NOT BE!, user: " + getHeaderUserAgent(player.getUUID())));
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("productId", productId);
        map.put("purchaseToken", token);

        buildRequest(2, "/mobilews/rest/account/addPurchase", headers, null, map);
        asyncCall();
    }


    /**
     * Canvas size is sent as decimal strings, so a 1080 by 1920 canvas gives canvasWidth "1080"
     * and canvasHeight "1920".
     */
    public void joinPlayer(Player player, int canvW, int canvH) {
        String uid = player.getUUID();
        String url;
        String playerName = player.getNickname();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", getHeaderUserAgent(uid));
        // Both conditions are needed for the registered endpoint; a signed-in player without a
        // server account id falls back to the guest endpoint, which uses the Authorization header
        // instead of the ident header.
        if (player.isSignedInReg() && player.getServerUserAccountId() != null) {
            headers.put(RESPONSE_HEADER_SERVER_USER_IDENT, player.getServerUserAccountId());
            url = "/mobilews/rest/auth/joinPlayer";
        } else {
            headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
            url = "/mobilews/rest/auth/joinGuestPlayer";
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("nick", playerName);
        map.put("canvasWidth", String.valueOf(canvW));
        map.put("canvasHeight", String.valueOf(canvH));

        buildRequest(1, url, headers, null, map);
        asyncCall();
    }

    /**
     * The player hash goes in X-Token; with a null roomUrlKey the parameter is left out of the map
     * rather than sent empty.
     */
    public void joinRoom(Player player, String roomUrlKey) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        headers.put("User-Agent", getHeaderUserAgent(player.getUUID()));
        headers.put("X-Token", player.getPlayerHash());

        Map<String, String> map = new HashMap<String, String>();
        if (roomUrlKey != null) {
            map.put("roomUrlKey", roomUrlKey);
        }

        buildRequest(1, "/mobilews/rest/room/joinRoom", headers, null, map);
        asyncCall();
    }


    /**
     * The language code is sent as the lng parameter; the player supplies only the User-Agent id.
     */
    public void getRoomList(Player player, String lng) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        headers.put("User-Agent", getHeaderUserAgent(player.getUUID()));

        Map<String, String> map = new HashMap<String, String>();
        map.put("lng", lng);

        buildRequest(1, "/mobilews/rest/room/list", headers, null, map);
        asyncCall();
    }

    /**
     * Sends no parameters; the player is used only for the User-Agent id.
     */
    public void getLngList(Player player) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        headers.put("User-Agent", getHeaderUserAgent(player.getUUID()));

        Map<String, String> map = new HashMap<String, String>();

        buildRequest(1, "/mobilews/rest/room/langList", headers, null, map);
        asyncCall();
    }

    /**
     * A non-null lng is appended as an extra path segment, so "de" gives
     * /mobilews/rest/ranking/rankingInfoList/de, while null requests the path without it.
     */
    public void getRanking(String rankingType, String lng) {
        String url;

        if (lng != null)
            url = "/mobilews/rest/ranking/rankingInfoList/" + lng;
        else
            url = "/mobilews/rest/ranking/rankingInfoList";

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        headers.put("User-Agent", getHeaderUserAgent(rankingType));

        Map<String, String> map = new HashMap<String, String>();

        buildRequest(1, url, headers, null, map);
        asyncCall();
    }

    /**
     * Sends no headers and no parameters, and the caller's type is passed straight through as
     * buildRequest's first argument, where every other method fixes that value.
     */
    public void loadDrawing(String drawingHash, int type) {
        buildRequest(type, "/drawing/" + drawingHash + ".svg", null, null, null);
        asyncCall();
    }

    /**
     * Sends an empty parameter map to the keepSession path, identified by the player hash in
     * X-Token.
     */
    public void keepSession(Player player) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        headers.put("User-Agent", getHeaderUserAgent(player.getUUID()));
        headers.put("X-Token", player.getPlayerHash());

        Map<String, String> map = new HashMap<String, String>();

        buildRequest(1, "/mobilews/rest/room/keepSession", headers, null, map);
        asyncCall();
    }

    /**
     * Joins the parts with single spaces, so uid abc on locale en_US and API level 30 gives "...
     * ID=abc Lng=en_US Os=Android-SDK30 LngApp=...". The version is read through the application
     * context from AppLib, not the context given to the constructor.
     */
    private String getHeaderUserAgent( String uid)
    {
        return "LetsDrawIt/" + Helper.getVersionText( AppLib.getContext()) + " ID=" + uid + " Lng=" + Locale.getDefault().toString()+
                " Os=Android-SDK" + Build.VERSION.SDK_INT + " LngApp="+ LanguageManager.getAppLanguage();

    }

    /**
     * limit is sent as a decimal string, so 20 becomes "20", next to the startsWith filter value.
     */
    public void getDrawingsList(String uid, String startsWith, int limit) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        headers.put("User-Agent", getHeaderUserAgent(uid));

        Map<String, String> map = new HashMap<String, String>();
        map.put("startsWith", startsWith);
        map.put("limit", String.valueOf(limit));

        buildRequest(3, "/mobilews/rest/howto/drawingList", headers, null, map);
        asyncCall();
    }

    /**
     * drawingId becomes the last path segment, and disableDrawingTracking is sent as "1" when true
     * and "0" when false.
     */
    public void getDrawingData(String uid, String drawingId, boolean disableDrawingTracking) {
        String url;

        url = "/mobilews/rest/howto/drawingData/" + drawingId;

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        headers.put("User-Agent", getHeaderUserAgent(uid));

        Map<String, String> map = new HashMap<String, String>();
        map.put("disableTracking", disableDrawingTracking ? "1" : "0");


        buildRequest(3, url, headers, null, map);
        asyncCall();
    }

    /**
     * The lng argument is sent under the roomUrlKey parameter name.
     */
    public void getGameList(Player player, String lng) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "YOUR_AUTHORIZATION_KEY");
        headers.put("User-Agent", getHeaderUserAgent(player.getUUID()));

        Map<String, String> map = new HashMap<String, String>();
        map.put("roomUrlKey", lng);

        buildRequest(1, "/mobilews/rest/room/otherGames", headers, null, map);
        asyncCall();
    }


}
