// Stand-in for Cobblemon's TradeCompletedEvent: the two players who traded.
package com.cobblemon.mod.common.api.events;

import net.minecraft.class_3222;

public class TradeCompletedEvent {
    private final class_3222 player1;
    private final class_3222 player2;

    public TradeCompletedEvent(class_3222 player1, class_3222 player2) {
        this.player1 = player1;
        this.player2 = player2;
    }

    public class_3222 getPlayer1() { return player1; }

    public class_3222 getPlayer2() { return player2; }
}
