/*
 * Loads two category switches from quests/quests.json in the Fabric config directory on first get
 * and caches them until clearCache. When the existing file is missing or unreadable, it writes a
 * default file in its place.
 */
package torterix.mc.quests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Global enable/disable switches for quest categories.
 *
 * Stored in: config/quests/quests.json
 */
public final class QuestsConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Volatile so that a value set or cleared on one thread is seen by get on another; null means
     * not yet loaded.
     */
    private static volatile Config CACHED;

    private QuestsConfig() {}

    public static final class Config {
        public boolean enableBuiltInCategories = true;
        public boolean enableCustomCategories = false;

        private void normalize() {
            // no-op
        }
    }

    public static Config get() {
        Config existing = CACHED;
        if (existing != null) return existing;
        Config loaded = load();
        CACHED = loaded;
        return loaded;
    }

    public static void clearCache() {
        CACHED = null;
    }

    private static Path configFile() {
        Path cfg = FabricLoader.getInstance().getConfigDir();
        return cfg.resolve("quests").resolve("quests.json");
    }

    private static Config load() {
        Path file = configFile();
        try {
            if (Files.exists(file)) {
                try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    // Gson builds Config through its no-argument constructor, so keys missing from
                    // the file keep their defaults. An empty file yields null and falls through to
                    // regeneration.
                    Config cfg = GSON.fromJson(r, Config.class);
                    if (cfg != null) {
                        cfg.normalize();
                        return cfg;
                    }
                }
            }
        } catch (Throwable ignored) {
            // ignore and regenerate
        }

        // Reached on a missing, empty or unparsable file. The defaults are written back, replacing
        // whatever was there.
        Config created = new Config();
        created.normalize();
        save(created);
        return created;
    }

    /**
     * Errors are swallowed, so a failed write is invisible to the caller. save does not touch
     * CACHED, so get keeps returning the cached instance until clearCache.
     */
    public static void save(Config cfg) {
        if (cfg == null) return;
        cfg.normalize();
        Path file = configFile();
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(cfg, w);
            }
        } catch (Throwable ignored) {
            // ignore
        }
    }
}
