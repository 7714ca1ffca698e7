// Stand-in for the Fabric loader: the config folder, which mods are loaded, and the entrypoints
// read from fabric.mod.json on the classpath.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path configDir = Path.of("config");
    private final Set<String> loadedMods = new HashSet<>();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return configDir; }

    public void setConfigDir(Path configDir) { this.configDir = configDir; }

    public boolean isModLoaded(String id) { return loadedMods.contains(id); }

    public void setModLoaded(String id, boolean loaded) {
        if (loaded) loadedMods.add(id);
        else loadedMods.remove(id);
    }

    /** Creates the entrypoint objects that fabric.mod.json names under the key ("main", "client"). */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Only the one /fabric.mod.json found from this class is read, unlike Fabric Loader, which
        // gathers entrypoints from every loaded mod.
        try (Reader reader = new InputStreamReader(FabricLoader.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
            // Reading entrypoints also marks this mod as loaded here.
            loadedMods.add(mod.get("id").getAsString());
            JsonElement list = mod.getAsJsonObject("entrypoints").get(key);
            if (list != null) {
                for (JsonElement e : list.getAsJsonArray()) {
                    out.add(type.cast(Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the entrypoints of fabric.mod.json", e);
        }
        return out;
    }
}
