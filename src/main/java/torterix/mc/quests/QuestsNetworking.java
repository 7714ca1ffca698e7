/*
 * Defines five channel identifiers and registers the payload types with Fabric. Open-menu and
 * admin-screen payloads go from server to client, while claim-reward, client-language and
 * admin-action payloads go from client to server.
 */
package torterix.mc.quests;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;

public final class QuestsNetworking {

    private QuestsNetworking() {}

    public static final class_2960 OPEN_MENU_PACKET_ID =
            new class_2960("quests", "open_menu");
    public static final class_2960 CLAIM_REWARD_PACKET_ID =
            new class_2960("quests", "claim_reward");
    public static final class_2960 CLIENT_LANGUAGE_PACKET_ID =
            new class_2960("quests", "client_language");
    public static final class_2960 ADMIN_SCREEN_PACKET_ID =
            new class_2960("quests", "admin_screen");
    public static final class_2960 ADMIN_ACTION_PACKET_ID =
            new class_2960("quests", "admin_action");

    private static boolean initialized = false;

    public static void init() {
        // Later calls return before touching the registries, so the payload types are registered
        // only once.
        if (initialized) return;
        initialized = true;

        // Server -> client
        PayloadTypeRegistry.playS2C().register(OpenMenuPayload.TYPE, OpenMenuPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(AdminScreenPayload.TYPE, AdminScreenPayload.CODEC);

        // Client -> server
        PayloadTypeRegistry.playC2S().register(ClaimRewardPayload.TYPE, ClaimRewardPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ClientLanguagePayload.TYPE, ClientLanguagePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(AdminActionPayload.TYPE, AdminActionPayload.CODEC);
    }
}
