/*
 * Client entry point. On join it sends the client's language code to the server, and it opens the
 * admin screen when an AdminScreenPayload arrives. Each OpenMenuPayload is copied into
 * QuestsClientData. While doing so, each quest's and milestone's state is compared with the one
 * stored from the previous payload, which raises toasts for newly completed or newly claimable
 * entries. The receiver then opens the menu on the client executor. No toasts are shown for the
 * first payload, because toastInitialized is false until that payload has been processed.
 */
package torterix.mc.quests.client;

import torterix.mc.quests.AdminScreenPayload;
import torterix.mc.quests.ClientLanguagePayload;
import torterix.mc.quests.OpenMenuPayload;
import torterix.mc.quests.QuestsI18n;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class QuestsClient implements ClientModInitializer
{

	@Override
	public void onInitializeClient()
	{
		torterix.mc.quests.QuestsNetworking.init();

		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
			// The language code read here is sent in a ClientLanguagePayload on every join.
			String lang = class_310.method_1551().method_1526().method_4669();
			sender.sendPacket(new ClientLanguagePayload(lang), null);
		});

		ClientPlayNetworking.registerGlobalReceiver(OpenMenuPayload.TYPE, (payload, context) -> {
			QuestsClientData.languageCode = payload.languageCode;
			// Read before processing, so the first payload only records baselines.
			boolean shouldToast = QuestsClientData.toastInitialized;
			java.util.List<QuestsClientData.Category> categories = new java.util.ArrayList<>(payload.categories.size());
			for (OpenMenuPayload.Category cat : payload.categories) {
				java.util.List<QuestsClientData.QuestProgress> quests = new java.util.ArrayList<>(cat.quests.size());
				for (OpenMenuPayload.QuestProgress q : cat.quests) {
					boolean claimable = q.completed && !q.rewardClaimed;
					// Completion history is keyed by quest id, while claimable history is keyed by
					// reward id.
					Boolean prevCompleted = QuestsClientData.lastQuestCompleted.get(q.id);
					Boolean prevClaimable = QuestsClientData.lastQuestClaimable.get(q.rewardId);
					if (shouldToast) {
						// Requires an explicit earlier FALSE, so a quest seen for the first time
						// already completed raises no completion toast.
						if (Boolean.FALSE.equals(prevCompleted) && q.completed) {
							String label = q.label;
							// For capture_types the label is looked up as "cobblemon.type." +
							// label, e.g. "fire" becomes "cobblemon.type.fire". The raw label is
							// kept when the lookup returns the key itself.
							if ("capture_types".equals(cat.id)) {
								String key = "cobblemon.type." + q.label;
								String translated = class_2561.method_43471(key).getString();
								if (!translated.equals(key)) {
									label = translated;
								}
							}
							String lang = QuestsClientData.languageCode;
							class_2561 title = class_2561.method_43470(QuestsI18n.tr(lang, "quests.toast.completed_title"));
							class_2561 msg = class_2561.method_43470(QuestsI18n.tr(lang, "quests.toast.completed_msg", label));
							context.client().execute(() -> QuestsToasts.show(title, msg));
						}
						// Unlike the completion check, a null history also counts, so a quest seen
						// for the first time as claimable does raise a toast.
						if ((prevClaimable == null || !prevClaimable) && claimable) {
							String label = q.label;
							if ("capture_types".equals(cat.id)) {
								String key = "cobblemon.type." + q.label;
								String translated = class_2561.method_43471(key).getString();
								if (!translated.equals(key)) {
									label = translated;
								}
							}
							String lang = QuestsClientData.languageCode;
							class_2561 title = class_2561.method_43470(QuestsI18n.tr(lang, "quests.toast.claimable_title"));
							class_2561 msg = class_2561.method_43470(QuestsI18n.tr(lang, "quests.toast.claimable_msg", label));
							context.client().execute(() -> QuestsToasts.show(title, msg));
						}
					}
					// Baselines are updated for every quest, even when toasts are off, so the next
					// payload compares against this one.
					QuestsClientData.lastQuestCompleted.put(q.id, q.completed);
					QuestsClientData.lastQuestClaimable.put(q.rewardId, claimable);
					quests.add(new QuestsClientData.QuestProgress(q.id, q.label, q.captured, q.total, q.completed, q.rewardId, q.rewardClaimed));
				}
				categories.add(new QuestsClientData.Category(cat.id, cat.title, quests));
			}
			java.util.List<QuestsClientData.MilestoneProgress> milestones = new java.util.ArrayList<>(payload.milestones.size());
			for (OpenMenuPayload.MilestoneProgress m : payload.milestones) {
				// Claimable when the completed count has reached the threshold and the reward is
				// unclaimed, e.g. 5 of 5 unclaimed.
				boolean claimable = m.completedCount >= m.threshold && !m.rewardClaimed;
				Boolean prevClaimable = QuestsClientData.lastMilestoneClaimable.get(m.rewardId);
				if (shouldToast && (prevClaimable == null || !prevClaimable) && claimable) {
					String lang = QuestsClientData.languageCode;
					class_2561 title = class_2561.method_43470(QuestsI18n.tr(lang, "quests.toast.claimable_title"));
					class_2561 msg = class_2561.method_43470(QuestsI18n.tr(lang, "quests.toast.milestone_claimable_msg", m.threshold));
					context.client().execute(() -> QuestsToasts.show(title, msg));
				}
				QuestsClientData.lastMilestoneClaimable.put(m.rewardId, claimable);
				milestones.add(new QuestsClientData.MilestoneProgress(m.threshold, m.completedCount, m.rewardId, m.rewardClaimed));
			}
			// The fields are replaced by new list objects rather than mutated.
			QuestsClientData.categories = categories;
			QuestsClientData.milestones = milestones;
			QuestsClientData.shoulderableSpecies = new java.util.ArrayList<>(payload.shoulderableSpecies);
			QuestsClientData.shoulderMountedSpecies = new java.util.ArrayList<>(payload.shoulderMountedSpecies);
			// An earlier selection is kept across refreshes; the first category is chosen only
			// when nothing is selected yet.
			if (QuestsClientData.selectedCategoryId == null && !categories.isEmpty()) {
				QuestsClientData.selectedCategoryId = categories.get(0).id;
			}
			QuestsClientData.toastInitialized = true;
			context.client().execute(QuestsMenuScreen::open);
		});

		ClientPlayNetworking.registerGlobalReceiver(AdminScreenPayload.TYPE, (payload, context) -> {
			context.client().execute(() -> QuestsAdminScreen.open(payload));
		});
	}
}
