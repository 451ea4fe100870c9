// Stand-in for the Bukkit server API: the server's side, kept small. It has a default world "world", lets players
// join and quit, runs ticks, dispatches typed commands and prints what players and the console are sent.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File folder;
    private final PrintStream out;
    private final List<World> worlds = new ArrayList<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<BossBar> bossBars = new ArrayList<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager(this);
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    /** A server whose plug-ins keep their data under folder/plugins, printing to out. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        createWorld(new WorldCreator("world"));
    }

    public File getFolder() {
        return folder;
    }

    public void print(String line) {
        out.println(line);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    public World createWorld(WorldCreator creator) {
        World world = getWorld(creator.name());
        if (world == null) {
            world = new World(creator.name(), creator.environment(), creator.generator());
            worlds.add(world);
        }
        return world;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    public Player getPlayer(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    /** A player joins at the spawn of the default world. */
    public Player join(String name, boolean op) {
        Player player = new Player(name, op, worlds.get(0).getSpawnLocation());
        players.put(player.getUniqueId(), player);
        return player;
    }

    public void quit(Player player) {
        players.remove(player.getUniqueId());
        player.remove();
    }

    /** Unless a handler cancels the pickup, the stack goes into the player's inventory and the item is removed. */
    public boolean pickup(Player player, Item item) {
        if (!item.isValid() || pluginManager.callEvent(new EntityPickupItemEvent(player, item)).isCancelled()) {
            return false;
        }
        player.getInventory().addItem(item.getItemStack());
        item.remove();
        return true;
    }

    /** A click on a raw slot of the open inventory; unless cancelled, it takes that stack into the player's own. */
    public void click(Player player, int rawSlot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            throw new IllegalStateException(player.getName() + " has no inventory open");
        }
        Inventory top = view.getTopInventory();
        if (!pluginManager.callEvent(new InventoryClickEvent(view, rawSlot)).isCancelled()
                && rawSlot < top.getSize() && top.getItem(rawSlot) != null) {
            player.getInventory().addItem(top.getItem(rawSlot));
            top.setItem(rawSlot, null);
        }
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        BossBar bar = new BossBar(title, color, style, flags);
        bossBars.add(bar);
        return bar;
    }

    public List<BossBar> getBossBars() {
        return new ArrayList<>(bossBars);
    }

    /** Runs ticks, each taking 50 ms when realTime is set, as on a running server. */
    public void runTicks(int ticks, boolean realTime) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
            if (realTime) {
                Thread.sleep(50);
            }
        }
    }

    public void registerCommand(Command command) {
        commands.put(command.getName(), command);
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    /** Runs a typed command line, with or without its slash. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split(" +");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for a partly typed command line; a trailing space starts a new argument. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ", -1);
        Command command = commands.get(words[0].toLowerCase());
        return command == null || words.length < 2 ? new ArrayList<>()
            : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
