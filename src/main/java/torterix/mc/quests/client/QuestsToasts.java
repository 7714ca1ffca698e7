/*
 * Shows a toast with the given title and message through the client's toast manager.
 */
package torterix.mc.quests.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_370;

@Environment(EnvType.CLIENT)
public final class QuestsToasts
{

	private QuestsToasts() {
	}

	public static void show(class_2561 title, class_2561 message) {
		class_310 mc = class_310.method_1551();
		// Returns without showing anything when there is no client instance.
		if (mc == null) return;
		mc.method_1566().method_1999(class_370.method_29047(mc, class_370.class_9037.field_47588, title, message));
	}
}
