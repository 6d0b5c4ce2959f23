/*
 * Maps each game to the ad unit identifiers it uses for each provider and placement. The
 * constructor fills the table once, listing a Banner, an Interstitial and a Rewarded entry for
 * Admob under every game. getID searches that game's list and returns the first identifier whose
 * provider and placement both match, or an empty string when the game or the pair is missing.
 */
package com.galvenor.ads.networks;

import com.galvenor.Games;
import com.galvenor.ads.networks.types.Placements;
import com.galvenor.ads.networks.types.Providers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Identifiers {
    /**
     * Lists are scanned in order, so if a game held two entries for the same provider and
     * placement, only the first would be returned.
     */
    private final HashMap<Games, List<ProviderInfo>> providersID = new HashMap<>();

    public Identifiers() {

        // Each list is built with double-brace initialization: an anonymous ArrayList subclass
        // whose instance initializer calls add.
        providersID.put(Games.RaceTheTrafficNitro, new ArrayList<ProviderInfo>(){{
            add( new ProviderInfo(Providers.Admob, Placements.Banner,"<ADMOB_RACE_THE_TRAFFIC_NITRO_BANNER_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Interstitial,"<ADMOB_RACE_THE_TRAFFIC_NITRO_INTERSTITIAL_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Rewarded,"<ADMOB_RACE_THE_TRAFFIC_NITRO_REWARDED_ID>"));
        }});

        providersID.put(Games.Pool3D, new ArrayList<ProviderInfo>(){{
            add( new ProviderInfo(Providers.Admob, Placements.Banner,"<ADMOB_POOL3D_BANNER_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Interstitial,"<ADMOB_POOL3D_INTERSTITIAL_ID>"));
            // The rewarded entry for this game holds an empty identifier, which getID returns just
            // as it does when no entry matches.
            add( new ProviderInfo(Providers.Admob, Placements.Rewarded,""));
        }});

        providersID.put(Games.StreetSkater, new ArrayList<ProviderInfo>(){{
            add( new ProviderInfo(Providers.Admob, Placements.Banner,"<ADMOB_STREET_SKATER_BANNER_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Interstitial,"<ADMOB_STREET_SKATER_INTERSTITIAL_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Rewarded,""));
        }});

        providersID.put(Games.StreetSkater2, new ArrayList<ProviderInfo>(){{
            add( new ProviderInfo(Providers.Admob, Placements.Banner,"<ADMOB_STREET_SKATER2_BANNER_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Interstitial,"<ADMOB_STREET_SKATER2_INTERSTITIAL_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Rewarded,""));
        }});

        providersID.put(Games.BusRush, new ArrayList<ProviderInfo>(){{
            add( new ProviderInfo(Providers.Admob, Placements.Banner,"<ADMOB_BUS_RUSH_BANNER_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Interstitial,"<ADMOB_BUS_RUSH_INTERSTITIAL_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Rewarded,"<ADMOB_BUS_RUSH_REWARDED_ID>"));
        }});

        providersID.put(Games.ZombieSquad, new ArrayList<ProviderInfo>(){{
            add( new ProviderInfo(Providers.Admob, Placements.Banner,"<ADMOB_ZOMBIE_SQUAD_BANNER_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Interstitial,"<ADMOB_ZOMBIE_SQUAD_INTERSTITIAL_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Rewarded,"<ADMOB_ZOMBIE_SQUAD_REWARDED_ID>"));
        }});

        providersID.put(Games.RaceTheTrafficMoto, new ArrayList<ProviderInfo>(){{
            add( new ProviderInfo(Providers.Admob, Placements.Banner,"<ADMOB_RACE_THE_TRAFFIC_MOTO_BANNER_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Interstitial,"<ADMOB_RACE_THE_TRAFFIC_MOTO_INTERSTITIAL_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Rewarded,"<ADMOB_RACE_THE_TRAFFIC_MOTO_REWARDED_ID>"));
        }});

        providersID.put(Games.RaceTheTraffic, new ArrayList<ProviderInfo>(){{
            add( new ProviderInfo(Providers.Admob, Placements.Banner,"<ADMOB_RACE_THE_TRAFFIC_BANNER_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Interstitial,"<ADMOB_RACE_THE_TRAFFIC_INTERSTITIAL_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Rewarded,"<ADMOB_RACE_THE_TRAFFIC_REWARDED_ID>"));
        }});

        providersID.put(Games.MotoTrafficRace2, new ArrayList<ProviderInfo>(){{
            add( new ProviderInfo(Providers.Admob, Placements.Banner,"<ADMOB_MOTO_TRAFFIC_RACE2_BANNER_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Interstitial,"<ADMOB_MOTO_TRAFFIC_RACE2_INTERSTITIAL_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Rewarded,"<ADMOB_MOTO_TRAFFIC_RACE2_REWARDED_ID>"));
        }});

        providersID.put(Games.Penalty, new ArrayList<ProviderInfo>(){{
            add( new ProviderInfo(Providers.Admob, Placements.Banner,"<ADMOB_PENALTY_BANNER_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Interstitial,"<ADMOB_PENALTY_INTERSTITIAL_ID>"));
            add( new ProviderInfo(Providers.Admob, Placements.Rewarded,"<ADMOB_PENALTY_REWARDED_ID>"));
        }});

    }

    /**
     * No game lists a RewardedInterstitial or any provider other than Admob, so those requests
     * fall through to the empty result. Example: getID(BusRush, Admob, Interstitial) passes the
     * Banner entry and returns the second entry's identifier.
     */
    public String getID(Games game, Providers provider, Placements placement){

        // A game missing from the table returns an empty string here, before the loop, where get
        // would return null.
        if(!providersID.containsKey(game)) return "";

        // The comparisons use ==, which works because Providers and Placements are enum constants.
        for(ProviderInfo info: providersID.get(game)){
            if(info.getProvider() == provider){
                if(info.getPlacement() == placement){
                    return info.getIdentifier();
                }
            }
        }

        return "";
    }
}
