package torterix.mc.quests;

import java.util.List;
import java.util.Set;

import net.minecraft.class_3222;

public final class TypeQuestManager {

	private TypeQuestManager() {}

	public static void init() {
	}

	public static void ensureRequiredBuilt() {
	}

	public static Set<String> getAllTypes() {
		return Set.of();
	}

	public static Set<String> getRequiredSpeciesForType(String typeName) {
		return Set.of();
	}

	public static Set<String> getRequiredSpeciesForGeneration(String genKey) {
		return Set.of();
	}

	public static Set<String> getObtainedSpecies(class_3222 player, QuestsSavedData.PlayerProgress progress) {
		return TypeQuestRewards.getObtainedSpecies(player, progress);
	}

	public static OpenMenuPayload createProgressPayload(class_3222 player) {
		return null;
	}

	public static List<String> listBuiltInRewardIds() {
		return List.of();
	}
}
