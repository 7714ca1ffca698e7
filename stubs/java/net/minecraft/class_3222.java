// Stand-in for Minecraft's ServerPlayerEntity (class_3222): an online player with name, uuid,
// operator level, inventory and the chat lines it receives.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    public int opLevel;
    public final List<String> messages = new ArrayList<>();

    public class_3222(MinecraftServer server, String name, int opLevel) {
        this.server = server;
        this.profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.opLevel = opLevel;
    }

    public UUID method_5667() { return profile.getId(); }

    public String method_5820() { return profile.getName(); }

    public GameProfile method_7334() { return profile; }

    public MinecraftServer method_5682() { return server; }

    public class_3218 method_51469() { return server.method_30002(); }

    public void method_43496(class_2561 message) {
        // The message is kept as a plain string and printed, not sent to a client, so its styling
        // is lost.
        messages.add(message.getString());
        server.out.println("[" + method_5820() + "] " + message.getString());
    }

    public class_1661 method_31548() { return inventory; }

    /** dropItem: the stack lands on the ground at the player's feet. */
    public void method_7328(class_1799 stack, boolean retainOwnership) {
        // Nothing is spawned and the stack is left as it is, unlike the game, which creates an
        // item entity.
        server.out.println("[" + method_5820() + "] dropped " + stack);
    }

    public class_2168 method_5671() {
        return new class_2168(server, this, opLevel);
    }

    public boolean method_5687(int level) { return opLevel >= level; }
}
