package torterix.mc.quests.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_310;

/**
 * Drives the one client as a user of the host does: draws the current screen, finds a text,
 * button or field by what it shows, and clicks its centre or types into it.
 */
final class ClientDriver {
	static final class_310 MC = class_310.method_1551();
	private static final Pattern LINE = Pattern.compile("^\\w+\\s+(-?\\d+),(-?\\d+)\\s.*?\"(.*)\"");

	private ClientDriver() {
	}

	/** What each text, button and field of the screen shows, in drawing order. */
	static List<String> labels() {
		List<String> labels = new ArrayList<>();
		for (String line : MC.render().lines()) {
			Matcher m = LINE.matcher(line);
			if (m.find()) labels.add(m.group(3));
		}
		return labels;
	}

	/** Clicks the last thing drawn showing this label. */
	static void click(String label) {
		List<String> lines = MC.render().lines();
		for (int i = lines.size() - 1; i >= 0; i--) {
			Matcher m = LINE.matcher(lines.get(i));
			if (m.find() && m.group(3).equals(label)) {
				assertTrue(MC.click(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))), label);
				return;
			}
		}
		throw new AssertionError(label + " is not on the screen: " + lines);
	}

	/** Replaces the text of the first field showing this text. */
	static void edit(String text, String replacement) {
		List<String> lines = MC.render().lines();
		for (String line : lines) {
			Matcher m = LINE.matcher(line);
			if (line.startsWith("field") && m.find() && m.group(3).equals(text)) {
				assertTrue(MC.click(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))), text);
				MC.key("ctrl+a");
				MC.type(replacement);
				return;
			}
		}
		throw new AssertionError("No field shows \"" + text + "\": " + lines);
	}
}
