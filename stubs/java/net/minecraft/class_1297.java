// Stand-in for Minecraft's Entity (class_1297): the base of players.
package net.minecraft;

public abstract class class_1297 {
}
