/*
 * Runs the server side of the in-game quest administration screen: it checks permissions, sends
 * the client a snapshot of every editable quest setting, and applies the edit actions the client
 * sends back. handle moves each incoming AdminActionPayload onto the server. The payload is then
 * checked against the open node and then against the node its action needs, dispatched to one
 * save, delete, duplicate, reset or reload routine, and recorded in AdminAuditLog. Client rows are
 * turned into loader definitions before storage, and createPayload flattens stored definitions
 * back into rows. After a dispatched action or a per-action refusal, a fresh AdminScreenPayload is
 * sent so the client shows what the stores hold.
 */
package torterix.mc.quests;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Holds no state of its own; all persistent data lives in the config, store, override and
 * saved-data classes it calls.
 */
public final class QuestsAdminHandler {
    /**
     * Operator level used as the fallback when the permissions API gives no answer, and passed to
     * that API as its int argument.
     */
    private static final int ADMIN_PERMISSION_LEVEL = 2;
    /**
     * Master node: a source granted it passes every per-node check in hasPermission(class_2168,
     * String), whatever node is asked.
     */
    public static final String ADMIN_PERMISSION = "quests.admin";
    /**
     * missingPermission maps each action to one of these per-feature nodes, and createPayload
     * sends the viewer's results for edit, reload, reset and rewards.
     */
    public static final String OPEN_PERMISSION = "quests.admin.open";
    public static final String EDIT_PERMISSION = "quests.admin.edit";
    public static final String RELOAD_PERMISSION = "quests.admin.reload";
    public static final String RESET_PERMISSION = "quests.admin.reset";
    public static final String REWARDS_PERMISSION = "quests.admin.rewards";

    private QuestsAdminHandler() {}

    /**
     * A refused player gets an audit entry and a text but no payload, because the screen opens
     * only when createPayload's snapshot is sent.
     */
    public static void open(class_3222 player) {
        if (player == null) return;
        if (!canOpenAdmin(player)) {
            AdminAuditLog.log(player, "open_denied", "admin_screen", "missing " + OPEN_PERMISSION);
            player.method_43496(class_2561.method_43470("Permission insuffisante pour ouvrir l'administration des quetes."));
            return;
        }
        AdminAuditLog.log(player, "open", "admin_screen", "screen opened");
        ServerPlayNetworking.send(player, createPayload(player));
    }

    /**
     * Captures the player from the context first, then queues handleOnServer through the server's
     * execute instead of running it inline.
     */
    public static void handle(AdminActionPayload payload, ServerPlayNetworking.Context context) {
        class_3222 player = context.player();
        context.server().execute(() -> handleOnServer(player, payload));
    }

    /**
     * Order matters: the open node is checked before the per-action node. Only the second refusal
     * resends the screen payload, so a client without the open node receives no new data.
     */
    private static void handleOnServer(class_3222 player, AdminActionPayload payload) {
        if (player == null || payload == null) return;
        if (!canOpenAdmin(player)) {
            AdminAuditLog.log(player, "action_denied", payload.action, "missing " + OPEN_PERMISSION);
            player.method_43496(class_2561.method_43470("Permission insuffisante pour modifier les quetes."));
            return;
        }
        // Null means the action is allowed or unknown; unknown actions pass here and fail in the
        // switch's default branch.
        String missingPermission = missingPermission(player, payload);
        if (missingPermission != null) {
            AdminAuditLog.log(player, "action_denied", payload.action, "missing " + missingPermission);
            player.method_43496(class_2561.method_43470("Permission admin manquante: " + missingPermission));
            ServerPlayNetworking.send(player, createPayload(player));
            return;
        }
        // Each branch yields an ActionResult whose target and details feed the audit log. The
        // duplicate and reset branches build their own result because the target is computed
        // inside them.
        ActionResult result = switch (payload.action) {
            case "save_config" -> new ActionResult(saveConfig(payload), "server_config", configDetails(payload));
            case "save_daily" -> new ActionResult(
                    saveDaily(payload.dailyQuest),
                    payload.dailyQuest.id,
                    describeDaily(payload.dailyQuest));
            case "delete_daily" -> new ActionResult(deleteDaily(payload.dailyQuest.id), payload.dailyQuest.id, "delete daily quest");
            case "duplicate_daily" -> duplicateDaily(payload.dailyQuest);
            case "save_custom" -> new ActionResult(
                    saveCustom(payload.customQuest),
                    customTarget(payload.customQuest),
                    describeCustom(payload.customQuest));
            case "delete_custom" -> new ActionResult(deleteCustom(payload.customQuest), customTarget(payload.customQuest), "delete custom quest");
            case "duplicate_custom" -> duplicateCustom(payload.customQuest);
            case "save_category" -> new ActionResult(
                    saveCategory(payload.category),
                    payload.category.id,
                    describeCategory(payload.category));
            case "delete_category" -> new ActionResult(deleteCategory(payload.category.id), payload.category.id, "delete custom category");
            case "save_builtin_reward" -> new ActionResult(
                    saveBuiltInReward(payload.builtInReward),
                    payload.builtInReward.rewardId,
                    describeBuiltIn(payload.builtInReward));
            // resetPlayer receives the acting player only to reach the saved data and the server.
            case "reset_player" -> resetPlayer(player, payload.targetPlayerUuid);
            // Reload changes nothing itself; its effect is the cache clearing and file writing
            // that follow a successful result.
            case "reload" -> new ActionResult(true, "server_config", "reload caches");
            default -> new ActionResult(false, payload.action, "unknown admin action");
        };

        // Caches are cleared only on success, so a failed save leaves the cached views as they
        // were.
        if (result.ok) {
            clearCaches();
            // Only reload rewrites the docs and example files, and it does so after the caches are
            // cleared.
            if ("reload".equals(payload.action)) {
                CustomQuestsDocs.ensureWritten();
                CustomQuestsExamples.ensureWritten();
                DailyQuestsExamples.ensureWritten();
            }
        }
        // Logged for every dispatched action with ok appended to the details, e.g. "delete daily
        // quest ok=false" when the store rejects the id.
        AdminAuditLog.log(player, payload.action, result.target, result.details + " ok=" + result.ok);
        player.method_43496(class_2561.method_43470(result.ok ? "Administration des quetes mise a jour." : "Action admin invalide ou impossible."));
        // The refreshed snapshot is sent even on failure, so the client form is replaced by what
        // the stores actually hold.
        ServerPlayNetworking.send(player, createPayload(player));
    }

    /**
     * Command-side checks take a class_2168 source and share hasPermission with the player checks
     * below; canUseAdmin is the same test as canOpenAdmin.
     */
    public static boolean canUseAdmin(class_2168 source) {
        return canOpenAdmin(source);
    }

    public static boolean canOpenAdmin(class_2168 source) {
        return hasPermission(source, OPEN_PERMISSION);
    }

    public static boolean canEdit(class_2168 source) {
        return hasPermission(source, EDIT_PERMISSION);
    }

    public static boolean canReload(class_2168 source) {
        return hasPermission(source, RELOAD_PERMISSION);
    }

    public static boolean canReset(class_2168 source) {
        return hasPermission(source, RESET_PERMISSION);
    }

    public static boolean canRewards(class_2168 source) {
        return hasPermission(source, REWARDS_PERMISSION);
    }

    /**
     * Player overloads go through hasPermission(class_3222, String), which adds a level fallback
     * if method_5671 throws.
     */
    private static boolean canOpenAdmin(class_3222 player) {
        return hasPermission(player, OPEN_PERMISSION);
    }

    private static boolean canEdit(class_3222 player) {
        return hasPermission(player, EDIT_PERMISSION);
    }

    private static boolean canReload(class_3222 player) {
        return hasPermission(player, RELOAD_PERMISSION);
    }

    private static boolean canReset(class_3222 player) {
        return hasPermission(player, RESET_PERMISSION);
    }

    private static boolean canRewards(class_3222 player) {
        return hasPermission(player, REWARDS_PERMISSION);
    }

    /**
     * Runs the full node check on the source returned by method_5671. If that throws, it falls
     * back to method_5687 at level 2, and a second failure denies.
     */
    private static boolean hasPermission(class_3222 player, String permission) {
        if (player == null) return false;
        try {
            return hasPermission(player.method_5671(), permission);
        } catch (Throwable ignored) {
            try {
                return player.method_5687(ADMIN_PERMISSION_LEVEL);
            } catch (Throwable ignoredToo) {
                return false;
            }
        }
    }

    /**
     * An answer from the API wins whenever there is one: the node is granted if either the master
     * node or the asked node is true. Only when both lookups return null is method_9259 at level 2
     * consulted. Example: master false and quests.admin.edit true gives true; both null and a
     * passing level check also gives true.
     */
    private static boolean hasPermission(class_2168 source, String permission) {
        if (source == null) return false;
        Boolean adminPermission = checkFabricPermissionApi(source, ADMIN_PERMISSION);
        // Asking for the master node itself reuses the first lookup instead of calling the API
        // twice.
        Boolean nodePermission = ADMIN_PERMISSION.equals(permission) ? adminPermission : checkFabricPermissionApi(source, permission);
        if (adminPermission != null || nodePermission != null) {
            return Boolean.TRUE.equals(adminPermission) || Boolean.TRUE.equals(nodePermission);
        }
        try {
            return source.method_9259(ADMIN_PERMISSION_LEVEL);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Looks up the permissions API by class name on each call, so the checks still work when it is
     * absent. Any load or invoke failure yields null rather than false, which sends the caller to
     * the level fallback.
     */
    private static Boolean checkFabricPermissionApi(class_2168 source, String permission) {
        try {
            Class<?> permissions = Class.forName("me.lucko.fabric.api.permissions.v0.Permissions");
            for (Method method : permissions.getMethods()) {
                // Only a static check method returning boolean is considered; other methods and
                // overloads are skipped.
                if (!Modifier.isStatic(method.getModifiers())
                        || !method.getName().equals("check")
                        || method.getReturnType() != boolean.class) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                // The accepted signature is (a type class_2168 can be assigned to, String, int),
                // and the first match ends the loop.
                if (params.length == 3
                        && params[0].isAssignableFrom(class_2168.class)
                        && params[1] == String.class
                        && params[2] == int.class) {
                    return (Boolean) method.invoke(null, source, permission, ADMIN_PERMISSION_LEVEL);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Returns the first node the player lacks for the action, or null. Reload, reset_player and
     * save_builtin_reward each need only their own node. The nine edit actions need the edit node,
     * and saving or duplicating a quest that carries any reward field also needs the rewards node.
     * Example: save_daily with money 50 by a player holding edit but not rewards returns
     * quests.admin.rewards.
     */
    private static String missingPermission(class_3222 player, AdminActionPayload payload) {
        String action = payload.action;
        if ("reload".equals(action)) {
            return canReload(player) ? null : RELOAD_PERMISSION;
        }
        if ("reset_player".equals(action)) {
            return canReset(player) ? null : RESET_PERMISSION;
        }
        if ("save_builtin_reward".equals(action)) {
            return canRewards(player) ? null : REWARDS_PERMISSION;
        }
        boolean editAction = Set.of(
                "save_config",
                "save_daily", "delete_daily", "duplicate_daily",
                "save_custom", "delete_custom", "duplicate_custom",
                "save_category", "delete_category").contains(action);
        if (editAction && !canEdit(player)) {
            return EDIT_PERMISSION;
        }
        // Only saves and duplicates look at rewards; deletes need the edit node alone.
        if (("save_daily".equals(action) || "duplicate_daily".equals(action))
                && hasReward(payload.dailyQuest) && !canRewards(player)) {
            return REWARDS_PERMISSION;
        }
        if (("save_custom".equals(action) || "duplicate_custom".equals(action))
                && hasReward(payload.customQuest) && !canRewards(player)) {
            return REWARDS_PERMISSION;
        }
        return null;
    }

    /**
     * Builds the snapshot sent to the viewer: config toggles, daily rows, categories with their
     * custom quest rows, built-in reward rows, player rows and the viewer's four permission flags.
     */
    private static AdminScreenPayload createPayload(class_3222 viewer) {
        QuestsConfig.Config config = QuestsConfig.get();
        DailyQuestsConfig.Config daily = DailyQuestsConfig.get();
        List<AdminScreenPayload.DailyQuestRow> dailyRows = new ArrayList<>();
        for (DailyQuestsLoader.DailyQuestDefinition quest : AdminDailyQuestsStore.getQuests()) {
            AdminScreenPayload.DailyQuestRow row = toDailyRow(quest);
            // toDailyRow drops null definitions and definitions without an id.
            if (row != null) dailyRows.add(row);
        }

        List<AdminScreenPayload.CategoryRow> categoryRows = new ArrayList<>();
        List<AdminScreenPayload.CustomQuestRow> customRows = new ArrayList<>();
        for (CustomQuestsLoader.CustomQuestCategory category : AdminCustomQuestsStore.getCategories()) {
            if (category == null) continue;
            // The category row is added before the null-quests check, so a category without a
            // quest list still appears.
            categoryRows.add(new AdminScreenPayload.CategoryRow(category.id, category.title, category.order));
            if (category.quests == null) continue;
            for (CustomQuestsLoader.CustomQuestDefinition quest : category.quests) {
                AdminScreenPayload.CustomQuestRow row = toCustomRow(category, quest);
                if (row != null) customRows.add(row);
            }
        }

        List<AdminScreenPayload.BuiltInRewardRow> builtInRows = new ArrayList<>();
        BuiltInQuestOverrides.ensureComplete();
        for (Map.Entry<String, BuiltInQuestOverrides.OverrideEntry> entry : BuiltInQuestOverrides.getEntries().entrySet()) {
            AdminScreenPayload.BuiltInRewardRow row = toBuiltInRow(entry.getKey(), entry.getValue());
            if (row != null) builtInRows.add(row);
        }
        // Built-in rows are ordered by rewardId, not by the order getEntries returns.
        builtInRows.sort(Comparator.comparing(row -> row.rewardId));

        return new AdminScreenPayload(
                config.enableBuiltInCategories,
                config.enableCustomCategories,
                daily.enabled,
                daily.questsPerDay,
                dailyRows,
                new ArrayList<>(CustomQuestTypes.listTypes()),
                customRows,
                categoryRows,
                builtInRows,
                playerRows(viewer),
                canEdit(viewer),
                canReload(viewer),
                canReset(viewer),
                canRewards(viewer)
        );
    }

    /**
     * Lists every player with stored progress plus every online player. getAllProgress is copied
     * into a new LinkedHashMap so putIfAbsent adds to the copy, not to the saved data's map.
     * Offline players are named by their UUID string, since names come only from online players.
     */
    private static List<AdminScreenPayload.PlayerRow> playerRows(class_3222 viewer) {
        if (viewer == null) return List.of();
        QuestsSavedData data = QuestsSavedData.get(viewer.method_51469());
        Map<UUID, QuestsSavedData.PlayerProgress> rows = new LinkedHashMap<>(data.getAllProgress());
        MinecraftServer server = viewer.method_5682();
        if (server != null) {
            for (class_3222 online : server.method_3760().method_14571()) {
                rows.putIfAbsent(online.method_5667(), data.getProgress(online.method_5667()));
            }
        }
        List<AdminScreenPayload.PlayerRow> out = new ArrayList<>();
        for (Map.Entry<UUID, QuestsSavedData.PlayerProgress> entry : rows.entrySet()) {
            UUID uuid = entry.getKey();
            QuestsSavedData.PlayerProgress progress = entry.getValue();
            class_3222 online = server == null ? null : server.method_3760().method_14602(uuid);
            String name = online == null ? uuid.toString() : online.method_5820();
            out.add(new AdminScreenPayload.PlayerRow(
                    uuid.toString(),
                    name,
                    online != null,
                    progress.getClaimedRewards().size(),
                    progress.getCapturedSpecies().size(),
                    progress.getCompletedTypes().size(),
                    progress.getCompletedGenerations().size(),
                    progress.getPlaytimeTicks(),
                    progress.getRctTrainerVictories(),
                    progress.getTradeCount(),
                    progress.getLevelUpCount(),
                    progress.getBattleVictoryCount(),
                    progress.getShinyRollCount()
            ));
        }
        // Sorting on !online puts online players first (false sorts before true), then orders by
        // lowercased name; e.g. online "Zed" precedes any offline row, and "alex" precedes "Bob".
        out.sort(Comparator.comparing((AdminScreenPayload.PlayerRow row) -> !row.online)
                .thenComparing(row -> row.name.toLowerCase(Locale.ROOT)));
        return out;
    }

    /**
     * Writes both configs from fresh Config objects, so any field not set here is written with
     * whatever new Config() gives it. questsPerDay is clamped to at least 1, so 0 or -3 become 1.
     * Always reports success.
     */
    private static boolean saveConfig(AdminActionPayload payload) {
        QuestsConfig.Config config = new QuestsConfig.Config();
        config.enableBuiltInCategories = payload.enableBuiltInCategories;
        config.enableCustomCategories = payload.enableCustomCategories;
        QuestsConfig.save(config);

        DailyQuestsConfig.Config daily = new DailyQuestsConfig.Config();
        daily.enabled = payload.dailyEnabled;
        daily.questsPerDay = Math.max(1, payload.questsPerDay);
        DailyQuestsConfig.save(daily);
        return true;
    }

    /**
     * Fails without touching the store when the row does not convert; otherwise the store's upsert
     * result decides ok.
     */
    private static boolean saveDaily(AdminScreenPayload.DailyQuestRow row) {
        DailyQuestsLoader.DailyQuestDefinition def = toDailyDefinition(row);
        return def != null && AdminDailyQuestsStore.upsert(def);
    }

    private static boolean deleteDaily(String id) {
        return AdminDailyQuestsStore.delete(id);
    }

    /**
     * Copies the row under a fresh id, labelled "Label Copy" and ordered one after the source.
     * Example: source "catch_ten" with "catch_ten_copy" already present becomes
     * "catch_ten_copy_2". A blank label is replaced by the new id.
     */
    private static ActionResult duplicateDaily(AdminScreenPayload.DailyQuestRow row) {
        DailyQuestsLoader.DailyQuestDefinition def = toDailyDefinition(row);
        if (def == null) return new ActionResult(false, row == null ? "" : row.id, "duplicate daily quest");
        def.id = uniqueId(def.id, dailyIds());
        def.label = def.label == null || def.label.isBlank() ? def.id : def.label + " Copy";
        def.order = def.order + 1;
        boolean ok = AdminDailyQuestsStore.upsert(def);
        return new ActionResult(ok, def.id, "duplicated from " + row.id + " as " + def.id);
    }

    private static boolean saveCustom(AdminScreenPayload.CustomQuestRow row) {
        CustomQuestsLoader.CustomQuestDefinition def = toCustomDefinition(row);
        // The categoryId checked by toCustomDefinition chooses which category receives the quest.
        return def != null && AdminCustomQuestsStore.upsertQuest(row.categoryId, def);
    }

    private static boolean deleteCustom(AdminScreenPayload.CustomQuestRow row) {
        // Deletion uses the row's category id and quest id as sent, without trimming.
        return row != null && AdminCustomQuestsStore.deleteQuest(row.categoryId, row.id);
    }

    /**
     * Works like duplicateDaily, but ids are made unique only within the row's category, and the
     * audit target is "category/id".
     */
    private static ActionResult duplicateCustom(AdminScreenPayload.CustomQuestRow row) {
        CustomQuestsLoader.CustomQuestDefinition def = toCustomDefinition(row);
        if (row == null || def == null) return new ActionResult(false, row == null ? "" : row.id, "duplicate custom quest");
        def.id = uniqueId(def.id, customIds(row.categoryId));
        def.label = def.label == null || def.label.isBlank() ? def.id : def.label + " Copy";
        def.order = def.order + 1;
        boolean ok = AdminCustomQuestsStore.upsertQuest(row.categoryId, def);
        return new ActionResult(ok, row.categoryId + "/" + def.id, "duplicated from " + row.id + " as " + def.id);
    }

    private static boolean saveCategory(AdminScreenPayload.CategoryRow row) {
        CustomQuestsLoader.CustomQuestCategory category = toCategory(row);
        return category != null && AdminCustomQuestsStore.upsertCategory(category);
    }

    private static boolean deleteCategory(String categoryId) {
        return AdminCustomQuestsStore.deleteCategory(categoryId);
    }

    /**
     * A row whose reward fields are all empty gets an explicit empty reward (money 0, no items, no
     * commands) instead of null, so the stored entry always holds a reward object.
     */
    private static boolean saveBuiltInReward(AdminScreenPayload.BuiltInRewardRow row) {
        if (row == null || row.rewardId.isBlank()) return false;
        BuiltInQuestOverrides.OverrideEntry entry = new BuiltInQuestOverrides.OverrideEntry();
        entry.enabled = row.enabled;
        entry.baseReward = row.baseReward;
        entry.replaceBaseReward = row.replaceBaseReward;
        entry.reward = toReward(row.money, row.itemId, row.itemCount, row.command);
        if (entry.reward == null) {
            CustomQuestsLoader.Reward empty = new CustomQuestsLoader.Reward();
            empty.money = 0;
            empty.items = new ArrayList<>();
            empty.commands = new ArrayList<>();
            entry.reward = empty;
        }
        return BuiltInQuestOverrides.upsert(row.rewardId, entry);
    }

    /**
     * Any failure, including malformed text rejected by UUID.fromString, becomes ok=false with the
     * raw text as target. If the reset player is online, a fresh progress payload is sent to them.
     */
    private static ActionResult resetPlayer(class_3222 actor, String uuidText) {
        try {
            UUID uuid = UUID.fromString(uuidText);
            QuestsSavedData data = QuestsSavedData.get(actor.method_51469());
            data.resetPlayer(uuid);
            MinecraftServer server = actor.method_5682();
            class_3222 target = server == null ? null : server.method_3760().method_14602(uuid);
            if (target != null) {
                ServerPlayNetworking.send(target, TypeQuestManager.createProgressPayload(target));
            }
            return new ActionResult(true, uuid.toString(), "reset player progress");
        } catch (Throwable ignored) {
            return new ActionResult(false, uuidText, "reset player progress");
        }
    }

    /**
     * Outcome of one dispatched action: ok drives cache clearing and the result text, while target
     * and details go to the audit log.
     */
    private record ActionResult(boolean ok, String target, String details) {}

    /**
     * Rejects rows whose id fails isValidId, and a blank title falls back to the trimmed id.
     * quests is left null, so only the category's own fields reach upsertCategory.
     */
    private static CustomQuestsLoader.CustomQuestCategory toCategory(AdminScreenPayload.CategoryRow row) {
        if (row == null || !CustomQuestTypes.isValidId(row.id)) return null;
        CustomQuestsLoader.CustomQuestCategory category = new CustomQuestsLoader.CustomQuestCategory();
        category.id = row.id.trim();
        category.title = row.title == null || row.title.isBlank() ? category.id : row.title.trim();
        category.order = row.order;
        category.quests = null;
        return category;
    }

    /**
     * The id is validated before trimming and stored trimmed. The type is trimmed and uppercased,
     * e.g. " catch " becomes "CATCH", and must name a known type. target and weight are clamped to
     * at least 1, and params and reward become null when all their fields are empty.
     */
    private static DailyQuestsLoader.DailyQuestDefinition toDailyDefinition(AdminScreenPayload.DailyQuestRow row) {
        if (row == null || !CustomQuestTypes.isValidId(row.id) || row.type == null || row.type.isBlank()) return null;
        String type = row.type.trim().toUpperCase(Locale.ROOT);
        if (CustomQuestTypes.get(type) == null) return null;
        DailyQuestsLoader.DailyQuestDefinition def = new DailyQuestsLoader.DailyQuestDefinition();
        def.id = row.id.trim();
        def.label = row.label == null ? "" : row.label.trim();
        def.type = type;
        def.target = Math.max(1, row.target);
        def.enabled = row.enabled;
        def.weight = Math.max(1, row.weight);
        def.order = row.order;
        def.params = toParams(row.ballId, row.speciesId, row.seriesId, row.trainerId);
        def.reward = toReward(row.money, row.itemId, row.itemCount, row.command);
        return def;
    }

    /**
     * Mirrors toDailyDefinition without enabled or weight, and also requires a valid category id.
     */
    private static CustomQuestsLoader.CustomQuestDefinition toCustomDefinition(AdminScreenPayload.CustomQuestRow row) {
        if (row == null || !CustomQuestTypes.isValidId(row.categoryId) || !CustomQuestTypes.isValidId(row.id)
                || row.type == null || row.type.isBlank()) {
            return null;
        }
        String type = row.type.trim().toUpperCase(Locale.ROOT);
        if (CustomQuestTypes.get(type) == null) return null;
        CustomQuestsLoader.CustomQuestDefinition def = new CustomQuestsLoader.CustomQuestDefinition();
        def.id = row.id.trim();
        def.label = row.label == null ? "" : row.label.trim();
        def.type = type;
        def.target = Math.max(1, row.target);
        def.order = row.order;
        def.params = toParams(row.ballId, row.speciesId, row.seriesId, row.trainerId);
        def.reward = toReward(row.money, row.itemId, row.itemCount, row.command);
        return def;
    }

    /**
     * Copies each non-blank field trimmed, and returns null when all four are blank so a quest
     * without parameters stores no params object.
     */
    private static CustomQuestsLoader.Params toParams(String ballId, String speciesId, String seriesId, String trainerId) {
        CustomQuestsLoader.Params params = new CustomQuestsLoader.Params();
        boolean hasParams = false;
        if (!isBlank(ballId)) {
            params.ballId = ballId.trim();
            hasParams = true;
        }
        if (!isBlank(speciesId)) {
            params.speciesId = speciesId.trim();
            hasParams = true;
        }
        if (!isBlank(seriesId)) {
            params.seriesId = seriesId.trim();
            hasParams = true;
        }
        if (!isBlank(trainerId)) {
            params.trainerId = trainerId.trim();
            hasParams = true;
        }
        return hasParams ? params : null;
    }

    /**
     * Builds a reward with at most one item and one command. Negative money becomes 0, and the
     * item is kept only with a non-blank id and a positive count. Example: money -5, item "x" with
     * count 0 and command "  " yields null, because nothing remains.
     */
    private static CustomQuestsLoader.Reward toReward(int money, String itemId, int itemCount, String command) {
        CustomQuestsLoader.Reward reward = new CustomQuestsLoader.Reward();
        reward.money = Math.max(0, money);
        reward.items = new ArrayList<>();
        reward.commands = new ArrayList<>();
        if (!isBlank(itemId) && itemCount > 0) {
            CustomQuestsLoader.ItemReward item = new CustomQuestsLoader.ItemReward();
            item.itemId = itemId.trim();
            item.count = itemCount;
            reward.items.add(item);
        }
        if (!isBlank(command)) reward.commands.add(command.trim());
        if (reward.money <= 0 && reward.items.isEmpty() && reward.commands.isEmpty()) {
            return null;
        }
        return reward;
    }

    /**
     * Fills absent stored values with the values the form shows: a null enabled becomes true, a
     * null weight becomes 1, and missing params become empty strings.
     */
    private static AdminScreenPayload.DailyQuestRow toDailyRow(DailyQuestsLoader.DailyQuestDefinition def) {
        if (def == null || def.id == null) return null;
        RewardFields reward = rewardFields(def.reward);
        return new AdminScreenPayload.DailyQuestRow(
                def.id,
                def.label,
                def.type,
                def.target,
                def.enabled == null || def.enabled,
                def.weight == null ? 1 : def.weight,
                def.order,
                def.params == null || def.params.ballId == null ? "" : def.params.ballId,
                def.params == null || def.params.speciesId == null ? "" : def.params.speciesId,
                def.params == null || def.params.seriesId == null ? "" : def.params.seriesId,
                def.params == null || def.params.trainerId == null ? "" : def.params.trainerId,
                reward.money,
                reward.itemId,
                reward.itemCount,
                reward.command
        );
    }

    /**
     * Each custom row repeats its category's id, title and order alongside the quest fields.
     */
    private static AdminScreenPayload.CustomQuestRow toCustomRow(
            CustomQuestsLoader.CustomQuestCategory category,
            CustomQuestsLoader.CustomQuestDefinition def
    ) {
        if (category == null || def == null || def.id == null) return null;
        RewardFields reward = rewardFields(def.reward);
        return new AdminScreenPayload.CustomQuestRow(
                category.id,
                category.title,
                category.order,
                def.id,
                def.label,
                def.type,
                def.target,
                def.order,
                def.params == null || def.params.ballId == null ? "" : def.params.ballId,
                def.params == null || def.params.speciesId == null ? "" : def.params.speciesId,
                def.params == null || def.params.seriesId == null ? "" : def.params.seriesId,
                def.params == null || def.params.trainerId == null ? "" : def.params.trainerId,
                reward.money,
                reward.itemId,
                reward.itemCount,
                reward.command
        );
    }

    /**
     * A missing entry or field reads as enabled and keeping the base reward, with
     * replaceBaseReward off. Blank reward ids yield no row.
     */
    private static AdminScreenPayload.BuiltInRewardRow toBuiltInRow(
            String rewardId,
            BuiltInQuestOverrides.OverrideEntry entry
    ) {
        if (rewardId == null || rewardId.isBlank()) return null;
        RewardFields reward = rewardFields(entry == null ? null : entry.reward);
        return new AdminScreenPayload.BuiltInRewardRow(
                rewardId,
                entry == null || entry.enabled == null || entry.enabled,
                entry == null || entry.baseReward == null || entry.baseReward,
                entry != null && entry.replaceBaseReward != null && entry.replaceBaseReward,
                reward.money,
                reward.itemId,
                reward.itemCount,
                reward.command
        );
    }

    /**
     * Exposes only the first item and the first command of a reward, and toReward writes back at
     * most one of each, so saving through the screen keeps only those. Negative money reads as 0,
     * and a null reward gives zeros and empty strings.
     */
    private static RewardFields rewardFields(CustomQuestsLoader.Reward reward) {
        int money = 0;
        String itemId = "";
        int itemCount = 0;
        String command = "";
        if (reward != null) {
            money = Math.max(0, reward.money);
            if (reward.items != null && !reward.items.isEmpty() && reward.items.get(0) != null) {
                CustomQuestsLoader.ItemReward item = reward.items.get(0);
                itemId = item.itemId == null ? "" : item.itemId;
                itemCount = item.count;
            }
            if (reward.commands != null && !reward.commands.isEmpty() && reward.commands.get(0) != null) {
                command = reward.commands.get(0);
            }
        }
        return new RewardFields(money, itemId, itemCount, command);
    }

    /**
     * Insertion-ordered set of the current daily ids, used for collision checks in uniqueId.
     */
    private static Set<String> dailyIds() {
        Set<String> ids = new LinkedHashSet<>();
        for (DailyQuestsLoader.DailyQuestDefinition quest : AdminDailyQuestsStore.getQuests()) {
            if (quest != null && quest.id != null) ids.add(quest.id);
        }
        return ids;
    }

    /**
     * Collects ids only from categories whose id equals categoryId, so a copy may reuse an id that
     * exists in another category.
     */
    private static Set<String> customIds(String categoryId) {
        Set<String> ids = new LinkedHashSet<>();
        for (CustomQuestsLoader.CustomQuestCategory category : AdminCustomQuestsStore.getCategories()) {
            if (category == null || !categoryId.equals(category.id) || category.quests == null) continue;
            for (CustomQuestsLoader.CustomQuestDefinition quest : category.quests) {
                if (quest != null && quest.id != null) ids.add(quest.id);
            }
        }
        return ids;
    }

    /**
     * Appends "_copy" to the trimmed source id, using "quest_copy" when the source is blank or the
     * result is invalid. It then tries suffixes _2, _3 and so on until one is unused. Example:
     * with "a_copy" and "a_copy_2" taken, "a" gives "a_copy_3".
     */
    private static String uniqueId(String sourceId, Set<String> existing) {
        String base = sourceId == null || sourceId.isBlank() ? "quest_copy" : sourceId.trim() + "_copy";
        if (!CustomQuestTypes.isValidId(base)) base = "quest_copy";
        String candidate = base;
        int index = 2;
        while (existing.contains(candidate)) {
            candidate = base + "_" + index++;
        }
        return candidate;
    }

    /**
     * Any non-empty reward field counts, even an item count with no item id, so such a row still
     * needs the rewards node.
     */
    private static boolean hasReward(AdminScreenPayload.DailyQuestRow row) {
        return row != null && (row.money > 0 || !isBlank(row.itemId) || row.itemCount > 0 || !isBlank(row.command));
    }

    private static boolean hasReward(AdminScreenPayload.CustomQuestRow row) {
        return row != null && (row.money > 0 || !isBlank(row.itemId) || row.itemCount > 0 || !isBlank(row.command));
    }

    /**
     * Audit details for save_config; they show questsPerDay as sent, before saveConfig's clamp.
     */
    private static String configDetails(AdminActionPayload payload) {
        return "builtIn=" + payload.enableBuiltInCategories
                + " custom=" + payload.enableCustomCategories
                + " daily=" + payload.dailyEnabled
                + " questsPerDay=" + payload.questsPerDay;
    }

    /**
     * Audit text built from the raw client row, before any trimming or clamping.
     */
    private static String describeDaily(AdminScreenPayload.DailyQuestRow row) {
        if (row == null) return "-";
        return "id=" + row.id
                + " label=" + row.label
                + " type=" + row.type
                + " target=" + row.target
                + " enabled=" + row.enabled
                + " weight=" + row.weight
                + " order=" + row.order
                + " rewardMoney=" + row.money
                + " item=" + row.itemId + "x" + row.itemCount
                + " command=" + row.command;
    }

    private static String describeCustom(AdminScreenPayload.CustomQuestRow row) {
        if (row == null) return "-";
        return "category=" + row.categoryId
                + " id=" + row.id
                + " label=" + row.label
                + " type=" + row.type
                + " target=" + row.target
                + " order=" + row.order
                + " rewardMoney=" + row.money
                + " item=" + row.itemId + "x" + row.itemCount
                + " command=" + row.command;
    }

    private static String describeCategory(AdminScreenPayload.CategoryRow row) {
        if (row == null) return "-";
        return "id=" + row.id + " title=" + row.title + " order=" + row.order;
    }

    private static String describeBuiltIn(AdminScreenPayload.BuiltInRewardRow row) {
        if (row == null) return "-";
        return "rewardId=" + row.rewardId
                + " enabled=" + row.enabled
                + " baseReward=" + row.baseReward
                + " replaceBaseReward=" + row.replaceBaseReward
                + " money=" + row.money
                + " item=" + row.itemId + "x" + row.itemCount
                + " command=" + row.command;
    }

    /**
     * Audit target for custom quests; null fields print as "null".
     */
    private static String customTarget(AdminScreenPayload.CustomQuestRow row) {
        return row == null ? "-" : row.categoryId + "/" + row.id;
    }

    /**
     * First-item, first-command view of a reward, used to fill the row fields.
     */
    private record RewardFields(int money, String itemId, int itemCount, String command) {}

    /**
     * Clears all five caches after each successful action, including reload, which has no other
     * store effect.
     */
    private static void clearCaches() {
        QuestsConfig.clearCache();
        DailyQuestsConfig.clearCache();
        DailyQuestsLoader.clearCache();
        CustomQuestsLoader.clearCache();
        BuiltInQuestOverrides.clearCache();
    }

    /**
     * Treats null the same as whitespace-only text.
     */
    private static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }
}
