/*
 * Translates keys for server-side text by looking each one up in the requested language, then in
 * en_us, and finally returning the key itself. Each language's table is the bundled resource
 * merged with an optional config override, built on first use and kept in a concurrent cache until
 * clearCache. When arguments are given, the text is filled in with MessageFormat and & markers
 * become section signs.
 */
package torterix.mc.quests;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Lightweight i18n helper for server-generated texts (quest names + templated descriptions).
 *
 * Source of truth: resources /assets/quests/lang/&lt;languageCode&gt;.json
 *
 * Optional overrides: config/quests/lang/&lt;languageCode&gt;.json (same key/value schema)
 */
public final class QuestsI18n {
    private static final Gson GSON = new Gson();
    private static final Map<String, Map<String, String>> CACHE = new ConcurrentHashMap<>();

    private QuestsI18n() {}

    /**
     * Example: tr("EN_US", "k", "Alex"), with k mapped to "{0} done", normalizes the code to en_us
     * and returns "Alex done". A key absent from both tables comes back unchanged.
     */
    public static String tr(String languageCode, String key, Object... args) {
        if (key == null || key.isBlank()) return "";
        String lang = normalizeLanguageCode(languageCode);

        String raw = resolve(lang, key);
        if (raw == null && !"en_us".equals(lang)) {
            raw = resolve("en_us", key);
        }
        if (raw == null) {
            raw = key;
        }

        // Without arguments the stored text is returned as is, so & markers are converted only on
        // the formatted path.
        if (args == null || args.length == 0) {
            return raw;
        }

        try {
            // Locale.ROOT keeps number formatting independent of the server locale. Single quotes
            // are MessageFormat's quote character, so translations used with arguments need '' for
            // an apostrophe.
            MessageFormat fmt = new MessageFormat(raw, Locale.ROOT);
            String formatted = fmt.format(args);
            // Allow using & as a simple color code marker in translations
            return formatted.replace('&', '\u00A7');
        } catch (Throwable ignored) {
            // If anything goes wrong with formatting, fall back to raw string (with color conversion).
            return raw.replace('&', '\u00A7');
        }
    }

    public static String normalizeLanguageCode(String languageCode) {
        // Null or blank maps to fr_fr; otherwise " EN_US " becomes en_us.
        if (languageCode == null || languageCode.isBlank()) return "fr_fr";
        return languageCode.trim().toLowerCase(Locale.ROOT);
    }

    private static String resolve(String languageCode, String key) {
        // An empty table is cached too, so a language file added later is not seen until
        // clearCache.
        Map<String, String> map = CACHE.computeIfAbsent(languageCode, QuestsI18n::loadLanguage);
        return map.get(key);
    }

    private static Map<String, String> loadLanguage(String languageCode) {
        Map<String, String> merged = new HashMap<>();

        // 1) Built-in (mod resources)
        String resourcePath = "/assets/quests/lang/" + languageCode + ".json";
        try (InputStream in = QuestsI18n.class.getResourceAsStream(resourcePath)) {
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    Map<String, String> builtIn = GSON.fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
                    if (builtIn != null) merged.putAll(builtIn);
                }
            }
        } catch (Throwable ignored) {
        }

        // 2) Config overrides (config/quests/lang/<lang>.json)
        try {
            Path cfg = FabricLoader.getInstance().getConfigDir();
            Path overrideFile = cfg.resolve("quests").resolve("lang").resolve(languageCode + ".json");
            if (Files.exists(overrideFile)) {
                try (Reader reader = Files.newBufferedReader(overrideFile, StandardCharsets.UTF_8)) {
                    Map<String, String> override = GSON.fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
                    // Loaded after the bundled table, so override entries win for the same key. A
                    // file that fails to parse contributes nothing, while the bundled entries
                    // remain.
                    if (override != null) merged.putAll(override);
                }
            }
        } catch (Throwable ignored) {
        }

        if (merged.isEmpty()) return Collections.emptyMap();
        return Collections.unmodifiableMap(merged);
    }

    public static void clearCache() {
        CACHE.clear();
    }
}
