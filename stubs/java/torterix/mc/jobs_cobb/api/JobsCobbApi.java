// Stand-in for the Jobs_Cobb mod's JobsCobbApi: its professions and each player's level and XP per
// profession, kept in memory. The host sets them through set(uuid, job, level, xp).
package torterix.mc.jobs_cobb.api;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class JobsCobbApi {
    private static final Set<String> PROFESSIONS = Set.of("hunter", "breeder", "fisher");
    private static final Map<String, long[]> LEVEL_XP = new ConcurrentHashMap<>();

    private JobsCobbApi() {}

    public static Set<String> getAvailableProfessions() { return PROFESSIONS; }

    public static String getProfessionName(String professionId) {
        return Character.toUpperCase(professionId.charAt(0)) + professionId.substring(1);
    }

    public static int getLevel(UUID player, String professionId) {
        return (int) LEVEL_XP.getOrDefault(player + "/" + professionId, new long[]{1, 0})[0];
    }

    public static long getXp(UUID player, String professionId) {
        return LEVEL_XP.getOrDefault(player + "/" + professionId, new long[]{1, 0})[1];
    }

    public static void set(UUID player, String professionId, int level, long xp) {
        LEVEL_XP.put(player + "/" + professionId, new long[]{level, xp});
    }
}
