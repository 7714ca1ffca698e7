// Stand-in for Minecraft's CustomPayload (class_8710) and its Id (class_9154).
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    final class class_9154<T extends class_8710> {
        private final class_2960 id;

        public class_9154(class_2960 id) { this.id = id; }

        public class_2960 comp_2242() { return id; }

        @Override
        public String toString() { return id.toString(); }
    }
}
