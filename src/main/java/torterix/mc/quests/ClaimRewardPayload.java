/*
 * Carries one reward id as a single string. CODEC writes rewardId when encoding and builds a fresh
 * payload from the string it reads when decoding, and method_56479 returns the one shared TYPE
 * instance.
 */
package torterix.mc.quests;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Asks the server to claim one reward, keyed by QuestsNetworking.CLAIM_REWARD_PACKET_ID.
 */
public final class ClaimRewardPayload implements class_8710 {
    public static final class_8710.class_9154<ClaimRewardPayload> TYPE = new class_8710.class_9154<>(QuestsNetworking.CLAIM_REWARD_PACKET_ID);

    public static final class_9139<class_2540, ClaimRewardPayload> CODEC = new class_9139<class_2540, ClaimRewardPayload>() {
        @Override
        public ClaimRewardPayload decode(class_2540 buf) {
            // Reads back the single string that encode writes, so the two methods must change
            // together to stay in step.
            return new ClaimRewardPayload(buf.method_19772());
        }

        @Override
        public void encode(class_2540 buf, ClaimRewardPayload value) {
            buf.method_10814(value.rewardId);
        }
    };

    public final String rewardId;

    public ClaimRewardPayload(String rewardId) {
        this.rewardId = rewardId;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
