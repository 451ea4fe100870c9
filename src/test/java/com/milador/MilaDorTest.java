/*
 * Runs the plug-in's enable and disable on the stub server: the dream world and its settings after
 * enable, the state a disable leaves behind, and that a second enabled instance finds the same
 * world.
 */
package com.milador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milador.world.MilaDorGenerator;

import java.io.File;

import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class MilaDorTest extends PluginTest {

    @Test
    void enableCreatesTheDreamWorldAndDisableWakesDreamers() throws Exception {
        World dream = server.getWorld("milador");
        assertInstanceOf(MilaDorGenerator.class, dream.getGenerator());
        // 18000 ticks is midnight, and with the daylight cycle off the dream world stays at that
        // time.
        assertEquals(18000L, dream.getTime());
        assertEquals(false, dream.getGameRuleValue(GameRule.DO_DAYLIGHT_CYCLE));
        // saveDefaultConfig has written config.yml into the data folder.
        assertTrue(new File(plugin.getDataFolder(), "config.yml").isFile());
        assertTrue(server.dispatchCommand(server.getConsoleSender(), "dream stats"));

        // Both values are 1, so after 20 ticks the dream world holds loot and nightmares.
        configure("spawn-delay: 1", "spacing: 1");
        Player alice = server.join("Alice", false);
        Location bed = alice.getLocation();
        sleep(alice);
        server.runTicks(20, false);
        assertSame(dream, alice.getWorld());
        assertTrue(dream.getEntities().size() > 2, "loot and nightmares");

        server.getPluginManager().disablePlugin(plugin);
        // Disabling returns Alice to her bed spot, empties the dream world and ends her session.
        assertEquals(bed.toString(), alice.getLocation().toString());
        assertEquals(0, dream.getEntities().size());
        assertFalse(plugin.getSessionManager().isInDream(alice.getUniqueId()));

        MilaDor again = (MilaDor) server.getPluginManager().loadPlugin(getClass().getClassLoader());
        server.getPluginManager().enablePlugin(again);
        // A new instance loaded from the same class loader gets the same World object, so an
        // already loaded world of that name is reused.
        assertSame(dream, again.getMilaDorManager().getMilaDor());
    }
}
