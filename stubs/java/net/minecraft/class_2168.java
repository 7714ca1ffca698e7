// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command (a player or
// the console) and at which permission level; feedback goes back to it.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.function.Supplier;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    public class_1297 method_9228() { return player; }

    public MinecraftServer method_9211() { return server; }

    public class_3218 method_9225() { return server.method_30002(); }

    public boolean method_9259(int level) { return this.level >= level; }

    public class_2168 method_9206(int level) { return new class_2168(server, player, level); }

    /** sendFeedback: the text goes to the player, or to the console output. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        sendMessage(feedback.get());
    }

    public void sendMessage(class_2561 text) {
        if (player != null) player.method_43496(text);
        else server.out.println("[console] " + text.getString());
    }
}
