/*
 * Seeds the quests/dailies folder with one example file of daily quest definitions, written only
 * when that file is absent. The text is a fixed JSON document whose top-level quests array matches
 * the shape DailyQuestsLoader reads from the same folder. Each entry carries id, label, order,
 * enabled, weight, type, target and a reward, and params appear on the entries whose type uses
 * them. Errors from creating the folder or writing the file are swallowed.
 */
package torterix.mc.quests;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Writes an example daily quest file when it is missing.
 */
public final class DailyQuestsExamples {

	private DailyQuestsExamples() {}

	/**
	 * An existing file is never rewritten, so a user's edits to the example survive restarts.
	 * Deleting the file makes the next call write it fresh.
	 */
	public static void ensureWritten() {
		try {
			Path cfg = FabricLoader.getInstance().getConfigDir().resolve("quests");
			Path dailies = cfg.resolve("dailies");
			Files.createDirectories(dailies);

			writeIfMissing(dailies.resolve("example_dailies.json"), exampleFile());
		} catch (Throwable ignored) {

		}
	}

	/**
	 * Same exists-then-write step as the category examples: the check and the write are separate
	 * calls, and any failure is caught here instead of reaching ensureWritten.
	 */
	private static void writeIfMissing(Path file, String content) {
		try {
			if (Files.exists(file)) return;
			Files.writeString(file, content, StandardCharsets.UTF_8);
		} catch (Throwable ignored) {

		}
	}

	/**
	 * Every entry has a reward block with money and empty item and command lists, so the loader
	 * never sees a null reward for these examples. Weights run from 1 to 5, all positive, so the
	 * loader's fallback to 1 does not apply. Orders rise from 10 to 30 in file order, and the
	 * loader's per-file sort keeps that sequence, although its merged list is ordered by id.
	 */
	private static String exampleFile() {
		// Two entries use params: speciesId for the species evolution type and ballId for the ball
		// capture type. These are the same Params fields the category quests use, because daily
		// definitions reuse that class.
		return ""
		+ "{\n"
		+ "  \"quests\": [\n"
		+ "    {\n"
		+ "      \"id\": \"daily_pokedex_30\",\n"
		+ "      \"label\": \"Catch 30 distinct Pokémon (today)\",\n"
		+ "      \"order\": 10,\n"
		+ "      \"enabled\": true,\n"
		+ "      \"weight\": 5,\n"
		+ "      \"type\": \"DAILY_DISTINCT_CAPTURES\",\n"
		+ "      \"target\": 30,\n"
		+ "      \"reward\": {\n"
		+ "        \"money\": 500,\n"
		+ "        \"items\": [],\n"
		+ "        \"commands\": []\n"
		+ "      }\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"daily_evolve_pichu_final\",\n"
		+ "      \"label\": \"Evolve a Pichu to its final evolution (today)\",\n"
		+ "      \"order\": 15,\n"
		+ "      \"enabled\": true,\n"
		+ "      \"weight\": 2,\n"
		+ "      \"type\": \"DAILY_EVOLVE_SPECIES_TO_FINAL_SAME_DAY\",\n"
		+ "      \"params\": { \"speciesId\": \"cobblemon:pichu\" },\n"
		+ "      \"target\": 1,\n"
		+ "      \"reward\": {\n"
		+ "        \"money\": 600,\n"
		+ "        \"items\": [],\n"
		+ "        \"commands\": []\n"
		+ "      }\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"daily_rct_victories_3\",\n"
		+ "      \"label\": \"RCT: Defeat 3 trainers (today)\",\n"
		+ "      \"order\": 16,\n"
		+ "      \"enabled\": true,\n"
		+ "      \"weight\": 2,\n"
		+ "      \"type\": \"DAILY_RCT_TRAINER_VICTORIES\",\n"
		+ "      \"target\": 3,\n"
		+ "      \"reward\": {\n"
		+ "        \"money\": 450,\n"
		+ "        \"items\": [],\n"
		+ "        \"commands\": []\n"
		+ "      }\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"daily_rct_no_faint_1\",\n"
		+ "      \"label\": \"RCT: Win 1 battle without fainting (today)\",\n"
		+ "      \"order\": 17,\n"
		+ "      \"enabled\": true,\n"
		+ "      \"weight\": 1,\n"
		+ "      \"type\": \"DAILY_RCT_NO_FAINT_VICTORIES\",\n"
		+ "      \"target\": 1,\n"
		+ "      \"reward\": {\n"
		+ "        \"money\": 350,\n"
		+ "        \"items\": [],\n"
		+ "        \"commands\": []\n"
		+ "      }\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"daily_rct_fast_1\",\n"
		+ "      \"label\": \"RCT: Win 1 battle in 10 turns or less (today)\",\n"
		+ "      \"order\": 18,\n"
		+ "      \"enabled\": true,\n"
		+ "      \"weight\": 1,\n"
		+ "      \"type\": \"DAILY_RCT_FAST_VICTORIES\",\n"
		+ "      \"target\": 1,\n"
		+ "      \"reward\": {\n"
		+ "        \"money\": 350,\n"
		+ "        \"items\": [],\n"
		+ "        \"commands\": []\n"
		+ "      }\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"daily_evos_3\",\n"
		+ "      \"label\": \"Evolve 3 Pokémon (today)\",\n"
		+ "      \"order\": 20,\n"
		+ "      \"enabled\": true,\n"
		+ "      \"weight\": 3,\n"
		+ "      \"type\": \"DAILY_EVOLUTIONS\",\n"
		+ "      \"target\": 3,\n"
		+ "      \"reward\": {\n"
		+ "        \"money\": 300,\n"
		+ "        \"items\": [],\n"
		+ "        \"commands\": []\n"
		+ "      }\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"daily_battles_started_5\",\n"
		+ "      \"label\": \"Start 5 battles (today)\",\n"
		+ "      \"order\": 22,\n"
		+ "      \"enabled\": true,\n"
		+ "      \"weight\": 3,\n"
		+ "      \"type\": \"DAILY_BATTLES_STARTED\",\n"
		+ "      \"target\": 5,\n"
		+ "      \"reward\": {\n"
		+ "        \"money\": 250,\n"
		+ "        \"items\": [],\n"
		+ "        \"commands\": []\n"
		+ "      }\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"daily_battles_won_3\",\n"
		+ "      \"label\": \"Win 3 battles (today)\",\n"
		+ "      \"order\": 23,\n"
		+ "      \"enabled\": true,\n"
		+ "      \"weight\": 3,\n"
		+ "      \"type\": \"DAILY_BATTLES_WON\",\n"
		+ "      \"target\": 3,\n"
		+ "      \"reward\": {\n"
		+ "        \"money\": 350,\n"
		+ "        \"items\": [],\n"
		+ "        \"commands\": []\n"
		+ "      }\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"daily_shiny_rolls_25\",\n"
		+ "      \"label\": \"Trigger 25 shiny rolls (today)\",\n"
		+ "      \"order\": 24,\n"
		+ "      \"enabled\": true,\n"
		+ "      \"weight\": 2,\n"
		+ "      \"type\": \"DAILY_SHINY_ROLLS\",\n"
		+ "      \"target\": 25,\n"
		+ "      \"reward\": {\n"
		+ "        \"money\": 400,\n"
		+ "        \"items\": [],\n"
		+ "        \"commands\": []\n"
		+ "      }\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"daily_trades_2\",\n"
		+ "      \"label\": \"Make 2 trades (today)\",\n"
		+ "      \"order\": 25,\n"
		+ "      \"enabled\": true,\n"
		+ "      \"weight\": 2,\n"
		+ "      \"type\": \"DAILY_TRADES\",\n"
		+ "      \"target\": 2,\n"
		+ "      \"reward\": {\n"
		+ "        \"money\": 300,\n"
		+ "        \"items\": [],\n"
		+ "        \"commands\": []\n"
		+ "      }\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"daily_level_ups_10\",\n"
		+ "      \"label\": \"Gain 10 Pokemon levels (today)\",\n"
		+ "      \"order\": 26,\n"
		+ "      \"enabled\": true,\n"
		+ "      \"weight\": 3,\n"
		+ "      \"type\": \"DAILY_LEVEL_UPS\",\n"
		+ "      \"target\": 10,\n"
		+ "      \"reward\": {\n"
		+ "        \"money\": 350,\n"
		+ "        \"items\": [],\n"
		+ "        \"commands\": []\n"
		+ "      }\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"daily_ultra_10\",\n"
		+ "      \"label\": \"Catch 10 Pokémon with Ultra Balls (today)\",\n"
		+ "      \"order\": 30,\n"
		+ "      \"enabled\": true,\n"
		+ "      \"weight\": 2,\n"
		+ "      \"type\": \"DAILY_CAPTURES_WITH_BALL\",\n"
		+ "      \"params\": { \"ballId\": \"cobblemon:ultra_ball\" },\n"
		+ "      \"target\": 10,\n"
		+ "      \"reward\": {\n"
		+ "        \"money\": 250,\n"
		+ "        \"items\": [],\n"
		+ "        \"commands\": []\n"
		+ "      }\n"
		+ "    }\n"
		+ "  ]\n"
		+ "}\n";
	}
}
