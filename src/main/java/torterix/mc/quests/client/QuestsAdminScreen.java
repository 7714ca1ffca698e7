/*
 * Presents a client-side quest administration panel built from an AdminScreenPayload. The panel
 * has a row of tabs, a settings strip, a searchable, paged list on the left and an editor on the
 * right. method_25426 computes the layout into shared fields and rebuilds the widgets; the tab,
 * Find, Up and Down buttons change tab, searchText, selectedIndex or listOffset and then call it
 * again. The render method reuses those layout fields to draw sections and labels around the
 * widgets. Picking a row copies that payload row into the editor fields, and every action button
 * goes through send, which packs a snapshot of all editor fields into one AdminActionPayload
 * tagged with an action string.
 */
package torterix.mc.quests.client;

import torterix.mc.quests.AdminActionPayload;
import torterix.mc.quests.AdminScreenPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Built only through open, since the constructor is private; the screen reads the payload but
 * never assigns its fields, so every edit leaves as an AdminActionPayload.
 */
@Environment(EnvType.CLIENT)
public final class QuestsAdminScreen extends class_437 {
	/**
	 * Panel size is clamped between these bounds after taking ten pixels of margin from each
	 * screen edge; method_25426 shows a worked size.
	 */
	private static final int MAX_PANEL_W = 920;
	private static final int MAX_PANEL_H = 520;
	private static final int MIN_PANEL_W = 760;
	private static final int MIN_PANEL_H = 430;
	/**
	 * The heights of the title bar and the settings strip, plus the gap below them, set mainY,
	 * where the list and the editor both start.
	 */
	private static final int HEADER_H = 50;
	private static final int SETTINGS_H = 42;
	private static final int GAP = 10;
	/**
	 * Vertical pitch of the list rows; each row button is 18 pixels tall, so 4 pixels separate
	 * neighbouring rows.
	 */
	private static final int ROW_H = 22;

	/**
	 * Colour constants passed to the fill and text draws; BORDER outlines every panel, ACCENT
	 * colours section titles, and MUTED is used for labels and secondary text.
	 */
	private static final int BG = 0xFF080D1A;
	private static final int PANEL = 0xFF101827;
	private static final int PANEL_ALT = 0xFF0D1424;
	private static final int BORDER = 0xFF293957;
	private static final int TEXT = 0xFFE5E7EB;
	private static final int MUTED = 0xFF94A3B8;
	private static final int ACCENT = 0xFF93C5FD;
	private static final int GOOD = 0xFF86EFAC;
	private static final int WARN = 0xFFFCA5A5;

	@Environment(EnvType.CLIENT)
	private enum AdminTab {
		DAILY("Daily Quests", "Daily"),
		CUSTOM("Custom Quests", "Custom"),
		CATEGORIES("Categories", "Categories"),
		BUILTINS("Built-in Rewards", "Rewards"),
		PLAYERS("Players", "Players");

		private final String title;
		private final String button;

		AdminTab(String title, String button) {
			this.title = title;
			this.button = button;
		}
	}

	/**
	 * The data source for list contents, permission flags, quest types and initial settings; the
	 * field is final, so a screen always shows one payload.
	 */
	private final AdminScreenPayload payload;
	/**
	 * Current tab; only a tab button changes it, and that button also clears the selection and
	 * paging before rebuilding.
	 */
	private AdminTab tab = AdminTab.DAILY;
	/**
	 * Layout fields written by method_25426 and read by every widget builder and draw method, so
	 * they hold valid values only after it has run.
	 */
	private int panelX, panelY, panelW, panelH;
	private int mainY;
	private int leftX, leftY, leftW;
	private int rightX, rightY, rightW;
	/**
	 * Number of list rows that fit in the left section, never fewer than four.
	 */
	private int rowsVisible;
	/**
	 * Index into the current tab's payload list, not into the filtered list; -1 means no
	 * selection, and the editor then shows the tab's template row.
	 */
	private int selectedIndex = -1;
	/**
	 * Position in filteredIndices of the first row shown; Up and Down keep it between 0 and the
	 * filtered size minus rowsVisible.
	 */
	private int listOffset = 0;
	/**
	 * Applied search query; it changes only when Find is pressed, not while typing, and it seeds
	 * searchField on each rebuild.
	 */
	private String searchText = "";

	/**
	 * Local copies of the server toggles; the settings buttons flip these and send reads them, so
	 * a change reaches the server only with some action.
	 */
	private boolean enableBuiltInCategories;
	private boolean enableCustomCategories;
	private boolean dailyEnabled;

	/**
	 * Editor state for the toggle-style values of the selected row, set by loadDaily and
	 * loadBuiltIn and read when the row snapshots are built.
	 */
	private boolean questEnabled = true;
	private boolean builtInRewardEnabled = true;
	private boolean baseRewardEnabled = true;
	private boolean replaceBaseReward = false;

	/**
	 * Kept as fields so that applyModeVisibility and the load methods can relabel, hide or disable
	 * these buttons after they are built.
	 */
	private class_4185 builtInButton;
	private class_4185 customButton;
	private class_4185 dailyButton;
	private class_4185 questEnabledButton;
	private class_4185 builtInRewardEnabledButton;
	private class_4185 baseRewardButton;
	private class_4185 replaceBaseRewardButton;
	private class_4185 nextTypeButton;
	private class_4185 saveButton;
	private class_4185 deleteButton;
	private class_4185 duplicateButton;
	private class_4185 resetPlayerButton;

	/**
	 * All editor fields are created on every build and all are read by send, even though each tab
	 * shows only some of them.
	 */
	private class_342 searchField;
	private class_342 questsPerDayField;

	private class_342 categoryIdField;
	private class_342 categoryTitleField;
	private class_342 categoryOrderField;
	private class_342 idField;
	private class_342 labelField;
	private class_342 typeField;
	private class_342 targetField;
	private class_342 weightField;
	private class_342 orderField;
	private class_342 ballIdField;
	private class_342 speciesIdField;
	private class_342 seriesIdField;
	private class_342 trainerIdField;
	private class_342 moneyField;
	private class_342 itemIdField;
	private class_342 itemCountField;
	private class_342 commandField;

	/**
	 * Copies the three server toggles so the settings buttons can flip them without touching the
	 * payload.
	 */
	private QuestsAdminScreen(AdminScreenPayload payload) {
		super(class_2561.method_43470("Quest Administration"));
		this.payload = payload;
		this.enableBuiltInCategories = payload.enableBuiltInCategories;
		this.enableCustomCategories = payload.enableCustomCategories;
		this.dailyEnabled = payload.dailyEnabled;
	}

	/**
	 * Computes the layout and rebuilds the widgets, and runs again after each tab change, search
	 * and page step. For a 1000x600 screen: panelW = min(920, max(760, 980)) = 920, panelH = 520,
	 * panelX = 40, panelY = 40, mainY = 40+50+42+10 = 142, leftW = min(274, max(238, 306)) = 274,
	 * rightX = 54+274+10 = 338, rightW = 920-274-10-28 = 608, and rowsVisible = (374-78)/22 = 13.
	 */
	@Override
	protected void method_25426() {
		super.method_25426();
		panelW = Math.min(MAX_PANEL_W, Math.max(MIN_PANEL_W, field_22789 - 20));
		panelH = Math.min(MAX_PANEL_H, Math.max(MIN_PANEL_H, field_22790 - 20));
		panelX = (field_22789 - panelW) / 2;
		panelY = Math.max(8, (field_22790 - panelH) / 2);
		mainY = panelY + HEADER_H + SETTINGS_H + GAP;
		leftX = panelX + 14;
		leftY = mainY;
		leftW = Math.min(274, Math.max(238, panelW / 3));
		rightX = leftX + leftW + GAP;
		rightY = mainY;
		rightW = panelW - leftW - GAP - 28;
		rowsVisible = Math.max(4, (leftSectionH() - 78) / ROW_H);

		method_37067();
		// The builders must run before loadSelectedItem, which writes into their widgets, and
		// applyModeVisibility must come after it, because it reads selectedPlayer, which
		// loadSelectedItem may have just set to row 0.
		addHeaderButtons();
		addSettingsWidgets();
		addListWidgets();
		addEditorWidgets();
		// The editor and the daily count field are reloaded from the payload here, so unsaved text
		// in them is lost on any rebuild.
		loadSelectedItem();
		applyModeVisibility();
	}

	/**
	 * Lays out one 78-pixel button per tab, 6 pixels apart and starting 190 pixels into the
	 * header, then a Close button at the header's right edge.
	 */
	private void addHeaderButtons() {
		int x = panelX + 190;
		int y = panelY + 28;
		int w = 78;
		for (AdminTab adminTab : AdminTab.values()) {
			class_4185 button = method_37063(class_4185.method_46430(class_2561.method_43470(tabLabel(adminTab)), b -> {
						// Selection and paging are reset because the old indices belong to the
						// previous tab's list; the rebuild then creates that tab's widgets and
						// labels.
						tab = adminTab;
						selectedIndex = -1;
						listOffset = 0;
						method_25426();
					})
					.method_46434(x, y, w, 18)
					.method_46431());
			// The current tab's button gets field_22763 cleared, so pressing it again does
			// nothing.
			button.field_22763 = tab != adminTab;
			x += w + 6;
		}
		method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> method_25419())
				.method_46434(panelX + panelW - 80, panelY + 9, 66, 18)
				.method_46431());
	}

	/**
	 * Builds the global settings row. Every control here depends on canEdit, except Reload, which
	 * depends on canReload.
	 */
	private void addSettingsWidgets() {
		int x = panelX + 24;
		int y = panelY + HEADER_H + 15;
		// Each toggle flips its local flag and relabels itself; nothing is sent until Save
		// Settings or another action calls send.
		builtInButton = method_37063(class_4185.method_46430(toggleText("Built-in", enableBuiltInCategories), b -> {
					enableBuiltInCategories = !enableBuiltInCategories;
					b.method_25355(toggleText("Built-in", enableBuiltInCategories));
				})
				.method_46434(x, y, 106, 18)
				.method_46431());
		customButton = method_37063(class_4185.method_46430(toggleText("Custom", enableCustomCategories), b -> {
					enableCustomCategories = !enableCustomCategories;
					b.method_25355(toggleText("Custom", enableCustomCategories));
				})
				.method_46434(x + 114, y, 106, 18)
				.method_46431());
		dailyButton = method_37063(class_4185.method_46430(toggleText("Daily", dailyEnabled), b -> {
					dailyEnabled = !dailyEnabled;
					b.method_25355(toggleText("Daily", dailyEnabled));
				})
				.method_46434(x + 228, y, 96, 18)
				.method_46431());
		// Seeded from the payload on every rebuild and limited to four characters; send falls back
		// to 3 when the text does not parse.
		questsPerDayField = addField(x + 420, y, 38, String.valueOf(payload.questsPerDay), 4);
		class_4185 saveSettings = method_37063(class_4185.method_46430(class_2561.method_43470("Save Settings"), b -> sendConfig())
				.method_46434(x + 478, y, 108, 18)
				.method_46431());
		saveSettings.field_22763 = payload.canEdit;
		class_4185 reload = method_37063(class_4185.method_46430(class_2561.method_43470("Reload"), b -> send("reload"))
				.method_46434(x + 594, y, 70, 18)
				.method_46431());
		reload.field_22763 = payload.canReload;
		builtInButton.field_22763 = payload.canEdit;
		customButton.field_22763 = payload.canEdit;
		dailyButton.field_22763 = payload.canEdit;
		questsPerDayField.field_22763 = payload.canEdit;
	}

	/**
	 * Builds the left column: the search field with Find, the New, Duplicate, Up and Down buttons,
	 * and one button per visible filtered row.
	 */
	private void addListWidgets() {
		int y = leftY + 28;
		searchField = addField(leftX + 10, y, leftW - 76, searchText, 80);
		method_37063(class_4185.method_46430(class_2561.method_43470("Find"), b -> {
					// This is the only place the search text takes effect; selection and offset
					// are reset because the filtered positions change.
					searchText = searchField.method_1882().trim();
					selectedIndex = -1;
					listOffset = 0;
					method_25426();
				})
				.method_46434(leftX + leftW - 58, y, 48, 18)
				.method_46431());
		int buttonY = y + 26;
		// New clears the selection and loads the tab's template, so the editor holds default
		// values instead of the selected row.
		class_4185 newButton = method_37063(class_4185.method_46430(class_2561.method_43470("New"), b -> {
					selectedIndex = -1;
					loadBlankItem();
				})
				.method_46434(leftX + 10, buttonY, 46, 18)
				.method_46431());
		// Hidden on the Rewards and Players tabs.
		newButton.field_22764 = tab != AdminTab.BUILTINS && tab != AdminTab.PLAYERS;
		newButton.field_22763 = payload.canEdit;
		duplicateButton = method_37063(class_4185.method_46430(class_2561.method_43470("Duplicate"), b -> duplicateSelected())
				.method_46434(leftX + 62, buttonY, 72, 18)
				.method_46431());
		duplicateButton.field_22764 = tab == AdminTab.DAILY || tab == AdminTab.CUSTOM;
		duplicateButton.field_22763 = payload.canEdit;
		method_37063(class_4185.method_46430(class_2561.method_43470("Up"), b -> {
					listOffset = Math.max(0, listOffset - 1);
					method_25426();
				})
				.method_46434(leftX + leftW - 110, buttonY, 46, 18)
				.method_46431());
		method_37063(class_4185.method_46430(class_2561.method_43470("Down"), b -> {
					// Largest offset that still fills the list; with 20 matches and 13 visible
					// rows, the offset stops at 7.
					int max = Math.max(0, filteredIndices().size() - rowsVisible);
					listOffset = Math.min(max, listOffset + 1);
					method_25426();
				})
				.method_46434(leftX + leftW - 58, buttonY, 48, 18)
				.method_46431());

		List<Integer> rows = filteredIndices();
		int rowsY = leftY + 78;
		// Stops early when the filtered list runs out, so a short list leaves the remaining row
		// slots empty.
		for (int i = 0; i < rowsVisible; i++) {
			int filteredIndex = listOffset + i;
			if (filteredIndex >= rows.size()) {
				break;
			}
			// Maps the visible position back to the payload index, which is what selectedIndex
			// stores.
			int index = rows.get(filteredIndex);
			// The marker is computed from selectedIndex when the buttons are built.
			String prefix = index == selectedIndex ? "> " : "";
			String label = prefix + shorten(itemLabel(index), 30);
			// Clicking a row loads that row into the editor; it does not rebuild the widgets.
			method_37063(class_4185.method_46430(class_2561.method_43470(label), b -> {
						selectedIndex = index;
						loadSelectedItem();
					})
					.method_46434(leftX + 10, rowsY + i * ROW_H, leftW - 20, 18)
					.method_46431());
		}
	}

	/**
	 * Creates every editor widget for every tab at fixed offsets from rightY, and
	 * applyModeVisibility then hides whatever the tab does not use. drawEditorLabels repeats the
	 * same offsets, so a position must be changed in both places.
	 */
	private void addEditorWidgets() {
		int pad = 12;
		int generalY = rightY;
		int paramsY = generalY + 132;
		// Built-in rewards have no parameters section, so their reward fields move up into the
		// section drawn at rightY + 112.
		int rewardY = tab == AdminTab.BUILTINS ? generalY + 112 : paramsY + 132;
		int actionY = panelY + panelH - 42;
		int col1 = rightX + pad;
		// The second column starts a third of the way across the editor but never less than 168
		// pixels in; the third column sits 96 pixels from the right edge.
		int col2 = rightX + Math.max(168, rightW / 3);
		int col3 = rightX + rightW - 96;

		categoryIdField = addField(col1, generalY + 32, 150, "", 64);
		categoryTitleField = addField(col2, generalY + 32, Math.max(180, col3 - col2 - 12), "", 128);
		categoryOrderField = addField(col3, generalY + 32, 72, "0", 8);

		// On the Rewards tab this is the reward id, placed higher and spanning the full width; on
		// the quest tabs it is the 202-pixel quest id.
		idField = addField(col1, tab == AdminTab.BUILTINS ? generalY + 36 : generalY + 66, tab == AdminTab.BUILTINS ? rightW - 24 : 202, "", 128);
		typeField = addField(col2, generalY + 66, Math.max(180, rightW - (col2 - rightX) - 122), "", 96);
		nextTypeButton = method_37063(class_4185.method_46430(class_2561.method_43470("Next Type"), b -> cycleType())
				.method_46434(rightX + rightW - 104, generalY + 66, 90, 18)
				.method_46431());
		questEnabledButton = method_37063(class_4185.method_46430(toggleText("Enabled", questEnabled), b -> {
					questEnabled = !questEnabled;
					b.method_25355(toggleText("Enabled", questEnabled));
				})
				.method_46434(rightX + rightW - 118, generalY + 8, 104, 18)
				.method_46431());
		builtInRewardEnabledButton = method_37063(class_4185.method_46430(toggleText("Reward", builtInRewardEnabled), b -> {
					builtInRewardEnabled = !builtInRewardEnabled;
					b.method_25355(toggleText("Reward", builtInRewardEnabled));
				})
				.method_46434(col1, generalY + 76, 104, 18)
				.method_46431());
		baseRewardButton = method_37063(class_4185.method_46430(toggleText("Base", baseRewardEnabled), b -> {
					baseRewardEnabled = !baseRewardEnabled;
					b.method_25355(toggleText("Base", baseRewardEnabled));
				})
				.method_46434(col1 + 112, generalY + 76, 96, 18)
				.method_46431());
		replaceBaseRewardButton = method_37063(class_4185.method_46430(toggleText("Replace", replaceBaseReward), b -> {
					replaceBaseReward = !replaceBaseReward;
					b.method_25355(toggleText("Replace", replaceBaseReward));
				})
				.method_46434(col1 + 216, generalY + 76, 110, 18)
				.method_46431());
		labelField = addField(col1, generalY + 96, rightW - 24, "", 256);

		targetField = addField(col1, paramsY + 30, 78, "1", 8);
		weightField = addField(col1 + 104, paramsY + 30, 78, "1", 8);
		orderField = addField(col1 + 208, paramsY + 30, 78, "0", 8);
		ballIdField = addField(col1, paramsY + 66, Math.min(244, rightW / 2 - 22), "", 128);
		speciesIdField = addField(rightX + rightW / 2 + 8, paramsY + 66, Math.min(244, rightW / 2 - 22), "", 128);
		seriesIdField = addField(col1, paramsY + 102, Math.min(244, rightW / 2 - 22), "", 128);
		trainerIdField = addField(rightX + rightW / 2 + 8, paramsY + 102, Math.min(244, rightW / 2 - 22), "", 128);

		// Nine characters still fit an int, so a typed amount never needs the parse fallback for
		// size alone.
		moneyField = addField(col1, rewardY + 30, 82, "0", 9);
		itemIdField = addField(col1 + 108, rewardY + 30, Math.max(180, rightW - 306), "", 128);
		itemCountField = addField(rightX + rightW - 94, rewardY + 30, 80, "0", 8);
		commandField = addField(col1, rewardY + 68, rightW - 24, "", 512);

		saveButton = method_37063(class_4185.method_46430(class_2561.method_43470("Save"), b -> saveCurrent())
				.method_46434(rightX, actionY, 102, 22)
				.method_46431());
		deleteButton = method_37063(class_4185.method_46430(class_2561.method_43470("Delete"), b -> deleteCurrent())
				.method_46434(rightX + 112, actionY, 86, 22)
				.method_46431());
		resetPlayerButton = method_37063(class_4185.method_46430(class_2561.method_43470("Reset Player"), b -> resetSelectedPlayer())
				.method_46434(rightX + 208, actionY, 110, 22)
				.method_46431());
	}

	/**
	 * Creates an 18-pixel-tall field with the given length limit and starting text, treating null
	 * as empty, and registers it with the screen.
	 */
	private class_342 addField(int x, int y, int w, String value, int maxLength) {
		class_342 field = new class_342(field_22793, x, y, w, 18, class_2561.method_43473());
		field.method_1880(maxLength);
		field.method_1852(value == null ? "" : value);
		method_37063(field);
		return field;
	}

	/**
	 * Picks which editor widgets show on each tab, then sets which action buttons accept presses
	 * from the permissions. The Custom tab shows the category id but not the title or order, which
	 * are looked up when its snapshot is built.
	 */
	private void applyModeVisibility() {
		boolean questMode = tab == AdminTab.DAILY || tab == AdminTab.CUSTOM;
		boolean dailyMode = tab == AdminTab.DAILY;
		boolean customMode = tab == AdminTab.CUSTOM;
		boolean categoryMode = tab == AdminTab.CATEGORIES;
		boolean builtInMode = tab == AdminTab.BUILTINS;
		boolean playerMode = tab == AdminTab.PLAYERS;

		setVisible(customMode || categoryMode, categoryIdField);
		setVisible(categoryMode, categoryTitleField, categoryOrderField);
		setVisible(questMode || builtInMode, idField);
		setVisible(questMode, typeField, nextTypeButton, labelField, targetField, orderField, ballIdField, speciesIdField, seriesIdField, trainerIdField);
		setVisible(dailyMode, questEnabledButton, weightField);
		setVisible(builtInMode, builtInRewardEnabledButton, baseRewardButton, replaceBaseRewardButton);
		setVisible(questMode || builtInMode, moneyField, itemIdField, itemCountField, commandField);

		setVisible(!playerMode, saveButton);
		setVisible(dailyMode || customMode || categoryMode, deleteButton);
		setVisible(playerMode, resetPlayerButton);
		// Saving on the Rewards tab needs canRewards, every other tab needs canEdit, and the
		// Players tab never saves.
		saveButton.field_22763 = (builtInMode ? payload.canRewards : payload.canEdit) && !playerMode;
		deleteButton.field_22763 = payload.canEdit && (dailyMode || customMode || categoryMode);
		// Reset Player needs canReset and a selected player; this is evaluated once per rebuild.
		resetPlayerButton.field_22763 = payload.canReset && selectedPlayer() != null;
		// Without known types there is nothing to cycle, so Next Type is disabled when the list is
		// empty.
		nextTypeButton.field_22763 = !payload.questTypes.isEmpty();
	}

	/**
	 * Sets both flags on each widget, so a hidden widget is also inactive; null entries are
	 * skipped.
	 */
	private void setVisible(boolean visible, class_339... widgets) {
		for (class_339 widget : widgets) {
			if (widget != null) {
				widget.field_22764 = visible;
				widget.field_22763 = visible;
			}
		}
	}

	/**
	 * On Rewards and Players the first row is selected automatically when any exist; other tabs
	 * start blank, and an index outside the current list falls back to the template.
	 */
	private void loadSelectedItem() {
		if (selectedIndex < 0 && (tab == AdminTab.BUILTINS || tab == AdminTab.PLAYERS) && itemCount() > 0) {
			selectedIndex = 0;
		}
		if (selectedIndex < 0 || selectedIndex >= itemCount()) {
			loadBlankItem();
			return;
		}
		switch (tab) {
			case DAILY -> loadDaily(payload.dailyQuests.get(selectedIndex));
			case CUSTOM -> loadCustom(payload.customQuests.get(selectedIndex));
			case CATEGORIES -> loadCategory(payload.categories.get(selectedIndex));
			case BUILTINS -> loadBuiltIn(payload.builtInRewards.get(selectedIndex));
			// Players have no editable row; their details are drawn from selectedPlayer at render
			// time instead.
			case PLAYERS -> loadBlankItem();
		}
	}

	/**
	 * Fills the editor with a default row for each tab. A new custom quest goes into the first
	 * listed category, or "admin_custom" if there is none, with its title and order taken from
	 * categoryTitle and categoryOrder.
	 */
	private void loadBlankItem() {
		switch (tab) {
			case DAILY -> loadDaily(new AdminScreenPayload.DailyQuestRow("daily_new", "New daily quest", "DAILY_BATTLES_WON", 1, true, 1, 100, "", "", "", "", 0, "", 0, ""));
			case CUSTOM -> {
				String categoryId = payload.categories.isEmpty() ? "admin_custom" : payload.categories.get(0).id;
				loadCustom(new AdminScreenPayload.CustomQuestRow(categoryId, categoryTitle(categoryId), categoryOrder(categoryId), "custom_new", "New custom quest", "CAPTURE_SPECIES", 1, 100, "", "", "", "", 0, "", 0, ""));
			}
			case CATEGORIES -> loadCategory(new AdminScreenPayload.CategoryRow("admin_custom", "Admin Custom", 100));
			case BUILTINS -> loadBuiltIn(AdminActionPayload.emptyBuiltInReward());
			case PLAYERS -> {
				categoryIdField.method_1852("");
				categoryTitleField.method_1852("");
				idField.method_1852("");
				labelField.method_1852("");
			}
		}
	}

	/**
	 * Also writes neutral values into the category fields, because send snapshots every field
	 * whatever the tab.
	 */
	private void loadDaily(AdminScreenPayload.DailyQuestRow row) {
		questEnabled = row.enabled;
		questEnabledButton.method_25355(toggleText("Enabled", questEnabled));
		categoryIdField.method_1852("");
		categoryTitleField.method_1852("");
		categoryOrderField.method_1852("0");
		idField.method_1852(row.id);
		labelField.method_1852(row.label);
		typeField.method_1852(row.type);
		targetField.method_1852(String.valueOf(row.target));
		weightField.method_1852(String.valueOf(row.weight));
		orderField.method_1852(String.valueOf(row.order));
		loadParamsAndReward(row.ballId, row.speciesId, row.seriesId, row.trainerId, row.money, row.itemId, row.itemCount, row.command);
	}

	private void loadCustom(AdminScreenPayload.CustomQuestRow row) {
		// Custom quests have no enable flag or weight, so these are pinned to true and 1.
		questEnabled = true;
		categoryIdField.method_1852(row.categoryId);
		categoryTitleField.method_1852(row.categoryTitle);
		categoryOrderField.method_1852(String.valueOf(row.categoryOrder));
		idField.method_1852(row.id);
		labelField.method_1852(row.label);
		typeField.method_1852(row.type);
		targetField.method_1852(String.valueOf(row.target));
		weightField.method_1852("1");
		orderField.method_1852(String.valueOf(row.order));
		loadParamsAndReward(row.ballId, row.speciesId, row.seriesId, row.trainerId, row.money, row.itemId, row.itemCount, row.command);
	}

	/**
	 * Resets every quest and reward field to defaults, so the quest and reward snapshots sent with
	 * a category action carry neutral values.
	 */
	private void loadCategory(AdminScreenPayload.CategoryRow row) {
		categoryIdField.method_1852(row.id);
		categoryTitleField.method_1852(row.title);
		categoryOrderField.method_1852(String.valueOf(row.order));
		idField.method_1852("");
		labelField.method_1852("");
		typeField.method_1852("");
		targetField.method_1852("1");
		weightField.method_1852("1");
		orderField.method_1852("0");
		loadParamsAndReward("", "", "", "", 0, "", 0, "");
	}

	/**
	 * The three reward toggles are set from the row and their buttons relabelled; all quest-only
	 * fields are reset, and the parameter ids are cleared.
	 */
	private void loadBuiltIn(AdminScreenPayload.BuiltInRewardRow row) {
		builtInRewardEnabled = row.enabled;
		baseRewardEnabled = row.baseReward;
		replaceBaseReward = row.replaceBaseReward;
		builtInRewardEnabledButton.method_25355(toggleText("Reward", builtInRewardEnabled));
		baseRewardButton.method_25355(toggleText("Base", baseRewardEnabled));
		replaceBaseRewardButton.method_25355(toggleText("Replace", replaceBaseReward));

		categoryIdField.method_1852("");
		categoryTitleField.method_1852("");
		categoryOrderField.method_1852("0");
		idField.method_1852(row.rewardId);
		labelField.method_1852("");
		typeField.method_1852("");
		targetField.method_1852("1");
		weightField.method_1852("1");
		orderField.method_1852("0");
		loadParamsAndReward("", "", "", "", row.money, row.itemId, row.itemCount, row.command);
	}

	/**
	 * Null strings become empty text, and numbers are written as decimal text for parseInt to read
	 * back.
	 */
	private void loadParamsAndReward(String ballId, String speciesId, String seriesId, String trainerId, int money, String itemId, int itemCount, String command) {
		ballIdField.method_1852(ballId == null ? "" : ballId);
		speciesIdField.method_1852(speciesId == null ? "" : speciesId);
		seriesIdField.method_1852(seriesId == null ? "" : seriesId);
		trainerIdField.method_1852(trainerId == null ? "" : trainerId);
		moneyField.method_1852(String.valueOf(money));
		itemIdField.method_1852(itemId == null ? "" : itemId);
		itemCountField.method_1852(String.valueOf(itemCount));
		commandField.method_1852(command == null ? "" : command);
	}

	/**
	 * Only the action name differs per tab; the content comes from the snapshot that send builds.
	 * Players have nothing to save.
	 */
	private void saveCurrent() {
		switch (tab) {
			case DAILY -> send("save_daily");
			case CUSTOM -> send("save_custom");
			case CATEGORIES -> send("save_category");
			case BUILTINS -> send("save_builtin_reward");
			case PLAYERS -> {
			}
		}
	}

	private void deleteCurrent() {
		switch (tab) {
			case DAILY -> send("delete_daily");
			case CUSTOM -> send("delete_custom");
			case CATEGORIES -> send("delete_category");
			default -> {
			}
		}
	}

	/**
	 * Only the two quest tabs duplicate, matching where the Duplicate button is shown.
	 */
	private void duplicateSelected() {
		if (tab == AdminTab.DAILY) {
			send("duplicate_daily");
		} else if (tab == AdminTab.CUSTOM) {
			send("duplicate_custom");
		}
	}

	/**
	 * Passes the selected player's uuid as the second argument; every other action sends an empty
	 * string there.
	 */
	private void resetSelectedPlayer() {
		AdminScreenPayload.PlayerRow row = selectedPlayer();
		if (row != null) {
			send("reset_player", row.uuid);
		}
	}

	/**
	 * Returns null when there is no selection or the index is past the player list; it reads
	 * payload.players whatever the current tab is.
	 */
	private AdminScreenPayload.PlayerRow selectedPlayer() {
		if (selectedIndex < 0 || selectedIndex >= payload.players.size()) {
			return null;
		}
		return payload.players.get(selectedIndex);
	}

	/**
	 * Snapshot of the editor as a daily row; text is trimmed, and unparsable numbers fall back to
	 * target 1, weight 1, order 0, money 0 and count 0.
	 */
	private AdminScreenPayload.DailyQuestRow currentDailyQuest() {
		return new AdminScreenPayload.DailyQuestRow(
				idField.method_1882().trim(),
				labelField.method_1882().trim(),
				typeField.method_1882().trim(),
				parseInt(targetField, 1),
				questEnabled,
				parseInt(weightField, 1),
				parseInt(orderField, 0),
				ballIdField.method_1882().trim(),
				speciesIdField.method_1882().trim(),
				seriesIdField.method_1882().trim(),
				trainerIdField.method_1882().trim(),
				parseInt(moneyField, 0),
				itemIdField.method_1882().trim(),
				parseInt(itemCountField, 0),
				commandField.method_1882().trim());
	}

	/**
	 * The category title and order are not read from their fields; they are looked up from the
	 * category id, so the Custom tab cannot rename a category.
	 */
	private AdminScreenPayload.CustomQuestRow currentCustomQuest() {
		String categoryId = categoryIdField.method_1882().trim();
		return new AdminScreenPayload.CustomQuestRow(
				categoryId,
				categoryTitle(categoryId),
				categoryOrder(categoryId),
				idField.method_1882().trim(),
				labelField.method_1882().trim(),
				typeField.method_1882().trim(),
				parseInt(targetField, 1),
				parseInt(orderField, 0),
				ballIdField.method_1882().trim(),
				speciesIdField.method_1882().trim(),
				seriesIdField.method_1882().trim(),
				trainerIdField.method_1882().trim(),
				parseInt(moneyField, 0),
				itemIdField.method_1882().trim(),
				parseInt(itemCountField, 0),
				commandField.method_1882().trim());
	}

	/**
	 * Category snapshot; an unparsable order becomes 0.
	 */
	private AdminScreenPayload.CategoryRow currentCategory() {
		return new AdminScreenPayload.CategoryRow(categoryIdField.method_1882().trim(), categoryTitleField.method_1882().trim(), parseInt(categoryOrderField, 0));
	}

	/**
	 * Reward snapshot built from the id field, the three toggle flags and the reward fields; money
	 * and count fall back to 0.
	 */
	private AdminScreenPayload.BuiltInRewardRow currentBuiltInReward() {
		return new AdminScreenPayload.BuiltInRewardRow(
				idField.method_1882().trim(),
				builtInRewardEnabled,
				baseRewardEnabled,
				replaceBaseReward,
				parseInt(moneyField, 0),
				itemIdField.method_1882().trim(),
				parseInt(itemCountField, 0),
				commandField.method_1882().trim());
	}

	/**
	 * Steps through the payload's type list. With [A, B, C], "C" becomes A because (2+1)%3 = 0,
	 * and text that is not in the list, such as a hand-typed type, jumps to A.
	 */
	private void cycleType() {
		if (payload.questTypes.isEmpty()) {
			return;
		}
		String current = typeField.method_1882().trim();
		int index = payload.questTypes.indexOf(current);
		int next = index < 0 ? 0 : (index + 1) % payload.questTypes.size();
		typeField.method_1852(payload.questTypes.get(next));
	}

	private void sendConfig() {
		send("save_config");
	}

	/**
	 * Convenience overload for every action that does not target a player.
	 */
	private void send(String action) {
		send(action, "");
	}

	/**
	 * Every action carries the full state: the three toggles, the daily count (3 if unparsable)
	 * and a snapshot of each editor kind, whatever the tab; only the action string tells them
	 * apart.
	 */
	private void send(String action, String playerUuid) {
		ClientPlayNetworking.send(new AdminActionPayload(
				action,
				enableBuiltInCategories,
				enableCustomCategories,
				dailyEnabled,
				parseInt(questsPerDayField, 3),
				currentDailyQuest(),
				currentCustomQuest(),
				currentCategory(),
				currentBuiltInReward(),
				playerUuid));
	}

	/**
	 * Trims, then parses. Empty or non-numeric text, or a value beyond int range such as
	 * "3000000000", returns the fallback, while " 5 " gives 5.
	 */
	private int parseInt(class_342 field, int fallback) {
		try {
			return Integer.parseInt(field.method_1882().trim());
		} catch (Throwable ignored) {
			return fallback;
		}
	}

	/**
	 * Size of the payload list behind the current tab; filtering, auto-selection and the entry
	 * count all depend on it.
	 */
	private int itemCount() {
		return switch (tab) {
			case DAILY -> payload.dailyQuests.size();
			case CUSTOM -> payload.customQuests.size();
			case CATEGORIES -> payload.categories.size();
			case BUILTINS -> payload.builtInRewards.size();
			case PLAYERS -> payload.players.size();
		};
	}

	/**
	 * Height of the list section: the panel height minus the header, settings strip, gap and a
	 * 44-pixel bottom margin; a 520 panel gives 374.
	 */
	private int leftSectionH() {
		return panelH - HEADER_H - SETTINGS_H - GAP - 44;
	}

	/**
	 * Space below rightY inside the panel, minus 52; with panelY 40, panelH 520 and rightY 142 it
	 * is 366.
	 */
	private int editorAvailableH() {
		return panelY + panelH - rightY - 52;
	}

	/**
	 * Case-insensitive substring match against the same label the list shows, returning payload
	 * indices in order; an empty query keeps every index. Render calls it on every frame, as do
	 * the Down button and addListWidgets.
	 */
	private List<Integer> filteredIndices() {
		String query = searchText == null ? "" : searchText.toLowerCase(Locale.ROOT).trim();
		ArrayList<Integer> out = new ArrayList<>();
		for (int i = 0; i < itemCount(); i++) {
			String searchable = itemLabel(i).toLowerCase(Locale.ROOT);
			if (query.isEmpty() || searchable.contains(query)) {
				out.add(i);
			}
		}
		return out;
	}

	/**
	 * The label doubles as search text, so a player can be found by name or uuid, and a daily
	 * quest by "on" or "off".
	 */
	private String itemLabel(int index) {
		return switch (tab) {
			case DAILY -> {
				AdminScreenPayload.DailyQuestRow row = payload.dailyQuests.get(index);
				yield row.id + " / " + row.type + " / " + (row.enabled ? "ON" : "OFF");
			}
			case CUSTOM -> {
				AdminScreenPayload.CustomQuestRow row = payload.customQuests.get(index);
				yield row.categoryId + " / " + row.id + " / " + row.type;
			}
			case CATEGORIES -> {
				AdminScreenPayload.CategoryRow row = payload.categories.get(index);
				yield row.id + " / " + row.title;
			}
			case BUILTINS -> {
				AdminScreenPayload.BuiltInRewardRow row = payload.builtInRewards.get(index);
				yield row.rewardId + " / " + (row.enabled ? "ON" : "OFF");
			}
			case PLAYERS -> {
				AdminScreenPayload.PlayerRow row = payload.players.get(index);
				yield row.name + " / " + row.uuid + " / rewards " + row.claimedRewards;
			}
		};
	}

	/**
	 * Matches ids exactly; an unknown id falls back to the id itself, and a null or blank id to
	 * "Admin Custom".
	 */
	private String categoryTitle(String categoryId) {
		for (AdminScreenPayload.CategoryRow category : payload.categories) {
			if (category.id.equals(categoryId)) {
				return category.title;
			}
		}
		return categoryId == null || categoryId.isBlank() ? "Admin Custom" : categoryId;
	}

	/**
	 * Unknown ids get order 100, the same order the category template uses.
	 */
	private int categoryOrder(String categoryId) {
		for (AdminScreenPayload.CategoryRow category : payload.categories) {
			if (category.id.equals(categoryId)) {
				return category.order;
			}
		}
		return 100;
	}

	/**
	 * Draws the dim overlay, panel, header and the sections and labels that frame the widgets.
	 * super.method_25394 runs last, after every fill, so whatever it draws lands on top of the
	 * sections.
	 */
	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		graphics.method_25294(0, 0, field_22789, field_22790, 0xAA000000);
		fillPanel(graphics, panelX, panelY, panelW, panelH, BG);
		graphics.method_25294(panelX + 1, panelY + 1, panelX + panelW - 1, panelY + HEADER_H, 0xFF0B1222);
		graphics.method_25303(field_22793, "Quest Administration", panelX + 16, panelY + 10, TEXT);
		graphics.method_25303(field_22793, permissionSummary(), panelX + 16, panelY + 22, MUTED);

		drawSection(graphics, panelX + 14, panelY + HEADER_H + 8, panelW - 28, 40, "Server Settings");
		// Sits just left of questsPerDayField, which starts at panelX + 444.
		graphics.method_25303(field_22793, "Daily count", panelX + 362, panelY + HEADER_H + 12, MUTED);

		drawSection(graphics, leftX, leftY, leftW, leftSectionH(), tab.title);
		// Shows matches over total, for example "3 / 12 entries" after a search.
		graphics.method_25303(field_22793, filteredIndices().size() + " / " + itemCount() + " entries", leftX + 12, leftY + 18, MUTED);

		// These section heights mirror the offsets in addEditorWidgets: quest tabs stack sections
		// at 0, 132 and 264 below rightY, and Rewards uses 0 and 112.
		if (tab == AdminTab.PLAYERS) {
			// Capped at 330 pixels; with the example layout editorAvailableH is 366, so the cap
			// applies.
			drawSection(graphics, rightX, rightY, rightW, Math.min(330, editorAvailableH()), "Player Progress");
			drawPlayerDetails(graphics);
		} else if (tab == AdminTab.CATEGORIES) {
			drawSection(graphics, rightX, rightY, rightW, 102, editorTitle());
			drawEditorLabels(graphics);
		} else if (tab == AdminTab.BUILTINS) {
			drawSection(graphics, rightX, rightY, rightW, 102, editorTitle());
			drawSection(graphics, rightX, rightY + 112, rightW, 104, "Built-in Reward Override");
			drawEditorLabels(graphics);
		} else {
			drawSection(graphics, rightX, rightY, rightW, 124, editorTitle());
			drawSection(graphics, rightX, rightY + 132, rightW, 124, "Progress Parameters");
			drawSection(graphics, rightX, rightY + 264, rightW, 104, "Reward");
			drawEditorLabels(graphics);
		}

		graphics.method_25303(field_22793, footerText(), panelX + 16, panelY + panelH - 14, MUTED);
		super.method_25394(graphics, mouseX, mouseY, partialTick);
	}

	/**
	 * Builds the permission line under the title from the four payload flags, for example "edit
	 * YES | reload NO".
	 */
	private String permissionSummary() {
		return "Perms: quests.admin = all | edit " + yesNo(payload.canEdit) + " | reload " + yesNo(payload.canReload) + " | reset " + yesNo(payload.canReset) + " | rewards " + yesNo(payload.canRewards);
	}

	private String editorTitle() {
		return switch (tab) {
			case DAILY -> "Daily Quest Editor";
			case CUSTOM -> "Custom Quest Editor";
			case CATEGORIES -> "Category Editor";
			case BUILTINS -> "Built-in Reward Editor";
			case PLAYERS -> "Player Progress";
		};
	}

	private String footerText() {
		return switch (tab) {
			case DAILY -> "Daily admin quests are stored in config/quests/dailies/admin_quests.json.";
			case CUSTOM, CATEGORIES -> "Custom categories are stored in config/quests/categories/*.json.";
			case BUILTINS -> "Built-in reward overrides are stored in config/quests/builtins.json.";
			case PLAYERS -> "Player progress comes from the active world quests_data.json.";
		};
	}

	/**
	 * Repeats the column math from addEditorWidgets and places each label 10 pixels above its
	 * widget, for example the quest id field at generalY + 66 with its label at + 56.
	 */
	private void drawEditorLabels(class_332 graphics) {
		int pad = 12;
		int generalY = rightY;
		int paramsY = generalY + 132;
		int rewardY = tab == AdminTab.BUILTINS ? generalY + 112 : paramsY + 132;
		int col1 = rightX + pad;
		int col2 = rightX + Math.max(168, rightW / 3);
		int col3 = rightX + rightW - 96;

		if (tab == AdminTab.CATEGORIES) {
			label(graphics, "Category ID", col1, generalY + 22);
			label(graphics, "Title", col2, generalY + 22);
			label(graphics, "Order", col3, generalY + 22);
			return;
		}
		if (tab == AdminTab.BUILTINS) {
			label(graphics, "Reward ID", col1, generalY + 26);
			label(graphics, "State", col1, generalY + 66);
			label(graphics, "Extra Money", col1, rewardY + 20);
			label(graphics, "Extra Item ID", col1 + 108, rewardY + 20);
			label(graphics, "Count", rightX + rightW - 94, rewardY + 20);
			label(graphics, "Extra Command", col1, rewardY + 58);
			return;
		}

		if (tab == AdminTab.CUSTOM) {
			label(graphics, "Category ID", col1, generalY + 22);
			label(graphics, "Quest ID", col1, generalY + 56);
		} else {
			label(graphics, "Quest ID", col1, generalY + 56);
		}
		label(graphics, "Type", col2, generalY + 56);
		label(graphics, "Display Label", col1, generalY + 86);
		label(graphics, "Target", col1, paramsY + 20);
		// Weight applies only to daily quests, matching weightField's visibility.
		if (tab == AdminTab.DAILY) {
			label(graphics, "Weight", col1 + 104, paramsY + 20);
		}
		label(graphics, "Order", col1 + 208, paramsY + 20);
		label(graphics, "ballId", col1, paramsY + 56);
		label(graphics, "speciesId", rightX + rightW / 2 + 8, paramsY + 56);
		label(graphics, "seriesId", col1, paramsY + 92);
		label(graphics, "trainerId", rightX + rightW / 2 + 8, paramsY + 92);
		label(graphics, "Money", col1, rewardY + 20);
		label(graphics, "Item ID", col1 + 108, rewardY + 20);
		label(graphics, "Count", rightX + rightW - 94, rewardY + 20);
		label(graphics, "Command", col1, rewardY + 58);
	}

	/**
	 * Reads the selected player at draw time, so clicking a row updates these details at once even
	 * though no rebuild happens.
	 */
	private void drawPlayerDetails(class_332 graphics) {
		AdminScreenPayload.PlayerRow row = selectedPlayer();
		int x = rightX + 14;
		int y = rightY + 34;
		if (row == null) {
			graphics.method_25303(field_22793, "Select a player on the left.", x, y, MUTED);
			return;
		}
		graphics.method_25303(field_22793, row.name + (row.online ? " (online)" : " (offline)"), x, y, TEXT);
		graphics.method_25303(field_22793, row.uuid, x, y + 18, MUTED);
		graphics.method_25303(field_22793, "Claimed rewards: " + row.claimedRewards, x, y + 50, TEXT);
		graphics.method_25303(field_22793, "Captured species: " + row.capturedSpecies, x, y + 68, TEXT);
		graphics.method_25303(field_22793, "Completed types: " + row.completedTypes, x, y + 86, TEXT);
		graphics.method_25303(field_22793, "Completed generations: " + row.completedGenerations, x, y + 104, TEXT);
		// Converts ticks to whole minutes at 20 ticks per second: 72000 ticks is 3600 seconds, so
		// 60 minutes, and any remainder is dropped.
		graphics.method_25303(field_22793, "Playtime: " + (row.playtimeTicks / 20L / 60L) + " minutes", x, y + 132, TEXT);
		graphics.method_25303(field_22793, "RCT victories: " + row.rctVictories, x, y + 150, TEXT);
		graphics.method_25303(field_22793, "Trades: " + row.trades, x, y + 168, TEXT);
		graphics.method_25303(field_22793, "Level ups: " + row.levelUps, x, y + 186, TEXT);
		graphics.method_25303(field_22793, "Battle victories: " + row.battleVictories, x, y + 204, TEXT);
		graphics.method_25303(field_22793, "Shiny rolls: " + row.shinyRolls, x, y + 222, TEXT);
	}

	private void label(class_332 graphics, String text, int x, int y) {
		graphics.method_25303(field_22793, text, x, y, MUTED);
	}

	/**
	 * A section is a bordered panel with a 19-pixel header strip and its title drawn in ACCENT.
	 */
	private void drawSection(class_332 graphics, int x, int y, int w, int h, String title) {
		fillPanel(graphics, x, y, w, h, PANEL);
		graphics.method_25294(x + 1, y + 1, x + w - 1, y + 20, PANEL_ALT);
		graphics.method_25303(field_22793, title, x + 10, y + 7, ACCENT);
	}

	/**
	 * Fills the box, then draws a one-pixel border along each of its four edges on top of the
	 * fill.
	 */
	private void fillPanel(class_332 graphics, int x, int y, int w, int h, int color) {
		graphics.method_25294(x, y, x + w, y + h, color);
		graphics.method_25294(x, y, x + w, y + 1, BORDER);
		graphics.method_25294(x, y + h - 1, x + w, y + h, BORDER);
		graphics.method_25294(x, y, x + 1, y + h, BORDER);
		graphics.method_25294(x + w - 1, y, x + w, y + h, BORDER);
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
		// The backdrop is drawn by method_25394 itself.
	}

	/**
	 * The only way to create this screen; the new instance is passed straight to
	 * class_310.method_1551().method_1507.
	 */
	public static void open(AdminScreenPayload payload) {
		class_310.method_1551().method_1507(new QuestsAdminScreen(payload));
	}

	/**
	 * Produces button text such as "Daily: ON".
	 */
	private static class_2561 toggleText(String label, boolean enabled) {
		return class_2561.method_43470(label + ": " + (enabled ? "ON" : "OFF"));
	}

	private static String yesNo(boolean value) {
		return value ? "YES" : "NO";
	}

	/**
	 * Cuts overlong text so the result is exactly max characters including "..."; a 35-character
	 * label with max 30 keeps 27 characters plus "...". Null becomes empty.
	 */
	private static String shorten(String value, int max) {
		if (value == null) {
			return "";
		}
		if (value.length() <= max) {
			return value;
		}
		return value.substring(0, Math.max(0, max - 3)) + "...";
	}

	/**
	 * Brackets the current tab's label, for example "[Daily]".
	 */
	private String tabLabel(AdminTab adminTab) {
		String label = adminTab.button;
		return tab == adminTab ? "[" + label + "]" : label;
	}
}
