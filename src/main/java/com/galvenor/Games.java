/*
 * Lists the games this library knows; initializeServices picks one by exact constant name.
 */
package com.galvenor;

public enum Games {
    Undefined,
    Pool3D,
    StreetSkater,
    StreetSkater2,
    BusRush,
    ZombieSquad,
    RaceTheTraffic,
    RaceTheTrafficMoto,
    MotoTrafficRace2,
    RaceTheTrafficNitro,
    Penalty,
}
