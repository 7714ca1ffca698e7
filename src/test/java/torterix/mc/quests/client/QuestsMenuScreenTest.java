/*
 * Starts a server on a temporary run folder per test, connects the client as a new player and
 * opens the quest menu by running /q as that player. Tabs and buttons are clicked by their French
 * labels through ClientDriver. Progress comes from catches written straight into the Pokédex,
 * before or between openings. Results are checked on drawn labels, client quest data, toasts and
 * the balance.
 */
package torterix.mc.quests.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torterix.mc.quests.client.ClientDriver.MC;
import static torterix.mc.quests.client.ClientDriver.click;
import static torterix.mc.quests.client.ClientDriver.labels;

import com.cobblemon.mod.common.Cobblemon;

import economy.BalanceCommand;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import torterix.mc.quests.QuestsI18n;

/** The quest menu, its checklist and toasts, clicked through the client as the host runs it. */
class QuestsMenuScreenTest {
	@TempDir
	Path run;
	private MinecraftServer server;
	private class_3222 player;

	/** Starts a server on a fresh run folder and connects the client as a new player. */
	private void start(String name) {
		server = MinecraftServer.start(run, System.out);
		server.method_3734().method_44252(server.method_3739(), "/q reload");
		player = server.join(name, 0);
		ClientPlayNetworking.connect(player);
	}

	/**
	 * Each call opens the menu anew; the toast test calls it twice around a catch.
	 */
	private void q() {
		server.method_3734().method_44252(player.method_5671(), "/q");
	}

	private void catchSpecies(String... paths) {
		for (String path : paths) {
			// Each call adds one catch of cobblemon:<path>; repeating a species raises its count
			// instead of adding a species.
			Cobblemon.INSTANCE.getPlayerDataManager().getPokedexData(player).catchSpecies(new class_2960("cobblemon", path));
		}
	}

	@AfterEach
	void stop() {
		MC.method_1507(null);
		// clientLanguageIsSentOnJoin switches to en_us; resetting here keeps French labels for the
		// other tests.
		MC.method_1526().setLanguage("fr_fr");
		server.stop();
	}

	@Test
	void claimButtonOfACompletedQuestClaimsAndTheMenuComesBackClaimed() {
		start("MenuClaim");
		catchSpecies("togepi");
		q();
		assertInstanceOf(QuestsMenuScreen.class, MC.screen());
		click("Types");
		List<String> shown = labels();
		// One togepi fills the Fairy row at 1/1 while Fire stays at 0/4; labels keep two spaces
		// between percent and count.
		assertTrue(shown.containsAll(List.of("Quêtes", "Types", "Générations", "Fairy", "100%  (1/1)", "Fire", "0%  (0/4)", "Réclamer")), shown.toString());

		click("Réclamer");

		assertInstanceOf(QuestsMenuScreen.class, MC.screen());
		assertTrue(labels().contains("Réclamé"));
		assertFalse(labels().contains("Réclamer"));
		// The claimed reward reaches the economy: 2000 for this fresh player.
		assertEquals(2000L, BalanceCommand.balance("MenuClaim"));
	}

	@Test
	void categoryTabSwitchesTheGrid() {
		start("MenuTabs");
		q();
		click("Types");
		assertTrue(labels().contains("Fire"));

		click("Pokédex");

		List<String> shown = labels();
		assertFalse(shown.contains("Fire"));
		assertTrue(shown.contains("0%  (0/10)"), shown.toString());
	}

	@Test
	void milestoneColumnOpensOnTypesAndClaimsAReachedMilestone() {
		start("MenuMilestone");
		// Four catches reach the milestone shown as 3/18 types in the column.
		catchSpecies("bulbasaur", "pidgey", "togepi", "piplup");
		q();
		click("Types");
		click("Paliers »");
		assertTrue(labels().containsAll(List.of("« Paliers", "Paliers", "3/18 types", "3", "18")), labels().toString());

		click("Réclamer");

		// The client's milestone data must mark reward_milestone_3 claimed; the column is then
		// reopened to see Réclamé.
		assertTrue(QuestsClientData.milestones.stream().anyMatch(m -> m.rewardId.equals("reward_milestone_3") && m.rewardClaimed));
		click("Paliers »");
		assertTrue(labels().contains("Réclamé"));
	}

	@Test
	void shoulderListButtonOpensTheChecklistAndEscapeGoesBack() {
		start("MenuShoulder");
		q();
		click("Épaule");

		// The label comes from QuestsI18n, so the test follows the French translation rather than
		// a literal.
		click(QuestsI18n.tr("fr_fr", "quests.ui.list"));

		assertInstanceOf(ShoulderChecklistScreen.class, MC.screen());
		assertTrue(labels().containsAll(List.of("Pokémon épaulables", "[ ] #025 Pikachu", "[ ] #016 Pidgey")), labels().toString());
		MC.key("escape");
		assertInstanceOf(QuestsMenuScreen.class, MC.screen());
	}

	@Test
	void questCompletedSinceTheLastMenuRaisesToastsOnTheNextOne() {
		start("MenuToast");
		q();
		catchSpecies("togepi");
		// Toasts of the first opening are dropped, so only those raised by the second count, in
		// this exact order.
		MC.method_1566().shown.clear();

		q();

		assertEquals(List.of("Quête terminée: fairy", "Récompense disponible: fairy : récompense à réclamer"),
				MC.method_1566().shown.stream().map(t -> t.title.getString() + ": " + t.description.getString()).toList());
	}

	@Test
	void clientLanguageIsSentOnJoin() {
		// Set before joining, since the language is sent on join; stop puts fr_fr back.
		MC.method_1526().setLanguage("en_us");
		start("MenuEnglish");
		q();
		assertTrue(labels().containsAll(List.of("Quests", "Close")), labels().toString());
	}
}
