/*
 * Carries the quest menu state in one network payload: a language code, categories of quest
 * progress rows, milestone rows and two species-id lists. CODEC's encode writes the fields in a
 * fixed order, with each list preceded by its size via method_10804. decode reads them back in
 * that same order, so adding or reordering a field must change both methods together. TYPE ties
 * the payload to QuestsNetworking.OPEN_MENU_PACKET_ID, and method_56479 returns it. The
 * constructors store the given list references as they are.
 */
package torterix.mc.quests;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class OpenMenuPayload implements class_8710 {
    /**
     * The identifier comes from QuestsNetworking, so this payload and its id must stay paired
     * there.
     */
    public static final class_8710.class_9154<OpenMenuPayload> TYPE = new class_8710.class_9154<>(
            QuestsNetworking.OPEN_MENU_PACKET_ID);

    /**
     * The codec has no version marker, so sender and receiver must both run this exact field
     * layout.
     */
    public static final class_9139<class_2540, OpenMenuPayload> CODEC = new class_9139<>() {
        @Override
        public OpenMenuPayload decode(class_2540 buf) {
            // The language code is read first because encode writes it first.
            String languageCode = buf.method_19772();
            // Each count read here also presizes its list.
            int categoryCount = buf.method_10816();
            List<Category> categories = new ArrayList<>(categoryCount);
            for (int c = 0; c < categoryCount; c++) {
                String id = buf.method_19772();
                String title = buf.method_19772();
                int questCount = buf.method_10816();
                List<QuestProgress> quests = new ArrayList<>(questCount);
                // Each quest row is seven values: id, label, captured, total, completed, rewardId,
                // rewardClaimed, mirroring encode's quest loop.
                for (int i = 0; i < questCount; i++) {
                    String questId = buf.method_19772();
                    String label = buf.method_19772();
                    int captured = buf.method_10816();
                    int total = buf.method_10816();
                    boolean completed = buf.readBoolean();
                    String rewardId = buf.method_19772();
                    boolean rewardClaimed = buf.readBoolean();
                    // Argument order must follow the constructor's parameters, which match the
                    // read order.
                    quests.add(new QuestProgress(questId, label, captured, total, completed, rewardId, rewardClaimed));
                }
                categories.add(new Category(id, title, quests));
            }

            // Milestones follow every category, as four values each: threshold, completedCount,
            // rewardId, rewardClaimed.
            int milestoneCount = buf.method_10816();
            List<MilestoneProgress> milestones = new ArrayList<>(milestoneCount);
            for (int i = 0; i < milestoneCount; i++) {
                int threshold = buf.method_10816();
                int completedCount = buf.method_10816();
                String rewardId = buf.method_19772();
                boolean rewardClaimed = buf.readBoolean();
                milestones.add(new MilestoneProgress(threshold, completedCount, rewardId, rewardClaimed));
            }

            // The two species lists come last, shoulderable before mounted, each as a count
            // followed by that many strings.
            int shoulderableCount = buf.method_10816();
            List<String> shoulderableSpecies = new ArrayList<>(shoulderableCount);
            for (int i = 0; i < shoulderableCount; i++) {
                shoulderableSpecies.add(buf.method_19772());
            }

            // This is the last read, so bytes left after it belong to no field.
            int shoulderDoneCount = buf.method_10816();
            List<String> shoulderMountedSpecies = new ArrayList<>(shoulderDoneCount);
            for (int i = 0; i < shoulderDoneCount; i++) {
                shoulderMountedSpecies.add(buf.method_19772());
            }

            return new OpenMenuPayload(languageCode, categories, milestones, shoulderableSpecies,
                    shoulderMountedSpecies);
        }

        @Override
        public void encode(class_2540 buf, OpenMenuPayload value) {
            // Each method_10814 and method_52964 here lines up with the method_19772 or
            // readBoolean at the same position in decode.
            buf.method_10814(value.languageCode);
            // Each size written here is the loop bound that decode reads back.
            buf.method_10804(value.categories.size());
            for (Category category : value.categories) {
                buf.method_10814(category.id);
                buf.method_10814(category.title);
                buf.method_10804(category.quests.size());
                for (QuestProgress quest : category.quests) {
                    buf.method_10814(quest.id);
                    buf.method_10814(quest.label);
                    buf.method_10804(quest.captured);
                    buf.method_10804(quest.total);
                    // Booleans sit between the strings in the same slots decode reads them.
                    buf.method_52964(quest.completed);
                    buf.method_10814(quest.rewardId);
                    buf.method_52964(quest.rewardClaimed);
                }
            }

            buf.method_10804(value.milestones.size());
            for (MilestoneProgress m : value.milestones) {
                buf.method_10804(m.threshold);
                buf.method_10804(m.completedCount);
                buf.method_10814(m.rewardId);
                buf.method_52964(m.rewardClaimed);
            }

            // A list with no entries is written as just its size, zero, and decode then yields an
            // empty list.
            buf.method_10804(value.shoulderableSpecies.size());
            for (String s : value.shoulderableSpecies) {
                buf.method_10814(s);
            }

            buf.method_10804(value.shoulderMountedSpecies.size());
            for (String s : value.shoulderMountedSpecies) {
                buf.method_10814(s);
            }
        }
    };

    public final String languageCode;
    /**
     * Categories are encoded in this list's order, and decode rebuilds them in that same order.
     */
    public final List<Category> categories;
    public final List<MilestoneProgress> milestones;
    /** Species ids that can be carried on the shoulder. */
    public final List<String> shoulderableSpecies;
    /** Species ids that have already been shoulder-mounted. */
    public final List<String> shoulderMountedSpecies;

    /**
     * The arguments are stored without copying, so later changes to the passed lists show in this
     * payload.
     */
    public OpenMenuPayload(String languageCode, List<Category> categories, List<MilestoneProgress> milestones,
            List<String> shoulderableSpecies, List<String> shoulderMountedSpecies) {
        this.languageCode = languageCode;
        this.categories = categories;
        this.milestones = milestones;
        this.shoulderableSpecies = shoulderableSpecies;
        this.shoulderMountedSpecies = shoulderMountedSpecies;
    }

    /**
     * Returns the shared TYPE constant, so every instance reports the same payload type.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /**
     * A titled group of quest rows, written as id, title and then its quests.
     */
    public static final class Category {
        public final String id;
        public final String title;
        public final List<QuestProgress> quests;

        public Category(String id, String title, List<QuestProgress> quests) {
            this.id = id;
            this.title = title;
            this.quests = quests;
        }
    }

    /**
     * One quest row, with captured and total carried as sent.
     */
    public static final class QuestProgress {
        public final String id;
        public final String label;
        public final int captured;
        public final int total;
        public final boolean completed;
        public final String rewardId;
        public final boolean rewardClaimed;

        public QuestProgress(String id, String label, int captured, int total, boolean completed, String rewardId,
                boolean rewardClaimed) {
            this.id = id;
            this.label = label;
            this.captured = captured;
            this.total = total;
            this.completed = completed;
            this.rewardId = rewardId;
            this.rewardClaimed = rewardClaimed;
        }
    }

    /**
     * One milestone row, with threshold and completedCount carried as sent.
     */
    public static final class MilestoneProgress {
        public final int threshold;
        public final int completedCount;
        public final String rewardId;
        public final boolean rewardClaimed;

        public MilestoneProgress(int threshold, int completedCount, String rewardId,
                boolean rewardClaimed) {
            this.threshold = threshold;
            this.completedCount = completedCount;
            this.rewardId = rewardId;
            this.rewardClaimed = rewardClaimed;
        }
    }
}
