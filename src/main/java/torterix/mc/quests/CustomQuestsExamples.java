/*
 * Creates the quests config folder with its categories subfolder and seeds three starter files:
 * two category definitions and a builtins override map. Each file is written only when no file of
 * that name exists yet. The category texts are fixed JSON strings shaped like the category objects
 * CustomQuestsLoader reads from the same categories folder. The override text is built at call
 * time from the sorted ids TypeQuestManager reports. Every failure is swallowed, so startup goes
 * on with whatever files already exist.
 */
package torterix.mc.quests;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Writes example quest category files (JSON) and a builtins override file when they are missing.
 */
public final class CustomQuestsExamples {

	private CustomQuestsExamples() {}

	/**
	 * Can run on every start, because existing files, including ones a user has edited, are left
	 * untouched. Both category files are written before builtins.json, so an exception while
	 * building the override text still leaves them in place. Each content string is built before
	 * writeIfMissing checks its path, so the built-in id list is queried even when builtins.json
	 * already exists.
	 */
	public static void ensureWritten() {
		try {
			Path cfg = FabricLoader.getInstance().getConfigDir().resolve("quests");
			Path categories = cfg.resolve("categories");
			Files.createDirectories(categories);

			writeIfMissing(categories.resolve("example_cobblemon.json"), exampleCobblemon());
			writeIfMissing(categories.resolve("example_rct.json"), exampleRct());
			writeIfMissing(cfg.resolve("builtins.json"), exampleBuiltins());

		} catch (Throwable ignored) {

		}
	}

	/**
	 * The existence check and the write are separate calls, so the file is created only if it was
	 * absent when checked. An I/O error here is caught, so the caller still goes on to the next
	 * file.
	 */
	private static void writeIfMissing(Path file, String content) {
		try {
			if (Files.exists(file)) return;
			Files.writeString(file, content, StandardCharsets.UTF_8);
		} catch (Throwable ignored) {

		}
	}

	/**
	 * Params appear only where the quest type uses them; here that is the ballId of the
	 * ball-capture quest. Rewards may combine items, money and commands containing a {player}
	 * token, and several quests carry no reward block at all. No quest sets order, so the loader's
	 * sort falls back to id.
	 */
	private static String exampleCobblemon() {
		return ""
		+ "{\n"
		+ "  \"id\": \"example_cobblemon\",\n"
		+ "  \"title\": \"Example: Cobblemon\",\n"
		+ "  \"order\": 1000,\n"
		+ "  \"quests\": [\n"
		+ "    {\n"
		+ "      \"id\": \"ultra_20\",\n"
		+ "      \"label\": \"Catch 20 Pokémon with Ultra Balls\",\n"
		+ "      \"type\": \"COUNT_CAPTURES_WITH_BALL\",\n"
		+ "      \"params\": { \"ballId\": \"cobblemon:ultra_ball\" },\n"
		+ "      \"target\": 20,\n"
		+ "      \"reward\": {\n"
		+ "        \"items\": [\n"
		+ "          { \"itemId\": \"cobblemon:ultra_ball\", \"count\": 10 }\n"
		+ "        ],\n"
		+ "        \"commands\": [\n"
		+ "          \"say {player} completed Ultra Ball challenge!\"\n"
		+ "        ]\n"
		+ "      }\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"evo_5\",\n"
		+ "      \"label\": \"Evolve 5 Pokémon\",\n"
		+ "      \"type\": \"COUNT_EVOLUTIONS\",\n"
		+ "      \"target\": 5,\n"
		+ "      \"reward\": {\n"
		+ "        \"money\": 2000,\n"
		+ "        \"commands\": [\n"
		+ "          \"say {player} evolved 5 Pokémon!\"\n"
		+ "        ]\n"
		+ "      }\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"berries_10\",\n"
		+ "      \"label\": \"Harvest berries 10 times\",\n"
		+ "      \"type\": \"COUNT_BERRY_HARVESTS\",\n"
		+ "      \"target\": 10\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"evolve_stone_3\",\n"
		+ "      \"label\": \"Evolve 3 Pokémon with a stone (Fire/Water/Thunder)\",\n"
		+ "      \"type\": \"EVOLVE_WITH_STONE\",\n"
		+ "      \"target\": 3\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"evolve_friendship_2\",\n"
		+ "      \"label\": \"Evolve 2 Pokémon by Friendship\",\n"
		+ "      \"type\": \"EVOLVE_BY_FRIENDSHIP\",\n"
		+ "      \"target\": 2\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"hatch_perfect_iv_1\",\n"
		+ "      \"label\": \"Hatch a Pokémon with at least 3 perfect IVs\",\n"
		+ "      \"type\": \"HATCH_PERFECT_IV\",\n"
		+ "      \"target\": 1\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"catch_shiny_1\",\n"
		+ "      \"label\": \"Catch a Shiny Pokémon\",\n"
		+ "      \"type\": \"CATCH_SHINY\",\n"
		+ "      \"target\": 1\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"catch_jumbo_1\",\n"
		+ "      \"label\": \"Catch a Jumbo Pokémon\",\n"
		+ "      \"type\": \"CATCH_JUMBO\",\n"
		+ "      \"target\": 1\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"catch_teeny_1\",\n"
		+ "      \"label\": \"Catch a Teeny Pokémon\",\n"
		+ "      \"type\": \"CATCH_TEENY\",\n"
		+ "      \"target\": 1\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"defeat_wild_50\",\n"
		+ "      \"label\": \"Defeat 50 Wild Pokémon\",\n"
		+ "      \"type\": \"DEFEAT_WILD\",\n"
		+ "      \"target\": 50\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"defeat_boss_5\",\n"
		+ "      \"label\": \"Defeat 5 Wild Boss or Alpha Pokémon\",\n"
		+ "      \"type\": \"DEFEAT_BOSS\",\n"
		+ "      \"target\": 5\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"plant_berry_20\",\n"
		+ "      \"label\": \"Plant 20 berries\",\n"
		+ "      \"type\": \"PLANT_BERRY\",\n"
		+ "      \"target\": 20\n"
		+ "    }\n"
		+ "  ]\n"
		+ "}\n";
	}

	/**
	 * The series quest carries a seriesId param. The category order of 1010 sorts this category
	 * after the Cobblemon example's 1000.
	 */
	private static String exampleRct() {
		return ""
		+ "{\n"
		+ "  \"id\": \"example_rct\",\n"
		+ "  \"title\": \"Example: RCT\",\n"
		+ "  \"order\": 1010,\n"
		+ "  \"quests\": [\n"
		+ "    {\n"
		+ "      \"id\": \"defeat_total_25\",\n"
		+ "      \"label\": \"Defeat 25 trainers (total)\",\n"
		+ "      \"type\": \"RCT_DEFEAT_COUNT_TOTAL\",\n"
		+ "      \"target\": 25\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"defeat_distinct_10\",\n"
		+ "      \"label\": \"Defeat 10 distinct trainers\",\n"
		+ "      \"type\": \"RCT_DEFEAT_COUNT_DISTINCT\",\n"
		+ "      \"target\": 10\n"
		+ "    },\n"
		+ "    {\n"
		+ "      \"id\": \"series_completed_5\",\n"
		+ "      \"label\": \"Complete 5 trainers in a series (set seriesId)\",\n"
		+ "      \"type\": \"RCT_SERIES_COMPLETED\",\n"
		+ "      \"params\": { \"seriesId\": \"CHANGE_ME\" },\n"
		+ "      \"target\": 5\n"
		+ "    }\n"
		+ "  ]\n"
		+ "}\n";
	}
	/**
	 * Emits one override entry per built-in reward id with fixed values: enabled, base reward kept
	 * and not replaced, and an extra reward with zero money and empty item and command lists.
	 */
	private static String exampleBuiltins() {
		List<String> ids = new ArrayList<>(TypeQuestManager.listBuiltInRewardIds());
		// Sorting a copy gives an alphabetical file layout whatever order the manager returns, and
		// leaves the manager's own list untouched.
		Collections.sort(ids);
		StringBuilder sb = new StringBuilder();
		sb.append("{\n");
		sb.append("  \"overrides\": {\n");
		for (int i = 0; i < ids.size(); i++) {
			String id = ids.get(i);
			if (id == null || id.isBlank()) continue;
			// Backslashes are escaped before quotes, because reversing the order would double the
			// backslash added in front of each quote. Example: the id a"b is written as a\"b.
			sb.append("    \"").append(id.replace("\\", "\\\\").replace("\"", "\\\"")).append("\": {");
			sb.append(" \"enabled\": true,");
			sb.append(" \"baseReward\": true,");
			sb.append(" \"replaceBaseReward\": false,");
			sb.append(" \"reward\": { \"money\": 0, \"items\": [], \"commands\": [] }");
			sb.append(" }");
			// The comma follows every entry except the one at the last list position. For ids [a,
			// b], the output is "a": {...}, then "b": {...} with no comma after it.
			if (i + 1 < ids.size()) sb.append(",");
			sb.append("\n");
		}
		sb.append("  }\n");
		sb.append("}\n");
		return sb.toString();
	}
}
