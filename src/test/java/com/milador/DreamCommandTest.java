/*
 * Drives /dream through the stub Server as ordinary players, an operator and the console, checking
 * the chat lines for help, stats, wake, reload and cleanup, and the tab-completion lists. Each
 * test starts from the freshly enabled plug-in that PluginTest provides. It uses configure to
 * change config values through /dream reload, and sleep to put a player into a dream and let one
 * second pass.
 */
package com.milador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class DreamCommandTest extends PluginTest {

    @Test
    void helpListsTheAdminCommandsForAdminsOnly() {
        // The second argument of join makes the player an operator, which is what unlocks the
        // admin lines and commands.
        Player alice = server.join("Alice", false);
        Player admin = server.join("Admin", true);
        // Both a bare "dream" and an unknown subcommand such as "whatever" answer with the help
        // list.
        server.dispatchCommand(alice, "dream");
        server.dispatchCommand(admin, "dream whatever");

        assertTrue(alice.getMessages().contains("  /dream shop - Trade Dream Fragments"));
        assertFalse(alice.getMessages().contains("  /dream cleanup - Wipe dream world"));
        assertTrue(admin.getMessages().contains("  /dream cleanup - Wipe dream world"));
    }

    @Test
    void statsShowDreamingAwakeAndToTheConsoleTheCountOnly() throws Exception {
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        server.dispatchCommand(alice, "dream stats");
        assertTrue(alice.getMessages().contains("  Cooldown: Ready to dream!"));
        sleep(alice);
        sleep(bob);
        // Waking Bob from the console ends his dream and starts his cooldown, which leaves Alice
        // as the only dreamer.
        server.dispatchCommand(server.getConsoleSender(), "dream wake Bob");

        server.dispatchCommand(alice, "dream stats");
        // Alice's stats list her status, time left, the items she has picked up and the number of
        // active dreamers.
        assertTrue(alice.getMessages().containsAll(List.of(
            "  Status: Currently Dreaming", "  Time Left: 30s", "  Items Collected: 0", "  Active Dreamers: 1")));
        server.dispatchCommand(bob, "dream stats");
        assertTrue(bob.getMessages().contains("  Status: Awake"));
        // Bob's remaining cooldown is matched as 4 or 5 minutes with any seconds, because the
        // exact count depends on the ticks that have passed.
        assertTrue(bob.getMessages().stream().anyMatch(line -> line.matches("  Cooldown: [45]m \\d+s")));
        ConsoleCommandSender console = server.getConsoleSender();
        // Earlier console output is cleared so that only the stats reply is compared; the console
        // is given just the dreamer count and no personal status.
        console.getMessages().clear();
        server.dispatchCommand(console, "dream stats");
        assertEquals(List.of("  Active Dreamers: 1"), console.getMessages());
    }

    @Test
    void wakeEndsADreamForAdminsOnly() throws Exception {
        // With spacing 1 the loot lands near the spawn, so Item entities are present in the dream
        // world when it is checked.
        configure("spacing: 1");
        Player alice = server.join("Alice", false);
        Player admin = server.join("Admin", true);
        sleep(alice);
        sleep(admin);
        World dream = alice.getWorld();
        assertTrue(dream.getEntities().stream().anyMatch(entity -> entity instanceof Item));

        server.dispatchCommand(alice, "dream wake");
        assertTrue(alice.getMessages().contains("✦ MilaDor » You don't have permission to do that!"));
        // A wake without a name wakes the sender, and the lower-case "alice" still finds Alice, so
        // the name lookup ignores case.
        server.dispatchCommand(admin, "dream wake");
        server.dispatchCommand(admin, "dream wake alice");
        assertEquals(0, plugin.getSessionManager().getActiveSessionCount());
        assertEquals("world", alice.getWorld().getName());
        // Once both dreamers are awake, the dream world holds no entities, loot included.
        assertEquals(0, dream.getEntities().size());
        // An unknown name gets "Player not found", and a player who is already awake gets "is not
        // dreaming".
        server.dispatchCommand(admin, "dream wake Nobody");
        server.dispatchCommand(admin, "dream wake Alice");
        // The console has no dream of its own, so it must name a player.
        server.dispatchCommand(server.getConsoleSender(), "dream wake");

        assertEquals(List.of("✦ MilaDor » Woke up Admin from their dream!", "✦ MilaDor » Woke up Alice from their dream!",
            "✦ MilaDor » Player not found: Nobody", "✦ MilaDor » Alice is not dreaming."),
            admin.getMessages().stream().filter(line -> line.startsWith("✦ MilaDor » ")).skip(2).toList());
        assertTrue(server.getConsoleSender().getMessages().contains("✦ MilaDor » Specify a player: /dream wake <player>"));
    }

    @Test
    void reloadReadsTheEditedConfigForAdminsOnly() throws Exception {
        // configure itself sends /dream reload from the console, which is why the reload message
        // shows up in the console output.
        configure("duration-seconds: 45");
        assertTrue(server.getConsoleSender().getMessages().contains("✦ MilaDor » Configuration reloaded!"));
        Player alice = server.join("Alice", false);
        server.dispatchCommand(alice, "dream reload");
        assertTrue(alice.getMessages().contains("✦ MilaDor » You don't have permission to do that!"));

        sleep(alice);
        // The entry message uses the edited duration, so the reload took effect.
        assertTrue(alice.getMessages().contains("✦ MilaDor » You drift into a dream... You have 45 seconds."));
    }

    @Test
    void cleanupWakesDreamersAndEmptiesTheDreamWorld() throws Exception {
        configure("spacing: 1");
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        sleep(alice);
        World dream = alice.getWorld();
        // Alice leaves while she is still dreaming.
        server.quit(alice);
        // Once the timer has ended the session of the absent dreamer, its loot is left behind.
        server.runTicks(20, false);
        long left = dream.getEntities().size();
        // A dream drops at least three loot items, as LootTest also checks.
        assertTrue(left >= 3);
        sleep(bob);
        // The chunk count is read after Bob's dream has started, so it covers every chunk loaded
        // at cleanup time.
        int chunks = dream.getLoadedChunks().length;

        server.dispatchCommand(server.getConsoleSender(), "dream cleanup");
        assertFalse(plugin.getSessionManager().isInDream(bob.getUniqueId()));
        assertEquals("world", bob.getWorld().getName());
        assertEquals(0, dream.getEntities().size());
        assertEquals(0, dream.getBlockCount());
        // The removed-entity count equals the entities left before Bob's dream, so whatever Bob's
        // own dream added is not part of that number.
        assertTrue(server.getConsoleSender().getMessages().containsAll(List.of(
            "✦ MilaDor »   Removed " + left + " entities", "✦ MilaDor »   Cleared " + chunks + " chunks")));
    }

    @Test
    void tabCompletesSubcommandsByPrefixAndPlayerNamesForAdmins() {
        Player alice = server.join("Alice", false);
        Player admin = server.join("Admin", true);

        // Prefix matching ignores case, so "S" gives stats and shop, and a non-admin is offered
        // only these two subcommands.
        assertEquals(List.of("stats", "shop"), server.tabComplete(alice, "dream S"));
        assertEquals(List.of("stats", "shop"), server.tabComplete(alice, "dream "));
        assertEquals(List.of("stats", "shop", "wake", "reload", "cleanup"), server.tabComplete(admin, "dream "));
        // Both Alice and Admin match "a" regardless of case.
        assertEquals(List.of("Alice", "Admin"), server.tabComplete(admin, "dream wake a"));
        // A non-admin gets no player names for wake.
        assertEquals(List.of(), server.tabComplete(alice, "dream wake a"));
    }
}
