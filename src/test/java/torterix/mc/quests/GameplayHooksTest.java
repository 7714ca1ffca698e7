/*
 * Fires gameplay events through CobblemonEvents and the RCT Events bus, then checks the quest
 * counters that /q reports back into QuestsClientData. Each test calls start, which boots a server
 * in its own temp folder and writes a "hooks" category holding one quest per type from
 * CustomQuestTypes.listTypes(), each with a target of 1000 and the same params. It then runs /q
 * reload, joins a player and connects the client. Helpers build Pokémon, captures, evolutions and
 * battles that emit the events. shown turns each hooks quest back into its upper-case type name,
 * so assertShown can compare only the counts a test names. stop shuts the server down after every
 * test.
 */
package torterix.mc.quests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.EvolutionCompleteEvent;
import com.cobblemon.mod.common.api.events.PlayerEvent;
import com.cobblemon.mod.common.api.events.PokemonEvent;
import com.cobblemon.mod.common.api.events.TradeCompletedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedPostEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.evolution.ItemInteractionEvolution;
import com.cobblemon.mod.common.api.pokemon.evolution.requirement.FriendshipRequirement;
import com.cobblemon.mod.common.api.reactive.SimpleObservable;
import com.cobblemon.mod.common.battles.PokemonBattle;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.gitlab.srcmc.rctapi.api.events.Events;

import economy.BalanceCommand;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import torterix.mc.quests.client.QuestsClientData;

/**
 * The gameplay hooks of TypeQuestManager.init(), as the mod starts them: stand-in events fired on a
 * started server, read back from the /q menu, where the custom category "hooks" holds one quest of
 * every registered quest type.
 */
class GameplayHooksTest {
	@TempDir
	Path run;
	private MinecraftServer server;
	private class_3222 player;
	/**
	 * The player's side of the battle built most recently by battle(); win, the lost battle and
	 * the fled event name it as the player.
	 */
	private BattleActor me;

	/**
	 * questsFiles holds path and content pairs, so it must have an even length, or the read at i +
	 * 1 runs past the end. Extra files are written after the server starts and before the reload,
	 * so that one /q reload picks up both them and hooks.json.
	 */
	private void start(String name, String... questsFiles) throws Exception {
		server = MinecraftServer.start(run, System.out);
		StringBuilder quests = new StringBuilder();
		// Each quest id is the type in lower case, so its reward id ends in that name; shown()
		// cuts the prefix and upper-cases it again, turning COUNT_TRADES into count_trades and
		// back.
		for (String type : CustomQuestTypes.listTypes()) {
			// The comma goes before every entry except the first, so the array stays valid JSON
			// however many types are listed.
			quests.append(quests.length() == 0 ? "" : ",").append("{ \"id\": \"").append(type.toLowerCase(Locale.ROOT))
					.append("\", \"type\": \"").append(type).append("\", \"target\": 1000, \"params\": { \"ballId\": \"cobblemon:ultra_ball\","
							+ " \"bracket\": 10, \"speciesId\": \"cobblemon:pichu\" } }");
		}
		write("categories/hooks.json", "{ \"id\": \"hooks\", \"quests\": [" + quests + "] }");
		write("quests.json", "{ \"enableCustomCategories\": true }");
		for (int i = 0; i < questsFiles.length; i += 2) write(questsFiles[i], questsFiles[i + 1]);
		// The reload comes after every file is written and before the player joins, so the
		// player's first /q already lists the hooks category.
		server.method_3734().method_44252(server.method_3739(), "/q reload");
		player = server.join(name, 0);
		ClientPlayNetworking.connect(player);
	}

	private void write(String file, String content) throws Exception {
		// Files land under config/quests; the parent directories are created so nested paths such
		// as categories/hooks.json can be written.
		Path path = run.resolve("config/quests").resolve(file);
		Files.createDirectories(path.getParent());
		Files.writeString(path, content);
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	private static Pokemon pokemon(String species, class_3222 owner) {
		return new Pokemon(PokemonSpecies.getByIdentifier(new class_2960("cobblemon", species)), owner);
	}

	private Pokemon capture(String species, String ball, int level, String... aspects) {
		// Whether the Pokémon is shiny follows from the aspects passed in: it is shiny only when
		// "shiny" is among them. The same instance is returned, so a test can later evolve exactly
		// the Pokémon it caught.
		Pokemon pokemon = pokemon(species, player);
		pokemon.setCaughtBall(new PokeBall(new class_2960("cobblemon", ball)));
		pokemon.setLevel(level);
		pokemon.getAspects().addAll(List.of(aspects));
		pokemon.setShiny(pokemon.getAspects().contains("shiny"));
		CobblemonEvents.POKEMON_CAPTURED.emit(new PlayerEvent(player, pokemon));
		return pokemon;
	}

	private static void evolve(Pokemon pokemon, String into, Evolution evolution) {
		// The species is changed before the event is emitted, so listeners see the evolved species
		// on the Pokémon.
		pokemon.setSpecies(PokemonSpecies.getByIdentifier(new class_2960("cobblemon", into)));
		CobblemonEvents.EVOLUTION_COMPLETE.emit(new EvolutionCompleteEvent(pokemon, evolution));
	}

	/** Starts a battle of the player (one Pokémon at this health, these bag items used) against a wild Pokémon or an NPC. */
	private PokemonBattle battle(BattleActor.ActorType foeType, int health, List<String> items, int turns, String... foeAspects) {
		// The foe has no owner; aspects such as "boss" are added to it so win can produce a boss
		// defeat.
		Pokemon foe = pokemon("pidgey", null);
		foe.getAspects().addAll(List.of(foeAspects));
		// The player fields a single pichu at the given health, with the given bag items; health 0
		// and a non-empty item list give the cases that fail the no-faint and no-item checks.
		me = new BattleActor(BattleActor.ActorType.PLAYER, player, List.of(new BattlePokemon(pokemon("pichu", player), health)), items);
		// The foe's actor is the second one, index 1, which win and the lost battle read back with
		// getActors().get(1).
		PokemonBattle battle = new PokemonBattle(List.of(me, new BattleActor(foeType, null, List.of(new BattlePokemon(foe, 20)), List.of())), turns);
		// Every call emits BATTLE_STARTED_POST, so battles that are later lost or fled also count
		// as started.
		CobblemonEvents.BATTLE_STARTED_POST.emit(new BattleStartedPostEvent(battle));
		return battle;
	}

	private void win(BattleActor.ActorType foeType, int health, List<String> items, int turns, String... foeAspects) {
		PokemonBattle battle = battle(foeType, health, items, turns, foeAspects);
		// The player is the only winner and the foe the only loser; the lost battle in the battle
		// test emits the same event with the two sides swapped.
		CobblemonEvents.BATTLE_VICTORY.emit(new BattleVictoryEvent(battle, List.of(me), List.of(battle.getActors().get(1))));
	}

	private QuestsSavedData.PlayerProgress progress(class_3222 of) {
		// Reads the saved progress straight from QuestsSavedData, without going through the menu.
		return QuestsSavedData.get(of.method_51469()).getProgress(of.method_5667());
	}

	/** The quest with this reward id in the menu /q sends. */
	private QuestsClientData.QuestProgress quest(String rewardId) {
		// /q is run again so the client data reflects the latest progress; the result is null when
		// no quest carries this reward id.
		server.method_3734().method_44252(player.method_5671(), "/q");
		return QuestsClientData.categories.stream().flatMap(c -> c.quests.stream())
				.filter(q -> q.rewardId.equals(rewardId)).findFirst().orElse(null);
	}

	private void claim(String rewardId) {
		ClientPlayNetworking.send(new ClaimRewardPayload(rewardId));
	}

	/** The progress /q shows for each quest type (the "hooks" quests). */
	private Map<String, Integer> shown() {
		server.method_3734().method_44252(player.method_5671(), "/q");
		Map<String, Integer> out = new HashMap<>();
		// get() throws when the menu holds no "hooks" category, which fails the test.
		for (QuestsClientData.QuestProgress q : QuestsClientData.categories.stream().filter(c -> c.id.equals("hooks")).findFirst().get().quests) {
			out.put(q.rewardId.substring("reward_custom_hooks_".length()).toUpperCase(Locale.ROOT), q.captured);
		}
		return out;
	}

	private void assertShown(Object... typeThenCount) {
		// Only the named types are compared, so the other quests in the category can hold any
		// value. A type absent from the menu maps to null and fails against its expected count.
		Map<String, Integer> shown = shown();
		Map<Object, Object> expected = new HashMap<>();
		Map<Object, Object> actual = new HashMap<>();
		for (int i = 0; i < typeThenCount.length; i += 2) {
			expected.put(typeThenCount[i], typeThenCount[i + 1]);
			actual.put(typeThenCount[i], shown.get(typeThenCount[i]));
		}
		assertEquals(expected, actual);
	}

	@Test
	void capturesCountBallsFirstCatchesAspectsAndTodaysSpecies() throws Exception {
		start("HooksCapture");
		capture("pichu", "ultra_ball", 12, "shiny", "jumbo");
		capture("pichu", "ultra_ball", 15);
		capture("charmander", "ultra_ball", 25, "teeny");
		capture("togepi", "poke_ball", 5);
		capture("piplup", "poke_ball", 5);
		// Togepi is the only fairy species and piplup the only gen4 one: both are recorded as completed.
		assertEquals(List.of(Set.of("fairy"), Set.of("gen4")), List.of(progress(player).getCompletedTypes(), progress(player).getCompletedGenerations()));

		// Three of the catches use the ultra ball set in the params. Four distinct species were
		// caught: pichu, charmander, togepi and piplup. Each size aspect and shiny appears once,
		// and only pichu at level 12 counts for bracket 10.
		assertShown("COUNT_CAPTURES_WITH_BALL", 3, "DAILY_CAPTURES_WITH_BALL", 3, "COUNT_HOPLA_BRACKET", 1, "CATCH_SHINY", 1,
				"CATCH_JUMBO", 1, "CATCH_TEENY", 1, "DAILY_DISTINCT_CAPTURES", 4, "COUNT_POKEDEX_SPECIES", 4);
		// Only a species' first catch counts, in its level's bracket; below level 10 there is none.
		assertEquals(Map.of(10, 1, 20, 1), progress(player).getHoplaFirstCatchByBracket());

		// 3 earlier ultra ball catches plus these 17 bring the total to 20, the count both ultra
		// ball claims below need.
		for (int i = 0; i < 17; i++) capture("pichu", "ultra_ball", 12);
		claim("reward_pokeball_cobblemon:ultra_ball");
		claim("reward_custom_example_cobblemon_ultra_20");
		assertTrue(quest("reward_pokeball_cobblemon:ultra_ball").rewardClaimed);
		assertTrue(player.messages.contains("[Server] HooksCapture completed Ultra Ball challenge!"));
	}

	@Test
	void evolutionsCountStoneAndFriendshipOnes() throws Exception {
		start("HooksEvolve");
		Pokemon charmander = capture("charmander", "poke_ball", 5);
		// Of the three evolutions, the item one counts for stones and the friendship one for
		// friendship. All three count in the totals, including the pichu that was never caught.
		evolve(charmander, "charmeleon", new ItemInteractionEvolution());
		evolve(charmander, "charizard", new Evolution(List.of(new FriendshipRequirement())));
		evolve(pokemon("pichu", player), "pikachu", new Evolution(List.of()));

		assertShown("COUNT_EVOLUTIONS", 3, "DAILY_EVOLUTIONS", 3, "EVOLVE_WITH_STONE", 1, "EVOLVE_BY_FRIENDSHIP", 1);
	}

	@Test
	void battlesCountStartsFleesWinsAndTheKindOfWin() throws Exception {
		start("HooksBattle");
		// Four wins against two wild foes, one of them a boss, and two NPC wins. Only the NPC win
		// at health 20, with no items and 10 turns, is no-faint, no-item and fast. The 11-turn win
		// with a potion and health 0 is none of these.
		win(BattleActor.ActorType.WILD, 20, List.of(), 5, "boss");
		win(BattleActor.ActorType.WILD, 20, List.of(), 5);
		win(BattleActor.ActorType.NPC, 20, List.of(), 10);
		win(BattleActor.ActorType.NPC, 0, List.of("cobblemon:potion"), 11);
		// This battle counts as started, but the victory goes to the foe, so it adds to neither
		// the win counters nor the trainer victories.
		PokemonBattle lost = battle(BattleActor.ActorType.NPC, 0, List.of(), 3);
		CobblemonEvents.BATTLE_VICTORY.emit(new BattleVictoryEvent(lost, List.of(lost.getActors().get(1)), List.of(me)));
		// The fled battle is the sixth start and the only flee.
		CobblemonEvents.BATTLE_FLED.emit(new BattleFledEvent(battle(BattleActor.ActorType.WILD, 20, List.of(), 1), me));

		assertShown("COUNT_BATTLES_STARTED", 6, "DAILY_BATTLES_STARTED", 6, "COUNT_BATTLES_WON", 4, "DAILY_BATTLES_WON", 4,
				"COUNT_BATTLES_FLED", 1, "DAILY_BATTLES_FLED", 1, "DEFEAT_WILD", 2, "DEFEAT_BOSS", 1,
				"COUNT_RCT_TRAINER_VICTORIES", 2, "COUNT_RCT_NO_FAINT_VICTORIES", 1, "COUNT_RCT_NO_ITEM_VICTORIES", 1,
				"COUNT_RCT_FAST_VICTORIES", 1, "DAILY_RCT_TRAINER_VICTORIES", 2, "DAILY_RCT_NO_FAINT_VICTORIES", 1,
				"DAILY_RCT_NO_ITEM_VICTORIES", 1, "DAILY_RCT_FAST_VICTORIES", 1);
	}

	@Test
	void countersMoveForThePlayerOrThePokemonsOwner() throws Exception {
		start("HooksCounters");
		class_3222 other = server.join("HooksCountersOther", 0);
		for (SimpleObservable<PlayerEvent> event : List.of(CobblemonEvents.BERRY_HARVEST, CobblemonEvents.BERRY_PLANTED,
				CobblemonEvents.APRICORN_HARVESTED, CobblemonEvents.FOSSIL_REVIVED, CobblemonEvents.SHINY_CHANCE_CALCULATION)) {
			// The player events carry no Pokémon; a count of 1 for each shows that these hooks
			// need only the player.
			event.emit(new PlayerEvent(player, null));
		}
		// The trade is counted for both sides; the saved progress of the other player is checked
		// below.
		CobblemonEvents.TRADE_COMPLETED.emit(new TradeCompletedEvent(player, other));
		Pokemon mine = pokemon("pichu", player);
		for (SimpleObservable<PokemonEvent> event : List.of(CobblemonEvents.EXPERIENCE_GAINED_EVENT_POST, CobblemonEvents.EV_GAINED_EVENT_POST,
				CobblemonEvents.POKEMON_HEALED, CobblemonEvents.POKEMON_FAINTED, CobblemonEvents.POKEMON_SENT_POST,
				CobblemonEvents.POKEMON_RECALLED, CobblemonEvents.LEVEL_UP_EVENT, CobblemonEvents.FRIENDSHIP_UPDATED,
				CobblemonEvents.POKEMON_ASPECTS_CHANGED, CobblemonEvents.HELD_ITEM_POST, CobblemonEvents.COSMETIC_ITEM_POST)) {
			// Each Pokémon event carries 7, so the summing types (XP, EV, heal amount) show 7
			// while the counting ones show 1.
			event.emit(new PokemonEvent(mine, 7));
		}
		// Two shoulder mounts of the same species leave COUNT_SHOULDER_MOUNTS at 1, as asserted
		// below.
		CobblemonEvents.SHOULDER_MOUNT.emit(new PlayerEvent(player, pokemon("pikachu", player)));
		CobblemonEvents.SHOULDER_MOUNT.emit(new PlayerEvent(player, pokemon("pikachu", player)));
		for (Events event : List.of(Events.BATTLE_STARTED, Events.BATTLE_ENDED, Events.TRAINER_REGISTERED, Events.TRAINER_UNREGISTERED)) {
			event.post(List.of(player));
		}

		assertShown("COUNT_BERRY_HARVESTS", 1, "PLANT_BERRY", 1, "COUNT_APRICORN_HARVESTS", 1, "COUNT_FOSSILS_REVIVED", 1,
				"COUNT_SHINY_ROLLS", 1, "DAILY_SHINY_ROLLS", 1, "COUNT_TRADES", 1, "DAILY_TRADES", 1, "SUM_XP_GAINED", 7,
				"SUM_EV_GAINED", 7, "COUNT_POKEMON_HEALED", 1, "SUM_HEAL_AMOUNT", 7, "COUNT_POKEMON_FAINTED", 1,
				"COUNT_POKEMON_SENT", 1, "COUNT_POKEMON_RECALLED", 1, "COUNT_LEVEL_UPS", 1, "DAILY_LEVEL_UPS", 1,
				"COUNT_FRIENDSHIP_UPDATES", 1, "COUNT_ASPECTS_CHANGED", 1, "COUNT_HELD_ITEM_SWAPS", 1, "COUNT_COSMETIC_ITEM_SWAPS", 1,
				"COUNT_SHOULDER_MOUNTS", 1, "RCT_API_BATTLES_STARTED", 1, "RCT_API_BATTLES_ENDED", 1,
				"RCT_API_TRAINERS_REGISTERED", 1, "RCT_API_TRAINERS_UNREGISTERED", 1);
		assertEquals(1, progress(other).getTradeCount());
		claim("reward_shoulder_1");
		assertTrue(quest("reward_shoulder_1").rewardClaimed);
	}

	@Test
	void eventsWithoutAPlayerOrOfAnUnownedPokemonChangeNothing() throws Exception {
		start("HooksNobody");
		Pokemon wild = pokemon("pichu", null);
		CobblemonEvents.POKEMON_CAPTURED.emit(new PlayerEvent(null, wild));
		CobblemonEvents.BERRY_HARVEST.emit(new PlayerEvent(null, null));
		CobblemonEvents.EXPERIENCE_GAINED_EVENT_POST.emit(new PokemonEvent(wild, 50));
		CobblemonEvents.EVOLUTION_COMPLETE.emit(new EvolutionCompleteEvent(wild, new ItemInteractionEvolution()));

		Map<String, Integer> shown = shown();
		// The map has one key per type, so equal sizes show that every listed type made it into
		// the hooks category.
		assertEquals(CustomQuestTypes.listTypes().size(), shown.size());
		shown.remove("JOBS_COBB_LEVEL"); // a job starts at level 1
		// Every other counter staying at 0 shows that events with a null player, or with a Pokémon
		// that has no owner, are ignored.
		assertTrue(shown.values().stream().allMatch(count -> count == 0), shown::toString);
	}

	@Test
	void fishingCountsCastsReelsBaitAndBobberSpawns() throws Exception {
		start("HooksFishing");
		for (SimpleObservable<PlayerEvent> event : List.of(CobblemonEvents.POKEROD_CAST_POST, CobblemonEvents.POKEROD_REEL,
				CobblemonEvents.BAIT_CONSUMED, CobblemonEvents.BOBBER_SPAWN_POKEMON_POST)) {
			event.emit(new PlayerEvent(player, null));
		}
		assertShown("COUNT_FISHING_CASTS", 1, "COUNT_FISHING_REELS", 1, "COUNT_FISHING_BAIT_CONSUMED", 1, "COUNT_FISHING_BOBBER_SPAWNS", 1);
	}

	@Test
	void eggsCountCollectedHatchedAndPerfectIvHatches() throws Exception {
		start("HooksEggs");
		CobblemonEvents.COLLECT_EGG.emit(new PlayerEvent(player, null));
		// IVs are put in the listed stat order, and a stat gets 31 while the map holds fewer than
		// perfect entries. Starting empty, the first hatch gets three 31s and the second two; only
		// one hatch counts as perfect-IV.
		for (int perfect : new int[] {3, 2}) {
			Pokemon hatched = pokemon("togepi", player);
			for (String stat : List.of("hp", "attack", "defence", "special_attack", "special_defence", "speed")) {
				hatched.getIvs().put(stat, hatched.getIvs().size() < perfect ? 31 : 30);
			}
			CobblemonEvents.HATCH_EGG_POST.emit(new PlayerEvent(player, hatched));
		}
		assertShown("COUNT_EGGS_COLLECTED", 1, "COUNT_EGGS_HATCHED", 2, "HATCH_PERFECT_IV", 1);
	}

	@Test
	void serverTicksAddPlaytimeToEachOnlinePlayer() throws Exception {
		start("HooksPlaytime");
		class_3222 other = server.join("HooksPlaytimeOther", 0);
		// At 20 ticks per second, 72000 ticks are one hour. Both players joined before the loop,
		// so the second one also gets every tick.
		for (int i = 0; i < 72000; i++) server.tick();

		assertEquals(72000L, progress(other).getPlaytimeTicks());
		assertTrue(quest("reward_playtime_1h").completed);
		claim("reward_playtime_1h");
		claim("reward_playtime_milestone_1");
		assertTrue(quest("reward_playtime_1h").rewardClaimed);
		assertTrue(QuestsClientData.milestones.stream().anyMatch(m -> m.rewardId.equals("reward_playtime_milestone_1") && m.rewardClaimed));
	}

	@Test
	void dailyCountsTodaysEventsAndEvolveToFinalOnlyForTheCapturedPokemon() throws Exception {
		// dailies.json raises the day's quest count to 20, and the test depends on the pichu
		// evolve-to-final daily being among that day's quests.
		start("HooksDaily", "dailies.json", "{ \"questsPerDay\": 20 }");
		CobblemonEvents.TRADE_COMPLETED.emit(new TradeCompletedEvent(player, null));
		// Passing a date other than today resets the daily counters, as if the day had changed.
		// Only the trade that follows stays in DAILY_TRADES, while COUNT_TRADES keeps both.
		progress(player).resetDailyActivityCountersIfDateMismatch("20000101");
		CobblemonEvents.TRADE_COMPLETED.emit(new TradeCompletedEvent(player, null));
		// The trade of an earlier day is not today's, even though the menu was not opened since.
		assertShown("COUNT_TRADES", 2, "DAILY_TRADES", 1);

		Pokemon tracked = capture("pichu", "poke_ball", 5);
		Pokemon other = capture("pichu", "poke_ball", 5);
		String rewardId = "reward_daily_" + DailyQuestsManager.todayKey() + "_daily_evolve_pichu_final";
		// Both pichu were caught, but the quest follows the first one: evolving the second leaves
		// it incomplete, and evolving the first completes it.
		evolve(other, "pikachu", new Evolution(List.of()));
		assertFalse(quest(rewardId).completed);
		evolve(tracked, "pikachu", new Evolution(List.of()));
		assertTrue(quest(rewardId).completed);

		claim(rewardId);
		// After the claim, the player's balance must be exactly 600.
		assertEquals(600L, BalanceCommand.balance("HooksDaily"));
	}
}
