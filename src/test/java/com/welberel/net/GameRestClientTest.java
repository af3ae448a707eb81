/*
 * Drives the REST and socket clients against a local game server started fresh for each test, with
 * a newly created player. Every REST client built by client() reports into one shared answers
 * list, and answer() waits for and removes the oldest entry. Each call must therefore be followed
 * by exactly one answer() before the next call, or answers shift onto later checks. After each
 * answer the test reads what the server recorded for that path: host, method, headers and form
 * fields. The socket test first gets a player hash through a REST join, then watches messages both
 * ways.
 */
package com.welberel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welberel.AppLib;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.Player;
import com.welberel.net.msg.ErrorMsg;
import com.welberel.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;
import okhttp3.Response;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class GameRestClientTest {

    private GameServer server;
    /**
     * Entries are prefixed success, error or failure before the body, so checks can tell the three
     * listener paths apart.
     */
    private final List<String> answers = new ArrayList<>();
    private Player player;

    @Before
    public void start() throws Exception {
        server = GameServer.start();
        PlayerManager.getInstance().createPlayer();
        player = PlayerManager.getInstance().getPlayer(true);
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private GameRestClient client() {
        GameRestClient client = new GameRestClient(AppLib.getContext());
        client.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
            @Override
            public void onSuccess(String response, Response fullResponse) {
                answers.add("success " + response);
            }

            @Override
            public void onError(String response, Response fullResponse) {
                answers.add("error " + response);
            }

            @Override
            public void onFailure(IOException e) {
                answers.add("failure");
            }
        });
        return client;
    }

    private String answer() {
        // Wait keeps the main looper running so the listener can deliver, and it fails the test
        // after 20 seconds with no entry.
        Wait.until("an answer", () -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    public void callsReachTheirServerWithHeadersAndFormFields() {
        client().loadConfiguration(player.getUUID(), false);
        // The configuration list comes back as a JSON array of objects.
        assertTrue(answer().startsWith("success [{"));
        RecordedRequest config = server.requests("/mobilews/rest/auth/loadConfigurationList").get(0);
        assertEquals("game-server.example", GameServer.host(config));
        assertEquals("POST", config.getMethod());
        // The false passed to loadConfiguration arrives as the form field isBeta.
        assertEquals("false", GameServer.params(config).get("isBeta"));
        assertEquals("YOUR_AUTHORIZATION_KEY", config.getHeader("Authorization"));

        client().register(player.getUUID());
        assertEquals("success {}", answer());
        RecordedRequest register = server.requests("/mobilews/rest/app/register").get(0);
        assertEquals("game-server.example", GameServer.host(register));
        // The register call sends the same text as its User-Agent header and as its deviceData
        // form field.
        assertEquals(register.getHeader("User-Agent"), GameServer.params(register).get("deviceData"));

        client().getRoomList(player, "de");
        assertTrue(answer().contains("\"urlKey\":\"guess-tiere-de\""));
        RecordedRequest rooms = server.requests("/mobilews/rest/room/list").get(0);
        // Room lists go to the guess subdomain, not to the host of the other calls.
        assertEquals("guess.game-server.example", GameServer.host(rooms));
        assertEquals("de", GameServer.params(rooms).get("lng"));

        client().loadDrawing("nothing", AbstractRestClientOKHttp.SERVER_TYPE_GAME);
        // The answer is not checked; waiting for it only makes sure the request was served before
        // its record is read.
        answer();
        assertEquals("GET", server.requests("/drawing/nothing.svg").get(0).getMethod());
    }

    @Test
    public void anErrorBodyGoesToOnErrorAndARefusedConnectionToOnFailure() throws Exception {
        // no account was registered from this device
        client().login(player.getUUID());
        String error = answer();
        // The body after the "error " prefix parses as an ErrorMsg carrying ERROR_INVALID_LDIA.
        assertEquals(ErrorMsg.ERROR_INVALID_LDIA, new Gson().fromJson(error.substring("error ".length()), ErrorMsg.class).getErrorCode());

        // With the server stopped the connection is refused, which reaches onFailure with no body.
        // The server is started again so the @After step has one to stop.
        server.stop();
        client().register(player.getUUID());
        assertEquals("failure", answer());
        server = GameServer.start();
    }

    @Test
    public void socketMessagesGoOutAsJsonAndServerFramesReachTheListener() {
        // The socket is opened with the hash the server handed out for a guest join.
        player.setPlayerHash(joinAsGuest());
        final List<String> frames = new ArrayList<>();
        GameWSClient socket = new GameWSClient(player.getPlayerHash());
        socket.setOnConnectedListener(() -> { });
        socket.setOnResponseRetrievedListener(frames::add);

        socket.joinGame(2, true);
        Wait.until("the server's first frame", () -> !frames.isEmpty());
        // The server pushes a frame of msgType 72 before the game data.
        assertEquals(72, new Gson().fromJson(frames.get(0), JsonObject.class).get("msgType").getAsInt());

        // Messages the server received are grouped by message type. Type 11 holds the join, whose
        // fields mirror the joinGame arguments and the player's hash.
        Wait.until("the join message", () -> !server.games.received(11).isEmpty());
        JsonObject join = server.games.received(11).get(0);
        assertEquals(2, join.get("gameNo").getAsInt());
        assertTrue(join.get("flagChooseOtherOnFail").getAsBoolean());
        assertEquals(player.getPlayerHash(), join.get("srcPlayer").getAsString());
        Wait.until("the joined game", () -> frames.size() > 1);
        // The next frame describes the joined game.
        assertNotNull(new Gson().fromJson(frames.get(1), JsonObject.class).get("gameDataInfo"));
        // Closes the socket before @After stops the server.
        socket.destroy();
    }

    /**
     * Uses its own client and list, so the guest join leaves answers untouched. Errors and
     * failures are dropped, so a failed join shows up only as the Wait timing out.
     */
    private String joinAsGuest() {
        final List<String> hashes = new ArrayList<>();
        GameRestClient client = new GameRestClient(AppLib.getContext());
        client.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
            @Override
            public void onSuccess(String response, Response fullResponse) {
                hashes.add(new Gson().fromJson(response, JsonObject.class).get("playerHash").getAsString());
            }

            @Override
            public void onError(String response, Response fullResponse) {
            }

            @Override
            public void onFailure(IOException e) {
            }
        });
        player.setNickname("Guest");
        client.joinPlayer(player, 300, 300);
        Wait.until("a player hash", () -> !hashes.isEmpty());
        return hashes.get(0);
    }
}
