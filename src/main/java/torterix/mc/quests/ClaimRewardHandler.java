/*
 * Checks and grants quest reward claims sent by a client. handle queues handleOnServer on the
 * server's executor, where a reward id is refused if already in the player's claimed set and, for
 * built-in ids, if the builtins.json entry is disabled. The id's prefix then picks a branch that
 * parses the suffix and checks completion. The reward is given through giveCustomReward,
 * giveStandardReward or giveBuiltInReward, which hand items to giveItem and money to giveMoney's
 * /balance command. Only after giving succeeds is the id added to the claimed set, the saved data
 * marked dirty and a fresh progress payload sent, so a failed give leaves the reward claimable.
 */
package torterix.mc.quests;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class ClaimRewardHandler {
    private ClaimRewardHandler() {
    }

	/**
	 * Gives 10 cobblemon:ultra_ball and 2000 money, then at most one waystone per call, up to 4
	 * per category key. Only the ultra ball can make it return false, and then neither money nor
	 * waystone is given; a failed /balance or a missing waystone item still returns true. The
	 * counter grows only when the waystone was given, so with 3 claimed a claim gives one and
	 * moves it to 4, and later claims in that category give none.
	 */
	private static boolean giveStandardReward(class_3222 player, QuestsSavedData.PlayerProgress progress, String categoryKey) {
		if (!giveItem(player, new class_2960("cobblemon", "ultra_ball"), 10)) {
			return false;
		}
		giveMoney(player, 2000);
		// With no progress, or with a null or blank category key, the waystone step is skipped but
		// the claim still succeeds.
		if (progress == null) {
			return true;
		}
		if (categoryKey != null && !categoryKey.isBlank()) {
			int claimed = progress.getWaystonesClaimedForCategory(categoryKey);
			if (claimed >= 4) {
				return true;
			}
			if (giveItem(player, new class_2960("fwaystones", "waystone"), 1)) {
				progress.incrementWaystonesClaimedForCategory(categoryKey);
			}
			return true;
		}
		return true;
	}

	/**
	 * Decides between the standard reward and the builtins.json extra reward. With replaceBase set
	 * and an extra present, only the extra is given. Otherwise the base comes first, and if it
	 * fails the extra is skipped. An extra with an item that can't be given fails the claim
	 * before the base is given. With neither a base nor an extra, the result is false.
	 */
	private static boolean giveBuiltInReward(
		class_3222 player,
		QuestsSavedData.PlayerProgress progress,
		String categoryKey,
		String rewardId
	) {
		// A blank id or a disabled entry fails the claim before anything is given.
		if (rewardId == null || rewardId.isBlank()) {
			return false;
		}
		if (!BuiltInQuestOverrides.isEnabled(rewardId)) {
			return false;
		}
		boolean baseEnabled = BuiltInQuestOverrides.isBaseRewardEnabled(rewardId);
		boolean replaceBase = BuiltInQuestOverrides.isReplaceBaseReward(rewardId);
		CustomQuestsLoader.Reward extra = BuiltInQuestOverrides.getExtraReward(rewardId);

		if (replaceBase && extra != null) {
			return giveCustomReward(player, extra);
		}
		// Checking the extra's items here, before the base is given, keeps a bad extra from
		// failing after the base items and money were already handed out.
		if (extra != null && !itemsResolve(extra)) {
			return false;
		}

		if (baseEnabled) {
			if (!giveStandardReward(player, progress, categoryKey)) {
				return false;
			}
		}
		if (extra != null) {
			return giveCustomReward(player, extra);
		}
		// With the base disabled and no extra this is false, so the caller reports the reward as
		// impossible to give; replaceBase with no extra falls through to the base reward.
		return baseEnabled;
	}

    /**
     * The player is read from the context before queuing, and the claim then runs as a task passed
     * to the server's execute.
     */
    public static void handle(ClaimRewardPayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        context.server().execute(() -> handleOnServer(player, payload.rewardId));
    }

    /**
     * Branches are tried in order and the first matching prefix returns; an id that matches none
     * ends with the unknown-reward message. Each branch follows the same steps: parse the suffix,
     * check completion, give, then record the claim, mark the data dirty and send progress.
     */
    private static void handleOnServer(class_3222 player, String rewardId) {
        if (rewardId == null || rewardId.isBlank()) {
            return;
        }

        QuestsSavedData data = QuestsSavedData.get(player.method_51469());
        QuestsSavedData.PlayerProgress progress = data.getProgress(player.method_5667());
        // A repeat id is refused here for every reward kind, which is what makes each reward
        // one-time.
        if (progress.getClaimedRewards().contains(rewardId)) {
            player.method_43496(class_2561.method_43470("Récompense déjà réclamée."));
            return;
        }

		// Custom and daily rewards skip the builtins.json enable check.
		if (!rewardId.startsWith("reward_custom_")
			&& !rewardId.startsWith("reward_daily_")
			&& !BuiltInQuestOverrides.isEnabled(rewardId)) {
			player.method_43496(class_2561.method_43470("Cette quête est désactivée (builtins.json)."));
			return;
		}

			// Daily quest rewards: "reward_daily_<date>_<questId>".
			if (rewardId.startsWith("reward_daily_")) {
				// ensureSelected runs before the stored daily date and selected ids are read, and
				// the reward's date must equal that stored date, so a reward carrying an earlier
				// day is refused.
				DailyQuestsManager.ensureSelected(player);
				String date = data.getDailyDate();
				String rest = rewardId.substring("reward_daily_".length());
				// The split is at the first '_', so the date part holds no '_' but the quest id
				// may: a suffix of abc_fish_3 gives date abc and quest id fish_3. An empty date or
				// an empty quest id is an unknown reward.
				int idx = rest.indexOf('_');
				if (idx <= 0 || idx + 1 >= rest.length()) {
					player.method_43496(class_2561.method_43470("Récompense inconnue."));
					return;
				}
				String rewardDate = rest.substring(0, idx);
				String questId = rest.substring(idx + 1);
				if (!rewardDate.equals(date)) {
					player.method_43496(class_2561.method_43470("Cette récompense n'est plus disponible (jour différent)."));
					return;
				}
				// The quest must be one of the currently selected daily ids, not just any defined
				// daily quest.
				List<String> selected = data.getDailyQuestIds();
				if (selected == null || !selected.contains(questId)) {
					player.method_43496(class_2561.method_43470("Récompense inconnue."));
					return;
				}

				DailyQuestsLoader.DailyQuestDefinition def = DailyQuestsManager.findById(questId);
				if (def == null) {
					player.method_43496(class_2561.method_43470("Récompense inconnue."));
					return;
				}
				int target = Math.max(0, def.target);
				// The daily definition is copied into a custom definition so
				// CustomQuestTypes.current measures its progress the same way it does for custom
				// quests.
				CustomQuestsLoader.CustomQuestDefinition asCustom = new CustomQuestsLoader.CustomQuestDefinition();
				asCustom.id = def.id;
				asCustom.label = def.label;
				asCustom.order = def.order;
				asCustom.type = def.type;
				asCustom.params = def.params;
				asCustom.target = def.target;
				asCustom.reward = def.reward;
				int current = CustomQuestTypes.current(player, progress, asCustom);
				// A target of zero or less, including a negative one clamped to zero, can never be
				// claimed.
				if (target <= 0 || current < target) {
					player.method_43496(class_2561.method_43470("Quête non complétée."));
					return;
				}

				// A daily quest without its own reward gets the standard reward under category key
				// daily, so all daily quests share one waystone cap of 4.
				boolean ok = def.reward == null
					? giveStandardReward(player, progress, "daily")
					: giveCustomReward(player, def.reward);
				if (!ok) {
					player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
					return;
				}
				// Recording the claim only after giving means any failure above leaves the reward
				// claimable again.
				progress.getClaimedRewards().add(rewardId);
				data.setDirty();
				ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
				return;
			}

		// Custom quests rewards.
		if (rewardId.startsWith("reward_custom_")) {
			String rest = rewardId.substring("reward_custom_".length());
			// The category is the first one whose id followed by '_' starts the rest, so both the
			// category id and the quest id may contain '_'.
			int idx = -1;
			for (CustomQuestsLoader.CustomQuestCategory c : CustomQuestsLoader.getCategories()) {
				if (c != null && c.id != null && rest.startsWith(c.id + "_")) { idx = c.id.length(); break; }
			}
			// idx stays -1 when no category id matches, and a category id that is the whole rest
			// leaves no quest id; both are unknown rewards. Since the first listed match wins,
			// with categories a and a_b the id reward_custom_a_b_q resolves to category a and
			// quest b_q.
			if (idx <= 0 || idx + 1 >= rest.length()) {
				player.method_43496(class_2561.method_43470("Récompense inconnue."));
				return;
			}
			String categoryId = rest.substring(0, idx);
			String questId = rest.substring(idx + 1);
			// Both halves must still pass isValidId even after a category prefix matched.
			if (!CustomQuestTypes.isValidId(categoryId) || !CustomQuestTypes.isValidId(questId)) {
				player.method_43496(class_2561.method_43470("Récompense inconnue."));
				return;
			}

			CustomQuestsLoader.CustomQuestCategory cat = null;
			CustomQuestsLoader.CustomQuestDefinition def = null;
			// Only the first category with this id is searched; if it has no quest list or no
			// quest with this id, def stays null and the claim is an unknown reward.
			for (CustomQuestsLoader.CustomQuestCategory c : CustomQuestsLoader.getCategories()) {
				if (c == null || c.id == null) continue;
				if (!categoryId.equals(c.id)) continue;
				cat = c;
				if (c.quests == null) break;
				for (CustomQuestsLoader.CustomQuestDefinition q : c.quests) {
					if (q == null || q.id == null) continue;
					if (!questId.equals(q.id)) continue;
					def = q;
					break;
				}
				break;
			}
			if (cat == null || def == null) {
				player.method_43496(class_2561.method_43470("Récompense inconnue."));
				return;
			}

			int target = Math.max(0, def.target);
			int current = CustomQuestTypes.current(player, progress, def);
			if (target <= 0 || current < target) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}

			// A custom quest with no reward falls back to the standard reward, counting waystones
			// against its own category id.
			boolean ok = def.reward == null
				? giveStandardReward(player, progress, categoryId)
				: giveCustomReward(player, def.reward);
			if (!ok) {
				player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
				return;
			}

			progress.getClaimedRewards().add(rewardId);
			data.setDirty();
			ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
			return;
		}

		// This prefix must be tested before reward_playtime_, which it starts with; otherwise
		// reward_playtime_milestone_2 would reach the duration switch, map to -1 and be rejected
		// as unknown.
		if (rewardId.startsWith("reward_playtime_milestone_")) {
			String tierStr = rewardId.substring("reward_playtime_milestone_".length()).trim();
			int tier;
			// The suffix is trimmed first, so surrounding spaces are accepted; any parse failure,
			// including an empty suffix, is an unknown reward.
			try {
				tier = Integer.parseInt(tierStr);
			} catch (Throwable ignored) {
				player.method_43496(class_2561.method_43470("Récompense inconnue."));
				return;
			}

			// Same tick thresholds as the duration switch below, in the same order; keep the two
			// lists in step.
			if (!TypeQuestRewards.canClaimPlaytimeMilestoneReward(progress, tier, TypeQuestManager.PLAYTIME_TICKS)) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}
			if (!giveBuiltInReward(player, progress, "playtime", rewardId)) {
				player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
				return;
			}
			progress.getClaimedRewards().add(rewardId);
			data.setDirty();
			ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
			return;
		}

		if (rewardId.startsWith("reward_playtime_")) {
			String durationKey = rewardId.substring("reward_playtime_".length()).trim();
			// Thresholds are in ticks at 20 per second: 1h is 3600 × 20 = 72,000 and 1d is 24 ×
			// 72,000 = 1,728,000. Keys match exactly after trimming; anything else maps to -1 and
			// is reported as unknown.
			long threshold = switch (durationKey) {
				case "1h" -> 72_000L;
				case "3h" -> 216_000L;
				case "6h" -> 432_000L;
				case "10h" -> 720_000L;
				case "15h" -> 1_080_000L;
				case "1d" -> 1_728_000L;
				case "3d" -> 5_184_000L;
				case "5d" -> 8_640_000L;
				case "10d" -> 17_280_000L;
				case "20d" -> 34_560_000L;
				case "30d" -> 51_840_000L;
				default -> -1L;
			};
			if (threshold <= 0) {
				player.method_43496(class_2561.method_43470("Récompense inconnue."));
				return;
			}
			if (!TypeQuestRewards.canClaimPlaytimeReward(progress, threshold)) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}
			if (!giveBuiltInReward(player, progress, "playtime", rewardId)) {
				player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
				return;
			}
			progress.getClaimedRewards().add(rewardId);
			data.setDirty();
			ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
			return;
		}

		if (rewardId.startsWith("reward_generation_")) {
			String genKey = rewardId.substring("reward_generation_".length()).trim();
			if (!TypeQuestRewards.canClaimGenerationReward(player, progress, genKey)) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}
			if (!giveBuiltInReward(player, progress, "generations", rewardId)) {
				player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
				return;
			}
			progress.getClaimedRewards().add(rewardId);
			data.setDirty();
			ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
			return;
		}

		if (rewardId.startsWith("reward_pokeball_")) {
			String id = rewardId.substring("reward_pokeball_".length()).trim();
			// 20 is the count handed to the claim check along with the trimmed ball id.
			if (!TypeQuestRewards.canClaimPokeBallReward(progress, id, 20)) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}
			if (!giveBuiltInReward(player, progress, "pokeballs", rewardId)) {
				player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
				return;
			}
			progress.getClaimedRewards().add(rewardId);
			data.setDirty();
			ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
			return;
		}

		if (rewardId.startsWith("reward_hopla_")) {
			int threshold;
			try {
				// The suffix is not trimmed, so a leading space or an empty suffix fails the parse
				// and is an unknown reward; 10 goes to the claim check along with the threshold.
				threshold = Integer.parseInt(rewardId.substring("reward_hopla_".length()));
			} catch (NumberFormatException ignored) {
				player.method_43496(class_2561.method_43470("Récompense inconnue."));
				return;
			}
			if (!TypeQuestRewards.canClaimHopLaReward(progress, threshold, 10)) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}
			if (!giveBuiltInReward(player, progress, "hopla", rewardId)) {
				player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
				return;
			}
			progress.getClaimedRewards().add(rewardId);
			data.setDirty();
			ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
			return;
		}

		if (rewardId.startsWith("reward_rct_series_")) {
			String seriesId = rewardId.substring("reward_rct_series_".length()).trim();
			// An empty series id after trimming is refused before the reflective lookup runs.
			if (seriesId.isEmpty()) {
				player.method_43496(class_2561.method_43470("Récompense inconnue."));
				return;
			}
			if (!canClaimRctSeriesRewardBestEffort(player, seriesId)) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}
			if (!giveBuiltInReward(player, progress, "rct_series", rewardId)) {
				player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
				return;
			}
			progress.getClaimedRewards().add(rewardId);
			data.setDirty();
			ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
			return;
		}

		if (rewardId.startsWith("reward_type_")) {
			// The type name is lower-cased with the root locale, so reward_type_FIRE and
			// reward_type_fire are checked as the same type.
			String typeName = rewardId.substring("reward_type_".length()).trim().toLowerCase(Locale.ROOT);
			if (!TypeQuestRewards.canClaimTypeReward(player, progress, typeName)) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}
			if (!giveBuiltInReward(player, progress, "capture_types", rewardId)) {
				player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
				return;
			}
			progress.getClaimedRewards().add(rewardId);
			data.setDirty();
			ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
			return;
		}

		// Jobs rewards (best effort)
		if (rewardId.startsWith("reward_jobs_level_")) {
			String suffix = rewardId.substring("reward_jobs_level_".length());
			if (suffix.isBlank()) {
				player.method_43496(class_2561.method_43470("Récompense inconnue."));
				return;
			}
			// The whole untrimmed suffix is the job name, and every job must reach the same fixed
			// level of 10.
			int currentLevel = JobsCobbBestEffort.getLevel(player, suffix);
			int target = 10;
			if (currentLevel < target) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}
			if (!giveBuiltInReward(player, progress, "jobs", rewardId)) {
				player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
				return;
			}

			progress.getClaimedRewards().add(rewardId);
			data.setDirty();
			ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
			return;
		}

		if (rewardId.startsWith("reward_jobs_xp_")) {
			String suffix = rewardId.substring("reward_jobs_xp_".length());
			// Splitting at the last '_' lets the job name contain '_':
			// reward_jobs_xp_deep_mining_500 gives job deep_mining and a requirement of 500 xp. No
			// '_' or an empty part on either side is an unknown reward.
			int idx = suffix.lastIndexOf('_');
			if (idx <= 0 || idx + 1 >= suffix.length()) {
				player.method_43496(class_2561.method_43470("Récompense inconnue."));
				return;
			}
			String jobName = suffix.substring(0, idx);
			int xpReq;
			try {
				xpReq = Integer.parseInt(suffix.substring(idx + 1));
			} catch (NumberFormatException ignored) {
				player.method_43496(class_2561.method_43470("Récompense inconnue."));
				return;
			}

			long currentXp = JobsCobbBestEffort.getXp(player, jobName);
			if (currentXp < xpReq) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}

			if (!giveBuiltInReward(player, progress, "jobs", rewardId)) {
				player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
				return;
			}

			progress.getClaimedRewards().add(rewardId);
			data.setDirty();
			ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
			return;
		}

		if (rewardId.startsWith("reward_milestone_")) {
			String thresholdStr = rewardId.substring("reward_milestone_".length());
			int threshold;
			try {
				// Parse failure, including an empty suffix, is reported as an unknown reward
				// rather than an incomplete quest.
				threshold = Integer.parseInt(thresholdStr);
			} catch (NumberFormatException ignored) {
				player.method_43496(class_2561.method_43470("Récompense inconnue."));
				return;
				}

			if (!TypeQuestRewards.canClaimMilestoneReward(player, progress, threshold)) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}
				if (!giveBuiltInReward(player, progress, "milestones", rewardId)) {
					player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
					return;
				}
				progress.getClaimedRewards().add(rewardId);
				data.setDirty();
				ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
				return;
		}

		if (rewardId.startsWith("reward_pokedex_")) {
			int threshold;
			try {
				threshold = Integer.parseInt(rewardId.substring("reward_pokedex_".length()));
			} catch (NumberFormatException ignored) {
				player.method_43496(class_2561.method_43470("Récompense inconnue."));
				return;
			}
			if (!TypeQuestRewards.canClaimPokedexReward(player, progress, threshold)) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}
				if (!giveBuiltInReward(player, progress, "pokedex", rewardId)) {
					player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
					return;
				}
				// The extra items come only after the built-in reward succeeds and before the
				// claim is recorded; their own results are ignored, so they never fail the claim.
				giveEvolutionPokedexExtras(player, threshold);
				progress.getClaimedRewards().add(rewardId);
				data.setDirty();
				ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
				return;
			}

		if (rewardId.startsWith("reward_shoulder_")) {
			int threshold;
			try {
				threshold = Integer.parseInt(rewardId.substring("reward_shoulder_".length()));
			} catch (NumberFormatException ignored) {
				player.method_43496(class_2561.method_43470("Récompense inconnue."));
				return;
			}
			if (!TypeQuestRewards.canClaimShoulderReward(progress, threshold)) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}
				if (!giveBuiltInReward(player, progress, "shoulder", rewardId)) {
					player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
					return;
				}
				progress.getClaimedRewards().add(rewardId);
				data.setDirty();
				ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
				return;
		}

		// RCT rewards (best effort)
		if (rewardId.startsWith("reward_rct_victories_")) {
			int threshold;
			try {
				threshold = Integer.parseInt(rewardId.substring("reward_rct_victories_".length()));
			} catch (NumberFormatException ignored) {
				player.method_43496(class_2561.method_43470("Récompense inconnue."));
				return;
			}
			if (!TypeQuestRewards.canClaimRctTrainerVictoriesReward(progress, threshold)) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}
			if (!giveBuiltInReward(player, progress, "rct_victories", rewardId)) {
				player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
				return;
			}

			progress.getClaimedRewards().add(rewardId);
			data.setDirty();
			ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
			return;
		}

		// The three fixed challenge ids each pass 10 to their own check and share the
		// rct_challenges waystone category.
		if (rewardId.equals("reward_rct_no_faint_10")) {
			if (!TypeQuestRewards.canClaimRctNoFaintReward(progress, 10)) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}
			if (!giveBuiltInReward(player, progress, "rct_challenges", rewardId)) {
				player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
				return;
			}

			progress.getClaimedRewards().add(rewardId);
			data.setDirty();
			ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
			return;
		}

		if (rewardId.equals("reward_rct_no_item_10")) {
			if (!TypeQuestRewards.canClaimRctNoItemReward(progress, 10)) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}
			if (!giveBuiltInReward(player, progress, "rct_challenges", rewardId)) {
				player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
				return;
			}

			progress.getClaimedRewards().add(rewardId);
			data.setDirty();
			ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
			return;
		}

		if (rewardId.equals("reward_rct_fast_10")) {
			if (!TypeQuestRewards.canClaimRctFastReward(progress, 10)) {
				player.method_43496(class_2561.method_43470("Quête non complétée."));
				return;
			}
			if (!giveBuiltInReward(player, progress, "rct_challenges", rewardId)) {
				player.method_43496(class_2561.method_43470("Impossible de donner la récompense."));
				return;
			}

			progress.getClaimedRewards().add(rewardId);
			data.setDirty();
			ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
			return;
		}

        // Reached only when no prefix or fixed id above matched.
        player.method_43496(class_2561.method_43470("Récompense inconnue."));
    }

		/**
		 * Item ids must be "namespace:path" with both parts non-empty. A bare path or a bad id
		 * makes the whole reward return false, as does an item that cannot be given; every item is
		 * checked before any is given. Entries with a null or blank id or a count of zero or less
		 * are skipped without failing.
		 */
		private static boolean giveCustomReward(class_3222 player, CustomQuestsLoader.Reward reward) {
			if (player == null || reward == null || !itemsResolve(reward)) {
				return false;
			}

			if (reward.items != null) {
				for (CustomQuestsLoader.ItemReward item : reward.items) {
					if (item == null) continue;
					String idStr = item.itemId;
					int qty = item.count;
					if (idStr == null || idStr.isBlank() || qty <= 0) continue;
					try {
						int colon = idStr.indexOf(':');
						if (colon <= 0 || colon + 1 >= idStr.length()) {
							return false;
						}
						String namespace = idStr.substring(0, colon);
						String path = idStr.substring(colon + 1);
						class_2960 id = new class_2960(namespace, path);
						if (!giveItem(player, id, qty)) {
							return false;
						}
					} catch (Throwable ignored) {
						return false;
					}
				}
			}

			// Money is given only after every item succeeded, so a failing item leaves no money
			// paid; a money field of zero gives nothing.
			if (reward.money != 0) {
				// Negative amounts are passed through to /balance as well.
				giveMoney(player, reward.money);
			}

			if (reward.commands != null && !reward.commands.isEmpty()) {
				// The name from the player's profile replaces every {player} in each template;
				// null or blank templates are skipped.
				String playerName = player.method_7334().getName();
				for (String template : reward.commands) {
					if (template == null || template.isBlank()) continue;
					String cmd = template.replace("{player}", playerName);
					// A failing command does not change the result, so commands can never fail a
					// claim once items were given.
					try {
						// Run from the server command source with permission level 4.
						class_2168 source = player.method_5682().method_3739().method_9206(4);
						player.method_5682().method_3734().method_44252(source, cmd);
					} catch (Throwable ignored) {
						// best-effort
					}
				}
			}

			return true;
		}

		/**
		 * Checks by reflection that the named series is the player's current series and that none
		 * of its trainers remain. The player's state gives the current series and the defeated
		 * trainer ids; the mod instance leads through its trainer and series managers to the
		 * series graph, whose getRemaining over the defeated set must have size 0. A missing class
		 * or method, a null anywhere along the chain, or any exception gives false.
		 */
		private static boolean canClaimRctSeriesRewardBestEffort(class_3222 player, String seriesId) {
			try {
				Class<?> playerStateClass = Class.forName("com.gitlab.srcmc.rctmod.api.data.sync.PlayerState");
				Method get = playerStateClass.getMethod("get", class_1657.class);
				Object state = get.invoke(null, player);
				if (state == null) {
					return false;
				}

				// If getCurrentSeries can't be read, current becomes empty, which never equals the
				// non-empty seriesId, so the check fails.
				String current;
				try {
					current = (String) state.getClass().getMethod("getCurrentSeries").invoke(state);
				} catch (Throwable ignored) {
					current = "";
				}
				if (!seriesId.equals(current)) {
					return false;
				}

				// Defeated ids that can't be read, or that aren't a Set, fall back to an empty set
				// instead of failing here.
				Set<?> defeated;
				try {
					Object out = state.getClass().getMethod("getDefeatedTrainerIds").invoke(state);
					defeated = (out instanceof Set<?> set) ? set : Set.of();
				} catch (Throwable ignored) {
					defeated = Set.of();
				}

				Class<?> rctModClass = Class.forName("com.gitlab.srcmc.rctmod.api.RCTMod");
				Object rct = rctModClass.getMethod("getInstance").invoke(null);
				if (rct == null) {
					return false;
				}

				Object trainerManager = rct.getClass().getMethod("getTrainerManager").invoke(rct);
				if (trainerManager == null) {
					return false;
				}
				Object seriesManager = trainerManager.getClass().getMethod("getSeriesManager").invoke(trainerManager);
				if (seriesManager == null) {
					return false;
				}
				Object graph = seriesManager.getClass().getMethod("getGraph", String.class).invoke(seriesManager, seriesId);
				if (graph == null) {
					return false;
				}

				Object remainingObj;
				try {
					remainingObj = graph.getClass().getMethod("getRemaining", Set.class).invoke(graph, defeated);
				} catch (Throwable ignored) {
					return false;
				}

				int rem;
				try {
					// A null remaining result or an unreadable size counts as Integer.MAX_VALUE,
					// so only a readable size of exactly 0 passes.
					rem = remainingObj == null ? Integer.MAX_VALUE : (int) remainingObj.getClass().getMethod("size").invoke(remainingObj);
				} catch (Throwable ignored) {
					rem = Integer.MAX_VALUE;
				}

				return rem == 0;
			} catch (Throwable ignored) {
				return false;
			}
		}

		/**
		 * Milestone 50 adds one huge_poke_bag, and milestones 100, 150, 200, 300, 400, 450 and 600
		 * add four quick_poke_ball each; any other threshold, such as 250, adds nothing. A missing
		 * item is skipped silently since giveItem's result is ignored.
		 */
		private static void giveEvolutionPokedexExtras(class_3222 player, int threshold) {
			// Best-effort extra items depending on the milestone.
			if (threshold == 50) {
				giveItem(player, new class_2960("cobblemon", "huge_poke_bag"), 1);
			}
			if (threshold == 100 || threshold == 200 || threshold == 300 || threshold == 400
					|| threshold == 150 || threshold == 450 || threshold == 600) {
				giveItem(player, new class_2960("cobblemon", "quick_poke_ball"), 4);
			}
		}

    /**
     * Money goes through a console command built as balance <name> add <amount>, for example
     * balance Steve add 2000, run with the same level-4 server source used for reward commands. An
     * exception only sends the player a message; nothing is returned, so callers still count the
     * reward as given.
     */
    private static void giveMoney(class_3222 player, int amount) {
        try {
            String playerName = player.method_7334().getName();
            String command = "balance " + playerName + " add " + amount;
            class_2168 source = player.method_5682().method_3739().method_9206(4);
            player.method_5682().method_3734().method_44252(source, command);
        } catch (Throwable t) {
            player.method_43496(class_2561.method_43470("Impossible d'ajouter l'argent via /balance."));
        }
    }

    /** True when every item giveCustomReward would give is a "namespace:path" id of a known item. */
    private static boolean itemsResolve(CustomQuestsLoader.Reward reward) {
        if (reward.items == null) return true;
        for (CustomQuestsLoader.ItemReward item : reward.items) {
            // The entries skipped here are the same ones giveCustomReward skips, so both agree on
            // which items count.
            if (item == null || item.itemId == null || item.itemId.isBlank() || item.count <= 0) continue;
            int colon = item.itemId.indexOf(':');
            if (colon <= 0 || colon + 1 >= item.itemId.length()) return false;
            try {
                Object found = class_7923.field_41178.method_10223(new class_2960(item.itemId.substring(0, colon), item.itemId.substring(colon + 1)));
                // An id that finds nothing, or finds class_1802.field_8162, is treated as unknown,
                // the same test giveItem applies.
                if (found == null || found == class_1802.field_8162) return false;
            } catch (Throwable ignored) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false only when the id does not resolve to a usable item; once the stack is built it
     * returns true whether method_7394 took it or, when that call reported false, it was passed to
     * method_7328.
     */
    private static boolean giveItem(class_3222 player, class_2960 id, int amount) {
        class_1792 item = class_7923.field_41178.method_10223(id);
        if (item == null || item == class_1802.field_8162) {
            return false;
        }
        class_1799 stack = new class_1799(item, amount);
        boolean inserted = player.method_31548().method_7394(stack);
        if (!inserted) {
            player.method_7328(stack, false);
        }
        return true;
    }
}
