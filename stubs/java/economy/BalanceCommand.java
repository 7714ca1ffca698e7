// Stand-in for an economy mod's "/balance <player> add <amount>" command: balances kept in memory.
package economy;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BalanceCommand {
    private static final Map<String, Long> BALANCES = new ConcurrentHashMap<>();

    private BalanceCommand() {}

    public static long balance(String playerName) {
        return BALANCES.getOrDefault(playerName, 0L);
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("balance")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("player", StringArgumentType.word())
                        .then(class_2170.method_9247("add")
                                .then(class_2170.method_9244("amount", StringArgumentType.word())
                                        .executes(ctx -> {
                                            String name = StringArgumentType.getString(ctx, "player");
                                            long amount = Long.parseLong(StringArgumentType.getString(ctx, "amount"));
                                            long now = BALANCES.merge(name, amount, Long::sum);
                                            ctx.getSource().sendMessage(class_2561.method_43470("Balance of " + name + ": " + now));
                                            return 1;
                                        })))));
    }
}
