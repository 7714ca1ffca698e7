// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id, per direction.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import java.util.HashMap;
import java.util.Map;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_2540> S2C = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_2540> C2S = new PayloadTypeRegistry<>();

    private final Map<String, class_9139<? super B, ? extends class_8710>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {}

    /**
     * Typed to the plain byte buffer here, where Fabric types its play registries to the
     * registry-aware buffer.
     */
    public static PayloadTypeRegistry<class_2540> playS2C() { return S2C; }

    public static PayloadTypeRegistry<class_2540> playC2S() { return C2S; }

    /**
     * Returns nothing in this stub; Fabric's register returns the payload type paired with its
     * codec.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id.toString(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + id + " is already registered!");
        }
    }

    /** Encodes the payload with its registered codec and decodes a copy from the bytes, as a connection would. */
    @SuppressWarnings("unchecked")
    static <T extends class_8710> T transfer(PayloadTypeRegistry<class_2540> registry, T payload) {
        class_9139<class_2540, class_8710> codec = (class_9139<class_2540, class_8710>) registry.codecs.get(payload.method_56479().toString());
        if (codec == null) throw new IllegalArgumentException("Payload " + payload.method_56479() + " is not registered");
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        class_2540 received = new class_2540(buf);
        T decoded = (T) codec.decode(received);
        if (received.readableBytes() != 0) throw new IllegalStateException("Payload " + payload.method_56479() + " left bytes unread");
        return decoded;
    }
}
