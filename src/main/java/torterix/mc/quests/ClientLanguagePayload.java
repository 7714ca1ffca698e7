/*
 * Carries one language code string as a network payload, registered under
 * QuestsNetworking.CLIENT_LANGUAGE_PACKET_ID. CODEC writes that string and reads it back.
 */
package torterix.mc.quests;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class ClientLanguagePayload implements class_8710 {
    public static final class_8710.class_9154<ClientLanguagePayload> TYPE = new class_8710.class_9154<>(QuestsNetworking.CLIENT_LANGUAGE_PACKET_ID);

    public static final class_9139<class_2540, ClientLanguagePayload> CODEC = new class_9139<class_2540, ClientLanguagePayload>() {
        @Override
        public ClientLanguagePayload decode(class_2540 buf) {
            // Decode reads the one string that encode writes. Both sides must keep this single
            // field in the same order.
            return new ClientLanguagePayload(buf.method_19772());
        }

        @Override
        public void encode(class_2540 buf, ClientLanguagePayload value) {
            buf.method_10814(value.languageCode);
        }
    };

    public final String languageCode;

    public ClientLanguagePayload(String languageCode) {
        this.languageCode = languageCode;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
