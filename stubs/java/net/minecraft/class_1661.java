// Stand-in for Minecraft's PlayerInventory (class_1661): 36 slots of up to 64 items each.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1661 {
    private static final int SLOTS = 36;
    private static final int MAX_STACK = 64;
    private final List<class_1799> stacks = new ArrayList<>();

    /** insertStack: fills matching stacks, then free slots; false (with the rest left in the stack) when it does not all fit. */
    public boolean method_7394(class_1799 stack) {
        for (class_1799 s : stacks) {
            if (stack.method_7947() == 0) break;
            if (s.method_7909() != stack.method_7909()) continue;
            int moved = Math.min(MAX_STACK - s.method_7947(), stack.method_7947());
            s.method_7939(s.method_7947() + moved);
            stack.method_7939(stack.method_7947() - moved);
        }
        while (stack.method_7947() > 0 && stacks.size() < SLOTS) {
            int moved = Math.min(MAX_STACK, stack.method_7947());
            stacks.add(new class_1799(stack.method_7909(), moved));
            stack.method_7939(stack.method_7947() - moved);
        }
        return stack.method_7947() == 0;
    }

    /** Total count of one item over all slots. */
    public int count(class_1792 item) {
        return stacks.stream().filter(s -> s.method_7909() == item).mapToInt(class_1799::method_7947).sum();
    }

    public List<class_1799> stacks() { return stacks; }
}
