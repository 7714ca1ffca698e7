// Stand-in for Minecraft's Item (class_1792): an item type known by its id.
package net.minecraft;

public class class_1792 {
    private final class_2960 id;

    public class_1792(class_2960 id) { this.id = id; }

    @Override
    public String toString() { return id.toString(); }
}
