/*
 * Covers the /q and /quests commands, config files written at start, language and reset answers,
 * admin access and saved progress across restarts. One server serves the whole class: start, run
 * once in @BeforeAll, joins Alex with 4 and Sam with 0 and connects Alex's client. Tests share
 * this state, so later tests see the language, resets and restarts done by earlier ones. Console
 * output goes to a byte buffer that console() clears before each command.
 */
package torterix.mc.quests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import torterix.mc.quests.client.QuestsAdminScreen;
import torterix.mc.quests.client.QuestsClientData;
import torterix.mc.quests.client.QuestsMenuScreen;

/** Start, the /q and /quests commands and saved progress, as the host starts the mod (one launch for this class). */
class QuestsCommandsTest {
	@TempDir
	static Path run;
	static Path quests;
	/**
	 * Receives everything the server prints; a fresh PrintStream with auto-flush wraps it on every
	 * restart.
	 */
	static final ByteArrayOutputStream console = new ByteArrayOutputStream();
	static MinecraftServer server;
	static class_3222 alex;
	static class_3222 sam;

	@BeforeAll
	static void start() {
		server = MinecraftServer.start(run, new PrintStream(console, true));
		quests = run.resolve("config/quests");
		// The admin test relies on Sam lacking the permission that Alex, joined with 4, has.
		alex = server.join("Alex", 4);
		sam = server.join("Sam", 0);
		ClientPlayNetworking.connect(alex);
	}

	/** Runs a command as the player and returns the last line the player received, or null. */
	private static String run(class_3222 player, String command) {
		// Messages are cleared first, so the returned line belongs to this command; null means the
		// command sent nothing.
		player.messages.clear();
		server.method_3734().method_44252(player.method_5671(), command);
		return player.messages.isEmpty() ? null : player.messages.get(player.messages.size() - 1);
	}

	private static void console(String command) {
		console.reset();
		server.method_3734().method_44252(server.method_3739(), command);
	}

	@Test
	void startWritesTheConfigFiles() {
		for (String file : List.of("quests.json", "dailies.json", "CUSTOM_QUESTS_API.txt", "builtins.json",
				"categories/example_cobblemon.json", "categories/example_rct.json", "dailies/example_dailies.json")) {
			assertTrue(Files.exists(quests.resolve(file)), file);
		}
	}

	@Test
	void bothCommandsOpenTheMenuForPlayersOnly() {
		run(alex, "/q");
		assertTrue(class_310.method_1551().screen() instanceof QuestsMenuScreen);
		// The screen is reset to null between the two commands, so the second check proves that
		// /quests opened the menu itself.
		class_310.method_1551().method_1507(null);
		run(alex, "/quests");
		assertTrue(class_310.method_1551().screen() instanceof QuestsMenuScreen);
		console("/q");
		// An empty console shows that /q run from the console neither opens anything nor prints an
		// answer.
		assertEquals("", console.toString());
	}

	@Test
	void reloadRewritesTheDocsAndOnlyAPlayersReloadIsAudited() throws Exception {
		// admin.log is removed first, so its absence after the console reload shows that console
		// reloads are not logged.
		Files.deleteIfExists(quests.resolve("admin.log"));
		Files.delete(quests.resolve("CUSTOM_QUESTS_API.txt"));
		console("/q reload");
		assertTrue(console.toString().contains("[console] Quests config reloaded."));
		assertTrue(Files.exists(quests.resolve("CUSTOM_QUESTS_API.txt")));
		assertFalse(Files.exists(quests.resolve("admin.log")));
		run(alex, "/q reload");
		assertTrue(Files.readString(quests.resolve("admin.log")).contains("action=command_reload"));
	}

	@Test
	void langAndResetAnswerWithTheLangFilesTexts() {
		// Alex's client sent fr_fr on join; a reset player's progress is back to en_us.
		assertEquals("Quest language: en_us.", run(alex, "/q lang en_us"));
		// Once the language is en_us, the generations category title comes back in English.
		assertEquals("Generations", QuestsClientData.categories.get(1).title);
		assertEquals("Langue des quêtes : automatique (celle de ton client).", run(alex, "/q lang auto"));
		assertEquals("Quest progress of Sam reset.", run(alex, "/q reset Sam"));
		run(alex, "/q resetall");
		// The resetall notice also reaches Sam, who did not run the command.
		assertEquals("Quest progress of every player has been reset.", sam.messages.get(sam.messages.size() - 1));
	}

	@Test
	void adminIsHiddenFromPlayersWithoutPermission() {
		assertEquals("Unknown or incomplete command: q admin", run(sam, "/q admin"));
		run(alex, "/q admin");
		assertTrue(class_310.method_1551().screen() instanceof QuestsAdminScreen);
	}

	@Test
	void clientLanguageAndDailySelectionSurviveARestart() {
		// Reconnecting makes the client send its fr_fr language again, since earlier lang or
		// resetall commands may have changed Alex's saved language.
		ClientPlayNetworking.connect(alex);
		run(alex, "/q");
		QuestsSavedData before = QuestsSavedData.get(server.method_30002());
		List<String> dailies = List.copyOf(before.getDailyQuestIds());
		assertFalse(dailies.isEmpty());
		server.stop();
		// The new server starts on the same run folder, so it reads the data the stopped one
		// saved.
		server = MinecraftServer.start(run, new PrintStream(console, true));
		QuestsSavedData after = QuestsSavedData.get(server.method_30002());
		assertEquals(dailies, after.getDailyQuestIds());
		assertEquals(before.getDailyDate(), after.getDailyDate());
		assertEquals("fr_fr", after.getProgress(alex.method_5667()).getClientLanguageCode());
	}

	@Test
	void progressMadeOnEachRestartedServerSurvivesTheNextStop() {
		List<String> species = List.of("cobblemon:pichu", "cobblemon:togepi", "cobblemon:piplup", "cobblemon:mudkip");
		for (String id : species) {
			server.stop();
			server = MinecraftServer.start(run, new PrintStream(console, true));
			QuestsSavedData data = QuestsSavedData.get(server.method_30002());
			data.getProgress(sam.method_5667()).getCapturedSpecies().add(id);
			// The data is marked dirty so that the next stop writes the new species to disk.
			data.setDirty();
		}
		server.stop();
		server = MinecraftServer.start(run, new PrintStream(console, true));
		assertTrue(QuestsSavedData.get(server.method_30002()).getProgress(sam.method_5667()).getCapturedSpecies().containsAll(species));
		// Each restart replaced the server, so both players rejoin and the client reconnects for
		// the tests that run later.
		alex = server.join("Alex", 4);
		sam = server.join("Sam", 0);
		ClientPlayNetworking.connect(alex);
	}
}
