// Stand-in for the Unity engine (not to be had here): what BxAds sends to the game is printed and recorded.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Every message that reached the game, as "GameObject.method(message)". */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println("[Unity] " + line);
        messages.add(line);
    }
}
