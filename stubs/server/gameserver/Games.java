// Part of the game-server stand-in (see GameServer): the players, rooms and socket games. DRWB and
// DRWBCPY run choosing word -> running -> rating drawings -> finishing -> finished with a robot
// opponent; GND runs a round where the robot draws and the player guesses, or, after a draw offer,
// one where the player draws. Everything it sends follows from what the app sent.
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welberel.ldibest.socket.msg.svr.ChatMessage;
import com.welberel.ldibest.socket.msg.svr.GuessMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Keeps players and games in memory and answers the app's REST calls and socket messages from
 * them, with most entry points synchronized on this object. Every incoming socket message is
 * recorded in received and then dispatched by its msgType in handle. Round phases advance through
 * later, which runs a step only if the game's generation is unchanged since scheduling, so each
 * setStatus, a correct guess or an accepted draw offer turns earlier pending steps into no-ops. A
 * finished game points to its successor through next and is then skipped by join and otherGames.
 * snapshot builds each recipient's own view, so while a guess round runs, players other than the
 * drawer see the word only as underscores.
 */
public class Games {

    /** Round lengths in ms: short, so a whole round runs in seconds. */
    public static long choosingMs = 3000, runningMs = 3000, ratingMs = 3000, finishingMs = 2000, strokeMs = 200, wonMs = 500;

    static final int CHOOSING_WORD = 10, WAITING = 20, RUNNING = 30, FINISHING = 40, FINISHED = 50, RATING = 70;
    static final int GUESSING = 300, WON = 301;
    static final int FINISHED_NORMALLY = 1, TIME = 5, ALL_GUESSED = 6;
    static final int GAMES_IN_ROOM = 3;

    static class Player {
        String hash, publicId, nick, room;
        int canvasWidth, canvasHeight, karma = 20;
        final List<String> ignoring = new ArrayList<>();
        WebSocket socket;
        Game game;
    }

    class Game {
        final String id = UUID.randomUUID().toString(), type, room;
        final int no;
        final List<Player> players = new ArrayList<>();
        final Map<String, List<JsonObject>> strokes = new HashMap<>();
        final Map<String, int[]> ratings = new HashMap<>();
        final List<String> guessed = new ArrayList<>();
        int status, subStatus, finishReason, generation;
        long tsCurrent, tsNext;
        String word;
        List<String> wordsToChoose;
        Player drawer;
        boolean started;
        Game next;

        Game(String type, String room, int no) {
            this.type = type;
            this.room = room;
            this.no = no;
            players.add(robot);
            drawer = robot;
        }

        String drawingHash(Player p) {
            return id + "-" + p.publicId;
        }
    }

    private final GameServer server;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, Player> players = new HashMap<>();
    private final List<Game> games = new ArrayList<>();
    final Player robot = new Player();
    /** Every socket message the app sent, in order. */
    public final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());
    private int chatId;

    Games(GameServer server) {
        this.server = server;
        JsonObject r = server.data.getAsJsonObject("robot");
        robot.publicId = "robot";
        robot.nick = r.get("nick").getAsString();
        robot.canvasWidth = r.get("canvasWidth").getAsInt();
        robot.canvasHeight = r.get("canvasHeight").getAsInt();
    }

    void shutdown() {
        timer.shutdownNow();
    }

    /** The socket messages of a type the app sent. */
    public List<JsonObject> received(int msgType) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (received) {
            for (JsonObject m : received) if (m.get("msgType").getAsInt() == msgType) list.add(m);
        }
        return list;
    }

    // ---- REST ----

    synchronized MockResponse joinPlayer(Map<String, String> p, GameServer.Account account) {
        Player player = new Player();
        player.hash = UUID.randomUUID().toString();
        player.publicId = "pub-" + (players.size() + 1);
        player.nick = account != null ? account.username : p.get("nick");
        player.canvasWidth = Integer.parseInt(p.get("canvasWidth"));
        player.canvasHeight = Integer.parseInt(p.get("canvasHeight"));
        if (player.canvasWidth <= 0 || player.canvasHeight <= 0) return GameServer.error(2007, "canvas invalid size");
        players.put(player.hash, player);
        JsonObject answer = new JsonObject();
        answer.addProperty("playerHash", player.hash);
        answer.addProperty("publicId", player.publicId);
        return GameServer.json(answer);
    }

    synchronized MockResponse joinRoom(String playerHash, String roomUrlKey) {
        Player player = players.get(playerHash);
        if (player == null) return GameServer.error(20002, "user token invalid");
        player.room = roomUrlKey;
        return GameServer.json("{}");
    }

    MockResponse roomList(String lng) {
        JsonArray list = new JsonArray();
        int id = 0;
        for (JsonElement e : server.data.getAsJsonArray("rooms")) {
            JsonObject room = e.getAsJsonObject();
            id++;
            if (!room.get("lng").getAsString().equals(lng) || !room.get("urlKey").getAsString().startsWith("guess-")
                    || room.get("urlKey").getAsString().equals("guess-default")) continue;
            JsonObject theme = new JsonObject();
            theme.addProperty("theme", room.get("theme").getAsString());
            theme.addProperty("flagAll", room.has("flagAll"));
            theme.addProperty("flagPermanent", true);
            theme.addProperty("idCatLanguage", lng);
            JsonArray icons = new JsonArray();
            icons.add("/datad?f=/icons/" + room.get("urlKey").getAsString() + ".png");
            theme.add("iconList", icons);
            JsonObject gameRoom = new JsonObject();
            gameRoom.addProperty("idRoom", id);
            gameRoom.addProperty("flagPrivate", false);
            gameRoom.addProperty("cntPlayers", playersIn(room.get("urlKey").getAsString()));
            gameRoom.addProperty("cntGames", GAMES_IN_ROOM);
            gameRoom.addProperty("urlKey", room.get("urlKey").getAsString());
            gameRoom.add("themeDataInfo", theme);
            list.add(gameRoom);
        }
        return GameServer.json(list);
    }

    MockResponse languageList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("languages")) {
            JsonObject lng = e.getAsJsonObject().deepCopy();
            int count = 0;
            for (JsonElement r : server.data.getAsJsonArray("rooms")) {
                if (r.getAsJsonObject().get("lng").getAsString().equals(lng.get("id").getAsString())) count += playersIn(r.getAsJsonObject().get("urlKey").getAsString());
            }
            lng.addProperty("count", count);
            list.add(lng);
        }
        return GameServer.json(list);
    }

    synchronized MockResponse otherGames(String roomUrlKey) {
        // every room has GAMES_IN_ROOM games; a game counts its players, the robot among them
        JsonObject counts = new JsonObject();
        for (int no = 1; no <= GAMES_IN_ROOM; no++) counts.addProperty(String.valueOf(no), 0);
        for (Game g : games) {
            if (g.room.equals(roomUrlKey) && g.next == null) counts.addProperty(String.valueOf(g.no), g.players.size());
        }
        JsonObject info = new JsonObject();
        info.add("playerCntMap", counts);
        info.add("roomDataInfoList", new JsonArray());
        return GameServer.json(info);
    }

    private synchronized int playersIn(String room) {
        int count = 0;
        for (Player p : players.values()) if (room.equals(p.room)) count++;
        return count;
    }

    synchronized List<JsonObject> strokesOf(String drawingHash) {
        for (Game g : games) {
            for (Player p : g.players) if (g.drawingHash(p).equals(drawingHash)) return g.strokes.get(p.publicId);
        }
        return null;
    }

    // ---- sockets ----

    MockResponse upgrade(final String type, final String playerHash) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                opened(type, playerHash, webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonObject msg = GameServer.gson.fromJson(text, JsonObject.class);
                received.add(msg);
                handle(type, playerHash, webSocket, msg);
            }
        });
    }

    private synchronized void opened(String type, String playerHash, WebSocket socket) {
        Player player = players.get(playerHash);
        if (player == null) {
            socket.close(1008, "unknown player");
            return;
        }
        player.socket = socket;
        JsonObject msg = message(type.equals("guess") ? 72 : 74, null);
        if (type.equals("guess")) msg.add("gameDataInfoList", new JsonArray());
        socket.send(msg.toString());
    }

    /** For tests: tells every player that it was removed from its game. */
    public synchronized void kick(int reason) {
        for (Player p : players.values()) {
            JsonObject msg = message(14, null);
            msg.addProperty("reason", reason);
            if (p.socket != null) p.socket.send(msg.toString());
        }
    }

    private synchronized void handle(String type, String playerHash, WebSocket socket, JsonObject msg) {
        Player player = players.get(playerHash);
        Game game = player.game;
        switch (msg.get("msgType").getAsInt()) {
            case 3: {
                JsonObject pong = message(4, null);
                pong.addProperty("pingTs", msg.get("ts").getAsLong());
                socket.send(pong.toString());
                break;
            }
            case 11:
                join(type, player, msg.has("gameNo") ? msg.get("gameNo").getAsInt() : 1);
                break;
            case 13:
                confirmed(player, msg.get("srcGame").getAsString());
                break;
            case 17:
                if (game != null && game.status == CHOOSING_WORD) running(game, game.generation, msg.get("word").getAsString());
                break;
            case 31:
                if (game != null && game.status == FINISHING) acceptDrawOffer(game, player);
                break;
            case 101:
                if (game != null && game.drawer == player && !game.started) {
                    game.started = true;
                    running(game, game.generation, msg.get("word").getAsString());
                }
                break;
            case 103:
                if (game != null) addPath(game, player, msg);
                break;
            case 105:
                if (game != null) {
                    List<JsonObject> list = game.strokes.get(player.publicId);
                    int keep = msg.get("newSketchPathCount").getAsInt();
                    while (list != null && list.size() > keep) list.remove(list.size() - 1);
                }
                break;
            case 51:
                if (game != null) chat(game, player, msg.get("msg").getAsString());
                break;
            case 55:
                if (game != null) guess(game, player, msg.get("msg").getAsString());
                break;
            case 83:
                if (game != null && game.ratings.containsKey(msg.get("drawingHash").getAsString())) {
                    game.ratings.get(msg.get("drawingHash").getAsString())[msg.get("rating").getAsInt() == 1 ? 0 : 1]++;
                }
                break;
            case 39:
                for (Player p : all(game)) if (p.publicId.equals(msg.get("publicId").getAsString())) p.karma -= 10;
                break;
            case 45:
                player.ignoring.remove(msg.get("publicId").getAsString());
                if (msg.get("flagIgnore").getAsBoolean()) player.ignoring.add(msg.get("publicId").getAsString());
                break;
            default:
                break;
        }
    }

    private List<Player> all(Game game) {
        return game == null ? Collections.emptyList() : game.players;
    }

    private void join(String type, Player player, int gameNo) {
        Game game = player.game;
        if (game == null || game.no != gameNo || game.next != null) {
            game = null;
            for (Game g : games) if (g.room.equals(player.room) && g.no == gameNo && g.next == null && g.type.equals(type)) game = g;
            if (game == null) {
                game = new Game(type, player.room, gameNo);
                games.add(game);
            }
            if (player.game != null) player.game.players.remove(player);
            if (!game.players.contains(player)) game.players.add(player);
            player.game = game;
        }
        JsonObject joined = message(12, null);
        joined.add("gameDataInfo", snapshot(game, player));
        player.socket.send(joined.toString());
    }

    private void confirmed(Player player, String gameId) {
        for (Game g : games) {
            if (!g.id.equals(gameId)) continue;
            if (player.game != g) {
                if (player.game != null) player.game.players.remove(player);
                if (!g.players.contains(player)) g.players.add(player);
                player.game = g;
            }
            if (g.status != 0) {
                send(player, status(g, player));
            } else if (!g.type.equals("guess")) {
                choosing(g);
            } else if (g.drawer == robot) {
                g.started = true;
                running(g, g.generation, words(g.room).get(games.indexOf(g) % words(g.room).size()));
            }
            return;
        }
    }

    // ---- statuses ----

    private void setStatus(Game g, int status, long length) {
        g.status = status;
        g.tsCurrent = System.currentTimeMillis();
        g.tsNext = g.tsCurrent + length;
        g.generation++;
    }

    private void later(final Game g, long ms, final Runnable step) {
        final int generation = g.generation;
        timer.schedule(() -> {
            synchronized (Games.this) {
                if (g.generation == generation) step.run();
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    private void choosing(Game g) {
        List<String> words = words(g.room);
        g.wordsToChoose = new ArrayList<>(words.subList(0, Math.min(3, words.size())));
        setStatus(g, CHOOSING_WORD, choosingMs);
        broadcast(g);
        later(g, choosingMs, () -> running(g, g.generation, g.wordsToChoose.get(0)));
    }

    private void running(final Game g, int generation, String word) {
        g.word = word;
        g.subStatus = GUESSING;
        setStatus(g, RUNNING, runningMs);
        broadcast(g);
        if (!g.type.equals("guess")) {
            for (String path : robotStrokes()) addStroke(g, robot, pathData(g.strokes.size(), "#000000", 6, path));
            later(g, runningMs, () -> rating(g));
        } else {
            if (g.drawer == robot) {
                List<String> strokes = robotStrokes();
                for (int i = 0; i < strokes.size(); i++) {
                    final String path = strokes.get(i);
                    final int no = i;
                    later(g, strokeMs * (i + 1), () -> robotDraws(g, no, path));
                }
            }
            later(g, runningMs, () -> finishing(g, TIME));
        }
    }

    private void robotDraws(Game g, int no, String path) {
        JsonObject action = new JsonObject();
        action.addProperty("actionTypeId", 1);
        action.addProperty("msStart", 0);
        action.addProperty("msEnd", (int) strokeMs);
        action.add("sketchPathData", pathData(no, "#000000", 6, path));
        JsonObject msg = message(100, g);
        msg.addProperty("drawingHash", g.drawingHash(robot));
        msg.addProperty("id", no);
        msg.add("sketchAction", action);
        for (Player p : humans(g)) p.socket.send(msg.toString());
    }

    private void rating(final Game g) {
        for (Player p : g.players) if (g.strokes.containsKey(p.publicId)) g.ratings.put(g.drawingHash(p), new int[2]);
        setStatus(g, RATING, ratingMs);
        broadcast(g);
        later(g, ratingMs, () -> finishing(g, FINISHED_NORMALLY));
    }

    private void finishing(final Game g, int reason) {
        g.finishReason = reason;
        setStatus(g, FINISHING, finishingMs);
        broadcast(g);
        later(g, finishingMs, () -> finished(g));
    }

    /** FINISHED names the next game to the game's players; each moves there when the app confirms it. */
    private void finished(Game g) {
        g.next = new Game(g.type, g.room, g.no);
        games.add(g.next);
        setStatus(g, FINISHED, 0);
        broadcast(g);
    }

    private void acceptDrawOffer(Game g, Player player) {
        g.generation++;
        Game drawGame = new Game(g.type, g.room, g.no);
        drawGame.drawer = player;
        drawGame.wordsToChoose = new ArrayList<>(words(g.room).subList(0, Math.min(3, words(g.room).size())));
        games.add(drawGame);
        g.next = drawGame;
        for (Player p : humans(g)) {
            drawGame.players.add(p);
            p.game = drawGame;
        }
        JsonObject info = snapshot(drawGame, player);
        JsonArray words = new JsonArray();
        for (String w : drawGame.wordsToChoose) words.add(w);
        info.add("wordsToChoose", words);
        JsonObject msg = message(32, null);
        msg.add("newGameDataInfo", info);
        player.socket.send(msg.toString());
    }

    private void addPath(Game g, Player player, JsonObject msg) {
        JsonObject path = msg.getAsJsonObject("sketchPathData");
        int no = addStroke(g, player, path);
        JsonObject action = new JsonObject();
        action.addProperty("actionTypeId", 1);
        action.addProperty("msStart", 0);
        action.addProperty("msEnd", msg.has("durationMsec") ? msg.get("durationMsec").getAsInt() : 0);
        action.add("sketchPathData", path);
        JsonObject added = message(100, g);
        added.addProperty("drawingHash", g.drawingHash(player));
        added.addProperty("id", no);
        added.add("sketchAction", action);
        player.socket.send(added.toString());
    }

    private int addStroke(Game g, Player p, JsonObject path) {
        List<JsonObject> list = g.strokes.computeIfAbsent(p.publicId, k -> new ArrayList<>());
        list.add(path);
        return list.size() - 1;
    }

    private void chat(Game g, Player from, String text) {
        ChatMessage chat = new ChatMessage();
        chat.setId(++chatId);
        chat.setMsg(text);
        chat.setPlayerId(from.publicId);
        chat.setDstGame(g.id);
        String json = GameServer.gson.toJson(chat);
        for (Player p : humans(g)) p.socket.send(json);
    }

    private void guess(final Game g, Player from, String text) {
        boolean hit = g.status == RUNNING && g.word != null && text.trim().equalsIgnoreCase(g.word) && from != g.drawer;
        GuessMessage echo = new GuessMessage();
        echo.setMsg(text);
        echo.setPlayerId(from.publicId);
        echo.setFlagGuessed(hit);
        echo.setDstGame(g.id);
        String json = GameServer.gson.toJson(echo);
        for (Player p : humans(g)) p.socket.send(json);
        if (hit && !g.guessed.contains(from.publicId)) {
            g.guessed.add(from.publicId);
            g.subStatus = WON;
            g.generation++;
            broadcast(g);
            later(g, wonMs, () -> finishing(g, ALL_GUESSED));
        }
    }

    // ---- messages ----

    private List<Player> humans(Game g) {
        List<Player> list = new ArrayList<>();
        for (Player p : g.players) if (p != robot && p.socket != null && p.game == g) list.add(p);
        return list;
    }

    private void broadcast(Game g) {
        for (Player p : humans(g)) send(p, status(g, p));
    }

    private void send(Player p, JsonObject msg) {
        p.socket.send(msg.toString());
    }

    private JsonObject status(Game g, Player to) {
        JsonObject msg = message(60, g);
        msg.add("gameDataInfo", snapshot(g, to));
        return msg;
    }

    private static JsonObject message(int type, Game g) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msgType", type);
        msg.addProperty("ts", System.currentTimeMillis());
        if (g != null) msg.addProperty("dstGame", g.id);
        return msg;
    }

    private JsonObject snapshot(Game g, Player to) {
        JsonObject info = new JsonObject();
        info.addProperty("id", g.id);
        info.addProperty("gameNo", g.no);
        info.addProperty("gameStatus", g.status);
        info.addProperty("gameSubStatus", g.subStatus);
        info.addProperty("tsNow", System.currentTimeMillis());
        info.addProperty("tsCurrentStatus", g.tsCurrent);
        info.addProperty("tsNextStatus", g.tsNext);
        info.addProperty("theme", theme(g.room));
        info.addProperty("gameFinishReason", g.finishReason);
        info.addProperty("drawingPlayer", g.drawer.publicId);
        info.addProperty("canvasWidth", g.drawer.canvasWidth);
        info.addProperty("canvasHeight", g.drawer.canvasHeight);
        if (g.word != null) {
            if (g.type.equals("guess") && g.status == RUNNING && to != g.drawer) {
                info.addProperty("hint", g.word.replaceAll(".", "_"));
            } else {
                info.addProperty("word", g.word);
            }
            info.add("wordDataInfo", wordInfo(g.word));
        }
        if (g.wordsToChoose != null) {
            JsonArray choose = new JsonArray();
            for (String w : g.wordsToChoose) choose.add(wordInfo(w));
            info.add("wordDataInfoToChoose", choose);
        }
        JsonArray hashes = new JsonArray();
        for (String h : g.ratings.keySet()) hashes.add(h);
        info.add("drawingHashList", hashes);
        JsonArray guessed = new JsonArray();
        for (String id : g.guessed) guessed.add(id);
        info.add("guessedList", guessed);
        JsonArray list = new JsonArray();
        for (Player p : g.players) {
            JsonObject pi = new JsonObject();
            pi.addProperty("publicId", p.publicId);
            pi.addProperty("nick", p.nick);
            pi.addProperty("score", 0);
            pi.addProperty("karma", p.karma);
            pi.addProperty("flagSketchOffer", g.type.equals("guess") && g.status == FINISHING && g.drawer == robot && p != robot);
            JsonArray ignoring = new JsonArray();
            for (String id : p.ignoring) ignoring.add(id);
            // as GamePlayerDataInfo, a player who ignores no one has no list
            if (ignoring.size() > 0) pi.add("ignoringList", ignoring);
            list.add(pi);
        }
        info.add("playerList", list);
        if (g.status == FINISHING && !g.type.equals("guess")) info.add("ratingList", ratingList(g));
        if (g.next != null && g.status == FINISHED) {
            JsonObject next = new JsonObject();
            next.addProperty("id", g.next.id);
            info.add("nextGameDataInfo", next);
        }
        return info;
    }

    /** The round's drawings by the ratings they received: points are thumbs up less thumbs down. */
    private JsonArray ratingList(Game g) {
        List<Map.Entry<String, int[]>> entries = new ArrayList<>(g.ratings.entrySet());
        entries.sort((a, b) -> (b.getValue()[0] - b.getValue()[1]) - (a.getValue()[0] - a.getValue()[1]));
        JsonArray list = new JsonArray();
        int rank = 1;
        for (Map.Entry<String, int[]> e : entries) {
            JsonObject r = new JsonObject();
            r.addProperty("publicId", e.getKey().substring(g.id.length() + 1));
            r.addProperty("drawingHash", e.getKey());
            JsonObject map = new JsonObject();
            map.addProperty("up", e.getValue()[0]);
            map.addProperty("down", e.getValue()[1]);
            r.add("ratingMap", map);
            r.addProperty("rank", rank++);
            r.addProperty("points", e.getValue()[0] - e.getValue()[1]);
            list.add(r);
        }
        return list;
    }

    private JsonObject wordInfo(String word) {
        JsonObject w = new JsonObject();
        w.addProperty("word", word);
        w.add("dictionaryMap", dictionary(server.data, word));
        return w;
    }

    static JsonObject dictionary(JsonObject data, String word) {
        JsonObject dict = data.getAsJsonObject("dictionary");
        return dict.has(word) ? dict.getAsJsonObject(word) : new JsonObject();
    }

    static JsonObject pathData(int no, String color, int width, String path) {
        JsonObject p = new JsonObject();
        p.addProperty("no", no);
        p.addProperty("strokeColor", color);
        p.addProperty("strokeWidth", width);
        p.addProperty("pathData", path);
        p.addProperty("totalLength", 0.0);
        return p;
    }

    private JsonObject room(String urlKey) {
        for (JsonElement e : server.data.getAsJsonArray("rooms")) {
            if (e.getAsJsonObject().get("urlKey").getAsString().equals(urlKey)) return e.getAsJsonObject();
        }
        return server.data.getAsJsonArray("rooms").get(0).getAsJsonObject();
    }

    private String theme(String urlKey) {
        return room(urlKey).get("theme").getAsString();
    }

    private List<String> words(String urlKey) {
        List<String> words = new ArrayList<>();
        for (JsonElement w : room(urlKey).getAsJsonArray("words")) words.add(w.getAsString());
        return words;
    }

    private List<String> robotStrokes() {
        List<String> strokes = new ArrayList<>();
        for (JsonElement s : server.data.getAsJsonObject("robot").getAsJsonArray("strokes")) strokes.add(s.getAsString());
        return strokes;
    }
}
