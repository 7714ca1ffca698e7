/*
 * Keeps a JSON file of per-reward overrides at quests/builtins.json in the Fabric config folder,
 * and adds a default entry for each built-in reward id that TypeQuestManager lists. The query
 * methods call getEntry, which reads through get(). get() loads the file through mergeJsonFile
 * once and keeps the result in CACHED until clearCache, upsert or ensureComplete replaces it. A
 * lookup tries the exact id first and then the longest matching "*" prefix key. I/O and parse
 * errors are swallowed, and the fallback is an empty set, so every query then returns its default.
 */
package torterix.mc.quests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Config-controllable overrides for specific built-in reward quests.
 *
 * File: config/quests/builtins.json
 *
 * Format:
 * {
 *   "overrides": {
 *     "<rewardId>": {
 *       "enabled": true,
 *       "baseReward": true,
 *       "replaceBaseReward": false,
 *       "reward": { "money": 0, "items": [...], "commands": [...] }
 *     }
 *   }
 * }
 */
public final class BuiltInQuestOverrides {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Null means the next get() reloads from disk. Volatile makes a stored snapshot visible to
     * other threads, though two threads may both load and each store its own copy.
     */
    private static volatile Overrides CACHED;

    private BuiltInQuestOverrides() {
    }

    public static void clearCache() {
        CACHED = null;
    }

    /**
     * Does the same work as load() but stores the result right away and normalizes it, so the
     * cached map is sorted and read-only. Any error leaves CACHED as it was.
     */
    public static void ensureComplete() {
        try {
            Path file = configFile();
            MergeResult merged = mergeJsonFile(file);
            // Null means the file could not be written, read or bound, so an empty normalized set
            // is cached and every query returns its default.
            if (merged.loaded == null) {
                Overrides fallback = new Overrides();
                fallback.normalize();
                CACHED = fallback;
                return;
            }
            merged.loaded.normalize();
            CACHED = merged.loaded;
        } catch (Throwable ignored) {
            // ignore
        }
    }

    /**
     * A missing entry or a missing flag counts as enabled. For example, a "daily_*" entry with
     * enabled false disables "daily_kill" unless "daily_kill" has its own entry.
     */
    public static boolean isEnabled(String rewardId) {
        if (rewardId == null || rewardId.isBlank()) return true;
        OverrideEntry e = getEntry(rewardId);
        if (e == null || e.enabled == null) return true;
        return Boolean.TRUE.equals(e.enabled);
    }

    public static boolean isBaseRewardEnabled(String rewardId) {
        if (rewardId == null || rewardId.isBlank()) return true;
        OverrideEntry e = getEntry(rewardId);
        if (e == null || e.baseReward == null) return true;
        return Boolean.TRUE.equals(e.baseReward);
    }

    /**
     * Unlike the other two flags, a missing entry or flag means false here.
     */
    public static boolean isReplaceBaseReward(String rewardId) {
        if (rewardId == null || rewardId.isBlank()) return false;
        OverrideEntry e = getEntry(rewardId);
        if (e == null || e.replaceBaseReward == null) return false;
        return Boolean.TRUE.equals(e.replaceBaseReward);
    }

    /**
     * This can return the zero-money placeholder that was written as a default, not only rewards
     * set by hand.
     */
    public static CustomQuestsLoader.Reward getExtraReward(String rewardId) {
        if (rewardId == null || rewardId.isBlank()) return null;
        OverrideEntry e = getEntry(rewardId);
        return e == null ? null : e.reward;
    }

    /**
     * Returns a copy, so callers cannot change the cached map. The order follows the cached map,
     * which is sorted only if it was normalized.
     */
    public static Map<String, OverrideEntry> getEntries() {
        Overrides o = get();
        if (o.overrides == null) return Map.of();
        return new LinkedHashMap<>(o.overrides);
    }

    /**
     * Rebuilds the whole set from the current snapshot, replaces one trimmed key and writes
     * everything. It returns true even when the write failed, because save swallows errors.
     */
    public static boolean upsert(String rewardId, OverrideEntry entry) {
        if (rewardId == null || rewardId.isBlank() || entry == null) return false;

        Overrides existing = get();
        LinkedHashMap<String, OverrideEntry> mutable = new LinkedHashMap<>();
        if (existing.overrides != null) mutable.putAll(existing.overrides);

        OverrideEntry normalized = new OverrideEntry();
        // Nulls become the same defaults the query methods use: enabled and baseReward true,
        // replaceBaseReward false.
        normalized.enabled = entry.enabled == null || entry.enabled;
        normalized.baseReward = entry.baseReward == null || entry.baseReward;
        normalized.replaceBaseReward = entry.replaceBaseReward != null && entry.replaceBaseReward;
        // The reward is kept as given and may be null.
        normalized.reward = entry.reward;

        mutable.put(rewardId.trim(), normalized);

        Overrides next = new Overrides();
        next.overrides = mutable;
        save(next);
        // The cache is cleared instead of set to next, so the next read goes back through the file
        // and its merge.
        CACHED = null;
        return true;
    }

    /**
     * The flags match the query defaults, and the empty reward shows the reward's shape in the
     * generated file so it can be edited.
     */
    private static OverrideEntry defaultEntry() {
        OverrideEntry e = new OverrideEntry();
        e.enabled = true;
        e.baseReward = true;
        e.replaceBaseReward = false;
        CustomQuestsLoader.Reward placeholder = new CustomQuestsLoader.Reward();
        placeholder.money = 0;
        placeholder.items = Collections.emptyList();
        placeholder.commands = Collections.emptyList();
        e.reward = placeholder;
        return e;
    }

    private static JsonObject defaultEntryJson() {
        OverrideEntry e = defaultEntry();
        // The cast holds because Gson turns a plain object with fields into a JSON object.
        return (JsonObject) GSON.toJsonTree(e);
    }

    private static final class MergeResult {
        private final Overrides loaded;

        private MergeResult(Overrides loaded) {
            this.loaded = loaded;
        }
    }

    /**
     * Only adds keys that are absent and not matched by a "*" key, and never changes entries
     * already in the file, so a wildcard is not hidden behind exact defaults. The file is
     * rewritten only when something was added, so hand edits and formatting otherwise stay.
     */
    private static MergeResult mergeJsonFile(Path file) {
        try {
            // On first run, a default entry is written for each listed id and then read back. If
            // the write failed, the read throws and the outer catch returns null.
            if (!Files.exists(file)) {
                JsonObject root = new JsonObject();
                JsonObject overrides = new JsonObject();
                for (String rewardId : TypeQuestManager.listBuiltInRewardIds()) {
                    if (rewardId == null || rewardId.isBlank()) continue;
                    overrides.add(rewardId, defaultEntryJson());
                }
                root.add("overrides", overrides);
                saveJson(file, root);

                try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    return new MergeResult(GSON.fromJson(r, Overrides.class));
                }
            }

            String raw = Files.readString(file, StandardCharsets.UTF_8);

            JsonElement parsed;
            // Text that JsonParser rejects is still passed to Gson. Only if Gson also fails is the
            // result null.
            try {
                parsed = JsonParser.parseString(raw);
            } catch (Throwable ignored) {
                try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    return new MergeResult(GSON.fromJson(r, Overrides.class));
                } catch (Throwable ignored2) {
                    return new MergeResult(null);
                }
            }

            // A root that is not an object, such as an array, gets no defaults added and is left
            // as it is to Gson.
            if (!parsed.isJsonObject()) {
                try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    return new MergeResult(GSON.fromJson(r, Overrides.class));
                } catch (Throwable ignored) {
                    return new MergeResult(null);
                }
            }

            JsonObject root = parsed.getAsJsonObject();
            JsonElement overridesEl = root.get("overrides");
            JsonObject overrides;
            // A missing or non-object "overrides" value is replaced by an empty object. This alone
            // does not set changed, so it is written only if an id is added.
            if (overridesEl != null && overridesEl.isJsonObject()) {
                overrides = overridesEl.getAsJsonObject();
            } else {
                overrides = new JsonObject();
                root.add("overrides", overrides);
            }

            boolean changed = false;
            for (String rewardId : TypeQuestManager.listBuiltInRewardIds()) {
                if (rewardId == null || rewardId.isBlank()) continue;
                // A key such as "daily_*" covers "daily_kill", so no exact default is added for
                // it. A bare "*" is skipped here, just as getEntry skips empty prefixes.
                if (!overrides.has(rewardId) && overrides.keySet().stream().noneMatch(k -> k.length() > 1 && k.endsWith("*")
                        && rewardId.startsWith(k.substring(0, k.length() - 1)))) {
                    overrides.add(rewardId, defaultEntryJson());
                    changed = true;
                }
            }
            if (changed) {
                saveJson(file, root);
            }

            // The result is read back from disk rather than bound from root, so it matches what
            // the file actually holds after a write or a failed write.
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                return new MergeResult(GSON.fromJson(r, Overrides.class));
            }
        } catch (Throwable ignored) {
            return new MergeResult(null);
        }
    }

    /**
     * Fills in missing ids, null entries and null reward, baseReward and replaceBaseReward fields
     * with defaults, and reports whether it changed anything. Null enabled flags are left as they
     * are.
     */
    private static boolean ensureAllBuiltInRewardIds(Overrides o) {
        if (o == null) return false;
        if (o.overrides == null) o.overrides = new HashMap<>();

        boolean changed = false;
        for (String rewardId : TypeQuestManager.listBuiltInRewardIds()) {
            if (rewardId == null || rewardId.isBlank()) continue;
            if (!o.overrides.containsKey(rewardId)) {
                o.overrides.put(rewardId, defaultEntry());
                changed = true;
                continue;
            }

            OverrideEntry e = o.overrides.get(rewardId);
            if (e == null) {
                o.overrides.put(rewardId, defaultEntry());
                changed = true;
                continue;
            }

            if (e.reward == null) {
                e.reward = defaultEntry().reward;
                changed = true;
            }
            if (e.baseReward == null) {
                e.baseReward = true;
                changed = true;
            }
            if (e.replaceBaseReward == null) {
                e.replaceBaseReward = false;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * For the keys "a*" and "ab*" and the id "abc", both match and "ab*" wins because its prefix
     * length is 2. Two different keys cannot tie, because the same prefix means the same key.
     */
    private static OverrideEntry getEntry(String rewardId) {
        Overrides o = get();
        if (o.overrides == null) return null;

        // A key that is present but maps to null also falls through to the wildcard search.
        OverrideEntry direct = o.overrides.get(rewardId);
        if (direct != null) return direct;

        // Wildcard support: keys ending in "*" match by prefix, longest prefix wins
        OverrideEntry best = null;
        int bestPrefixLen = -1;
        for (Map.Entry<String, OverrideEntry> en : o.overrides.entrySet()) {
            String k = en.getKey();
            if (k == null) continue;
            if (!k.endsWith("*")) continue;

            String prefix = k.substring(0, k.length() - 1);
            if (prefix.isEmpty()) continue;

            if (rewardId.startsWith(prefix)) {
                int len = prefix.length();
                if (len > bestPrefixLen) {
                    bestPrefixLen = len;
                    best = en.getValue();
                }
            }
        }
        return best;
    }

    private static Overrides get() {
        Overrides existing = CACHED;
        if (existing != null) return existing;

        Overrides loaded = load();
        CACHED = loaded;
        return loaded;
    }

    private static Path configFile() {
        Path cfg = FabricLoader.getInstance().getConfigDir();
        return cfg.resolve("quests").resolve("builtins.json");
    }

    /**
     * Unlike ensureComplete, the merged result is returned as Gson produced it and is not
     * normalized.
     */
    private static Overrides load() {
        MergeResult merged = mergeJsonFile(configFile());
        if (merged.loaded == null) {
            Overrides fallback = new Overrides();
            fallback.normalize();
            return fallback;
        }
        return merged.loaded;
    }

    /**
     * Errors are swallowed. mergeJsonFile only notices a failed write when the read back after it
     * throws or finds the old content.
     */
    private static void saveJson(Path file, JsonElement json) {
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(json, w);
            }
        } catch (Throwable ignored) {
            // ignore
        }
    }

    /**
     * Normalizing first drops blank keys and null entries and writes the keys in sorted order
     * under a top-level "overrides" field.
     */
    private static void save(Overrides overrides) {
        if (overrides == null) return;
        overrides.normalize();

        Path file = configFile();
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(overrides, w);
            }
        } catch (Throwable ignored) {
            // ignore
        }
    }

    public static final class Overrides {
        /**
         * Null when the file has no "overrides" field.
         */
        public Map<String, OverrideEntry> overrides;

        /**
         * Drops blank keys and null entries and sorts the rest by key. The result is read-only.
         */
        private void normalize() {
            // Works on a copy because overrides may already be a read-only map from an earlier
            // normalize. Null keys are removed before the TreeMap, which would reject them.
            Map<String, OverrideEntry> mutable = new LinkedHashMap<>();
            if (overrides != null) mutable.putAll(overrides);
            mutable.entrySet().removeIf(e -> e.getKey() == null || e.getKey().isBlank() || e.getValue() == null);
            TreeMap<String, OverrideEntry> sorted = new TreeMap<>();
            sorted.putAll(mutable);
            overrides = Collections.unmodifiableMap(new LinkedHashMap<>(sorted));
        }
    }

    /**
     * The Boolean fields can be null so that a field missing from the JSON is told apart from
     * false. The query methods and upsert turn null into the defaults.
     */
    public static final class OverrideEntry {
        public Boolean enabled;
        public Boolean baseReward;
        public Boolean replaceBaseReward;
        public CustomQuestsLoader.Reward reward;
    }
}
