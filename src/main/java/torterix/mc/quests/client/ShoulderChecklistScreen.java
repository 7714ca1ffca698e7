/*
 * Shows a centered, scrollable checklist of species ids from QuestsClientData.shoulderableSpecies,
 * marking those also in QuestsClientData.shoulderMountedSpecies with "[x]" and a different text
 * color. method_25426 lays out the panel and list rectangles from field_22789 and field_22790.
 * method_25394 rereads both lists on every draw, clamps scrollY against the list height and draws
 * each row inside a clip region. method_25401 changes scrollY only while the pointer is over the
 * list. Each label comes from two reflective lookups that fall back to no number and to the raw
 * id.
 */
package torterix.mc.quests.client;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;

/** Checklist des Pokémon "épaulables" (vert = déjà épaulé). */
@Environment(EnvType.CLIENT)
public final class ShoulderChecklistScreen extends class_437 {


    /**
     * Fixed panel size; method_25426 derives the list rectangle by subtracting margins, e.g. listW
     * = 380 - 24 = 356.
     */
    private static final int PANEL_W = 380;
    private static final int PANEL_H = 360;
    private static final int HEADER_H = 26;

    private int panelX;
    private int panelY;

    /**
     * Row offset, kept within 0..maxScrollY; method_25394 recomputes maxScrollY from the list size
     * on every draw before clamping this.
     */
    private int scrollY = 0;
    private int maxScrollY = 0;
    private int listX;
    private int listY;
    private int listW;
    private int listH;

    /**
     * May be null, in which case method_25419 falls back to the superclass close behavior.
     */
    private final class_437 parent;

    public ShoulderChecklistScreen(class_437 parent) {
        super(class_2561.method_43470("Pokémon épaulables"));
        this.parent = parent;
    }

	/**
	 * Returns a positive number found on the species object. It returns -1 for a null or empty id,
	 * an id that method_12829 rejects, an unknown species, no positive candidate, or any
	 * exception.
	 */
	private static int getPokedexNumberBestEffort(String speciesId) {
		if (speciesId == null || speciesId.isEmpty()) return -1;
		try {
			class_2960 rl = class_2960.method_12829(speciesId);
			if (rl == null) return -1;

			Object species = PokemonSpecies.getByIdentifier(rl);
			if (species == null) return -1;

			// 1) Try common getter method names that return an int
			for (Method m : species.getClass().getMethods()) {
				// Only public zero-argument methods returning int or Integer whose lowercased name
				// contains one of the hint fragments are tried; getMethods gives no fixed order,
				// so the first positive hit wins.
				if (m.getParameterCount() != 0) continue;
				Class<?> rt = m.getReturnType();
				if (rt != int.class && rt != Integer.class) continue;

				String n = m.getName().toLowerCase(Locale.ROOT);
				if (!(n.contains("dex") || n.contains("pokedex") || n.contains("national"))) continue;

				try {
					Object v = m.invoke(species);
					// Zero or negative results are skipped and the search continues.
					if (v instanceof Integer i && i > 0) return i;
				} catch (Throwable ignored) {}
			}

			// 2) Try public int fields with the same name hints
			for (Field f : species.getClass().getFields()) {
				// Reached only when no getter produced a positive value; public fields are
				// filtered by the same type and name rules.
				Class<?> rt = f.getType();
				if (rt != int.class && rt != Integer.class) continue;

				String n = f.getName().toLowerCase(Locale.ROOT);
				if (!(n.contains("dex") || n.contains("pokedex") || n.contains("national"))) continue;

				try {
					Object v = f.get(species);
					if (v instanceof Integer i && i > 0) return i;
				} catch (Throwable ignored) {}
			}

			// If we can't find it, return -1
			return -1;
		} catch (Throwable ignored) {
			return -1;
		}
	}

	/**
	 * Returns an empty string for null or empty input, otherwise the first non-empty name found by
	 * reflection, then by translation keys, else the raw id.
	 */
	private static String translateSpeciesIdBestEffort(String speciesId) {
		if (speciesId == null || speciesId.isEmpty()) return "";
		try {
			class_2960 rl = class_2960.method_12829(speciesId);
			if (rl == null) return speciesId;

			// 1) Try name-like getters on the Cobblemon species via reflection
			try {
				Object species = PokemonSpecies.getByIdentifier(rl);
				if (species != null) {
					for (Method m : species.getClass().getMethods()) {
						if (m.getParameterCount() != 0) continue;
						String n = m.getName().toLowerCase(Locale.ROOT);
						// The return type is not filtered here; only a non-empty class_2561 string
						// or a non-empty String result is accepted.
						if (!(n.contains("name") || n.contains("display") || n.contains("translated") || n.contains("local"))) continue;

						try {
							Object v = m.invoke(species);
							if (v instanceof class_2561 c) {
								String s = c.getString();
								if (s != null && !s.isEmpty()) return s;
							} else if (v instanceof String s && !s.isEmpty()) {
								return s;
							}
						} catch (Throwable ignored) {}
					}
				}
			} catch (Throwable ignored) {
			}

			// 2) Fallback: try candidate translation keys
			String path = rl.method_12832();
			String keyFromRl = null;
			try {
				// If this call throws, keyFromRl stays null and the loop below skips it.
				keyFromRl = rl.method_42093("cobblemon.species");
			} catch (Throwable ignored) {
			}

			// Tried in order; for cobblemon:eevee the second candidate is
			// "cobblemon.species.eevee.name".
			String[] keys = new String[] {
					keyFromRl,
					"cobblemon.species." + path + ".name",
					"cobblemon.species." + rl.method_12836() + "." + path + ".name",
					"cobblemon.species." + path,
					"cobblemon.species." + rl.method_12836() + "." + path,
					"cobblemon.species." + path + ".display_name",
					"cobblemon.species." + rl.method_12836() + "." + path + ".display_name",
					"species." + rl.method_12836() + "." + path,
					"pokemon." + rl.method_12836() + "." + path,
					"cobblemon.pokemon." + path,
					"cobblemon.pokemon." + rl.method_12836() + "." + path,
					"cobblemon.pokemon." + path + ".name",
					"cobblemon.pokemon." + rl.method_12836() + "." + path + ".name"
			};

			for (String k : keys) {
				if (k == null || k.isEmpty()) continue;
				String translated = class_2561.method_43471(k).getString();
				// A result equal to the key itself counts as no translation, so the next key is
				// tried.
				if (translated != null && !translated.isEmpty() && !translated.equals(k)) {
					return translated;
				}
			}

			return speciesId;
		} catch (Throwable ignored) {
			return speciesId;
		}
	}

    @Override
    protected void method_25426() {
        super.method_25426();

        // Reset on each init so a relayout never keeps an offset from the old geometry.
        this.scrollY = 0;

        // Panel center
        this.panelX = (this.field_22789 - PANEL_W) / 2;
        this.panelY = (this.field_22790 - PANEL_H) / 2;

        // List rect
        this.listX = panelX + 12;
        this.listY = panelY + HEADER_H + 10;
        this.listW = PANEL_W - 24;
        // 360 - 46 = 314 rows of space, starting 36 below the panel top.
        this.listH = PANEL_H - (HEADER_H + 20);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Panel
        final int shadow = 0x66000000;
        graphics.method_25294(panelX + 3, panelY + 3, panelX + PANEL_W + 3, panelY + PANEL_H + 3, shadow);

        final int border = 0xFF2A3659;
        final int panelBg = 0xFF0B1020;
        graphics.method_25294(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, panelBg);
        // Four one-unit strips along the edges form the border over the filled background.
        graphics.method_25294(panelX, panelY, panelX + PANEL_W, panelY + 1, border);
        graphics.method_25294(panelX, panelY + PANEL_H - 1, panelX + PANEL_W, panelY + PANEL_H, border);
        graphics.method_25294(panelX, panelY, panelX + 1, panelY + PANEL_H, border);
        graphics.method_25294(panelX + PANEL_W - 1, panelY, panelX + PANEL_W, panelY + PANEL_H, border);

        final int headerBg = 0xFF101A33;
        graphics.method_25294(panelX + 1, panelY + 1, panelX + PANEL_W - 1, panelY + HEADER_H, headerBg);

        graphics.method_27534(this.field_22793, this.field_22785, panelX + PANEL_W / 2, panelY + 8, 0xFFFFFF);

        // List
        List<String> list = QuestsClientData.shoulderableSpecies;
        // Copied into a set for per-row lookups; rebuilt each frame, so mount changes show without
        // reopening.
        Set<String> done = new HashSet<>(QuestsClientData.shoulderMountedSpecies);

        int rowH = 14;
	int totalH = (list == null) ? 0 : list.size() * rowH;
        // E.g. 30 species × 14 = 420, so maxScrollY = 420 - 314 = 106; 22 or fewer rows give 0.
        this.maxScrollY = Math.max(0, totalH - this.listH);
        // Clamping here handles a list that shrank since the last scroll.
        this.scrollY = class_3532.method_15340(this.scrollY, 0, this.maxScrollY);

        // Rows shifted by scrollY are clipped to the list rectangle; this must stay paired with
        // method_44380 below.
        graphics.method_44379(listX, listY, listX + listW, listY + listH);

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                int y = listY + i * rowH - this.scrollY;
                String id = list.get(i);
                boolean checked = done.contains(id);

                int dex = getPokedexNumberBestEffort(id);
                // Pads to three digits: 7 becomes "#007 ", 1025 stays "#1025 ".
                String dexLabel = (dex > 0) ? String.format(Locale.ROOT, "#%03d ", dex) : "";

                String label = (checked ? "[x] " : "[ ] ") + dexLabel + translateSpeciesIdBestEffort(id);
                int color = checked ? 0x55FF55 : 0xE5E7EB;
                graphics.method_25303(this.field_22793, label, listX + 4, y, color);
            }
        }

        graphics.method_44380();

        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel input outside the list rectangle, or with nothing to scroll, goes to the
        // superclass.
        if (mouseX < listX || mouseX > listX + listW || mouseY < listY || mouseY > listY + listH) return super.method_25401(mouseX, mouseY, scrollX, scrollY);
        if (this.maxScrollY <= 0) return super.method_25401(mouseX, mouseY, scrollX, scrollY);
        // Each wheel unit moves 18; from offset 50 a value of 1.0 gives 32, clamped to
        // 0..maxScrollY.
        this.scrollY = class_3532.method_15340(this.scrollY - (int) (scrollY * 18.0), 0, this.maxScrollY);
        return true;
    }

    public boolean method_25421() {
        return false;
    }

    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // background intentionally not drawn
    }

    @Override
    public void method_25419() {
        // Return to parent if provided, else close.
        class_310 mc = class_310.method_1551();
        if (this.parent != null) {
            mc.method_1507(this.parent);
        } else {
            super.method_25419();
        }
    }

    /**
     * Always builds a fresh instance, so the scroll offset starts at 0.
     */
    public static void open(class_437 parent) {
        class_310 mc = class_310.method_1551();
        mc.method_1507(new ShoulderChecklistScreen(parent));
    }
}
