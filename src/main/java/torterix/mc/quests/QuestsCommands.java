/*
 * Registers two identical command trees, /q and /quests, through Fabric's command registration
 * event, and routes each subcommand to a private helper. Bare /q opens the quest menu, lang stores
 * a per-player language, and reload, admin, reset and resetall are gated by QuestsAdminHandler
 * predicates. The paths that change what a player sees end in sendOpenMenu, which pushes a freshly
 * built progress payload to that player. Subcommands that need a player act only when the source
 * entity is a class_3222; other sources get no effect and no error, and every executor returns 1.
 */
package torterix.mc.quests;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

/**
 * Server commands to open the Quests menu and run admin actions.
 * Commands: /q and /quests
 */
public final class QuestsCommands {

    private QuestsCommands() {}

    /**
     * Call this once during mod setup. Each call adds another listener to the event, and each
     * listener registers both trees whenever Fabric fires it.
     */
    public static void init() {
        // Fabric v2 command registration callback provides (dispatcher, registryAccess, environment).
        CommandRegistrationCallback.EVENT.register((CommandDispatcher<class_2168> dispatcher,
                                                    class_7157 registryAccess,
                                                    class_2170.class_5364 environment) -> register(dispatcher));
    }

    /**
     * Both roots are built node by node with the same children, so a subcommand added or changed
     * under q must be repeated under quests to keep the two aliases in step.
     */
    private static void register(CommandDispatcher<class_2168> dispatcher) {
        // Short alias.
        dispatcher.register(class_2170.method_9247("q")
                .executes(ctx -> {
                    // Sources that are not a class_3222, such as the server console, skip the menu
                    // silently, and the command still reports success with 1.
                    class_1297 sourceEntity = ctx.getSource().method_9228();
                    if (sourceEntity instanceof class_3222 player) {
                        sendOpenMenu(player);
                    }
                    return 1;
                })
                .then(class_2170.method_9247("reload")
                        .requires(QuestsAdminHandler::canReload)
                        .executes(ctx -> {
                            reload(ctx.getSource());
                            return 1;
                        })
                )
                .then(class_2170.method_9247("admin")
                        .requires(QuestsAdminHandler::canOpenAdmin)
                        .executes(ctx -> {
                            class_1297 sourceEntity = ctx.getSource().method_9228();
                            if (sourceEntity instanceof class_3222 player) {
                                QuestsAdminHandler.open(player);
                            }
                            return 1;
                        })
                )
                .then(class_2170.method_9247("lang")
                        .then(class_2170.method_9244("code", StringArgumentType.word())
                                .executes(ctx -> {
                                    class_1297 sourceEntity = ctx.getSource().method_9228();
                                    if (sourceEntity instanceof class_3222 player) {
                                        // The name passed to getString must match the argument
                                        // name declared on the node above.
                                        String code = StringArgumentType.getString(ctx, "code");
                                        setLanguage(player, code);
                                    }
                                    return 1;
                                })
                        )
                )
                .then(class_2170.method_9247("reset")
                        .requires(QuestsAdminHandler::canReset)
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(ctx -> {
                                    // The lookup name "player" must match the argument declared on
                                    // this node, and the resolved target may be someone other than
                                    // the sender.
                                    class_3222 target = class_2186.method_9315(ctx, "player");
                                    resetPlayer(ctx.getSource(), target);
                                    return 1;
                                })
                        )
                )
                .then(class_2170.method_9247("resetall")
                        .requires(QuestsAdminHandler::canReset)
                        .executes(ctx -> {
                            resetAll(ctx.getSource());
                            return 1;
                        })
                )
        );

        dispatcher.register(class_2170.method_9247("quests")
                .executes(ctx -> {
                    class_1297 sourceEntity = ctx.getSource().method_9228();
                    if (sourceEntity instanceof class_3222 player) {
                        sendOpenMenu(player);
                    }
                    return 1;
                })
                .then(class_2170.method_9247("reload")
                        .requires(QuestsAdminHandler::canReload)
                        .executes(ctx -> {
                            reload(ctx.getSource());
                            return 1;
                        })
                )
                .then(class_2170.method_9247("admin")
                        .requires(QuestsAdminHandler::canOpenAdmin)
                        .executes(ctx -> {
                            class_1297 sourceEntity = ctx.getSource().method_9228();
                            if (sourceEntity instanceof class_3222 player) {
                                QuestsAdminHandler.open(player);
                            }
                            return 1;
                        })
                )
                .then(class_2170.method_9247("lang")
                        .then(class_2170.method_9244("code", StringArgumentType.word())
                                .executes(ctx -> {
                                    class_1297 sourceEntity = ctx.getSource().method_9228();
                                    if (sourceEntity instanceof class_3222 player) {
                                        String code = StringArgumentType.getString(ctx, "code");
                                        setLanguage(player, code);
                                    }
                                    return 1;
                                })
                        )
                )
                .then(class_2170.method_9247("reset")
                        .requires(QuestsAdminHandler::canReset)
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .executes(ctx -> {
                                    class_3222 target = class_2186.method_9315(ctx, "player");
                                    resetPlayer(ctx.getSource(), target);
                                    return 1;
                                })
                        )
                )
                .then(class_2170.method_9247("resetall")
                        .requires(QuestsAdminHandler::canReset)
                        .executes(ctx -> {
                            resetAll(ctx.getSource());
                            return 1;
                        })
                )
        );
    }

    /**
     * Each call builds a new payload from the player's current state, so sending it after a change
     * is what refreshes the client's menu.
     */
    private static void sendOpenMenu(class_3222 player) {
        ServerPlayNetworking.send(player, TypeQuestManager.createProgressPayload(player));
    }

    /**
     * Stores the code, marks the saved data dirty so the change is persisted, confirms in the
     * resulting language, and then reopens the menu so it redraws in that language.
     */
    private static void setLanguage(class_3222 player, String languageCode) {
        QuestsSavedData data = QuestsSavedData.get(player.method_51469());
        QuestsSavedData.PlayerProgress progress = data.getProgress(player.method_5667());
        progress.setLanguageCode(languageCode);
        data.setDirty();
        // "auto" (or blank) goes back to the client's language.
        boolean auto = progress.getLanguageCode().isBlank();
        // The check reads the stored value back rather than the argument. For example, a stored
        // de_de yields lang_set translated into de_de with de_de as its argument. A blank value
        // falls back to the client's code, and if that is blank too, QuestsI18n.tr uses fr_fr.
        String effectiveLang = auto ? progress.getClientLanguageCode() : progress.getLanguageCode();
        player.method_43496(class_2561.method_43470(auto
                ? QuestsI18n.tr(effectiveLang, "quests.cmd.lang_auto")
                : QuestsI18n.tr(effectiveLang, "quests.cmd.lang_set", effectiveLang)));
        sendOpenMenu(player);
    }

    private static void reload(class_2168 source) {
        // Clearing QuestsConfig's cache makes its next get re-read quests.json instead of
        // returning the stale instance.
        QuestsConfig.clearCache();
        CustomQuestsLoader.clearCache();
        BuiltInQuestOverrides.clearCache();
        DailyQuestsConfig.clearCache();
        DailyQuestsLoader.clearCache();
        CustomQuestsDocs.ensureWritten();
        CustomQuestsExamples.ensureWritten();
        DailyQuestsExamples.ensureWritten();
        source.method_9226(() -> class_2561.method_43470("Quests config reloaded."), true);
        // The audit entry is written only when a class_3222 ran the command, so console reloads
        // leave no log line.
        if (source.method_9228() instanceof class_3222 actor) {
            AdminAuditLog.log(actor, "command_reload", "server_config", "manual reload command");
        }
        if (source.method_9228() instanceof class_3222 player) {
            sendOpenMenu(player);
        }
    }

    /**
     * Resets the target's entry in the saved data of the target's own world, logs it when a
     * class_3222 ran the command, confirms to the sender and refreshes the target's menu.
     */
    private static void resetPlayer(class_2168 source, class_3222 target) {
        QuestsSavedData data = QuestsSavedData.get(target.method_51469());
        data.resetPlayer(target.method_5667());
        if (source.method_9228() instanceof class_3222 actor) {
            AdminAuditLog.log(actor, "command_reset_player", target.method_5667().toString(), "target=" + target.method_5820());
        }
        // The confirmation uses the target's client language code, read after the reset, not the
        // sender's, so the sender may see it in another language.
        String lang = data.getProgress(target.method_5667()).getClientLanguageCode();
        source.method_9226(() -> class_2561.method_43470(QuestsI18n.tr(lang, "quests.cmd.reset_success", target.method_5820())), true);
        sendOpenMenu(target);
    }

    /**
     * Saved data is taken from the sender's world. The reset covers whatever resetAll clears
     * there, while the notices below reach only players who are currently online.
     */
    private static void resetAll(class_2168 source) {
        QuestsSavedData data = QuestsSavedData.get(source.method_9225());
        data.resetAll();
        if (source.method_9228() instanceof class_3222 actor) {
            AdminAuditLog.log(actor, "command_reset_all", "all_players", "reset all quest progress");
        }
        // Notify every online player and send them a refreshed menu.
        for (class_3222 player : source.method_9211().method_3760().method_14571()) {
            String lang = data.getProgress(player.method_5667()).getClientLanguageCode();
            player.method_43496(class_2561.method_43470(QuestsI18n.tr(lang, "quests.cmd.reset_all_success")));
            sendOpenMenu(player);
        }
        // The sender's confirmation is a fixed English string and is sent after the online players
        // have been notified.
        source.method_9226(() -> class_2561.method_43470("Quests progress reset for ALL players."), true);
    }
}
