// Stand-in for Fabric API's PacketSender: sends payloads over the client's connection.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_7648;
import net.minecraft.class_8710;

public interface PacketSender {
    void sendPacket(class_8710 payload, class_7648 callbacks);
}
