// Example host: starts the mod on a run folder (config/ and world/ inside) through the stand-ins,
// then reads lines on standard input and prints what the players and the console receive.
// Players Alex (op level 4) and Sam (level 0) join at start; the one client belongs to the
// current player. See the README for the lines it reads.
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.EvolutionCompleteEvent;
import com.cobblemon.mod.common.api.events.PlayerEvent;
import com.cobblemon.mod.common.api.events.PokemonEvent;
import com.cobblemon.mod.common.api.events.TradeCompletedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedPostEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.evolution.ItemInteractionEvolution;
import com.cobblemon.mod.common.api.pokemon.evolution.requirement.FriendshipRequirement;
import com.cobblemon.mod.common.api.reactive.SimpleObservable;
import com.cobblemon.mod.common.battles.PokemonBattle;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.gitlab.srcmc.rctapi.api.events.Events;
import economy.BalanceCommand;
import me.lucko.fabric.api.permissions.v0.Permissions;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs one server session at a time from input lines. runDir, server and current are shared by
 * main, as, fireEvent and run, and the restart line replaces server in place, so every reader goes
 * through the field and never keeps an old server.
 */
public final class ExampleHost {
    /**
     * Kept so that restart can start a new server on the same folder.
     */
    private static Path runDir;
    private static MinecraftServer server;
    /**
     * The player that every line acts for. It is set only by as, and main calls as before the
     * loop, so lines never see it null.
     */
    private static class_3222 current;

    public static void main(String[] args) throws Exception {
        // With no argument the folder is "run", resolved against the working directory.
        runDir = Path.of(args.length > 0 ? args[0] : "run");
        server = MinecraftServer.start(runDir, System.out);
        server.join("Alex", 4);
        server.join("Sam", 0);
        as("Alex");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // The loop ends at end of input or on "quit", and server.stop() runs after either one.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without an echo.
            if (line.isEmpty() || line.startsWith("#")) continue;
            // Each accepted line is echoed before it runs, "quit" included, so the output shows
            // which line produced what follows.
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                // Both the raw line and its words are passed, because console, type and slash
                // lines need the original spacing. A failing line, such as one missing a word or
                // with a bad number, is printed, and the loop carries on.
                run(line, line.split("\\s+"));
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
        server.stop();
    }

    /** The client joins as this player (a new name joins the server first, at level 0). */
    private static void as(String name) {
        // A known name reuses its player. An unknown one joins first at level 0, so "as Kim" adds
        // Kim with level 0 and switches to that player.
        current = server.player(name) != null ? server.player(name) : server.join(name, 0);
        ClientPlayNetworking.connect(current);
    }

    /** The Pokémon caught with "capture" (their owner is the player who caught them), for "evolve". */
    private static final List<Pokemon> captured = new ArrayList<>();

    /**
     * A bare name gets the cobblemon namespace, so "poke_ball" becomes "cobblemon:poke_ball". A
     * name that already has a colon is kept as it is.
     */
    private static class_2960 cobblemonId(String name) {
        return class_2960.method_12829(name.contains(":") ? name : "cobblemon:" + name);
    }

    /**
     * An unknown name throws, and main prints it as the line's error.
     */
    private static Species species(String name) {
        Species species = PokemonSpecies.getByIdentifier(cobblemonId(name));
        if (species == null) throw new IllegalArgumentException("unknown species: " + name);
        return species;
    }

    /**
     * Fires a Cobblemon event (or an rct-api one, named RCT_<event>) for the current player. The
     * amount is the experience, EVs or HP an event carries, the perfect IVs of a hatched Pokémon,
     * else how many times the event fires. A Pokémon's event is about a Pokémon of the player; a
     * trade is with the next online player.
     */
    @SuppressWarnings("unchecked")
    private static void fireEvent(String name, int amount) throws Exception {
        // The prefix is stripped, so "RCT_BATTLE_STARTED" reads the BATTLE_STARTED field of Events
        // and posts a list holding only current, amount times. An amount of 0 or less posts
        // nothing.
        if (name.startsWith("RCT_")) {
            for (int i = 0; i < amount; i++) ((Events) Events.class.getField(name.substring(4)).get(null)).post(List.of(current));
            return;
        }
        // An unknown field name throws NoSuchFieldException before anything is emitted.
        SimpleObservable<Object> event = (SimpleObservable<Object>) CobblemonEvents.class.getField(name).get(null);
        // The Pokémon is owned by current, so hooks that credit a Pokémon's owner credit this
        // player.
        Pokemon pokemon = new Pokemon(PokemonSpecies.getImplemented().get(0), current);
        switch (name) {
            // These three carry amount as the event's value and fire once.
            case "EXPERIENCE_GAINED_EVENT_POST", "EV_GAINED_EVENT_POST", "POKEMON_HEALED" -> event.emit(new PokemonEvent(pokemon, amount));
            case "HATCH_EGG_POST" -> {
                for (String stat : List.of("hp", "attack", "defence", "special_attack", "special_defence", "speed")) {
                    // size() is read before each put. Starting from an empty IV map, the first
                    // amount stats get 31 and the rest get 10. With amount 3, hp, attack and
                    // defence are 31, which the hatch hook counts as a perfect hatch.
                    pokemon.getIvs().put(stat, pokemon.getIvs().size() < amount ? 31 : 10);
                }
                event.emit(new PlayerEvent(current, pokemon));
            }
            case "TRADE_COMPLETED" -> {
                // This is the first online player other than current, or null when current is
                // alone. The trade hook then credits only current, because track ignores null.
                class_3222 other = server.method_3760().method_14571().stream().filter(p -> p != current).findFirst().orElse(null);
                for (int i = 0; i < amount; i++) event.emit(new TradeCompletedEvent(current, other));
            }
            case "POKEMON_FAINTED", "POKEMON_SENT_POST", "POKEMON_RECALLED", "LEVEL_UP_EVENT", "FRIENDSHIP_UPDATED",
                    "POKEMON_ASPECTS_CHANGED", "HELD_ITEM_POST", "COSMETIC_ITEM_POST" -> {
                // These events carry 0, and amount is only the repeat count.
                for (int i = 0; i < amount; i++) event.emit(new PokemonEvent(pokemon, 0));
            }
            default -> {
                // Any other field name is emitted as a PlayerEvent for current, amount times.
                for (int i = 0; i < amount; i++) event.emit(new PlayerEvent(current, pokemon));
            }
        }
    }

    /**
     * w[0] picks the command. A line with too few words throws an index error, which main prints.
     */
    private static void run(String line, String[] w) throws Exception {
        switch (w[0]) {
            case "as" -> as(w[1]);
            // The text after "console" is trimmed and run with server.method_3739() as the source,
            // not current.method_5671() as slash lines use.
            case "console" -> server.method_3734().method_44252(server.method_3739(), line.substring("console".length()).trim());
            case "rct" -> {
                com.gitlab.srcmc.rctmod.api.data.sync.PlayerState state = com.gitlab.srcmc.rctmod.api.data.sync.PlayerState.get(current);
                switch (w[1]) {
                    // w[2] is the series and the remaining words are its list, so "rct series s1 a
                    // b" passes ["a", "b"].
                    case "series" -> com.gitlab.srcmc.rctmod.api.RCTMod.getInstance().getTrainerManager().getSeriesManager()
                            .putGraph(w[2], java.util.Arrays.asList(w).subList(3, w.length));
                    case "current" -> state.setCurrentSeries(w[2]);
                    case "defeat" -> state.addTrainerDefeat(w[2]);
                    default -> throw new IllegalArgumentException("unknown line: " + line);
                }
            }
            case "jobs" -> {
                // The jobs mod id is marked loaded before the value is set. Then job w[1] of
                // current gets w[2] as an int and w[3] as a long.
                net.fabricmc.loader.api.FabricLoader.getInstance().setModLoaded("jobs_cobb", true);
                torterix.mc.jobs_cobb.api.JobsCobbApi.set(current.method_5667(), w[1], Integer.parseInt(w[2]), Long.parseLong(w[3]));
            }
            case "capture" -> {
                Pokemon pokemon = new Pokemon(species(w[1]), current);
                // The ball defaults to poke_ball and the level to 5. Math.min keeps the aspect
                // sublist in range on short lines. "capture pikachu great_ball 12 shiny jumbo"
                // gives the aspects shiny and jumbo, and the Pokémon shiny.
                pokemon.setCaughtBall(new PokeBall(cobblemonId(w.length > 2 ? w[2] : "poke_ball")));
                pokemon.setLevel(w.length > 3 ? Integer.parseInt(w[3]) : 5);
                pokemon.getAspects().addAll(Arrays.asList(w).subList(Math.min(4, w.length), w.length));
                pokemon.setShiny(pokemon.getAspects().contains("shiny"));
                // The Pokémon is stored before the event so that "evolve" can find it, and the
                // Pokédex is updated before the emit so that the capture hook's obtained species
                // already include it.
                captured.add(pokemon);
                Cobblemon.INSTANCE.getPlayerDataManager().getPokedexData(current).catchSpecies(pokemon.getSpecies().getResourceIdentifier());
                CobblemonEvents.POKEMON_CAPTURED.emit(new PlayerEvent(current, pokemon));
            }
            case "evolve" -> {
                Species from = species(w[1]);
                // This takes the first stored Pokémon whose owner is current and whose species is
                // from, both compared by identity.
                Pokemon pokemon = captured.stream().filter(p -> p.getOwnerPlayer() == current && p.getSpecies() == from).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException(current.method_5820() + " has captured no " + w[1]));
                if (from.getEvolutions().isEmpty()) throw new IllegalArgumentException(w[1] + " does not evolve");
                // The stored Pokémon changes in place to the first listed evolution, so a second
                // "evolve" must name the new species.
                pokemon.setSpecies(PokemonSpecies.getByIdentifier(from.getEvolutions().get(0)));
                Cobblemon.INSTANCE.getPlayerDataManager().getPokedexData(current).catchSpecies(pokemon.getSpecies().getResourceIdentifier());
                String how = w.length > 2 ? w[2] : "";
                // "stone" counts as a stone evolution and "friendship" adds a friendship
                // requirement. Any other word, or none, counts only as a plain evolution.
                Evolution evolution = how.equals("stone") ? new ItemInteractionEvolution()
                        : new Evolution(how.equals("friendship") ? List.of(new FriendshipRequirement()) : List.of());
                CobblemonEvents.EVOLUTION_COMPLETE.emit(new EvolutionCompleteEvent(pokemon, evolution));
                System.out.println("  " + w[1] + " evolved into " + pokemon.getSpecies().getName());
            }
            case "battle" -> {
                // At least three words are needed, or subList throws. "battle npc won turns=12
                // fainted item boss" sets every flag.
                List<String> flags = Arrays.asList(w).subList(3, w.length);
                // The first turns= flag wins, and the default is 5.
                int turns = flags.stream().filter(f -> f.startsWith("turns=")).mapToInt(f -> Integer.parseInt(f.substring(6))).findFirst().orElse(5);
                List<BattlePokemon> team = new ArrayList<>(List.of(new BattlePokemon(new Pokemon(PokemonSpecies.getImplemented().get(0), current), 20)));
                // The fainted flag adds a second Pokémon built with 0 instead of 20, for the
                // victory hook's no-faint check.
                if (flags.contains("fainted")) team.add(new BattlePokemon(new Pokemon(PokemonSpecies.getImplemented().get(1), current), 0));
                // The item flag gives one used item, so the no-item count is skipped.
                BattleActor player = new BattleActor(BattleActor.ActorType.PLAYER, current, team, flags.contains("item") ? List.of("cobblemon:potion") : List.of());
                Pokemon foe = new Pokemon(PokemonSpecies.getImplemented().get(2), null);
                if (flags.contains("boss")) foe.getAspects().add("boss");
                // "wild" makes a WILD foe. Any other word makes an NPC, which the victory hook
                // counts as a trainer win.
                BattleActor other = new BattleActor(w[1].equals("wild") ? BattleActor.ActorType.WILD : BattleActor.ActorType.NPC, null,
                        List.of(new BattlePokemon(foe, 20)), List.of());
                PokemonBattle battle = new PokemonBattle(List.of(player, other), turns);
                // The start is emitted before the outcome is checked, so an unknown outcome still
                // counts as a battle started and then fails the line.
                CobblemonEvents.BATTLE_STARTED_POST.emit(new BattleStartedPostEvent(battle));
                switch (w[2]) {
                    case "won" -> CobblemonEvents.BATTLE_VICTORY.emit(new BattleVictoryEvent(battle, List.of(player), List.of(other)));
                    // On "lost" the winner has no player, so track skips it and current gains no
                    // victory.
                    case "lost" -> CobblemonEvents.BATTLE_VICTORY.emit(new BattleVictoryEvent(battle, List.of(other), List.of(player)));
                    case "fled" -> CobblemonEvents.BATTLE_FLED.emit(new BattleFledEvent(battle, player));
                    default -> throw new IllegalArgumentException("unknown line: " + line);
                }
            }
            case "event" -> fireEvent(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
            case "shoulder" -> CobblemonEvents.SHOULDER_MOUNT.emit(new PlayerEvent(current, new Pokemon(species(w[1]), current)));
            case "tick" -> {
                // A count of 0 or less runs no tick.
                for (int i = Integer.parseInt(w[1]); i > 0; i--) server.tick();
            }
            case "perm" -> Permissions.set(w[1], w[2], Boolean.parseBoolean(w[3]));
            case "inv" -> {
                for (class_1799 stack : current.method_31548().stacks()) System.out.println("  " + stack);
                System.out.println("  balance " + BalanceCommand.balance(current.method_5820()));
            }
            case "restart" -> {
                // LinkedHashMap keeps the join order, and opLevel is saved so players rejoin at
                // their old levels.
                Map<String, Integer> online = new LinkedHashMap<>();
                for (class_3222 p : server.method_3760().method_14571()) online.put(p.method_5820(), p.opLevel);
                server.stop();
                // Stored Pokémon belong to players of the stopped server, so they are dropped.
                captured.clear();
                server = MinecraftServer.start(runDir, System.out);
                online.forEach(server::join);
                // The name is read from the old player object and looked up on the new server.
                as(current.method_5820());
            }
            case "screen" -> {
                class_437 screen = class_310.method_1551().screen();
                class_332 drawn = class_310.method_1551().render();
                System.out.println("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName() + " (x,y = centre, for click)"));
                for (String drawnLine : drawn.lines()) System.out.println("  " + drawnLine);
                // An optional second word is a path where the drawn screen is saved.
                if (w.length > 1) {
                    drawn.save(Path.of(w[1]));
                    System.out.println("[screen] saved " + w[1]);
                }
            }
            case "click" -> {
                if (!class_310.method_1551().click(Double.parseDouble(w[1]), Double.parseDouble(w[2]))) System.out.println("[client] nothing to click there");
            }
            case "scroll" -> class_310.method_1551().scroll(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            // The raw line is used so that spaces in the typed text are kept.
            case "type" -> class_310.method_1551().type(line.substring("type ".length()));
            case "key" -> class_310.method_1551().key(w[1]);
            default -> {
                // A line starting with "/" runs as current's command through
                // current.method_5671(). Any other unknown first word fails the line.
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown line: " + line);
                server.method_3734().method_44252(current.method_5671(), line);
            }
        }
    }
}
