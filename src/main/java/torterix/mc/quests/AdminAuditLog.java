/*
 * Records one admin action as a single line holding a timestamp, the actor name and UUID, the
 * action, the target and details. The line goes to the quests-admin logger and is appended to
 * config/quests/admin.log. A null player is recorded as actor console with uuid server.
 */
package torterix.mc.quests;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AdminAuditLog {
	private static final Logger LOGGER = LoggerFactory.getLogger("quests-admin");

	private AdminAuditLog() {
	}

	public static void log(class_3222 player, String action, String target, String details) {
		String actor = player == null ? "console" : player.method_5820();
		String uuid = player == null ? "server" : player.method_5667().toString();
		String line = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(OffsetDateTime.now()) +
			" actor=" + clean(actor) +
			" uuid=" + uuid +
			" action=" + clean(action) +
			" target=" + clean(target) +
			" details=" + clean(details);
		LOGGER.info(line);
		try {
			Path file = FabricLoader.getInstance().getConfigDir().resolve("quests").resolve("admin.log");
			Files.createDirectories(file.getParent());
			Files.writeString(file, line + System.lineSeparator(), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Keeps each entry on one line. A null or blank value becomes "-", and line breaks become
	 * spaces, so "a\nb " is written as "a b".
	 */
	private static String clean(String value) {
		if (value == null || value.isBlank()) {
			return "-";
		}
		return value.replace('\n', ' ').replace('\r', ' ').trim();
	}
}
