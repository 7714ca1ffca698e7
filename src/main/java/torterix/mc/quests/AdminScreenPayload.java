/*
 * Carries a snapshot of quest administration data in one packet. It holds global toggles and a
 * daily quota, five row lists plus a list of quest type strings, and four permission flags. The
 * anonymous CODEC writes and reads these in one fixed order, handing each row to its nested
 * class's encode and static decode, which keep their own fixed field order. Every list on the wire
 * is a count followed by that many entries. Constructors normalize nulls: lists become empty
 * immutable copies and row strings become empty, so encoding meets no null field.
 */
package torterix.mc.quests;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class AdminScreenPayload implements class_8710 {
    /**
     * Built from QuestsNetworking.ADMIN_SCREEN_PACKET_ID; method_56479 hands back this same
     * instance for every payload.
     */
    public static final class_8710.class_9154<AdminScreenPayload> TYPE = new class_8710.class_9154<>(QuestsNetworking.ADMIN_SCREEN_PACKET_ID);
    /**
     * decode and encode are mirror images: encode writes the fields in exactly the order decode
     * reads them. A field added, removed or moved must change both at the same position; otherwise
     * every later read shifts and yields wrong values instead of failing.
     */
    public static final class_9139<class_2540, AdminScreenPayload> CODEC = new class_9139<>() {
        public AdminScreenPayload decode(class_2540 buf) {
            boolean enableBuiltInCategories = buf.readBoolean();
            boolean enableCustomCategories = buf.readBoolean();
            boolean dailyEnabled = buf.readBoolean();
            // questsPerDay is read before the daily quest count; both use method_10816, matching
            // the two method_10804 writes at the same positions in encode.
            int questsPerDay = buf.method_10816();
            int dailyQuestCount = buf.method_10816();
            // Each list is prefixed by its size, and the count read here bounds the loop; a count
            // of zero yields an empty list and goes straight on to the next section.
            ArrayList<DailyQuestRow> dailyQuests = new ArrayList<>(dailyQuestCount);
            for (int i = 0; i < dailyQuestCount; ++i) {
                dailyQuests.add(DailyQuestRow.decode(buf));
            }
            int typeCount = buf.method_10816();
            ArrayList<String> questTypes = new ArrayList<>(typeCount);
            for (int i = 0; i < typeCount; ++i) {
                // Quest types are bare strings rather than row objects, so each is read inline
                // instead of through a row decode.
                questTypes.add(buf.method_19772());
            }
            int customQuestCount = buf.method_10816();
            ArrayList<CustomQuestRow> customQuests = new ArrayList<>(customQuestCount);
            for (int i = 0; i < customQuestCount; ++i) {
                customQuests.add(CustomQuestRow.decode(buf));
            }
            int categoryCount = buf.method_10816();
            ArrayList<CategoryRow> categories = new ArrayList<>(categoryCount);
            for (int i = 0; i < categoryCount; ++i) {
                categories.add(CategoryRow.decode(buf));
            }
            int builtInRewardCount = buf.method_10816();
            ArrayList<BuiltInRewardRow> builtInRewards = new ArrayList<>(builtInRewardCount);
            for (int i = 0; i < builtInRewardCount; ++i) {
                builtInRewards.add(BuiltInRewardRow.decode(buf));
            }
            // Players are the last list, so their count comes right after the built-in reward rows
            // and before the four flags.
            int playerCount = buf.method_10816();
            ArrayList<PlayerRow> players = new ArrayList<>(playerCount);
            for (int i = 0; i < playerCount; ++i) {
                players.add(PlayerRow.decode(buf));
            }
            // The four permission flags close the packet after all the lists, matching the last
            // four writes in encode.
            boolean canEdit = buf.readBoolean();
            boolean canReload = buf.readBoolean();
            boolean canReset = buf.readBoolean();
            boolean canRewards = buf.readBoolean();
            // The freshly built ArrayLists go to the full constructor, which copies them into
            // immutable lists.
            return new AdminScreenPayload(enableBuiltInCategories, enableCustomCategories, dailyEnabled, questsPerDay, dailyQuests, questTypes, customQuests, categories, builtInRewards, players, canEdit, canReload, canReset, canRewards);
        }

        public void encode(class_2540 buf, AdminScreenPayload value) {
            buf.method_52964(value.enableBuiltInCategories);
            buf.method_52964(value.enableCustomCategories);
            buf.method_52964(value.dailyEnabled);
            buf.method_10804(value.questsPerDay);
            // Each list's size is written before its entries so decode knows how many rows to
            // read; sizes come from the constructor's copies, so they always match the entries
            // that follow.
            buf.method_10804(value.dailyQuests.size());
            for (DailyQuestRow quest : value.dailyQuests) {
                quest.encode(buf);
            }
            buf.method_10804(value.questTypes.size());
            for (String type : value.questTypes) {
                // safe maps a null type to an empty string before writing.
                buf.method_10814(AdminScreenPayload.safe(type));
            }
            buf.method_10804(value.customQuests.size());
            for (CustomQuestRow quest : value.customQuests) {
                quest.encode(buf);
            }
            buf.method_10804(value.categories.size());
            for (CategoryRow category : value.categories) {
                category.encode(buf);
            }
            buf.method_10804(value.builtInRewards.size());
            for (BuiltInRewardRow reward : value.builtInRewards) {
                reward.encode(buf);
            }
            buf.method_10804(value.players.size());
            for (PlayerRow player : value.players) {
                player.encode(buf);
            }
            buf.method_52964(value.canEdit);
            buf.method_52964(value.canReload);
            buf.method_52964(value.canReset);
            buf.method_52964(value.canRewards);
        }
    };
    public final boolean enableBuiltInCategories;
    public final boolean enableCustomCategories;
    public final boolean dailyEnabled;
    public final int questsPerDay;
    /**
     * The list fields hold the constructor's immutable copies: later changes to the caller's lists
     * don't reach them, and add or set on them throws UnsupportedOperationException.
     */
    public final List<DailyQuestRow> dailyQuests;
    public final List<String> questTypes;
    public final List<CustomQuestRow> customQuests;
    public final List<CategoryRow> categories;
    public final List<BuiltInRewardRow> builtInRewards;
    public final List<PlayerRow> players;
    public final boolean canEdit;
    public final boolean canReload;
    public final boolean canReset;
    public final boolean canRewards;

    /**
     * For callers that have only settings and daily quests. It fills customQuests, categories,
     * builtInRewards and players with empty lists and sets canEdit, canReload, canReset and
     * canRewards to false.
     */
    public AdminScreenPayload(boolean enableBuiltInCategories, boolean enableCustomCategories, boolean dailyEnabled, int questsPerDay, List<DailyQuestRow> dailyQuests, List<String> questTypes) {
        this(enableBuiltInCategories, enableCustomCategories, dailyEnabled, questsPerDay, dailyQuests, questTypes, List.of(), List.of(), List.of(), List.of(), false, false, false, false);
    }

    public AdminScreenPayload(boolean enableBuiltInCategories, boolean enableCustomCategories, boolean dailyEnabled, int questsPerDay, List<DailyQuestRow> dailyQuests, List<String> questTypes, List<CustomQuestRow> customQuests, List<CategoryRow> categories, List<BuiltInRewardRow> builtInRewards, List<PlayerRow> players, boolean canEdit, boolean canReload, boolean canReset, boolean canRewards) {
        this.enableBuiltInCategories = enableBuiltInCategories;
        this.enableCustomCategories = enableCustomCategories;
        this.dailyEnabled = dailyEnabled;
        this.questsPerDay = questsPerDay;
        // A null list becomes List.of(); any other list is copied by List.copyOf, which throws
        // NullPointerException if an element is null. For example, passing null for players gives
        // an empty list that encodes as a single zero count.
        this.dailyQuests = dailyQuests == null ? List.of() : List.copyOf(dailyQuests);
        this.questTypes = questTypes == null ? List.of() : List.copyOf(questTypes);
        this.customQuests = customQuests == null ? List.of() : List.copyOf(customQuests);
        this.categories = categories == null ? List.of() : List.copyOf(categories);
        this.builtInRewards = builtInRewards == null ? List.of() : List.copyOf(builtInRewards);
        this.players = players == null ? List.of() : List.copyOf(players);
        this.canEdit = canEdit;
        this.canReload = canReload;
        this.canReset = canReset;
        this.canRewards = canRewards;
    }

    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /**
     * Holds one daily quest's fifteen fields. The constructor null-normalizes the string fields,
     * and decode and encode share one field order.
     */
    public static final class DailyQuestRow {
        public final String id;
        public final String label;
        public final String type;
        public final int target;
        public final boolean enabled;
        public final int weight;
        public final int order;
        public final String ballId;
        public final String speciesId;
        public final String seriesId;
        public final String trainerId;
        public final int money;
        public final String itemId;
        public final int itemCount;
        public final String command;

        /**
         * Every string goes through safe, so an absent ballId, speciesId, itemId and so on is
         * stored and sent as an empty string; ints and the flag are kept as given.
         */
        public DailyQuestRow(String id, String label, String type, int target, boolean enabled, int weight, int order, String ballId, String speciesId, String seriesId, String trainerId, int money, String itemId, int itemCount, String command) {
            this.id = AdminScreenPayload.safe(id);
            this.label = AdminScreenPayload.safe(label);
            this.type = AdminScreenPayload.safe(type);
            this.target = target;
            this.enabled = enabled;
            this.weight = weight;
            this.order = order;
            this.ballId = AdminScreenPayload.safe(ballId);
            this.speciesId = AdminScreenPayload.safe(speciesId);
            this.seriesId = AdminScreenPayload.safe(seriesId);
            this.trainerId = AdminScreenPayload.safe(trainerId);
            this.money = money;
            this.itemId = AdminScreenPayload.safe(itemId);
            this.itemCount = itemCount;
            this.command = AdminScreenPayload.safe(command);
        }

        /**
         * Java evaluates constructor arguments left to right, so the reads happen in parameter
         * order: three strings, target, the enabled flag, weight, order, four strings, money,
         * itemId, itemCount and command, the same order encode writes.
         */
        public static DailyQuestRow decode(class_2540 buf) {
            return new DailyQuestRow(buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.method_10816(), buf.readBoolean(), buf.method_10816(), buf.method_10816(), buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.method_10816(), buf.method_19772(), buf.method_10816(), buf.method_19772());
        }

        /**
         * Fields are written in constructor parameter order; because strings were normalized at
         * construction, none of the string writes receives null.
         */
        public void encode(class_2540 buf) {
            buf.method_10814(this.id);
            buf.method_10814(this.label);
            buf.method_10814(this.type);
            buf.method_10804(this.target);
            buf.method_52964(this.enabled);
            buf.method_10804(this.weight);
            buf.method_10804(this.order);
            buf.method_10814(this.ballId);
            buf.method_10814(this.speciesId);
            buf.method_10814(this.seriesId);
            buf.method_10814(this.trainerId);
            buf.method_10804(this.money);
            buf.method_10814(this.itemId);
            buf.method_10804(this.itemCount);
            buf.method_10814(this.command);
        }
    }

    /**
     * Like DailyQuestRow, but each row also carries its category's id, title and order, and it has
     * no enabled flag or weight. Its sixteen fields travel in one fixed order.
     */
    public static final class CustomQuestRow {
        public final String categoryId;
        public final String categoryTitle;
        public final int categoryOrder;
        public final String id;
        public final String label;
        public final String type;
        public final int target;
        public final int order;
        public final String ballId;
        public final String speciesId;
        public final String seriesId;
        public final String trainerId;
        public final int money;
        public final String itemId;
        public final int itemCount;
        public final String command;

        public CustomQuestRow(String categoryId, String categoryTitle, int categoryOrder, String id, String label, String type, int target, int order, String ballId, String speciesId, String seriesId, String trainerId, int money, String itemId, int itemCount, String command) {
            this.categoryId = AdminScreenPayload.safe(categoryId);
            this.categoryTitle = AdminScreenPayload.safe(categoryTitle);
            this.categoryOrder = categoryOrder;
            this.id = AdminScreenPayload.safe(id);
            this.label = AdminScreenPayload.safe(label);
            this.type = AdminScreenPayload.safe(type);
            this.target = target;
            this.order = order;
            this.ballId = AdminScreenPayload.safe(ballId);
            this.speciesId = AdminScreenPayload.safe(speciesId);
            this.seriesId = AdminScreenPayload.safe(seriesId);
            this.trainerId = AdminScreenPayload.safe(trainerId);
            this.money = money;
            this.itemId = AdminScreenPayload.safe(itemId);
            this.itemCount = itemCount;
            this.command = AdminScreenPayload.safe(command);
        }

        /**
         * The three category fields are read first, then the quest fields. target and order are
         * two consecutive method_10816 reads, so swapping them in encode alone would silently
         * exchange the values rather than fail.
         */
        public static CustomQuestRow decode(class_2540 buf) {
            return new CustomQuestRow(buf.method_19772(), buf.method_19772(), buf.method_10816(), buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.method_10816(), buf.method_10816(), buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.method_10816(), buf.method_19772(), buf.method_10816(), buf.method_19772());
        }

        public void encode(class_2540 buf) {
            buf.method_10814(this.categoryId);
            buf.method_10814(this.categoryTitle);
            buf.method_10804(this.categoryOrder);
            buf.method_10814(this.id);
            buf.method_10814(this.label);
            buf.method_10814(this.type);
            buf.method_10804(this.target);
            buf.method_10804(this.order);
            buf.method_10814(this.ballId);
            buf.method_10814(this.speciesId);
            buf.method_10814(this.seriesId);
            buf.method_10814(this.trainerId);
            buf.method_10804(this.money);
            buf.method_10814(this.itemId);
            buf.method_10804(this.itemCount);
            buf.method_10814(this.command);
        }
    }

    /**
     * A category's id, title and order; the same three values also appear inline in each
     * CustomQuestRow.
     */
    public static final class CategoryRow {
        public final String id;
        public final String title;
        public final int order;

        public CategoryRow(String id, String title, int order) {
            this.id = AdminScreenPayload.safe(id);
            this.title = AdminScreenPayload.safe(title);
            this.order = order;
        }

        /**
         * Reads id, title, then order, matching encode.
         */
        public static CategoryRow decode(class_2540 buf) {
            return new CategoryRow(buf.method_19772(), buf.method_19772(), buf.method_10816());
        }

        public void encode(class_2540 buf) {
            buf.method_10814(this.id);
            buf.method_10814(this.title);
            buf.method_10804(this.order);
        }
    }

    /**
     * A reward id, three flags, money, an item id with its count, and a command string.
     */
    public static final class BuiltInRewardRow {
        public final String rewardId;
        public final boolean enabled;
        public final boolean baseReward;
        public final boolean replaceBaseReward;
        public final int money;
        public final String itemId;
        public final int itemCount;
        public final String command;

        public BuiltInRewardRow(String rewardId, boolean enabled, boolean baseReward, boolean replaceBaseReward, int money, String itemId, int itemCount, String command) {
            this.rewardId = AdminScreenPayload.safe(rewardId);
            this.enabled = enabled;
            this.baseReward = baseReward;
            this.replaceBaseReward = replaceBaseReward;
            this.money = money;
            this.itemId = AdminScreenPayload.safe(itemId);
            this.itemCount = itemCount;
            this.command = AdminScreenPayload.safe(command);
        }

        public static BuiltInRewardRow decode(class_2540 buf) {
            // The three readBoolean calls are positional: enabled, baseReward, then
            // replaceBaseReward. encode writes them in that order with method_52964, so reordering
            // one side swaps the flags.
            return new BuiltInRewardRow(buf.method_19772(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.method_10816(), buf.method_19772(), buf.method_10816(), buf.method_19772());
        }

        public void encode(class_2540 buf) {
            buf.method_10814(this.rewardId);
            buf.method_52964(this.enabled);
            buf.method_52964(this.baseReward);
            buf.method_52964(this.replaceBaseReward);
            buf.method_10804(this.money);
            buf.method_10814(this.itemId);
            buf.method_10804(this.itemCount);
            buf.method_10814(this.command);
        }
    }

    /**
     * One player's summary: uuid and name as strings, an online flag, and counters, of which
     * playtimeTicks is the only long.
     */
    public static final class PlayerRow {
        public final String uuid;
        public final String name;
        public final boolean online;
        public final int claimedRewards;
        public final int capturedSpecies;
        public final int completedTypes;
        public final int completedGenerations;
        public final long playtimeTicks;
        public final int rctVictories;
        public final int trades;
        public final int levelUps;
        public final int battleVictories;
        public final int shinyRolls;

        public PlayerRow(String uuid, String name, boolean online, int claimedRewards, int capturedSpecies, int completedTypes, int completedGenerations, long playtimeTicks, int rctVictories, int trades, int levelUps, int battleVictories, int shinyRolls) {
            this.uuid = AdminScreenPayload.safe(uuid);
            this.name = AdminScreenPayload.safe(name);
            this.online = online;
            this.claimedRewards = claimedRewards;
            this.capturedSpecies = capturedSpecies;
            this.completedTypes = completedTypes;
            this.completedGenerations = completedGenerations;
            this.playtimeTicks = playtimeTicks;
            this.rctVictories = rctVictories;
            this.trades = trades;
            this.levelUps = levelUps;
            this.battleVictories = battleVictories;
            this.shinyRolls = shinyRolls;
        }

        public static PlayerRow decode(class_2540 buf) {
            // playtimeTicks is the eighth value and is read with readLong, matching method_52974
            // in encode; every other counter goes through method_10816.
            return new PlayerRow(buf.method_19772(), buf.method_19772(), buf.readBoolean(), buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.readLong(), buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816());
        }

        public void encode(class_2540 buf) {
            buf.method_10814(this.uuid);
            buf.method_10814(this.name);
            buf.method_52964(this.online);
            buf.method_10804(this.claimedRewards);
            buf.method_10804(this.capturedSpecies);
            buf.method_10804(this.completedTypes);
            buf.method_10804(this.completedGenerations);
            // playtimeTicks is a long, so it goes through method_52974 rather than method_10804
            // and is read back with readLong.
            buf.method_52974(this.playtimeTicks);
            buf.method_10804(this.rctVictories);
            buf.method_10804(this.trades);
            buf.method_10804(this.levelUps);
            buf.method_10804(this.battleVictories);
            buf.method_10804(this.shinyRolls);
        }
    }

    /**
     * Returns an empty string for null and any other value unchanged. Every row constructor uses
     * it, and encode applies it to quest types.
     */
    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
