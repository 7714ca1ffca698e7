package torterix.mc.quests;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public class Quests implements ModInitializer {

	@Override
	public void onInitialize() {
		// Load quest config.
		QuestsConfig.get();

		// Daily quests config
		DailyQuestsConfig.get();

		// Register built‑in custom quest types
		CustomQuestTypes.registerBuiltIns();

		// Write docs/examples for quest creators.
		CustomQuestsDocs.ensureWritten();
		CustomQuestsExamples.ensureWritten();
		DailyQuestsExamples.ensureWritten();

		// Register payload types + receivers.
		QuestsNetworking.init();
		ServerPlayNetworking.registerGlobalReceiver(ClaimRewardPayload.TYPE, ClaimRewardHandler::handle);
		// Admin quest actions
		ServerPlayNetworking.registerGlobalReceiver(AdminActionPayload.TYPE, QuestsAdminHandler::handle);
		ServerPlayNetworking.registerGlobalReceiver(ClientLanguagePayload.TYPE, (payload, context) -> {
			class_3222 player = context.player();
			// The update is queued on the server's executor, so saved data is changed there rather
			// than in the receiver callback.
			context.server().execute(() -> {
				QuestsSavedData data = QuestsSavedData.get(player.method_51469());
				QuestsSavedData.PlayerProgress progress = data.getProgress(player.method_5667());
				progress.setClientLanguageCode(payload.languageCode);
				data.setDirty();
			});
		});

		// Initialize Cobblemon type quests.
		TypeQuestManager.init();

		// Register commands.
		QuestsCommands.init();

		// Flush quests data on server stop.
		net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents.SERVER_STOPPING
				.register(server -> QuestsSavedData.flushAll());
	}
}
