package torterix.mc.quests;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

/**
 * BestEffort integration for Jobs_Cobb.
 * Uses reflection to check if the mod is loaded and call its API.
 */
public final class JobsCobbBestEffort {

    private static Boolean isLoaded = null;
    private static volatile Class<?> cachedApiClass = null;
    private static volatile boolean apiClassResolved = false;
    private static final java.util.Map<String, Method> METHOD_CACHE = new ConcurrentHashMap<>();

    private JobsCobbBestEffort() {
    }

    /**
     * Get the Jobs_Cobb API class using reflection.
     * BestEffort: returns null if the class is not found.
     */
    private static Class<?> getApiClass() {
        // Only a successful lookup sets apiClassResolved. A missing class is therefore searched
        // for again on every call.
        if (!apiClassResolved) {
            synchronized (JobsCobbBestEffort.class) {
                if (!apiClassResolved) {
                    try {
                        // 1) Normal lookup (current classloader)
                        cachedApiClass = Class.forName("torterix.mc.jobs_cobb.api.JobsCobbApi");
                    } catch (Throwable t1) {
                        try {
                            // 2) Try context classloader
                            cachedApiClass = Class.forName("torterix.mc.jobs_cobb.api.JobsCobbApi",
                                    true, Thread.currentThread().getContextClassLoader());
                        } catch (Throwable t2) {
                            try {
                                // 3) Try explicitly from this class' classloader
                                cachedApiClass = Class.forName("torterix.mc.jobs_cobb.api.JobsCobbApi",
                                        true, JobsCobbBestEffort.class.getClassLoader());
                            } catch (Throwable t3) {
                                cachedApiClass = null;
                            }
                        }
                    }
                    if (cachedApiClass != null) {
                        apiClassResolved = true;
                    }
                }
            }
        }
        return cachedApiClass;
    }

    /**
     * Check if Jobs_Cobb API is available.
     * BestEffort: returns false if the mod is not loaded.
     */
    public static boolean isLoaded() {
        // Only a true result is kept. A false result is recomputed on every call, so the API
        // becomes usable as soon as both the mod and its class are found.
        if (isLoaded == null || !isLoaded) {
            boolean modLoaded = net.fabricmc.loader.api.FabricLoader.getInstance()
                    .isModLoaded("jobs_cobb")
                    || net.fabricmc.loader.api.FabricLoader.getInstance()
                            .isModLoaded("jobs-cobb");
            if (modLoaded) {
                // The mod is present; the API class must also be found
                isLoaded = (getApiClass() != null);
            } else {
                isLoaded = false;
            }
        }
        return isLoaded;
    }

    /**
     * Call a method on JobsCobbApi using reflection.
     * Returns null if the method call fails (BestEffort).
     */
    private static Object invokeApiMethod(String methodName, Class<?>[] paramTypes, Object[] args) {
        if (!isLoaded())
            return null;
        Class<?> apiClass = getApiClass();
        if (apiClass == null)
            return null;

        try {
            // Cache methods per method name + parameter count.
            String cacheKey = methodName + "_" + (paramTypes == null ? 0 : paramTypes.length);
            Method method = METHOD_CACHE.computeIfAbsent(cacheKey, k -> {
                try {
                    return apiClass.getMethod(methodName, paramTypes);
                } catch (NoSuchMethodException e) {
                    // Returning null leaves no cache entry, so a missing method is looked up again
                    // on every call.
                    return null;
                }
            });
            if (method == null)
                return null;

            // The target is null, so only static API methods can succeed. Any other method throws
            // here and the call yields null.
            return method.invoke(null, args);
        } catch (Throwable t) {
            // BestEffort: return null on any error (including reflection/security issues)
        }
        return null;
    }

    /**
     * Get all available professions from Jobs_Cobb.
     * BestEffort: returns empty set if not available.
     */
    @SuppressWarnings("unchecked")
    public static Set<String> getAvailableProfessions() {
        Object result = invokeApiMethod("getAvailableProfessions", new Class[0], new Object[0]);
        // The set's elements are not checked, so the cast relies on the API returning strings.
        if (result instanceof Set) {
            return (Set<String>) result;
        }
        return Collections.emptySet();
    }

    /**
     * Get the display name of a profession.
     * BestEffort: returns the profession ID if not available.
     */
    public static String getProfessionName(String professionId) {
        if (professionId == null || professionId.isBlank())
            return professionId;
        Object result = invokeApiMethod("getProfessionName", new Class[] { String.class }, new Object[] { professionId });
        return result != null ? result.toString() : professionId;
    }

    /**
     * Get the level of a player in a profession.
     * BestEffort: returns 1 if not available.
     */
    public static int getLevel(class_3222 player, String professionId) {
        if (player == null || professionId == null || professionId.isBlank())
            return 1;
        Object result = invokeApiMethod("getLevel", new Class[] { UUID.class, String.class },
                new Object[] { player.method_5667(), professionId });
        if (result instanceof Number) {
            // Any Number is accepted and narrowed to int, so a long value outside int range is
            // truncated.
            return ((Number) result).intValue();
        }
        return 1;
    }

    /**
     * Get the XP of a player in a profession.
     * BestEffort: returns 0 if not available.
     */
    public static long getXp(class_3222 player, String professionId) {
        if (player == null || professionId == null || professionId.isBlank())
            return 0;
        Object result = invokeApiMethod("getXp", new Class[] { UUID.class, String.class },
                new Object[] { player.method_5667(), professionId });
        if (result instanceof Number) {
            return ((Number) result).longValue();
        }
        return 0L;
    }
}
