/*
 * Holds per-game ad settings that are fixed at construction: how many ads of each full-screen
 * placement to keep, and where the banner sits. The constructor fills two tables keyed by game.
 * getPlacementSize reads the table for the game chosen at construction, while getBannerPosition
 * looks up whatever game it is passed.
 */
package com.galvenor.ads.networks;

import android.view.Gravity;

import com.galvenor.Games;
import com.galvenor.ads.networks.types.Placements;

import java.util.HashMap;

public class AdNetworkSettings {
    private final Games game;
    private final HashMap<Games, AdCollectionSize> adCollectionSize = new HashMap<>();
    private final HashMap<Games, Integer> bannerPosition = new HashMap<>();

    /**
     * Every game listed here has an entry in both tables. All games except Pool3D keep one
     * interstitial and one rewarded ad, and no game keeps a rewarded interstitial.
     */
    public AdNetworkSettings(Games selectedGame) {
        this.game = selectedGame;

        // Pool 3D
        adCollectionSize.put(Games.Pool3D, new AdCollectionSize(1, 0, 0));
        // Banner positions are the gravity of the banner layout, top or bottom.
        bannerPosition.put(Games.Pool3D, Gravity.TOP);

        // StreetSkater
        adCollectionSize.put(Games.StreetSkater, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.StreetSkater, Gravity.BOTTOM);

        // Street Skater 2
        adCollectionSize.put(Games.StreetSkater2, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.StreetSkater2, Gravity.BOTTOM);

        // Bus Rush
        adCollectionSize.put(Games.BusRush, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.BusRush, Gravity.BOTTOM);

        // Zombie Squad
        adCollectionSize.put(Games.ZombieSquad, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.ZombieSquad, Gravity.BOTTOM);

        // Race The Traffic
        adCollectionSize.put(Games.RaceTheTraffic, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.RaceTheTraffic, Gravity.TOP);

        // Race The Traffic Nitro
        adCollectionSize.put(Games.RaceTheTrafficNitro, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.RaceTheTrafficNitro, Gravity.TOP);

        // Race The Traffic Moto
        adCollectionSize.put(Games.RaceTheTrafficMoto, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.RaceTheTrafficMoto, Gravity.TOP);

        // Moto Traffic Race 2
        adCollectionSize.put(Games.MotoTrafficRace2, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.MotoTrafficRace2, Gravity.BOTTOM);

        // Penalty
        adCollectionSize.put(Games.Penalty, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.Penalty, Gravity.TOP);

    }

    /**
     * A game that isn't registered yields 0 for every placement. Example: for StreetSkater,
     * Rewarded gives 1 and Banner falls to AdCollectionSize's default of 0; for Pool3D, Rewarded
     * gives 0.
     */
    public int getPlacementSize(Placements placement) {
        if (this.adCollectionSize.containsKey(this.game)) {
            return this.adCollectionSize.get(this.game).getSize(placement);
        }
        return 0;
    }

    /**
     * The map value is unboxed to int, so the game must be one registered in the constructor; an
     * unlisted game gives null, and unboxing it throws NullPointerException.
     */
    public int getBannerPosition(Games selectedGame){
       return this.bannerPosition.get(selectedGame);
    }
}
