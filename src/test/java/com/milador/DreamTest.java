/*
 * Plays a dream from bed to waking on the stub server: entry after a second, the cases that refuse
 * it, the boss-bar countdown and the end of the dream, the one-time warning, and the nightmare
 * mobs, including a config whose types are not mobs. configure shortens durations and delays so
 * that each timed step falls within a few dozen ticks, at 20 ticks to a second.
 */
package com.milador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedEnterEvent.BedEnterResult;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class DreamTest extends PluginTest {

    @Test
    void sleepingSendsThePlayerIntoTheDreamASecondLater() throws Exception {
        Player alice = server.join("Alice", false);
        // A bed entry with result OK is cancelled, so the player never lies down; after 19 ticks
        // Alice is still in "world", and the 20th tick moves her.
        assertTrue(server.getPluginManager().callEvent(new PlayerBedEnterEvent(alice, BedEnterResult.OK)).isCancelled());
        server.runTicks(19, false);
        assertEquals("world", alice.getWorld().getName());
        server.runTicks(1, false);

        assertEquals("milador", alice.getWorld().getName());
        // The block two below her feet is not air, so she arrives standing on solid ground.
        assertNotEquals(Material.AIR, alice.getLocation().add(0, -2, 0).getBlock().getType());
        // She gets three effects, each lasting 600 ticks, which is 30 seconds, the same as the
        // default dream length.
        assertEquals(Set.of(PotionEffectType.SLOW_FALLING, PotionEffectType.JUMP, PotionEffectType.NIGHT_VISION),
            alice.getActivePotionEffects().stream().map(PotionEffect::getType).collect(Collectors.toSet()));
        assertTrue(alice.getActivePotionEffects().stream().allMatch(effect -> effect.getDuration() == 600));
        assertTrue(alice.getMessages().contains("✦ MilaDor » You drift into a dream... You have 30 seconds."));
    }

    @Test
    void sleepIsRefusedWhenCancelledNotOkWithoutPermissionDreamingOrOnCooldown() throws Exception {
        Player alice = server.join("Alice", false);
        PlayerBedEnterEvent cancelled = new PlayerBedEnterEvent(alice, BedEnterResult.OK);
        cancelled.setCancelled(true);
        server.getPluginManager().callEvent(cancelled);
        // A bed entry whose result is not OK is left uncancelled, just like an entry that another
        // handler has already cancelled.
        assertFalse(server.getPluginManager().callEvent(
            new PlayerBedEnterEvent(alice, BedEnterResult.NOT_POSSIBLE_NOW)).isCancelled());
        Player bob = server.join("Bob", false);
        // With milador.dream set to false, Bob's bed entry is not cancelled and no session starts.
        bob.addAttachment(plugin, "milador.dream", false);
        assertFalse(sleep(bob).isCancelled());
        assertEquals(0, plugin.getSessionManager().getActiveSessionCount());

        sleep(alice);
        // A second bed entry while she is already dreaming is not cancelled.
        assertFalse(sleep(alice).isCancelled());
        server.dispatchCommand(server.getConsoleSender(), "dream wake Alice");
        assertFalse(sleep(alice).isCancelled());
        // After being woken she is on cooldown, and the refusal gives the time left as 4 or 5
        // minutes.
        assertTrue(alice.getMessages().get(alice.getMessages().size() - 1)
            .matches("✦ MilaDor » You are too restless to dream again\\. Try again in [45]m \\d+s\\."));
        assertFalse(plugin.getSessionManager().isInDream(alice.getUniqueId()));

        Player op = server.join("Op", true);
        sleep(op);
        server.dispatchCommand(op, "dream wake");
        // Op's next bed entry starts a new dream at once, so the cooldown does not hold back an
        // operator.
        assertTrue(sleep(op).isCancelled());
        assertTrue(plugin.getSessionManager().isInDream(op.getUniqueId()));
    }

    @Test
    void theDreamEndsWhenItsTimeRunsOutOrItsDreamerLeaves() throws Exception {
        configure("duration-seconds: 2");
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        Location bed = alice.getLocation();
        // The dream starts half-way between two runs of the once-a-second timer.
        server.runTicks(10, false);
        sleep(alice);
        sleep(bob);
        server.quit(bob);
        // Alice slept first, so the first boss bar the server created is hers, and it starts at
        // the full 2 seconds.
        BossBar bar = server.getBossBars().get(0);
        assertEquals("✦ Dream Time: 2s", ChatColor.stripColor(bar.getTitle()));

        // After 31 ticks Bob's session is gone because he left, and Alice's bar shows 1s in red
        // and is no longer full, while she is still dreaming.
        server.runTicks(31, true);
        assertFalse(plugin.getSessionManager().isInDream(bob.getUniqueId()));
        assertEquals("✦ Dream Time: 1s", ChatColor.stripColor(bar.getTitle()));
        assertEquals(BarColor.RED, bar.getColor());
        assertTrue(bar.getProgress() < 1.0);
        assertEquals("milador", alice.getWorld().getName());

        // Twenty more ticks end the dream: she is back at the exact bed location, told her item
        // count, removed from the bar, and put on cooldown.
        server.runTicks(20, true);
        assertEquals(bed.toString(), alice.getLocation().toString());
        assertTrue(alice.getMessages().contains("✦ MilaDor » You wake up with 0 items from your dream."));
        assertTrue(bar.getPlayers().isEmpty());
        assertTrue(plugin.getSessionManager().isOnCooldown(alice.getUniqueId()));
    }

    @Test
    void theTimeWarningIsSentOnce() throws Exception {
        configure("duration-seconds: 10");
        Player alice = server.join("Alice", false);
        sleep(alice);
        server.runTicks(40, false);
        // With a 10-second dream the warning is due at once, and 40 ticks of timer runs still send
        // it only once.
        assertEquals(1, alice.getMessages().stream().filter(m -> m.endsWith("fades in 10 seconds!")).count());
    }

    @Test
    void nightmaresComeAfterTheDelayAndLeaveWhenThePlayerWakes() throws Exception {
        // A spawn delay of 2 is 40 ticks, so after 39 ticks there are no mobs and on the 40th they
        // appear.
        configure("spawn-delay: 2");
        Player alice = server.join("Alice", false);
        sleep(alice);
        server.runTicks(39, false);
        assertTrue(nightmares(alice).isEmpty());
        server.runTicks(1, false);

        List<Mob> mobs = nightmares(alice);
        // Between 2 and 4 nightmares spawn.
        assertTrue(mobs.size() >= 2 && mobs.size() <= 4);
        assertTrue(alice.getMessages().contains("✦ MilaDor » Nightmares are coming..."));
        for (Mob mob : mobs) {
            assertTrue(Set.of(EntityType.PHANTOM, EntityType.VEX, EntityType.ENDERMAN).contains(mob.getType()));
            assertEquals("☠ Nightmare", ChatColor.stripColor(mob.getCustomName()));
            assertSame(alice, mob.getTarget());
            // Every nightmare targets Alice and has a base attack damage of 3.0, compared with a
            // tolerance of 1e-9.
            assertEquals(3.0, mob.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE).getBaseValue(), 1e-9);
            double distance = mob.getLocation().distance(alice.getLocation());
            // Each nightmare spawns more than 8 and less than 27 blocks away from her.
            assertTrue(distance > 8 && distance < 27, "distance " + distance);
        }

        server.dispatchCommand(server.getConsoleSender(), "dream wake Alice");
        // Waking her removes the nightmares, so isValid turns false for every one of them.
        assertTrue(mobs.stream().noneMatch(Mob::isValid));
    }

    @Test
    void aConfiguredTypeThatIsNotAMobSpawnsPhantoms() throws Exception {
        Path file = new File(plugin.getDataFolder(), "config.yml").toPath();
        // Every listed PHANTOM, VEX or ENDERMAN line becomes DROPPED_ITEM, an entity type that is
        // not a mob; configure then reloads the edited file.
        Files.writeString(file, Files.readString(file).replaceAll("- (PHANTOM|VEX|ENDERMAN)", "- DROPPED_ITEM"));
        configure("spawn-delay: 1");
        Player alice = server.join("Alice", false);
        sleep(alice);
        server.runTicks(20, false);

        List<Mob> mobs = nightmares(alice);
        // Each nightmare falls back to a phantom.
        assertTrue(mobs.size() >= 2 && mobs.stream().allMatch(mob -> mob.getType() == EntityType.PHANTOM));
        server.dispatchCommand(server.getConsoleSender(), "dream wake Alice");
        assertTrue(mobs.stream().noneMatch(Mob::isValid));
    }

    /**
     * Collects every Mob in the player's world, which leaves out the loot, since items are not
     * mobs.
     */
    private static List<Mob> nightmares(Player player) {
        return player.getWorld().getEntities().stream()
            .filter(entity -> entity instanceof Mob).map(entity -> (Mob) entity).toList();
    }
}
