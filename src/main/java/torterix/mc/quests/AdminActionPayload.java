/*
 * Carries one admin edit request as a network payload: an action string, three global switches, a
 * quests-per-day count, one row each for a daily quest, a custom quest, a category and a built-in
 * reward, and a target player UUID string. The CODEC writes and reads these fields in one fixed
 * order, so encode and decode must always change together. The constructors replace every null row
 * or string with an empty default. Because of that, encode can call each row's encode without null
 * checks, and the receiver gets every field whatever the action is.
 */
package torterix.mc.quests;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class AdminActionPayload implements class_8710 {
	/**
	 * Values for the action field. A payload always carries all flags and rows, whichever action
	 * it names.
	 */
	public static final String SAVE_CONFIG = "save_config";
	public static final String SAVE_DAILY = "save_daily";
	public static final String DELETE_DAILY = "delete_daily";
	public static final String DUPLICATE_DAILY = "duplicate_daily";
	public static final String SAVE_CUSTOM = "save_custom";
	public static final String DELETE_CUSTOM = "delete_custom";
	public static final String DUPLICATE_CUSTOM = "duplicate_custom";
	public static final String SAVE_CATEGORY = "save_category";
	public static final String DELETE_CATEGORY = "delete_category";
	public static final String SAVE_BUILTIN_REWARD = "save_builtin_reward";
	public static final String RESET_PLAYER = "reset_player";
	public static final String RELOAD = "reload";

	public static final class_8710.class_9154<AdminActionPayload> TYPE = new class_8710.class_9154<>(QuestsNetworking.ADMIN_ACTION_PACKET_ID);
	public static final class_9139<class_2540, AdminActionPayload> CODEC = new class_9139<>() {
		// Reads in exactly the order encode writes: action, the three flags, questsPerDay, the
		// four rows, then the target UUID. Each row decodes itself from the same buffer.
		public AdminActionPayload decode(class_2540 buf) {
			String action = buf.method_19772();
			boolean enableBuiltInCategories = buf.readBoolean();
			boolean enableCustomCategories = buf.readBoolean();
			boolean dailyEnabled = buf.readBoolean();
			int questsPerDay = buf.method_10816();
			AdminScreenPayload.DailyQuestRow dailyQuest = AdminScreenPayload.DailyQuestRow.decode(buf);
			AdminScreenPayload.CustomQuestRow customQuest = AdminScreenPayload.CustomQuestRow.decode(buf);
			AdminScreenPayload.CategoryRow category = AdminScreenPayload.CategoryRow.decode(buf);
			AdminScreenPayload.BuiltInRewardRow builtInReward = AdminScreenPayload.BuiltInRewardRow.decode(buf);
			String targetPlayerUuid = buf.method_19772();
			return new AdminActionPayload(action, enableBuiltInCategories, enableCustomCategories, dailyEnabled, questsPerDay, dailyQuest, customQuest, category, builtInReward, targetPlayerUuid);
		}

		public void encode(class_2540 buf, AdminActionPayload payload) {
			// The constructor already turns a null action or UUID into an empty string, so these
			// checks only repeat that guard.
			buf.method_10814(payload.action == null ? "" : payload.action);
			buf.method_52964(payload.enableBuiltInCategories);
			buf.method_52964(payload.enableCustomCategories);
			buf.method_52964(payload.dailyEnabled);
			buf.method_10804(payload.questsPerDay);
			payload.dailyQuest.encode(buf);
			payload.customQuest.encode(buf);
			payload.category.encode(buf);
			payload.builtInReward.encode(buf);
			buf.method_10814(payload.targetPlayerUuid == null ? "" : payload.targetPlayerUuid);
		}
	};

	public final String action;
	public final boolean enableBuiltInCategories;
	public final boolean enableCustomCategories;
	public final boolean dailyEnabled;
	public final int questsPerDay;
	public final AdminScreenPayload.DailyQuestRow dailyQuest;
	public final AdminScreenPayload.CustomQuestRow customQuest;
	public final AdminScreenPayload.CategoryRow category;
	public final AdminScreenPayload.BuiltInRewardRow builtInReward;
	public final String targetPlayerUuid;

	/**
	 * Shorter form for actions that need only the flags and a daily quest row. The custom quest,
	 * category and built-in reward rows get the empty defaults, and the target UUID is empty.
	 */
	public AdminActionPayload(String action, boolean enableBuiltInCategories, boolean enableCustomCategories, boolean dailyEnabled, int questsPerDay, AdminScreenPayload.DailyQuestRow dailyQuest) {
		this(action, enableBuiltInCategories, enableCustomCategories, dailyEnabled, questsPerDay, dailyQuest, emptyCustomQuest(), emptyCategory(), emptyBuiltInReward(), "");
	}

	public AdminActionPayload(String action, boolean enableBuiltInCategories, boolean enableCustomCategories, boolean dailyEnabled, int questsPerDay, AdminScreenPayload.DailyQuestRow dailyQuest, AdminScreenPayload.CustomQuestRow customQuest, AdminScreenPayload.CategoryRow category, AdminScreenPayload.BuiltInRewardRow builtInReward, String targetPlayerUuid) {
		this.action = action == null ? "" : action;
		this.enableBuiltInCategories = enableBuiltInCategories;
		this.enableCustomCategories = enableCustomCategories;
		this.dailyEnabled = dailyEnabled;
		this.questsPerDay = questsPerDay;
		this.dailyQuest = dailyQuest == null ? emptyDailyQuest() : dailyQuest;
		this.customQuest = customQuest == null ? emptyCustomQuest() : customQuest;
		this.category = category == null ? emptyCategory() : category;
		this.builtInReward = builtInReward == null ? emptyBuiltInReward() : builtInReward;
		this.targetPlayerUuid = targetPlayerUuid == null ? "" : targetPlayerUuid;
	}

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return TYPE;
	}

	/**
	 * Each empty* factory builds a new default row on every call. The constructor uses them to
	 * fill any null row, so a built or decoded payload never holds a null row.
	 */
	public static AdminScreenPayload.DailyQuestRow emptyDailyQuest() {
		return new AdminScreenPayload.DailyQuestRow("", "", "", 1, true, 1, 0, "", "", "", "", 0, "", 0, "");
	}

	public static AdminScreenPayload.CustomQuestRow emptyCustomQuest() {
		return new AdminScreenPayload.CustomQuestRow("", "", 0, "", "", "", 1, 0, "", "", "", "", 0, "", 0, "");
	}

	public static AdminScreenPayload.CategoryRow emptyCategory() {
		return new AdminScreenPayload.CategoryRow("", "", 0);
	}

	public static AdminScreenPayload.BuiltInRewardRow emptyBuiltInReward() {
		return new AdminScreenPayload.BuiltInRewardRow("", true, true, false, 0, "", 0, "");
	}
}
