// Stand-in for Minecraft's dedicated server (MinecraftServer): the run folder (config/, world/),
// the online players, the command dispatcher (vanilla /say, then the mods' commands), the console,
// ticks and stopping. It starts the mods the way Fabric does: the fabric.mod.json entrypoints run
// once per process, before the first server starts.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import economy.BalanceCommand;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_7157;

import java.io.PrintStream;
import java.nio.file.Path;

public class MinecraftServer {
    private static boolean modsInitialized;

    public final PrintStream out;
    private final Path worldDir;
    private final class_3218 world = new class_3218(this);
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();

    private MinecraftServer(Path runDir, PrintStream out) {
        this.worldDir = runDir.resolve("world");
        this.out = out;
    }

    /** Starts a server on the run folder; the mods are initialized by the first start of the process. */
    public static MinecraftServer start(Path runDir, PrintStream out) {
        FabricLoader.getInstance().setConfigDir(runDir.resolve("config"));
        if (!modsInitialized) {
            modsInitialized = true;
            FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
            FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        }
        MinecraftServer server = new MinecraftServer(runDir, out);
        CommandDispatcher<class_2168> dispatcher = server.commandManager.method_9235();
        dispatcher.register(class_2170.method_9247("say")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("message", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            server.broadcast(ctx.getSource(), StringArgumentType.getString(ctx, "message"));
                            return 1;
                        })));
        BalanceCommand.register(dispatcher);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_2170.class_5364.field_25419);
        return server;
    }

    private void broadcast(class_2168 source, String message) {
        String from = source.method_9228() instanceof class_3222 player ? player.method_5820() : "Server";
        class_2561 text = class_2561.method_43470("[" + from + "] " + message);
        for (class_3222 player : playerManager.method_14571()) player.method_43496(text);
        out.println("[console] " + text.getString());
    }

    /** A player joins with an operator level (0 to 4). */
    public class_3222 join(String name, int opLevel) {
        class_3222 player = new class_3222(this, name, opLevel);
        playerManager.method_14571().add(player);
        return player;
    }

    public class_3222 player(String name) {
        for (class_3222 p : playerManager.method_14571()) {
            if (p.method_5820().equals(name)) return p;
        }
        return null;
    }

    public void tick() {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
    }

    /** Runs a task on the server thread; the host has one thread, so it runs now. */
    public void execute(Runnable task) {
        task.run();
    }

    public class_3218 method_30002() { return world; }

    public class_3324 method_3760() { return playerManager; }

    public class_2170 method_3734() { return commandManager; }

    /** The console's command source, at level 4. */
    public class_2168 method_3739() { return new class_2168(this, null, 4); }

    public Path method_27050(class_5218 savePath) {
        return worldDir.resolve(savePath.getRelativePath()).normalize();
    }
}
