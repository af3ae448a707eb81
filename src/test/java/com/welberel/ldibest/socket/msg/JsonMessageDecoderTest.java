/*
 * Passes raw JSON strings to JsonMessageDecoder and checks which SvrMessage subclass comes back
 * and what it holds, including nested game data and a nested sketch action. msgType chooses the
 * class. A msgType that no class is registered for, or a missing msgType, makes decode throw
 * JsonParseException.
 */
package com.welberel.ldibest.socket.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParseException;
import com.welberel.ldibest.data.SketchAddPathAction;
import com.welberel.ldibest.socket.msg.svr.AddSketchActionMessage;
import com.welberel.ldibest.socket.msg.svr.GameStatusMessage;

import org.junit.Test;

public class JsonMessageDecoderTest {

    private final JsonMessageDecoder decoder = new JsonMessageDecoder();

    @Test
    public void gameStatusCarriesItsGameDataInfo() {
        // The nested gameDataInfo object, along with its player list, is decoded into typed
        // getters on the status message.
        SvrMessage msg = decoder.decode("{\"msgType\":60,\"dstGame\":\"G1\",\"gameDataInfo\":{\"id\":\"G1\",\"gameStatus\":30,"
                + "\"word\":\"cat\",\"playerList\":[{\"publicId\":\"P1\",\"nick\":\"Ann\"}]}}");

        assertTrue(msg instanceof GameStatusMessage);
        GameStatusMessage status = (GameStatusMessage) msg;
        assertEquals("G1", status.getDstGame());
        assertEquals(30, status.getGameDataInfo().getGameStatus());
        assertEquals("cat", status.getGameDataInfo().getWord());
        assertEquals("Ann", status.getGameDataInfo().getPlayerList().get(0).getNick());
    }

    @Test
    public void sketchActionIsPickedByActionTypeId() {
        // Here msgType is a quoted string rather than a number, so the decoder must accept both
        // forms.
        SvrMessage msg = decoder.decode("{\"msgType\":\"100\",\"drawingHash\":\"D1\",\"id\":3,\"sketchAction\":{\"actionTypeId\":1,"
                + "\"msStart\":0,\"msEnd\":200,\"sketchPathData\":{\"no\":1,\"strokeColor\":\"#FF0000\",\"strokeWidth\":6,\"pathData\":\"M 1,2 l 3,4\"}}}");

        AddSketchActionMessage action = (AddSketchActionMessage) msg;
        assertEquals("D1", action.getDrawingHash());
        // actionTypeId 1 yields a SketchAddPathAction, and its path data string is kept exactly as
        // sent.
        assertTrue(action.getSketchAction() instanceof SketchAddPathAction);
        assertEquals("M 1,2 l 3,4", ((SketchAddPathAction) action.getSketchAction()).getSketchPathData().getPathData());
    }

    @Test
    public void unregisteredOrMissingMsgTypeIsRefused() {
        assertThrows(JsonParseException.class, () -> decoder.decode("{\"msgType\":80}"));
        // With no msgType there is nothing to choose a class by, so this input also throws.
        assertThrows(JsonParseException.class, () -> decoder.decode("{\"dstGame\":\"G1\"}"));
    }
}
