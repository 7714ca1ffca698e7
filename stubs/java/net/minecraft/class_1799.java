// Stand-in for Minecraft's ItemStack (class_1799): a count of one item.
package net.minecraft;

public class class_1799 {
    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() { return item; }

    public int method_7947() { return count; }

    public void method_7939(int count) { this.count = count; }

    @Override
    public String toString() { return count + " " + item; }
}
