/*
 * Checks what /q lists and what claims of built-in and custom rewards give, with each test on its
 * own server and run folder. start writes the given config/quests files, starts the server, runs
 * /q reload and connects a player with a name unique to the test. Progress is set through the
 * Cobblemon pokédex, RCT PlayerState, JobsCobbApi or saved data, and rewards are read back from
 * the inventory and BalanceCommand. claim sends a ClaimRewardPayload and returns the last chat
 * line the player received.
 */
package torterix.mc.quests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.gitlab.srcmc.rctmod.api.RCTMod;
import com.gitlab.srcmc.rctmod.api.data.sync.PlayerState;

import economy.BalanceCommand;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import torterix.mc.jobs_cobb.api.JobsCobbApi;
import torterix.mc.quests.client.QuestsClientData;

/** The quest menu (/q) and the claims of built-in and custom rewards, through the host's stand-ins. */
class TypeQuestManagerTest {
	@TempDir
	Path run;
	private MinecraftServer server;
	private class_3222 player;

	/**
	 * Starts a server on a fresh run folder holding these config/quests files, re-reads the
	 * config (/q reload, as the mod is initialized once per JVM) and connects the client as a
	 * player of this name (each test has its own, since the stand-in mods keep state per player).
	 */
	private void start(String name, Map<String, String> questsFiles) throws Exception {
		// Files are written before the server starts, so the first config read already sees them.
		for (Map.Entry<String, String> file : questsFiles.entrySet()) {
			Path path = run.resolve("config/quests").resolve(file.getKey());
			Files.createDirectories(path.getParent());
			Files.writeString(path, file.getValue());
		}
		server = MinecraftServer.start(run, System.out);
		server.method_3734().method_44252(server.method_3739(), "/q reload");
		player = server.join(name, 0);
		ClientPlayNetworking.connect(player);
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	private void catchSpecies(String... paths) {
		for (String path : paths) {
			// Species are added to the pokédex directly, without any capture event, so only quests
			// that read the pokédex move.
			Cobblemon.INSTANCE.getPlayerDataManager().getPokedexData(player).catchSpecies(new class_2960("cobblemon", path));
		}
	}

	/** Claims from the client and returns the server's answer (the last message), if any. */
	private String claim(String rewardId) {
		player.messages.clear();
		ClientPlayNetworking.send(new ClaimRewardPayload(rewardId));
		// An empty string means the server sent nothing, which is the answer a successful claim
		// gives.
		return player.messages.isEmpty() ? "" : player.messages.get(player.messages.size() - 1);
	}

	private int count(String item) {
		// Counts the item with this id across the player's inventory.
		return player.method_31548().count(class_7923.field_41178.method_10223(class_2960.method_12829(item)));
	}

	/** The quest with this reward id in the menu the client holds. */
	private QuestsClientData.QuestProgress quest(String rewardId) {
		server.method_3734().method_44252(player.method_5671(), "/q");
		return QuestsClientData.categories.stream().flatMap(c -> c.quests.stream())
				.filter(q -> q.rewardId.equals(rewardId)).findFirst().orElse(null);
	}

	@Test
	void menuListsEveryCategoryWithQuests() throws Exception {
		start("TqmMenu", Map.of("quests.json", "{ \"enableCustomCategories\": true }"));
		// jobs_cobb is marked loaded and an RCT series is set so that the jobs and rct_series
		// categories appear in the menu.
		FabricLoader.getInstance().setModLoaded("jobs_cobb", true);
		RCTMod.getInstance().getTrainerManager().getSeriesManager().putGraph("tqm_menu", List.of("a", "b"));
		PlayerState.get(player).setCurrentSeries("tqm_menu");
		catchSpecies("charmander");

		server.method_3734().method_44252(player.method_5671(), "/q");

		// The fixed indexes used below follow this order: 0 types, 1 generations, 9 rct_series, 10
		// jobs, 11 example_cobblemon and 13 daily.
		assertEquals(List.of("capture_types", "generations", "pokeballs", "hopla", "playtime", "pokedex", "shoulder",
				"rct_victories", "rct_challenges", "rct_series", "jobs", "example_cobblemon", "example_rct", "daily"),
				QuestsClientData.categories.stream().map(c -> c.id).toList());
		QuestsClientData.Category types = QuestsClientData.categories.get(0);
		assertEquals("Types", types.title);
		assertEquals(List.of("electric", "fairy", "fire", "flying", "grass", "normal", "poison", "water"),
				types.quests.stream().map(q -> q.label).toList());
		QuestsClientData.QuestProgress fire = types.quests.get(2);
		// Fire is third in the label order. One of its four species, charmander, has been caught,
		// so it shows 1 of 4 and is not completed.
		assertEquals(List.of("reward_type_fire", 1, 4, false, false), List.of(fire.rewardId, fire.captured, fire.total, fire.completed, fire.rewardClaimed));
		assertEquals("Génération 4", QuestsClientData.categories.get(1).quests.get(3).label);
		assertEquals("reward_rct_series_tqm_menu", QuestsClientData.categories.get(9).quests.get(0).rewardId);
		assertEquals(9, QuestsClientData.categories.get(10).quests.size());
		assertEquals("reward_custom_example_cobblemon_berries_10", QuestsClientData.categories.get(11).quests.get(0).rewardId);
		QuestsClientData.Category daily = QuestsClientData.categories.get(13);
		assertEquals(3, daily.quests.size());
		assertTrue(daily.quests.get(0).rewardId.startsWith("reward_daily_" + DailyQuestsManager.todayKey() + "_"));
		assertEquals(17, QuestsClientData.milestones.size());
		assertEquals(List.of("cobblemon:pidgey", "cobblemon:pikachu", "cobblemon:pichu", "cobblemon:togepi", "cobblemon:piplup"),
				QuestsClientData.shoulderableSpecies);
	}

	@Test
	void typeRewardIsGivenOnceAfterEveryFireSpecies() throws Exception {
		start("TqmFire", Map.of());
		// Before any fire species is caught, the claim is refused.
		assertEquals("Quête non complétée.", claim("reward_type_fire"));

		catchSpecies("charmander", "charmeleon", "charizard", "cyndaquil");
		assertTrue(quest("reward_type_fire").completed);
		assertEquals("", claim("reward_type_fire"));

		// The single successful claim gives 10 ultra balls, one waystone and 2000 in balance; the
		// repeat below is refused and gives no more balls.
		assertEquals(List.of(10, 1, 2000L), List.of(count("cobblemon:ultra_ball"), count("fwaystones:waystone"), BalanceCommand.balance("TqmFire")));
		assertTrue(QuestsClientData.categories.get(0).quests.stream().filter(q -> q.rewardId.equals("reward_type_fire")).findFirst().get().rewardClaimed);
		assertEquals("Récompense déjà réclamée.", claim("reward_type_fire"));
		assertEquals(10, count("cobblemon:ultra_ball"));
	}

	@Test
	void customRewardsOfCategoriesWithUnderscoreAreClaimed() throws Exception {
		start("TqmCustom", Map.of("categories/mine.json", "{ \"id\": \"mine\", \"quests\": ["
				+ " { \"id\": \"dia\", \"type\": \"COUNT_POKEDEX_SPECIES\", \"target\": 1, \"reward\": { \"items\": ["
				+ " { \"itemId\": \"minecraft:diamond\", \"count\": 2 }, { \"itemId\": \"minecraft:nope\", \"count\": 1 } ] } },"
				+ " { \"type\": \"COUNT_POKEDEX_SPECIES\", \"target\": 1 } ] }"));
		// A quest without an id leaves the rest of its category; a reward with an unknown item gives nothing.
		catchSpecies("pichu");
		// The diamonds are not given either, so a failing reward gives none of its items.
		assertEquals("Impossible de donner la récompense.", claim("reward_custom_mine_dia"));
		assertEquals(0, count("minecraft:diamond"));

		// The 24 defeats cycle over five trainer names, so the quest counts every defeat rather
		// than distinct trainers; the 25th completes it.
		for (int i = 0; i < 24; i++) PlayerState.get(player).addTrainerDefeat("trainer_" + i % 5);
		assertEquals("Quête non complétée.", claim("reward_custom_example_rct_defeat_total_25"));
		PlayerState.get(player).addTrainerDefeat("trainer_0");
		claim("reward_custom_example_rct_defeat_total_25");
		assertEquals(List.of(10, 2000L), List.of(count("cobblemon:ultra_ball"), BalanceCommand.balance("TqmCustom")));

		// Setting 20 ultra ball captures directly in the saved progress completes the ultra_20
		// quest, and its claim adds 10 more balls, 20 in all.
		QuestsSavedData.get(player.method_51469()).getProgress(player.method_5667()).getCapturedByPokeBall().put("cobblemon:ultra_ball", 20);
		claim("reward_custom_example_cobblemon_ultra_20");
		assertEquals(20, count("cobblemon:ultra_ball"));
		assertTrue(player.messages.contains("[Server] TqmCustom completed Ultra Ball challenge!"));
	}

	@Test
	void pokedexRewardAddsItsExtras() throws Exception {
		start("TqmDex", Map.of());
		for (int i = 0; i < 50; i++) catchSpecies("species_" + i);
		claim("reward_pokedex_50");
		// The 50-species reward gives a huge poké bag as well as 10 ultra balls.
		assertEquals(List.of(1, 10), List.of(count("cobblemon:huge_poke_bag"), count("cobblemon:ultra_ball")));
	}

	@Test
	void builtinsJsonDisablesOrReplacesARewardsBase() throws Exception {
		// The wildcard disables every pokeball reward, which is why the poke_ball quest is missing
		// from the menu. gen2 gets an extra item, and gen4 replaces its base reward with money.
		start("TqmOverrides", Map.of("builtins.json", "{ \"overrides\": {"
				+ " \"reward_type_fire\": { \"enabled\": false }, \"reward_pokeball_*\": { \"enabled\": false },"
				+ " \"reward_generation_gen2\": { \"reward\": { \"items\": [ { \"itemId\": \"minecraft:nope\", \"count\": 1 } ] } },"
				+ " \"reward_generation_gen4\": { \"replaceBaseReward\": true, \"reward\": { \"money\": 500 } } } }"));
		catchSpecies("charmander", "charmeleon", "charizard", "cyndaquil", "pichu", "togepi", "piplup");
		assertEquals(null, quest("reward_type_fire"));
		assertEquals(null, quest("reward_pokeball_poke_ball"));
		assertEquals("Cette quête est désactivée (builtins.json).", claim("reward_type_fire"));
		// An extra reward that can't be given fails the claim before the base is given.
		assertEquals("Impossible de donner la récompense.", claim("reward_generation_gen2"));

		claim("reward_generation_gen4");
		// No ultra balls and 500 in balance show that replaceBaseReward dropped gen4's base reward
		// and kept only the money.
		assertEquals(List.of(0, 500L), List.of(count("cobblemon:ultra_ball"), BalanceCommand.balance("TqmOverrides")));
	}

	@Test
	void generationMilestoneJobsAndSeriesRewardsAreClaimedWhenMet() throws Exception {
		start("TqmKinds", Map.of());
		catchSpecies("bulbasaur", "pidgey", "togepi", "piplup");
		FabricLoader.getInstance().setModLoaded("jobs_cobb", true);
		// Sets the player's hunter job to level 10, which the jobs level reward then accepts.
		JobsCobbApi.set(player.method_5667(), "hunter", 10, 0);
		RCTMod.getInstance().getTrainerManager().getSeriesManager().putGraph("tqm_kinds", List.of("a", "b"));
		PlayerState.get(player).setCurrentSeries("tqm_kinds");
		PlayerState.get(player).addTrainerDefeat("a");
		// With only trainer a of the two-trainer series defeated, the series quest is incomplete
		// and its claim is refused; defeating b completes it.
		assertFalse(quest("reward_rct_series_tqm_kinds").completed);
		assertEquals("Quête non complétée.", claim("reward_rct_series_tqm_kinds"));
		PlayerState.get(player).addTrainerDefeat("b");

		for (String id : List.of("reward_generation_gen4", "reward_milestone_3", "reward_jobs_level_hunter", "reward_rct_series_tqm_kinds")) {
			claim(id);
		}
		assertEquals(List.of(true, true, true), List.of(quest("reward_generation_gen4").rewardClaimed,
				quest("reward_jobs_level_hunter").rewardClaimed, quest("reward_rct_series_tqm_kinds").rewardClaimed));
		assertTrue(QuestsClientData.milestones.stream().anyMatch(m -> m.rewardId.equals("reward_milestone_3") && m.rewardClaimed));
		// Four claims succeeded, and together they give 40 ultra balls.
		assertEquals(40, count("cobblemon:ultra_ball"));
	}
}
