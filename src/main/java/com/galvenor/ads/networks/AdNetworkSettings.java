package com.galvenor.ads.networks;

import com.galvenor.Games;
import com.galvenor.ads.networks.types.Placements;

import java.util.HashMap;

/**
 * Per-game ad settings, fixed in code and keyed by Games.
 */
public class AdNetworkSettings {
    private final Games game;
    private final HashMap<Games, AdCollectionSize> adCollectionSize = new HashMap<>();
    private final HashMap<Games, Integer> bannerPosition = new HashMap<>();

    /**
     * Only the selected game is used by getPlacementSize; the maps still hold every game.
     */
    public AdNetworkSettings(Games selectedGame) {
        this.game = selectedGame;

        // Pool 3D
        adCollectionSize.put(Games.Pool3D, new AdCollectionSize(1, 0, 0));
        // Banner positions are passed through as raw integers, 48 or 80 here.
        bannerPosition.put(Games.Pool3D, 48);

        // StreetSkater
        adCollectionSize.put(Games.StreetSkater, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.StreetSkater, 80);

        // Street Skater 2
        adCollectionSize.put(Games.StreetSkater2, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.StreetSkater2, 80);

        // Bus Rush
        adCollectionSize.put(Games.BusRush, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.BusRush, 80);

        // Zombie Squad
        adCollectionSize.put(Games.ZombieSquad, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.ZombieSquad, 80);

        // Race The Traffic
        adCollectionSize.put(Games.RaceTheTraffic, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.RaceTheTraffic, 48);

        // Race The Traffic Nitro
        adCollectionSize.put(Games.RaceTheTrafficNitro, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.RaceTheTrafficNitro, 48);

        // Race The Traffic Moto
        adCollectionSize.put(Games.RaceTheTrafficMoto, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.RaceTheTrafficMoto, 48);

        // Moto Traffic Race 2
        adCollectionSize.put(Games.MotoTrafficRace2, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.MotoTrafficRace2, 80);

        // Penalty
        adCollectionSize.put(Games.Penalty, new AdCollectionSize(1, 1, 0));
        bannerPosition.put(Games.Penalty, 48);

    }

    /**
     * A game missing from the table yields 0 for every placement rather than failing.
     */
    public int getPlacementSize(Placements placement) {
        if (this.adCollectionSize.containsKey(this.game)) {
            return this.adCollectionSize.get(this.game).getSize(placement);
        }
        return 0;
    }

    /**
     * Looks up the argument, not the stored game; a game without an entry returns null, and
     * unboxing it to int throws NullPointerException.
     */
    public int getBannerPosition(Games selectedGame){
       return this.bannerPosition.get(selectedGame);
    }
}
