// The console server that plays the host's part for the Bukkit stand-in: it loads a plug-in jar by its
// plugin.yml and reads commands from standard input until "stop" or the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Drives the server from standard input. It installs a root log handler that prints each record on
 * one line, then loads and enables the jar named by the first argument. Each typed line goes to
 * run until "stop" or the end of input, and then the plug-in is disabled. Players and their
 * actions (joining, entering a bed, picking up the nearest item, clicking a slot) come from typed
 * lines rather than from clients, and a missing word or a bad number prints the help instead.
 */
public final class ConsoleServer {

    private static final String HELP = "Commands: join NAME [op] | sleep NAME | pickup NAME | click NAME SLOT"
        + " | wait SECONDS | look NAME | quit NAME | NAME /dream ... | /dream ... | tab NAME /dream ... | stop";

    private ConsoleServer() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("Usage: ConsoleServer PLUGIN_JAR [SERVER_FOLDER]");
            return;
        }
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLoggerName() + "] " + record.getMessage()
                    + (record.getThrown() == null ? "" : " " + record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Server server = new Server(new File(args.length > 1 ? args[1] : "server"), System.out);
        JavaPlugin plugin = server.getPluginManager().loadPlugin(new File(args[0]));
        server.getPluginManager().enablePlugin(plugin);
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            System.out.println("> " + line.trim());
            try {
                run(server, line.stripLeading());
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                System.out.println(HELP);
            } catch (Exception e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
        server.getPluginManager().disablePlugin(plugin);
    }

    private static void run(Server server, String line) throws InterruptedException {
        String[] words = line.trim().split(" +");
        if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line);
        } else if (words.length > 1 && words[1].startsWith("/")) {
            server.dispatchCommand(player(server, words[0]), line.substring(words[0].length()));
        } else if (words[0].equals("join")) {
            Player player = server.join(words[1], words.length > 2 && words[2].equals("op"));
            System.out.println(player.getName() + " joined at " + player.getLocation());
        } else if (words[0].equals("sleep")) {
            server.getPluginManager().callEvent(new PlayerBedEnterEvent(player(server, words[1]),
                PlayerBedEnterEvent.BedEnterResult.OK));
        } else if (words[0].equals("pickup")) {
            Player player = player(server, words[1]);
            Item item = player.getWorld().getEntities().stream().filter(e -> e instanceof Item).map(e -> (Item) e)
                .min(Comparator.comparingDouble(e -> e.getLocation().distance(player.getLocation())))
                .orElseThrow(() -> new IllegalStateException("No item in " + player.getWorld().getName()));
            System.out.println(player.getName() + (server.pickup(player, item) ? " picks up " : " cannot pick up ")
                + ChatColor.stripColor(item.getItemStack().toString()));
        } else if (words[0].equals("click")) {
            server.click(player(server, words[1]), Integer.parseInt(words[2]));
        } else if (words[0].equals("wait")) {
            // Server time stands still between typed lines. For example, "wait 1.5" runs (int)
            // (1.5 * 20) = 30 ticks and sleeps 50 ms after each one.
            server.runTicks((int) (Double.parseDouble(words[1]) * 20), true);
        } else if (words[0].equals("look")) {
            look(server, player(server, words[1]));
        } else if (words[0].equals("quit")) {
            server.quit(player(server, words[1]));
        } else if (words[0].equals("tab")) {
            System.out.println(server.tabComplete(player(server, words[1]), line.split(" +", 3)[2]));
        } else {
            System.out.println(HELP);
        }
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return player;
    }

    private static void look(Server server, Player player) {
        System.out.println(player.getName() + " is in " + player.getLocation());
        server.getBossBars().stream().filter(bar -> bar.getPlayers().contains(player)).forEach(bar -> System.out.printf(
            "  boss bar: %s, %s, %.2f%n", ChatColor.stripColor(bar.getTitle()), bar.getColor(), bar.getProgress()));
        System.out.println("  effects: " + player.getActivePotionEffects());
        System.out.println("  inventory: " + slots(player.getInventory()));
        InventoryView view = player.getOpenInventory();
        if (view != null) {
            System.out.println("  open: " + ChatColor.stripColor(view.getTitle()) + " " + slots(view.getTopInventory()));
        }
        Map<String, Long> entities = player.getWorld().getEntities().stream().collect(Collectors.groupingBy(
            ConsoleServer::describe, TreeMap::new, Collectors.counting()));
        System.out.println("  world " + player.getWorld().getName() + ": " + player.getWorld().getBlockCount()
            + " blocks, entities " + entities);
    }

    private static String describe(Entity entity) {
        return entity.getType() + (entity.getCustomName() == null ? "" : " " + ChatColor.stripColor(entity.getCustomName()));
    }

    private static String slots(Inventory inventory) {
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                text.append("[").append(slot).append("] ").append(ChatColor.stripColor(inventory.getItem(slot).toString())).append(" ");
            }
        }
        return text.length() == 0 ? "empty" : text.toString().trim();
    }
}
