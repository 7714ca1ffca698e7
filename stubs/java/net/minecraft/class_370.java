// Stand-in for Minecraft's SystemToast (class_370): a toast with a title and a description;
// method_29047 creates one of a type (class_9037).
package net.minecraft;

public class class_370 {
    public final class_2561 title;
    public final class_2561 description;

    private class_370(class_2561 title, class_2561 description) {
        this.title = title;
        this.description = description;
    }

    public static class_370 method_29047(class_310 client, class_9037 type, class_2561 title, class_2561 description) {
        return new class_370(title, description);
    }

    // Stand-in for the system-toast type; field_47588 is the one the mod raises.
    public static class class_9037 {
        public static final class_9037 field_47588 = new class_9037();
    }
}
