/*
 * Holds the client's copy of the quest menu: categories, milestones, shoulder species lists, the
 * selected category and the language code. It also holds maps of each entry's previous completion
 * and claimable state, which the OpenMenuPayload receiver in QuestsClient compares with each new
 * payload to decide on toasts.
 */
package torterix.mc.quests.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class QuestsClientData
{

	private QuestsClientData() {
	}

	@Environment(EnvType.CLIENT)
	public static final class Category
	{
		public final String id;
		public final String title;
		public final List<QuestProgress> quests;

		/**
		 * Keeps the given quest list as passed, without copying it.
		 */
		public Category(String id, String title, List<QuestProgress> quests) {
			this.id = id;
			this.title = title;
			this.quests = quests;
		}
	}

	@Environment(EnvType.CLIENT)
	public static final class QuestProgress
	{
		public final String id;
		public final String label;
		public final int captured;
		public final int total;
		public final boolean completed;
		public final String rewardId;
		public final boolean rewardClaimed;

		public QuestProgress(String id, String label, int captured, int total, boolean completed, String rewardId, boolean rewardClaimed) {
			this.id = id;
			this.label = label;
			this.captured = captured;
			this.total = total;
			this.completed = completed;
			this.rewardId = rewardId;
			this.rewardClaimed = rewardClaimed;
		}
	}

	@Environment(EnvType.CLIENT)
	public static final class MilestoneProgress
	{
		public final int threshold;
		public final int completedCount;
		public final String rewardId;
		public final boolean rewardClaimed;

		public MilestoneProgress(int threshold, int completedCount, String rewardId, boolean rewardClaimed) {
			this.threshold = threshold;
			this.completedCount = completedCount;
			this.rewardId = rewardId;
			this.rewardClaimed = rewardClaimed;
		}
	}

	/**
	 * Volatile lists that are replaced whole with new objects on each menu payload.
	 */
	public static volatile List<Category> categories = new ArrayList<>();
	public static volatile String selectedCategoryId = null;
	public static volatile List<MilestoneProgress> milestones = new ArrayList<>();
	/**
	 * Used for translations until the first menu payload sets the server-provided code.
	 */
	public static volatile String languageCode = "fr_fr";
	/**
	 * Stays false until the first menu payload has been processed; that payload therefore raises
	 * no toasts.
	 */
	public static volatile boolean toastInitialized = false;
	/**
	 * Maps each quest id to the completion state from the last payload.
	 */
	public static final Map<String, Boolean> lastQuestCompleted = new ConcurrentHashMap<>();
	/**
	 * Maps each reward id to whether it was claimable in the last payload; lastMilestoneClaimable
	 * does the same for milestone rewards.
	 */
	public static final Map<String, Boolean> lastQuestClaimable = new ConcurrentHashMap<>();
	public static final Map<String, Boolean> lastMilestoneClaimable = new ConcurrentHashMap<>();
	public static volatile List<String> shoulderableSpecies = new ArrayList<>();
	public static volatile List<String> shoulderMountedSpecies = new ArrayList<>();
}
