// Example host: starts the mod on a run folder (config/ and world/ inside) through the stand-ins,
// then reads lines on standard input and prints what the players and the console receive.
// Players Alex (op level 4) and Sam (level 0) join at start; the one client belongs to the
// current player. See the README for the lines it reads.
import economy.BalanceCommand;
import me.lucko.fabric.api.permissions.v0.Permissions;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ExampleHost {
    private static Path runDir;
    private static MinecraftServer server;
    private static class_3222 current;

    public static void main(String[] args) throws Exception {
        runDir = Path.of(args.length > 0 ? args[0] : "run");
        server = MinecraftServer.start(runDir, System.out);
        server.join("Alex", 4);
        server.join("Sam", 0);
        as("Alex");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                run(line, line.split("\\s+"));
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
        server.stop();
    }

    /** The client joins as this player (a new name joins the server first, at level 0). */
    private static void as(String name) {
        current = server.player(name) != null ? server.player(name) : server.join(name, 0);
        ClientPlayNetworking.connect(current);
    }

    private static void run(String line, String[] w) throws Exception {
        switch (w[0]) {
            case "as" -> as(w[1]);
            case "console" -> server.method_3734().method_44252(server.method_3739(), line.substring("console".length()).trim());
            case "perm" -> Permissions.set(w[1], w[2], Boolean.parseBoolean(w[3]));
            case "inv" -> {
                for (class_1799 stack : current.method_31548().stacks()) System.out.println("  " + stack);
                System.out.println("  balance " + BalanceCommand.balance(current.method_5820()));
            }
            case "restart" -> {
                Map<String, Integer> online = new LinkedHashMap<>();
                for (class_3222 p : server.method_3760().method_14571()) online.put(p.method_5820(), p.opLevel);
                server.stop();
                server = MinecraftServer.start(runDir, System.out);
                online.forEach(server::join);
                as(current.method_5820());
            }
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown line: " + line);
                server.method_3734().method_44252(current.method_5671(), line);
            }
        }
    }
}
