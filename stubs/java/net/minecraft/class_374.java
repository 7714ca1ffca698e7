// Stand-in for Minecraft's ToastManager (class_374): method_1999 shows a toast, here by printing
// "[toast] title: description" and keeping it in the list of toasts shown.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_374 {
    public final List<class_370> shown = new ArrayList<>();

    public void method_1999(class_370 toast) {
        shown.add(toast);
        System.out.println("[toast] " + toast.title.getString() + ": " + toast.description.getString());
    }
}
