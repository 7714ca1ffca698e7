/*
 * Starts a server on a temporary run folder, connects the client as a player and opens /q admin.
 * It then drives the admin screen only through ClientDriver clicks and field edits, and checks the
 * files written under config/quests and the audit log. Every action goes through act, which
 * expects the admin screen back and the server's reply as the last chat message. Fields are found
 * by the value they show, so a field's default text is what edit matches on.
 */
package torterix.mc.quests.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torterix.mc.quests.client.ClientDriver.MC;
import static torterix.mc.quests.client.ClientDriver.click;
import static torterix.mc.quests.client.ClientDriver.edit;

import me.lucko.fabric.api.permissions.v0.Permissions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The admin screen (/q admin) used through its own buttons and fields. */
class QuestsAdminScreenTest {
	/**
	 * The reply each successful action gets; the tests compare the last chat message against it.
	 */
	private static final String DONE = "Administration des quetes mise a jour.";

	/**
	 * A fresh folder per test, so config/quests starts empty unless a test writes into it first,
	 * as the broken-file test does.
	 */
	@TempDir
	Path run;
	private MinecraftServer server;
	private class_3222 admin;

	/**
	 * Reloads from the server's own source before the player joins, then opens the screen as that
	 * player, and fails at once if the admin screen is not the one shown.
	 */
	private void openAdmin(String name) {
		server = MinecraftServer.start(run, System.out);
		server.method_3734().method_44252(server.method_3739(), "/q reload");
		admin = server.join(name, 4);
		ClientPlayNetworking.connect(admin);
		server.method_3734().method_44252(admin.method_5671(), "/q admin");
		assertInstanceOf(QuestsAdminScreen.class, MC.screen());
	}

	/** Clicks the action button and returns the server's answer (the screen then comes back). */
	private String act(String button) {
		// Cleared first so the last message can only be this click's answer; if the action sends
		// nothing, get(-1) throws.
		admin.messages.clear();
		click(button);
		assertInstanceOf(QuestsAdminScreen.class, MC.screen());
		return admin.messages.get(admin.messages.size() - 1);
	}

	private String read(String file) throws IOException {
		// A missing file reads as empty text, so contains checks fail and assertFalse checks pass
		// instead of throwing.
		Path path = run.resolve("config/quests").resolve(file);
		return Files.exists(path) ? Files.readString(path) : "";
	}

	@AfterEach
	void stop() {
		// Runs after each test, failed or not: passes null to method_1507 and stops this test's
		// server, so the next test starts its own.
		MC.method_1507(null);
		server.stop();
	}

	@Test
	void everyActionIsDoneThroughTheScreenAndLogged() throws IOException {
		openAdmin("AdminAll");
		// The first field showing 3 is the quests-per-day setting, as the dailies.json check with
		// 5 confirms.
		edit("3", "5");
		assertEquals(DONE, act("Save Settings"));
		assertTrue(read("dailies.json").contains("\"questsPerDay\": 5"));

		click("New");
		edit("daily_new", "d1");
		assertEquals(DONE, act("Save"));
		// Each action brings the screen back, so the row is selected again before Delete;
		// afterwards only d1_copy remains.
		click("d1 / DAILY_BATTLES_WON / ON");
		assertEquals(DONE, act("Duplicate"));
		click("d1 / DAILY_BATTLES_WON / ON");
		assertEquals(DONE, act("Delete"));
		assertTrue(read("dailies/admin_quests.json").contains("\"d1_copy\""));
		assertFalse(read("dailies/admin_quests.json").contains("\"d1\""));

		click("Custom");
		click("New");
		edit("custom_new", "c1");
		click("Next Type");
		assertEquals(DONE, act("Save"));
		// Each pass searches again from the Custom tab; the search field shows empty text, so edit
		// matches it on "". click compares the whole label as drawn, cut-off included.
		for (String action : List.of("Duplicate", "Delete")) {
			click("Custom");
			edit("", "c1");
			click("Find");
			click("example_cobblemon / c1 / CA...");
			assertEquals(DONE, act(action));
		}
		assertTrue(read("categories/example_cobblemon.json").contains("\"c1_copy\""));
		assertFalse(read("categories/example_cobblemon.json").contains("\"c1\""));

		click("Categories");
		click("New");
		// A new category's id field shows admin_custom; the saved file still holds the title Admin
		// Custom.
		edit("admin_custom", "cat2");
		assertEquals(DONE, act("Save"));
		assertTrue(read("categories/cat2.json").contains("Admin Custom"));
		click("Categories");
		click("cat2 / Admin Custom");
		assertEquals(DONE, act("Delete"));
		assertFalse(Files.exists(run.resolve("config/quests/categories/cat2.json")));
		// Saving a category's title and order keeps its quests.
		click("Categories");
		click("example_cobblemon / Example...");
		assertEquals(DONE, act("Save"));
		assertTrue(read("categories/example_cobblemon.json").contains("\"c1_copy\""));

		click("Rewards");
		// The first field showing 0 on this tab; the builtins.json check finds 500 under
		// reward_generation_gen1.
		edit("0", "500");
		assertEquals(DONE, act("Save"));
		// Whitespace is stripped so the check holds however the JSON is indented; the file content
		// is the failure message.
		assertTrue(read("builtins.json").replaceAll("\\s", "").contains("\"reward_generation_gen1\":{\"enabled\":true,\"baseReward\":true,\"replaceBaseReward\":false,\"reward\":{\"money\":500"), read("builtins.json"));

		click("Players");
		assertEquals(DONE, act("Reset Player"));
		assertEquals(DONE, act("Reload"));

		// Only lines with ok=true count, each cut down to the word after action=; the order must
		// match, with save_category twice: once for cat2, once for the re-saved example_cobblemon.
		List<String> log = Files.readAllLines(run.resolve("config/quests/admin.log"));
		assertEquals(List.of("save_config", "save_daily", "duplicate_daily", "delete_daily", "save_custom", "duplicate_custom", "delete_custom",
				"save_category", "delete_category", "save_category", "save_builtin_reward", "reset_player", "reload"),
				log.stream().filter(l -> l.contains("ok=true")).map(l -> l.replaceAll(".* action=(\\S+) .*", "$1")).toList());
	}

	@Test
	void savingAQuestWithARewardNeedsTheRewardsNode() throws IOException {
		Permissions.set("AdminNoRewards", "quests.admin", false);
		Permissions.set("AdminNoRewards", "quests.admin.rewards", false);
		openAdmin("AdminNoRewards");
		// Snapshot before the attempt; the audit log is left out, so only data files must stay
		// equal.
		Map<Path, String> before = files();
		click("New");
		// The new daily's first field showing 0 gets 50, which makes saving need the rewards node.
		edit("0", "50");

		assertEquals("Permission admin manquante: quests.admin.rewards", act("Save"));

		assertEquals(before, files());
	}

	@Test
	void aDailyQuestsFileThatDoesNotReadIsNotRewritten() throws IOException {
		// Valid JSON whose quest target is the text two; the file must survive the refused save
		// with keep_me intact.
		String broken = "{ \"quests\": [ { \"id\": \"keep_me\", \"type\": \"DAILY_TRADES\", \"target\": \"two\" } ] }";
		Files.createDirectories(run.resolve("config/quests/dailies"));
		Files.writeString(run.resolve("config/quests/dailies/admin_quests.json"), broken);
		openAdmin("AdminBrokenDaily");
		click("New");

		// Saving is refused with the generic reply, and the file must stay byte for byte as
		// written.
		assertEquals("Action admin invalide ou impossible.", act("Save"));

		assertEquals(broken, read("dailies/admin_quests.json"));
	}

	/** Every file under config/quests but the audit log, with its content. */
	private Map<Path, String> files() throws IOException {
		// The walk stream is closed by try-with-resources; the lambda wraps IOException because it
		// cannot throw it.
		try (Stream<Path> paths = Files.walk(run.resolve("config/quests"))) {
			return paths.filter(p -> Files.isRegularFile(p) && !p.endsWith("admin.log")).collect(Collectors.toMap(p -> p, p -> {
				try {
					return Files.readString(p);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}));
		}
	}
}
