// Stand-in for Minecraft's PacketCallbacks (class_7648): called once a packet is sent.
package net.minecraft;

public interface class_7648 {
}
