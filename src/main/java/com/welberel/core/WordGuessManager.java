package com.welberel.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.welberel.ldibest.socket.msg.svr.GuessMessage;
import com.welberel.libs.utils.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Maintains messaging between players.
 * <p/>
 * Incoming messages are stored in "messages" variable.
 * New "messages" entries are copied to "messagesUI" variable, which is shown in the UI.
 */
public class WordGuessManager {
    Game game;
    private HandlerThread handlerThread;

    List<GuessMessage> messages;
    List<GuessMessage> messagesUI;

    public WordGuessManager(Game game) {
        this.game = game;
        // messages is copy-on-write because the socket side appends to it while the UI thread
        // reads it; messagesUI is only changed on the UI thread.
        messages = new CopyOnWriteArrayList<>();
        messagesUI = new ArrayList<>();
    }

    public void addGuessMsgHandler(GuessMessage msg) {
        messages.add(msg);
        handleMessage();
    }


    /**
     * Message processing.
     */
    private void handleMessage() {
        // The thread is restarted if destroy() has quit it, so messages added after destroy are
        // still delivered.
        if (null == handlerThread || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread("MyGuessWordThread");
            handlerThread.start();
        }

        // A new Handler on the shared background looper is made for each message; the runnable
        // only hops to the UI thread, where the actual copy happens.
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
            }
        }.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });

    }

    /**
     * Complete guess words refresh.
     */
    private synchronized void refresh() {
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deepArrayCopyIncrement();
                game.setWordGuessContent(messagesUI);
            }
        });
    }

    public void clearMessages() {
        // New list instances are assigned instead of clearing, so the list last handed to the game
        // is not emptied under it.
        messages = new CopyOnWriteArrayList<>();
        messagesUI = new ArrayList<>();
        refresh();
    }

    public void destroy() {
        if (null != handlerThread) {
            handlerThread.quit();
            // A quitting thread can still report alive; the next message starts a new one.
            handlerThread = null;
        }
    }

    /**
     * Should increment messagesUI array when messages array filled.
     * In another words copy last elements from messages to messagesUI.
     */
    private void deepArrayCopyIncrement() {
        // Copies only the tail that the UI lacks: with 5 messages and 3 shown, indices 3 and 4 are
        // appended. This relies on messages only ever growing between clears.
        int cntAll = messages.size();
        int cntUI = messagesUI.size();

        for (int i = 0; i < cntAll - cntUI; i++) {
            GuessMessage msg = messages.get(cntUI + i);
            GuessMessage destMsg = new GuessMessage();
            destMsg.setMsg(msg.getMsg());
            destMsg.setPlayerId(msg.getPlayerId());
            destMsg.setFlagGuessed(msg.isFlagGuessed());
            messagesUI.add(destMsg);
        }
    }

    public void flushAll() {
        refresh();
    }
}
