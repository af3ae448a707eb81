/*
 * Turns JSON text of server-to-browser messages into typed SvrMessage objects. A Gson instance is
 * built on first use and kept in the gson field; it reads each message's msgType field to pick the
 * concrete class, and each nested SketchAction's actionTypeId field to pick its path action class.
 * decode is the only public entry: it hands the text to that Gson, and logs and rethrows any parse
 * failure.
 */
package com.welberel.ldibest.socket.msg;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.welberel.ldibest.data.SketchAction;
import com.welberel.ldibest.data.SketchAddPathAction;
import com.welberel.ldibest.data.SketchRemovePathAction;
import com.welberel.ldibest.socket.msg.svr.AccessDeniedMessage;
import com.welberel.ldibest.socket.msg.svr.AddSketchActionMessage;
import com.welberel.ldibest.socket.msg.svr.ChatMessage;
import com.welberel.ldibest.socket.msg.svr.GameListMessage;
import com.welberel.ldibest.socket.msg.svr.GameStatusMessage;
import com.welberel.ldibest.socket.msg.svr.GuessMessage;
import com.welberel.ldibest.socket.msg.svr.JoinGameRequestFailedMessage;
import com.welberel.ldibest.socket.msg.svr.JoinedGameMessage;
import com.welberel.ldibest.socket.msg.svr.MyJoinedGameListMessage;
import com.welberel.ldibest.socket.msg.svr.MyJoinedGameMessage;
import com.welberel.ldibest.socket.msg.svr.PongMessage;
import com.welberel.ldibest.socket.msg.svr.SketchOfferAcceptConfirmationMessage;

import java.util.logging.Level;
import java.util.logging.Logger;

public class JsonMessageDecoder {

    private Gson gson = null;

    /**
     * The first call registers every subtype and creates the Gson; later calls return the same
     * instance. Each label is the decimal text of an int constant, so MSG_PONG 4 becomes "4" and
     * matches a JSON msgType of 4.
     */
    private Gson _getGson() {
        if (gson == null) {
            RuntimeTypeAdapterFactory<SvrMessage> messageAdapterFactory = RuntimeTypeAdapterFactory.of(SvrMessage.class, "msgType");
            // A msgType whose label is not registered here makes fromJson fail, so each new server
            // message class needs its own line.
            messageAdapterFactory.registerSubtype(AddSketchActionMessage.class, String.valueOf(SvrMessage.MSG_ADD_SKETCH_ACTION));
            messageAdapterFactory.registerSubtype(ChatMessage.class, String.valueOf(SvrMessage.MSG_CHAT));
            messageAdapterFactory.registerSubtype(GameStatusMessage.class, String.valueOf(SvrMessage.MSG_GAME_STATUS));
            messageAdapterFactory.registerSubtype(JoinedGameMessage.class, String.valueOf(SvrMessage.MSG_JOINED_GAME));
            messageAdapterFactory.registerSubtype(JoinGameRequestFailedMessage.class, String.valueOf(SvrMessage.MSG_JOIN_GAME_REQUEST_FAILED));
            messageAdapterFactory.registerSubtype(SketchOfferAcceptConfirmationMessage.class, String.valueOf(SvrMessage.MSG_SKETCH_OFFER_ACCEPT_CONFIRMATION));
            messageAdapterFactory.registerSubtype(AccessDeniedMessage.class, String.valueOf(SvrMessage.MSG_ACCESS_DENIED));

            messageAdapterFactory.registerSubtype(GameListMessage.class, String.valueOf(SvrMessage.MSG_GAME_LIST));
            messageAdapterFactory.registerSubtype(MyJoinedGameListMessage.class, String.valueOf(SvrMessage.MSG_MY_JOINED_GAME_LIST));
            messageAdapterFactory.registerSubtype(MyJoinedGameMessage.class, String.valueOf(SvrMessage.MSG_MY_JOINED_GAME));

            messageAdapterFactory.registerSubtype(PongMessage.class, String.valueOf(SvrMessage.MSG_PONG));
            messageAdapterFactory.registerSubtype(GuessMessage.class, String.valueOf(SvrMessage.MSG_GUESS));

            // Second registry for sketch actions, keyed on actionTypeId; without it Gson could not
            // tell which path action class to create for a SketchAction inside a message.
            RuntimeTypeAdapterFactory<SketchAction> actionAdapterFactory = RuntimeTypeAdapterFactory.of(SketchAction.class, "actionTypeId");
            actionAdapterFactory.registerSubtype(SketchAddPathAction.class, String.valueOf(SketchAction.ACTION_TYPE_ADD_PATH));
            actionAdapterFactory.registerSubtype(SketchRemovePathAction.class, String.valueOf(SketchAction.ACTION_TYPE_REMOVE_PATH));

            // create gson and register the registry with gson
            gson = new GsonBuilder()
                    .registerTypeAdapterFactory(messageAdapterFactory)
                    .registerTypeAdapterFactory(actionAdapterFactory)
                    .create();
        }
        return gson;
    }

    /**
     * Deserializes against the base type SvrMessage so the msgType registry chooses the subclass;
     * callers can test getMsgType or instanceof before casting the result.
     */
    public SvrMessage decode(String message) {
        Gson _gson = _getGson();
        SvrMessage retVal;
        try {
            retVal = _gson.fromJson(message, SvrMessage.class);
        } catch (Exception ex) {
            // Malformed JSON or an unknown label is logged at SEVERE with its stack trace and then
            // rethrown unchanged, so the caller still sees the failure; only unchecked exceptions
            // can arise here, so no throws clause is needed.
            Logger.getLogger(JsonMessageDecoder.class.getName()).log(Level.SEVERE, null, ex);
            throw ex;
        }
        return retVal;
    }

}
