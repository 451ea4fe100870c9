package com.milador;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts a server with the plug-in loaded by its plugin.yml and enabled.
 */
abstract class PluginTest {

    @TempDir
    File folder;
    Server server;
    MilaDor plugin;

    @BeforeEach
    void enable() throws Exception {
        server = new Server(folder, System.out);
        plugin = (MilaDor) server.getPluginManager().loadPlugin(getClass().getClassLoader());
        server.getPluginManager().enablePlugin(plugin);
    }

    /** Sets "key: value" lines in the saved config.yml and reloads it with /dream reload. */
    void configure(String... lines) throws Exception {
        Path file = new File(plugin.getDataFolder(), "config.yml").toPath();
        String text = Files.readString(file);
        for (String line : lines) {
            text = text.replaceFirst(" " + line.split(":")[0] + ":.*", " " + line);
        }
        Files.writeString(file, text);
        server.dispatchCommand(server.getConsoleSender(), "dream reload");
    }

    /** The player enters a bed, and a second passes. */
    PlayerBedEnterEvent sleep(Player player) throws Exception {
        PlayerBedEnterEvent event = server.getPluginManager().callEvent(
            new PlayerBedEnterEvent(player, PlayerBedEnterEvent.BedEnterResult.OK));
        server.runTicks(20, false);
        return event;
    }
}
