package com.galvenor;

/**
 * Share texts for each game, built from the game's name.
 */
class ShareValues {
    ShareInfo getInfo(Games game) {
        String name = game.toString();
        // The game's name is both the share subject and the store search term, so every text
        // changes with it.
        return new ShareInfo("Share " + name, "I'm playing " + name + ", come and beat me!", name,
                "https://play.google.com/store/search?q=" + name + "&c=apps");
    }
}
