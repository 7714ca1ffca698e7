// Stand-in for Fabric API's ClientPlayNetworking: the one client's receivers and sending, in this
// process. The client is connected as one player at a time.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_634;
import net.minecraft.class_8710;

import java.util.HashMap;
import java.util.Map;

public final class ClientPlayNetworking {
    private static final Map<String, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static class_3222 player;

    private ClientPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.toString(), handler) == null;
    }

    public static void send(class_8710 payload) {
        if (player == null) throw new IllegalStateException("The client is not connected");
        ServerPlayNetworking.receive(player, payload);
    }

    /** The client joins as this player: the join event fires and payloads to it reach this client. */
    public static void connect(class_3222 joined) {
        player = joined;
        PacketSender sender = (payload, callbacks) -> send(payload);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), sender, class_310.method_1551());
    }

    public static class_3222 player() { return player; }

    /** A payload the server sent to this player: handed to the client's receiver, or only noted when the client is someone else's. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 to, class_8710 payload) {
        if (to != player) {
            to.method_5682().out.println("[" + to.method_5820() + "] (payload " + payload.method_56479() + ", no client)");
            return;
        }
        to.method_5682().out.println("[client] received " + payload.method_56479());
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().toString());
        if (handler != null) handler.receive(payload, new Context());
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public static final class Context {
        public class_310 client() { return class_310.method_1551(); }
    }
}
