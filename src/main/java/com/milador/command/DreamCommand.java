/*
 * Routes the /dream subcommands to their handlers and offers tab completion for them. onCommand
 * lowercases the first argument and dispatches on it, and an empty or unknown subcommand prints
 * help. Every path returns true, so Bukkit never falls back to printing the command's usage text.
 * The admin actions wake, reload and cleanup each check milador.admin themselves. Ending a dream
 * always runs loot cleanup, then nightmare cleanup, then the session end, in that order.
 */
package com.milador.command;

import com.milador.MilaDor;
import com.milador.session.DreamSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class DreamCommand implements CommandExecutor, TabCompleter {

    private final MilaDor plugin;
    /**
     * Colour-translated message prefix, read once at construction, so a later reload does not
     * change it here.
     */
    private final String prefix;

    public DreamCommand(MilaDor plugin) {
        this.plugin = plugin;
        // Turns '&' codes into Minecraft colour codes, and falls back to the default when
        // messages.prefix is absent.
        this.prefix = ChatColor.translateAlternateColorCodes('&',
            plugin.getConfig().getString("messages.prefix", "&5&l✦ &dMilaDor &8» &7")
        );
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercased so that "/dream STATS" matches the "stats" case.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "stats":
                return handleStats(sender);

            case "shop":
                return handleShop(sender);

            case "wake":
                return handleWake(sender, args);

            case "reload":
                return handleReload(sender);

            case "cleanup":
                return handleCleanup(sender);

            default:
                sendHelp(sender);
                return true;
        }
    }

    /**
     * Players get their own dream status or cooldown, and every sender, console included, gets the
     * active dreamer count. A missing session and an inactive one are both shown as Awake.
     */
    private boolean handleStats(CommandSender sender) {
        if (sender instanceof Player player) {
            DreamSession session = plugin.getSessionManager().getSession(player.getUniqueId());

            sender.sendMessage("");
            sender.sendMessage(ChatColor.LIGHT_PURPLE + "✦ " + ChatColor.WHITE + "MilaDor Stats");
            sender.sendMessage("");

            if (session != null && session.isActive()) {
                sender.sendMessage(ChatColor.GRAY + "  Status: " + ChatColor.GREEN + "Currently Dreaming");
                sender.sendMessage(ChatColor.GRAY + "  Time Left: " + ChatColor.WHITE + session.getRemainingSeconds() + "s");
                sender.sendMessage(ChatColor.GRAY + "  Items Collected: " + ChatColor.GOLD + session.getCollectedItemCount());
            } else {
                sender.sendMessage(ChatColor.GRAY + "  Status: " + ChatColor.YELLOW + "Awake");
                if (plugin.getSessionManager().isOnCooldown(player.getUniqueId())) {
                    // getRemainingCooldown already yields display text; the sleep listener puts
                    // the same value into the %time% placeholder.
                    sender.sendMessage(ChatColor.GRAY + "  Cooldown: " + ChatColor.RED + plugin.getSessionManager().getRemainingCooldown(player.getUniqueId()));
                } else {
                    sender.sendMessage(ChatColor.GRAY + "  Cooldown: " + ChatColor.GREEN + "Ready to dream!");
                }
            }
            sender.sendMessage("");
        }

        // This sits outside the Player block, so a console sender sees only this line.
        sender.sendMessage(ChatColor.GRAY + "  Active Dreamers: " + ChatColor.WHITE +
            plugin.getSessionManager().getActiveSessionCount());

        return true;
    }

    /**
     * Picks the target in this order: the named player, then the sender if it is a player,
     * otherwise an error telling the console to name one.
     */
    private boolean handleWake(CommandSender sender, String[] args) {
        if (!sender.hasPermission("milador.admin")) {
            sender.sendMessage(prefix + ChatColor.RED + "You don't have permission to do that!");
            return true;
        }

        Player target;

        if (args.length > 1) {
            // Target a specific player
            target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(prefix + ChatColor.RED + "Player not found: " + args[1]);
                return true;
            }
        } else if (sender instanceof Player) {
            // Target self
            target = (Player) sender;
        } else {
            // Console must specify a player
            sender.sendMessage(prefix + ChatColor.RED + "Specify a player: /dream wake <player>");
            return true;
        }

        // Returns early when the target is not dreaming, so no teardown runs for a player without
        // a session.
        if (!plugin.getSessionManager().isInDream(target.getUniqueId())) {
            sender.sendMessage(prefix + ChatColor.YELLOW + target.getName() + " is not dreaming.");
            return true;
        }

        // End the dream session
        plugin.getLootManager().cleanupLoot(target.getUniqueId());
        // Same three-step teardown as cleanup: loot and nightmares go before the session ends.
        plugin.getNightmareManager().cleanupNightmares(target.getUniqueId());
        plugin.getSessionManager().endSession(target.getUniqueId(), false);

        sender.sendMessage(prefix + ChatColor.GREEN + "Woke up " + target.getName() + " from their dream!");
        return true;
    }

    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("milador.admin")) {
            sender.sendMessage(prefix + ChatColor.RED + "You don't have permission to do that!");
            return true;
        }

        // Other components see the new values on their next getConfig read, but the cached prefix
        // field stays as it was.
        plugin.reloadConfig();
        sender.sendMessage(prefix + ChatColor.GREEN + "Configuration reloaded!");
        return true;
    }

    /**
     * Ends every dreaming player's session in the dream world, removes mobs through the nightmare
     * manager, then sets every non-air block in each loaded chunk to air and reports both counts.
     */
    private boolean handleCleanup(CommandSender sender) {
        if (!sender.hasPermission("milador.admin")) {
            sender.sendMessage(prefix + ChatColor.RED + "You don't have permission to do that!");
            return true;
        }

        World milaDor = plugin.getMilaDorManager().getMilaDor();
        if (milaDor == null) {
            sender.sendMessage(prefix + ChatColor.RED + "Dream world does not exist!");
            return true;
        }

        // Remove all players from dream first
        for (Player player : milaDor.getPlayers()) {
            // Only players with a dream session are torn down; other players in that world are
            // left where they are.
            if (plugin.getSessionManager().isInDream(player.getUniqueId())) {
                plugin.getLootManager().cleanupLoot(player.getUniqueId());
                plugin.getNightmareManager().cleanupNightmares(player.getUniqueId());
                plugin.getSessionManager().endSession(player.getUniqueId(), false);
            }
        }

        // Clean up all entities
        int entitiesRemoved = plugin.getNightmareManager().cleanupAllMobsInWorld(milaDor);

        // Clear blocks in all loaded chunks
        int chunksCleared = 0;
        // Only loaded chunks are touched, and each one costs 16×16×height block reads; with a
        // height range of -64 to 320 that is 98,304 per chunk.
        for (Chunk chunk : milaDor.getLoadedChunks()) {
            // Clear blocks over the full world height
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    for (int y = milaDor.getMinHeight(); y < milaDor.getMaxHeight(); y++) {
                        Block block = chunk.getBlock(x, y, z);
                        if (block.getType() != Material.AIR) {
                            // Skipping physics keeps each removal from updating its neighbours
                            // while the chunk is being emptied.
                            block.setType(Material.AIR, false); // false = no physics
                        }
                    }
                }
            }
            // Counts every loaded chunk visited, whether or not it held any blocks.
            chunksCleared++;
        }

        sender.sendMessage(prefix + ChatColor.GREEN + "Dream world cleaned!");
        sender.sendMessage(prefix + ChatColor.GRAY + "  Removed " + entitiesRemoved + " entities");
        sender.sendMessage(prefix + ChatColor.GRAY + "  Cleared " + chunksCleared + " chunks");

        return true;
    }

    /**
     * The admin lines appear only for holders of milador.admin, which matches what tab completion
     * offers.
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage("");
        sender.sendMessage(ChatColor.LIGHT_PURPLE + "✦ " + ChatColor.WHITE + ChatColor.BOLD + "MilaDor" +
            ChatColor.GRAY + " - Dream Dimension Plugin");
        sender.sendMessage("");
        sender.sendMessage(ChatColor.GRAY + "  Sleep in a bed to enter the dream world!");
        sender.sendMessage("");
        sender.sendMessage(ChatColor.LIGHT_PURPLE + "  /dream stats" + ChatColor.GRAY + " - View dream statistics");
        sender.sendMessage(ChatColor.LIGHT_PURPLE + "  /dream shop" + ChatColor.GRAY + " - Trade Dream Fragments");

        if (sender.hasPermission("milador.admin")) {
            sender.sendMessage(ChatColor.LIGHT_PURPLE + "  /dream wake [player]" + ChatColor.GRAY + " - Force wake up");
            sender.sendMessage(ChatColor.LIGHT_PURPLE + "  /dream reload" + ChatColor.GRAY + " - Reload config");
            sender.sendMessage(ChatColor.LIGHT_PURPLE + "  /dream cleanup" + ChatColor.GRAY + " - Wipe dream world");
        }
        sender.sendMessage("");
    }

    private boolean handleShop(CommandSender sender) {
        // The pattern match binds player only when the sender is a player, so the console gets the
        // error instead.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(prefix + ChatColor.RED + "Only players can use the shop!");
            return true;
        }
        plugin.getDreamShop().openShop(player);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size and the
            // add calls below would throw.
            List<String> completions = new ArrayList<>(Arrays.asList("stats", "shop"));
            if (sender.hasPermission("milador.admin")) {
                completions.add("wake");
                completions.add("reload");
                completions.add("cleanup");
            }
            return completions.stream()
                .filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase()))
                .collect(Collectors.toList());
        } else if (args.length == 2 && args[0].equalsIgnoreCase("wake")) {
            if (sender.hasPermission("milador.admin")) {
                return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
            }
        }
        return new ArrayList<>();
    }
}
