/*
 * Draws a centered quest menu of fixed size and handles its input: a sidebar of category tabs, a
 * scrolling grid of quest cards with progress bars and claim buttons, and, for the capture_types
 * and playtime categories only, a milestone panel that can be opened on the right. All data comes
 * from static QuestsClientData fields, and the only one the screen writes is selectedCategoryId.
 * Each frame recomputes the layout, clamps the scroll and draws. Clicks re-run the same layout and
 * geometry, so a hit test matches what was last drawn. A claim click only sends a
 * ClaimRewardPayload; this code never sets rewardClaimed itself.
 */
package torterix.mc.quests.client;

import torterix.mc.quests.ClaimRewardPayload;
import torterix.mc.quests.QuestsI18n;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Marked client-only through the Fabric environment annotation, so it must not be referenced from
 * server-side code.
 */
@Environment(EnvType.CLIENT)
public final class QuestsMenuScreen extends class_437 {
    /**
     * The panel has a fixed size in pixels and does not scale with the window. Init centers it, so
     * on a window narrower than 680 px the panel X becomes negative.
     */
    private static final int PANEL_W = 680;
    private static final int PANEL_H = 380;

    /**
     * Height of the header strip. The title, the close button and the two header tabs all sit
     * inside it.
     */
    private static final int HEADER_H = 30;

    /**
     * SIDEBAR_W sets where the quest area starts. MILESTONE_W, plus one CARD_GAP, is taken from
     * the quest width while the milestone panel is open.
     */
    private static final int SIDEBAR_W = 220;
    private static final int MILESTONE_W = 180;

    /**
     * A card's row pitch is CARD_H + CARD_GAP = 100 px. Both the grid drawing and the click hit
     * test rely on this pitch.
     */
    private static final int CARD_H = 86;
    private static final int CARD_GAP = 14;

    /**
     * scrollY is in pixels and is kept within 0..maxScrollY. maxScrollY is only recomputed during
     * a render that has quests, so before the first such frame it stays 0 and wheel input falls
     * through to the parent.
     */
    private int scrollY = 0;
    private int maxScrollY = 0;

    /**
     * Filled in by init and fixed until init runs again. The quest and milestone widths are then
     * adjusted each frame by updateLayout.
     */
    private int panelX;
    private int panelY;

    private int tabsX;
    private int tabsY;
    private int tabsW;
    private int tabsH;

    private int questsX;
    private int questsY;
    private int questsW;
    private int questsH;

    private int milestonesX;
    private int milestonesY;
    private int milestonesW;
    private int milestonesH;

    /**
     * Cached so the scrollbar knob can size itself against the whole grid height.
     */
    private int totalGridH;
    /**
     * Whether the milestone panel is open. updateLayout forces it back to false whenever the
     * current category cannot show milestones, so switching tabs closes the panel.
     */
    private boolean milestonesOpen = false;

    /**
     * These two lists are index-aligned: tabIds.get(i) is the category id of tabButtons.get(i).
     * Render uses this pairing to find which button to highlight.
     */
    private final List<class_4185> tabButtons = new ArrayList<>();
    private final List<String> tabIds = new ArrayList<>();

    public QuestsMenuScreen() {
        super(class_2561.method_43470(QuestsI18n.tr(QuestsClientData.languageCode, "quests.ui.title")));
    }

    /**
     * True only for the capture_types or playtime categories, and only when the shared milestone
     * list is non-empty. A null category or id gives false.
     */
    private boolean milestonesAvailable(QuestsClientData.Category selected) {
        if (selected == null || selected.id == null) return false;
        if (!"capture_types".equals(selected.id) && !"playtime".equals(selected.id)) return false;
        return QuestsClientData.milestones != null && !QuestsClientData.milestones.isEmpty();
    }

    /**
     * The two prefixes differ after "reward_", so a playtime milestone id such as
     * reward_playtime_milestone_x never matches the capture_types prefix. Any other category gets
     * no milestones.
     */
    private static boolean milestoneBelongsToSelected(QuestsClientData.Category selected, QuestsClientData.MilestoneProgress m) {
        if (selected == null || selected.id == null || m == null || m.rewardId == null) return false;
        if ("capture_types".equals(selected.id)) {
            return m.rewardId.startsWith("reward_milestone_");
        }
        if ("playtime".equals(selected.id)) {
            return m.rewardId.startsWith("reward_playtime_milestone_");
        }
        return false;
    }

    // Ticks are converted at 20 per second into "Xj Yh Zm".
    private static String formatPlaytimeTicks(long ticks) {
        // Negative ticks are treated as 0. Example: 90,000 ticks = 4,500 s = 75 min, giving "1h
        // 15m"; 1,200 ticks gives "1m".
        long totalSeconds = Math.max(0L, ticks) / 20L;
        long totalMinutes = totalSeconds / 60L;
        long days = totalMinutes / 1440L;
        long hours = (totalMinutes / 60L) % 24L;
        long minutes = totalMinutes % 60L;
        StringBuilder sb = new StringBuilder();
        if (days > 0L) {
            sb.append(days).append("j");
        }
        // Once days are printed, hours are always shown, even at zero. For example, 1,728,000
        // ticks (1,440 min) gives "1j 0h 0m".
        if (hours > 0L || sb.length() > 0) {
            if (sb.length() > 0) sb.append(" ");
            sb.append(hours).append("h");
        }
        // Minutes are always appended, so zero ticks still gives "0m".
        if (sb.length() > 0) sb.append(" ");
        sb.append(minutes).append("m");
        return sb.toString();
    }

    /**
     * Must run before anything reads questsW or milestonesX. Render and the click handler both
     * call it first, so the column count and hit boxes match the drawn state.
     */
    private void updateLayout(QuestsClientData.Category selected) {
        boolean available = milestonesAvailable(selected);
        if (!available) {
            milestonesOpen = false;
        }
        // The panel width and its gap are counted only when the panel is both available and open.
        // Otherwise the quest area takes the full width.
        int milestonePanelW = (available && milestonesOpen) ? MILESTONE_W : 0;
        int milestoneGap = (available && milestonesOpen) ? CARD_GAP : 0;
        // With the current constants, questsW is 680 − 220 − 28 = 432 when the panel is closed, or
        // 432 − 180 − 14 = 238 when it is open.
        questsW = PANEL_W - SIDEBAR_W - milestonePanelW - milestoneGap - 28;
        milestonesW = milestonePanelW;
        // The milestone panel starts one CARD_GAP to the right of the quest area. This depends on
        // questsX having been set by init.
        milestonesX = questsX + questsW + CARD_GAP;
    }

    /**
     * Two columns need at least 460 px of quest width. Otherwise the cards stack in a single
     * column as wide as the whole area.
     */
    private int getQuestColumns() {
        return (questsW >= 460) ? 2 : 1;
    }

    /**
     * Runs each time the screen is initialised. It resets scrolling, recomputes every area
     * rectangle from the current window size, and rebuilds the close button and the tabs from
     * scratch.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        // Example: on an 854×480 window the panel lands at (87, 50).
        scrollY = 0;
        panelX = (this.field_22789 - PANEL_W) / 2;
        panelY = (this.field_22790 - PANEL_H) / 2;

        // The tab lists are cleared at the same point widgets are re-added. This keeps them free
        // of entries from an earlier init and keeps the two lists aligned.
        this.method_37067();
        this.tabButtons.clear();
        this.tabIds.clear();

        this.tabsX = panelX + 14;
        this.tabsY = panelY + HEADER_H + 12;
        this.tabsW = SIDEBAR_W - 24;
        this.tabsH = PANEL_H - HEADER_H - 24;

        this.questsX = panelX + SIDEBAR_W + 12;
        this.questsY = panelY + HEADER_H + 12;
        this.questsW = PANEL_W - SIDEBAR_W - 28;
        this.questsH = PANEL_H - HEADER_H - 24;

        this.milestonesX = questsX + questsW + CARD_GAP;
        this.milestonesY = questsY;
        this.milestonesW = 0;
        this.milestonesH = questsH;

        // The close button is 64×16 and sits 10 px from the panel's right edge. The milestone
        // toggle's X is derived from this same width and margin.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470(QuestsI18n.tr(QuestsClientData.languageCode, "quests.ui.close")),
                b -> this.method_25419()
        ).method_46434(panelX + PANEL_W - 64 - 10, panelY + 6, 64, 16).method_46431());

        List<QuestsClientData.Category> categories = QuestsClientData.categories;
        if (categories == null || categories.isEmpty()) return;

        // Defaults the selection to the first category on first open. A selection left over from a
        // previous screen is kept.
        if (QuestsClientData.selectedCategoryId == null) {
            QuestsClientData.selectedCategoryId = categories.get(0).id;
        }

        // Tabs are stacked at a 22 px pitch: 20 px buttons with a 2 px gap.
        int y = tabsY;
        for (QuestsClientData.Category cat : categories) {
            final String id = cat.id;
            // Each lambda captures its own final id. Clicking sets the shared selection and
            // returns the grid to the top, since the new category may be shorter.
            class_4185 tab = class_4185.method_46430(class_2561.method_43470(cat.title), b -> {
                QuestsClientData.selectedCategoryId = id;
                scrollY = 0;
            }).method_46434(tabsX, y, tabsW, 20).method_46431();
            this.method_37063(tab);
            tabButtons.add(tab);
            tabIds.add(id);
            y += 22;
            // Stops adding tabs once the next one would pass the sidebar's bottom. With tabsH =
            // 326 this allows at most 14 tabs, and any further categories get no button.
            if (y > tabsY + tabsH - 20) break;
        }
    }

    /**
     * Draws only the toggle's appearance. Opening and closing the panel is done in the click
     * handler, which repeats this rectangle.
     */
    private void renderMilestoneTab(class_332 graphics, QuestsClientData.Category selected, int mouseX, int mouseY) {
        if (!milestonesAvailable(selected)) return;
        int tw = 90;
        int th = 16;
        // This puts the toggle at panelX + 510 to 600, which leaves a 6 px gap before the close
        // button at panelX + 606.
        int tx = panelX + PANEL_W - 10 - 64 - 6 - tw;
        int ty = panelY + 6;
        boolean hover = mouseX >= tx && mouseX <= tx + tw && mouseY >= ty && mouseY <= ty + th;
        int bg = hover ? 0xFF1E3A8A : 0xFF111827;
        graphics.method_25294(tx, ty, tx + tw, ty + th, bg);
        String label = milestonesOpen
                ? QuestsI18n.tr(QuestsClientData.languageCode, "quests.ui.milestones.close")
                : QuestsI18n.tr(QuestsClientData.languageCode, "quests.ui.milestones.open");
        graphics.method_25300(this.field_22793, label, tx + tw / 2, ty + 4, 0xFFFFFF);
    }

    /**
     * The list button appears only for the "shoulder" category. The click handler repeats the same
     * 70×16 rectangle to open ShoulderChecklistScreen.
     */
    private void renderShoulderListTab(class_332 graphics, QuestsClientData.Category selected, int mouseX, int mouseY) {
        if (selected == null || !"shoulder".equals(selected.id)) return;
        int tw = 70;
        int th = 16;
        int tx = panelX + 10;
        int ty = panelY + 6;
        boolean hover = mouseX >= tx && mouseX <= tx + tw && mouseY >= ty && mouseY <= ty + th;
        int bg = hover ? 0xFF1E3A8A : 0xFF111827;
        graphics.method_25294(tx, ty, tx + tw, ty + th, bg);
        graphics.method_25300(this.field_22793, QuestsI18n.tr(QuestsClientData.languageCode, "quests.ui.list"), tx + tw / 2, ty + 4, 0xFFFFFF);
    }

    /**
     * Draws everything for one frame in order: drop shadow, panel, header, sidebar, tab highlight,
     * then either a placeholder or the quest grid, then scrollbar, milestones and inherited
     * widgets. The inherited call comes last, so buttons draw over the custom backdrop.
     */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Offset by 3 px down and right behind the panel, so it shows as a drop shadow.
        int shadow = 0x66000000;
        graphics.method_25294(panelX + 3, panelY + 3, panelX + PANEL_W + 3, panelY + PANEL_H + 3, shadow);

        int border = 0xFF2A3659;
        int panelBg = 0xFF0B1020;
        graphics.method_25294(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, panelBg);
        graphics.method_25294(panelX, panelY, panelX + PANEL_W, panelY + 1, border);
        graphics.method_25294(panelX, panelY + PANEL_H - 1, panelX + PANEL_W, panelY + PANEL_H, border);
        graphics.method_25294(panelX, panelY, panelX + 1, panelY + PANEL_H, border);
        graphics.method_25294(panelX + PANEL_W - 1, panelY, panelX + PANEL_W, panelY + PANEL_H, border);

        int headerBg = 0xFF101A33;
        graphics.method_25294(panelX + 1, panelY + 1, panelX + PANEL_W - 1, panelY + HEADER_H, headerBg);
        graphics.method_27534(this.field_22793, this.field_22785, panelX + PANEL_W / 2, panelY + 9, 0xFFFFFF);

        int dividerX = panelX + SIDEBAR_W;
        graphics.method_25294(dividerX, panelY + HEADER_H, dividerX + 1, panelY + PANEL_H - 1, 0xFF1F2A44);
        graphics.method_25294(panelX + 1, panelY + HEADER_H, dividerX, panelY + PANEL_H - 1, 0xFF0A0F1F);

        // Highlights the selected tab with a darker box 2 px wider than the button and a 2 px
        // accent strip on its left edge. The loop stops at the first match.
        String selectedId = QuestsClientData.selectedCategoryId;
        for (int i = 0; i < tabButtons.size(); i++) {
            if (tabIds.get(i).equals(selectedId)) {
                class_4185 b = tabButtons.get(i);
                graphics.method_25294(b.method_46426() - 2, b.method_46427() - 1, b.method_46426() + b.method_25368() + 2, b.method_46427() + b.method_25364() + 1, 0xFF101A33);
                graphics.method_25294(b.method_46426() - 2, b.method_46427() - 1, b.method_46426(), b.method_46427() + b.method_25364() + 1, 0xFF3B82F6);
                break;
            }
        }

        // Looks up the selected category by id. Null entries and null ids are skipped, and an id
        // with no match leaves selected null.
        List<QuestsClientData.Category> categories = QuestsClientData.categories;
        QuestsClientData.Category selected = null;
        if (categories != null) {
            for (QuestsClientData.Category c : categories) {
                if (c != null && c.id != null && c.id.equals(selectedId)) {
                    selected = c;
                    break;
                }
            }
        }
        // With nothing selected, updateLayout(null) closes the milestone panel and only a
        // placeholder is shown. The inherited draw still runs so the close button stays visible.
        if (selected == null) {
            updateLayout(null);
            graphics.method_25303(this.field_22793, "Aucune cat\u00e9gorie.", questsX, questsY, 0xFFFFFF);
            renderMilestoneTab(graphics, null, mouseX, mouseY);
            super.method_25394(graphics, mouseX, mouseY, partialTick);
            return;
        }

        updateLayout(selected);
        renderMilestoneTab(graphics, selected, mouseX, mouseY);
        renderShoulderListTab(graphics, selected, mouseX, mouseY);

        List<QuestsClientData.QuestProgress> quests = selected.quests;
        if (quests == null || quests.isEmpty()) {
            graphics.method_25303(this.field_22793, "Aucune qu\u00eate.", questsX, questsY, 0xFFFFFF);
            renderMilestones(graphics, selected);
            super.method_25394(graphics, mouseX, mouseY, partialTick);
            return;
        }

        // Example for the scroll range: 5 quests in one column give 5·86 + 4·14 = 486 px of grid.
        // Against questsH = 326 this gives maxScrollY = 160.
        int columns = getQuestColumns();
        int cardW = (columns == 2) ? ((questsW - CARD_GAP) / 2) : questsW;
        // Rounds up so a final partly filled row still counts. For instance, 5 quests in 2 columns
        // make 3 rows.
        int rows = (int) Math.ceil(quests.size() / (double) columns);
        totalGridH = rows * CARD_H + Math.max(0, rows - 1) * CARD_GAP;
        int visibleH = questsH;
        // Clamping here keeps the stored offset valid if the quest list shrank, or the panel
        // opened, since the last frame.
        maxScrollY = Math.max(0, totalGridH - visibleH);
        scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);

        // Every card Y is offset by -scrollY, so scrolling moves the whole grid up inside the
        // fixed viewport.
        int baseY = questsY - scrollY;

        // Limits drawing to the quest area, so cards scrolled partly out of view are cut at its
        // edges. The matching call after the loop lifts the limit before the scrollbar and
        // milestones are drawn.
        graphics.method_44379(questsX, questsY, questsX + questsW, questsY + questsH);

        for (int index = 0; index < quests.size(); index++) {
            QuestsClientData.QuestProgress q = quests.get(index);
            int col = index % columns;
            int r = index / columns;
            int x = questsX + col * (cardW + CARD_GAP);
            int y = baseY + r * (CARD_H + CARD_GAP);

            int cardShadow = 0x44000000;
            graphics.method_25294(x + 2, y + 2, x + cardW + 2, y + CARD_H + 2, cardShadow);

            int borderColor = q.completed ? 0xFF22AA22 : 0xFF2A3659;
            int bgColor = 0xFF0E1730;
            graphics.method_25294(x, y, x + cardW, y + CARD_H, bgColor);
            graphics.method_25294(x, y, x + cardW, y + 1, borderColor);
            graphics.method_25294(x, y + CARD_H - 1, x + cardW, y + CARD_H, borderColor);
            graphics.method_25294(x, y, x + 1, y + CARD_H, borderColor);
            graphics.method_25294(x + cardW - 1, y, x + cardW, y + CARD_H, borderColor);

            int pad = 12;
            int titleY = y + 10;
            int textColor = 0xE5E7EB;
            int accent = q.completed ? 0x55FF55 : 0x93C5FD;

            // In capture_types, a label is a type id looked up as a translation key. Other
            // categories show the label as it is.
            String translated;
            if ("capture_types".equals(selected.id)) {
                String typeId = q.label;
                String key = "cobblemon.type." + typeId;
                translated = class_2561.method_43471(key).getString();
                // An unresolved translation comes back as the key itself. In that case the id is
                // title-cased instead, so "fire" is shown as "Fire".
                if (translated.equals(key)) {
                    translated = titleCase(typeId);
                }
            } else {
                translated = q.label;
            }
            graphics.method_25303(this.field_22793, translated, x + pad, titleY, textColor);

            if ("playtime".equals(selected.id)) {
                String current = formatPlaytimeTicks(q.captured);
                String total = formatPlaytimeTicks(q.total);
                graphics.method_25303(this.field_22793, current + " / " + total, x + pad, (titleY + 18), accent);
            } else {
                graphics.method_25303(this.field_22793, q.captured + "/" + q.total, x + pad, (titleY + 18), accent);
            }
            // The claim button occupies card-relative x = cardW−82 to cardW−8 and y = 32 to 48.
            // tryClaimQuestReward tests exactly these offsets, so the two must change together.
            if (q.completed) {
                int bx = x + cardW - 82;
                int by = y + 32;
                int bw = 74;
                int bh = 16;
                boolean claimable = !q.rewardClaimed;
                int btnBg = claimable ? 0xFF1E3A8A : 0xFF111827;
                graphics.method_25294(bx, by, bx + bw, by + bh, btnBg);
                graphics.method_25300(this.field_22793, claimable ? "R\u00e9clamer" : "R\u00e9clam\u00e9", bx + bw / 2, by + 3, 0xFFFFFF);
            }

            int barX = x + pad;
            int barY = y + CARD_H - 24;
            int barW = cardW - pad * 2;
            int barH = 12;
            int barBorder = 0xFF1F2A44;
            int barTrack = 0xFF050816;
            graphics.method_25294(barX, barY, barX + barW, barY + barH, barBorder);
            graphics.method_25294(barX + 1, barY + 1, barX + barW - 1, barY + barH - 1, barTrack);

            // The ratio is clamped to 0..1 so overshoot cannot draw past the bar. A total of zero
            // or less gives an empty bar. Example: 7/20 on a 432 px card fills (408−2)·0.35 = 142
            // px.
            float ratio = q.total <= 0 ? 0f : class_3532.method_15363(q.captured / (float) q.total, 0f, 1f);
            int fillW = (int) ((barW - 2) * ratio);
            int barColor = q.completed ? 0xFF22AA22 : 0xFF3B82F6;
            graphics.method_25294(barX + 1, barY + 1, barX + 1 + fillW, barY + barH - 1, barColor);

            // The percentage is truncated, so 199/200 shows 99%.
            int percent = q.total <= 0 ? 0 : (int) (ratio * 100);
            String progressText;
            if ("playtime".equals(selected.id)) {
                String current = formatPlaytimeTicks(q.captured);
                String total = formatPlaytimeTicks(q.total);
                progressText = percent + "%  (" + current + " / " + total + ")";
            } else {
                progressText = percent + "%  (" + q.captured + "/" + q.total + ")";
            }
            int tx = barX + barW / 2;
            int ty = barY + 2;
            // The text is drawn twice: black offset 1 px, then light on top, so it reads over both
            // the filled and empty parts of the bar.
            graphics.method_25300(this.field_22793, progressText, tx + 1, ty + 1, 0xFF000000);
            graphics.method_25300(this.field_22793, progressText, tx, ty, 0xFFE5E7EB);
        }

        graphics.method_44380();

        // The knob height is in proportion to the visible share, with a 14 px minimum. Its
        // position is in proportion to scrollY/maxScrollY. In the 486 px example the knob is 218
        // px tall and travels 108 px.
        if (maxScrollY > 0) {
            int trackX = questsX + questsW - 3;
            int trackTop = questsY;
            int trackBottom = questsY + questsH;
            graphics.method_25294(trackX, trackTop, trackX + 2, trackBottom, 0xFF0A0F1F);
            float knobRatio = visibleH / (float) totalGridH;
            int knobH = Math.max(14, (int) (visibleH * knobRatio));
            int knobY = trackTop + (int) ((trackBottom - trackTop - knobH) * (scrollY / (float) maxScrollY));
            graphics.method_25294(trackX, knobY, trackX + 2, knobY + knobH, 0xFF3B82F6);
        }

        renderMilestones(graphics, selected);

        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws a vertical bar whose fill shows completedCount against the highest threshold. Each
     * threshold gets a marker at its height, and each completed one gets a claim button beside it.
     */
    private void renderMilestones(class_332 graphics, QuestsClientData.Category selected) {
        if (!milestonesAvailable(selected)) return;
        if (!milestonesOpen) return;
        graphics.method_25294(milestonesX, milestonesY, milestonesX + milestonesW, milestonesY + milestonesH, 0xFF0A0F1F);
        graphics.method_25303(this.field_22793, "Paliers", milestonesX + 8, milestonesY + 6, 0xFFFFFF);

        if (QuestsClientData.milestones == null || QuestsClientData.milestones.isEmpty()) {
            graphics.method_25303(this.field_22793, "Aucun palier.", milestonesX + 8, milestonesY + 24, 0xE5E7EB);
            return;
        }

        ArrayList<QuestsClientData.MilestoneProgress> filtered = new ArrayList<>();
        for (QuestsClientData.MilestoneProgress m : QuestsClientData.milestones) {
            if (milestoneBelongsToSelected(selected, m)) filtered.add(m);
        }
        if (filtered.isEmpty()) {
            graphics.method_25303(this.field_22793, "Aucun palier.", milestonesX + 8, milestonesY + 24, 0xE5E7EB);
            return;
        }

        // The progress count is read from the first matching entry only, so every milestone in a
        // category is expected to carry the same completedCount.
        int completedCount = filtered.get(0).completedCount;
        int max = 0;
        for (QuestsClientData.MilestoneProgress m : filtered) {
            max = Math.max(max, m.threshold);
        }
        // Guards against dividing by zero when every threshold is 0 or less.
        if (max <= 0) max = 1;
        String unit = "types";
        if ("playtime".equals(selected.id)) {
            unit = "paliers";
        }
        graphics.method_25303(this.field_22793, completedCount + "/" + max + " " + unit, milestonesX + 8, milestonesY + 18, 0x93C5FD);

        int pad = 10;
        int barW = 12;
        int barX = milestonesX + pad;
        int barTop = milestonesY + 46;
        int barBottom = milestonesY + milestonesH - 14;
        int barH = Math.max(1, barBottom - barTop);
        graphics.method_25294(barX, barTop, barX + barW, barBottom, 0xFF050816);

        // Example: with thresholds 5, 10 and 18, max is 18. A count of 9 fills half of the 266 px
        // bar, and threshold 5 sits 73 px above the bottom.
        float ratio = class_3532.method_15363(completedCount / (float) max, 0f, 1f);
        int fillH = (int) (barH * ratio);
        graphics.method_25294(barX, barBottom - fillH, barX + barW, barBottom, 0xFF3B82F6);

        int markerLeft = barX - 4;
        int markerRight = barX + barW + 4;
        for (QuestsClientData.MilestoneProgress m : filtered) {
            // Thresholds over the same max make the highest milestone sit at the top of the bar.
            // tryClaimMilestoneReward repeats this position, so both must use the same formula.
            float t = m.threshold / (float) max;
            int y = barBottom - (int) (barH * t);
            boolean completed = completedCount >= m.threshold;
            int markerColor = completed ? 0xFF22AA22 : 0xFF2A3659;
            graphics.method_25294(markerLeft, y - 1, markerRight, y + 1, markerColor);
            int labelX = markerRight + 10;
            int labelY = y - 4;
            graphics.method_25303(this.field_22793, String.valueOf(m.threshold), labelX, labelY, 0xE5E7EB);

            int bw = 66;
            int bh = 14;
            // The button is right-aligned in the panel and centered on the marker. Markers close
            // together therefore give overlapping buttons, and clicks go to the first one in list
            // order.
            int bx = milestonesX + milestonesW - bw - 6;
            int by = y - bh / 2;
            if (completed) {
                boolean claimable = !m.rewardClaimed;
                int btnBg = claimable ? 0xFF1E3A8A : 0xFF111827;
                graphics.method_25294(bx, by, bx + bw, by + bh, btnBg);
                graphics.method_25300(this.field_22793, claimable ? "R\u00e9clamer" : "R\u00e9clam\u00e9", bx + bw / 2, by + 3, 0xFFFFFF);
            }
        }
    }

    /**
     * The click is tried in a fixed order: shoulder list tab, milestone toggle, quest claim,
     * milestone claim, then inherited widgets such as the tabs. The first hit consumes the click.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        QuestsClientData.Category selected = null;
        String selectedId = QuestsClientData.selectedCategoryId;
        if (QuestsClientData.categories != null && selectedId != null) {
            for (QuestsClientData.Category c : QuestsClientData.categories) {
                if (c != null && c.id != null && c.id.equals(selectedId)) {
                    selected = c;
                    break;
                }
            }
        }

        // Refreshes the widths before any hit test. Clicks between frames then use the same
        // geometry as the one drawn.
        updateLayout(selected);

        if (button == 0 && selected != null && "shoulder".equals(selected.id)) {
            int tw = 70;
            int th = 16;
            int tx = panelX + 10;
            int ty = panelY + 6;
            if (mouseX >= tx && mouseX <= tx + tw && mouseY >= ty && mouseY <= ty + th) {
                ShoulderChecklistScreen.open(this);
                return true;
            }
        }

        // Toggling re-runs updateLayout straight away, so the new quest width holds even before
        // the next frame.
        if (button == 0 && milestonesAvailable(selected)) {
            int tw = 90;
            int th = 16;
            int tx = panelX + PANEL_W - 10 - 64 - 6 - tw;
            int ty = panelY + 6;
            if (mouseX >= tx && mouseX <= tx + tw && mouseY >= ty && mouseY <= ty + th) {
                milestonesOpen = !milestonesOpen;
                updateLayout(selected);
                return true;
            }
        }

        // Only left clicks (button 0) can claim. Other buttons go straight to the inherited
        // handler.
        if (button == 0) {
            if (tryClaimQuestReward(mouseX, mouseY)) return true;
            if (tryClaimMilestoneReward(mouseX, mouseY)) return true;
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Maps the click back to a grid cell by reversing the card layout, including the scroll
     * offset. It then checks the card's button rectangle and sends a claim only for a completed,
     * unclaimed quest.
     */
    private boolean tryClaimQuestReward(double mouseX, double mouseY) {
        String selectedId = QuestsClientData.selectedCategoryId;
        QuestsClientData.Category selected = null;
        if (QuestsClientData.categories == null) return false;
        for (QuestsClientData.Category c : QuestsClientData.categories) {
            if (c != null && c.id != null && c.id.equals(selectedId)) {
                selected = c;
                break;
            }
        }
        if (selected == null || selected.quests == null) return false;

        // Uses the same column and card-width rules as render. Both depend on questsW having been
        // set by updateLayout beforehand.
        int columns = getQuestColumns();
        int cardW = (columns == 2) ? ((questsW - CARD_GAP) / 2) : questsW;
        // Adding scrollY turns a screen Y into a position within the whole grid. For example, a
        // click 40 px into the viewport with scrollY 160 lands 200 px into the grid, which is row
        // 2.
        double localY = mouseY - questsY + scrollY;
        double localX = mouseX - questsX;
        // Needed because the int casts below truncate toward zero, so -0.5 would otherwise become
        // column 0. Clicks above or below the visible grid reach no card.
        if (localX < 0 || localY < 0 || mouseY < questsY || mouseY > questsY + questsH) return false;

        // Dividing by the pitch finds the cell. The within-cell remainder then tells a card from
        // the gap after it, since a remainder above 86 falls in the gap.
        int stepX = cardW + CARD_GAP;
        int stepY = CARD_H + CARD_GAP;
        int col = (int) (localX / stepX);
        int row = (int) (localY / stepY);
        if (col < 0 || col >= columns || row < 0) return false;
        int index = row * columns + col;
        // Rejects cells past the last quest, such as the empty second slot of a final half-filled
        // row.
        if (index < 0 || index >= selected.quests.size()) return false;

        int withinX = (int) (localX - col * stepX);
        int withinY = (int) (localY - row * stepY);
        // Rejects clicks in the gap between cards. The button is then tested on these
        // card-relative coordinates.
        if (withinX < 0 || withinX > cardW || withinY < 0 || withinY > CARD_H) return false;

        QuestsClientData.QuestProgress q = selected.quests.get(index);
        if (!q.completed || q.rewardClaimed) return false;

        // Relative to the card's top-left corner, matching the offsets used when drawing.
        int bx = cardW - 82;
        int by = 32;
        int bw = 74;
        int bh = 16;
        if (withinX >= bx && withinX <= bx + bw && withinY >= by && withinY <= by + bh) {
            ClientPlayNetworking.send(new ClaimRewardPayload(q.rewardId));
            return true;
        }
        return false;
    }

    /**
     * Works only while the panel is open and the click lies inside it. It rebuilds the same
     * filtered list and bar geometry as renderMilestones, then tests each claimable milestone's
     * button in list order.
     */
    private boolean tryClaimMilestoneReward(double mouseX, double mouseY) {
        if (!milestonesOpen) return false;
        if (QuestsClientData.milestones == null || QuestsClientData.milestones.isEmpty()) return false;
        // The panel rectangle is checked first, which avoids the category lookup and filtering for
        // clicks elsewhere.
        if (mouseX < milestonesX || mouseX > milestonesX + milestonesW || mouseY < milestonesY || mouseY > milestonesY + milestonesH) {
            return false;
        }

        QuestsClientData.Category selected = null;
        String selectedId = QuestsClientData.selectedCategoryId;
        if (QuestsClientData.categories != null && selectedId != null) {
            for (QuestsClientData.Category c : QuestsClientData.categories) {
                if (c != null && c.id != null && c.id.equals(selectedId)) {
                    selected = c;
                    break;
                }
            }
        }
        if (!milestonesAvailable(selected)) return false;

        ArrayList<QuestsClientData.MilestoneProgress> filtered = new ArrayList<>();
        for (QuestsClientData.MilestoneProgress m : QuestsClientData.milestones) {
            if (milestoneBelongsToSelected(selected, m)) filtered.add(m);
        }
        if (filtered.isEmpty()) return false;

        // Must match renderMilestones: the count comes from the first entry, and the max is
        // floored to 1, or the button positions would drift from the drawn ones.
        int completedCount = filtered.get(0).completedCount;
        int max = 0;
        for (QuestsClientData.MilestoneProgress m : filtered) {
            max = Math.max(max, m.threshold);
        }
        if (max <= 0) max = 1;

        // Unearned or already claimed milestones are skipped, so their positions are never tested.
        // Nothing is drawn for unearned ones, and a claimed button does nothing.
        for (QuestsClientData.MilestoneProgress m : filtered) {
            boolean completed = completedCount >= m.threshold;
            if (!completed || m.rewardClaimed) continue;

            int bw = 66;
            int bh = 14;
            int pad = 10;
            int barW = 12;
            int barX = milestonesX + pad;
            int barTop = milestonesY + 46;
            int barBottom = milestonesY + milestonesH - 14;
            int barH = Math.max(1, barBottom - barTop);

            // Recomputes the same Y the marker was drawn at, so the hit box is centered 7 px above
            // and below that line.
            float t = m.threshold / (float) max;
            int y = barBottom - (int) (barH * t);
            int bx = milestonesX + milestonesW - bw - 6;
            int by = y - bh / 2;
            if (mouseX >= bx && mouseX <= bx + bw && mouseY >= by && mouseY <= by + bh) {
                ClientPlayNetworking.send(new ClaimRewardPayload(m.rewardId));
                return true;
            }
        }

        return false;
    }

    /**
     * Scrolls only when the pointer is over the quest area and there is overflow. Otherwise the
     * event goes to the inherited handler.
     */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (mouseX < questsX || mouseX > questsX + questsW || mouseY < questsY || mouseY > questsY + questsH) {
            return super.method_25401(mouseX, mouseY, scrollX, scrollY);
        }
        if (maxScrollY <= 0) return super.method_25401(mouseX, mouseY, scrollX, scrollY);
        // Each wheel notch moves 18 px, and a positive delta scrolls toward the top. The cast
        // truncates, so fractional deltas under about 0.056 move nothing.
        this.scrollY = class_3532.method_15340(this.scrollY - (int) (scrollY * 18.0), 0, maxScrollY);
        return true;
    }

    /**
     * Returns false for this inherited flag unconditionally.
     */
    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * The empty body replaces the inherited version of this hook, so it draws nothing. The panel
     * paints its own backdrop in the per-frame draw.
     */
    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * Upper-cases only the first character and leaves the rest unchanged; null or empty input
     * gives "".
     */
    private static String titleCase(String s) {
        if (s == null || s.isEmpty()) return "";
        if (s.length() == 1) return s.toUpperCase(Locale.ROOT);
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * A new instance is built on every open, so scroll and the milestone panel's state reset. The
     * selected category is held in QuestsClientData and carries over.
     */
    public static void open() {
        class_310 mc = class_310.method_1551();
        mc.method_1507(new QuestsMenuScreen());
    }
}
