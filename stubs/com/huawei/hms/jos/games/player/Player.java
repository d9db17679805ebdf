// Stand-in for HMS Core's game player.
package com.huawei.hms.jos.games.player;

public class Player {
    private final String playerId;
    private final String unionId;

    public Player(String playerId, String unionId) {
        this.playerId = playerId;
        this.unionId = unionId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getUnionId() {
        return unionId;
    }
}
