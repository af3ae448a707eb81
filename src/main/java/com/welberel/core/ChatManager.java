package com.welberel.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.welberel.ldibest.socket.msg.svr.ChatMessage;
import com.welberel.libs.utils.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps an append-only message list written from any thread and a UI-thread copy that grows by the
 * entries it lacks.
 */
public class ChatManager {
    Game game = null;
    List<ChatMessage> messages = null;
    List<ChatMessage> messagesUI = null;
    private HandlerThread handlerThread;

    public ChatManager(Game game) {
        this.game = game;
        messages = new CopyOnWriteArrayList<>();
        messagesUI = new ArrayList<>();
    }

    public void addChatMsgHandler(ChatMessage chatMessage) {
        messages.add(chatMessage);
        handleMessage();
    }

    /**
     * Each call starts the background thread only if none is alive, then posts one refresh to its
     * looper; the empty handleMessage means only posted runnables run.
     */
    private void handleMessage() {
        //handle delta updates in background thread
        //be aware! UI update actions must be done in UI thread
        if (handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread("MyChatThread");
            handlerThread.start();
        }
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
            }
        }.post(new Runnable() {
            @Override
            public void run() {
                refreshChat();
            }
        });
    }

    private synchronized void refreshChat() {
        //copy the new messages and update the chat on the UI thread
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deepArrayCopyIncrement();
                game.setChatContent(messagesUI);
            }
        });
    }

    /**
     * Both lists are replaced, not cleared, so a refresh still queued copies into the new empty
     * lists.
     */
    public void clearMessages() {
        messages = new CopyOnWriteArrayList<>();
        messagesUI = new ArrayList<>();
        refreshChat();
    }

    public void destroy() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * Only entries past the current messagesUI size are copied, so messages must only grow between
     * clears; a shorter messages list copies nothing. With messages 5 and messagesUI 3, indexes 3
     * and 4 are copied.
     */
    private void deepArrayCopyIncrement() {
        //chatMessage is a reference, which means that its every member variable can be changed by other threads
        //so the new messages are copied into messagesUI, which only the UI thread uses

        int chatSize = messages.size();
        int uiChatSize = messagesUI.size();

        for (int i = 0; i < chatSize - uiChatSize; i++) {
            ChatMessage chatMessage = messages.get(uiChatSize + i);

            ChatMessage deepChatMsg = new ChatMessage();

            deepChatMsg.setId(chatMessage.getId());

            deepChatMsg.setMsg(chatMessage.getMsg());

            deepChatMsg.setPlayerId(chatMessage.getPlayerId());

            messagesUI.add(deepChatMsg);
        }
    }

    public void flushAll() {
        refreshChat();
    }

}
