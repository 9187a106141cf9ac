/*
 * Stand-in for the Unity engine's player (not rebuilt): a plain view where the game would draw.
 * UnitySendMessage prints each message to Unity and keeps it in messages.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends View {
    /** Each message as {gameObject, method, argument}, oldest first. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + argument);
        messages.add(new String[] {gameObject, method, argument});
    }
}
