/*
 * Plug-in entry point whose onEnable builds one instance of each manager and the shop, then
 * registers the three listeners and the /dream executor. Every manager, listener and the command
 * is handed this plug-in and reaches the others through its getters, so a getter returns null
 * until onEnable has created that object. onDisable shuts the managers down in a set order and
 * skips any field that is still null.
 */
package com.milador;

import com.milador.command.DreamCommand;
import com.milador.listener.PickupListener;
import com.milador.listener.SleepListener;
import com.milador.loot.LootManager;
import com.milador.nightmare.NightmareManager;
import com.milador.session.SessionManager;
import com.milador.shop.DreamShop;
import com.milador.world.MilaDorManager;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Sends players who sleep into a timed dream world. Creates the managers, the command, the
 * listeners and the shop, and hands them out to each other.
 */
public class MilaDor extends JavaPlugin {

    private MilaDorManager milaDorManager;
    private LootManager lootManager;
    private NightmareManager nightmareManager;
    private SessionManager sessionManager;
    private DreamShop dreamShop;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml into the data folder only when none is there yet, so an
        // edited file is not overwritten on the next start.
        saveDefaultConfig();

        milaDorManager = new MilaDorManager(this);
        // The dream world is created before the loot and nightmare managers exist; MilaDorTest
        // shows that a second enable gets back the same World named "milador".
        milaDorManager.createMilaDor();
        lootManager = new LootManager(this);
        nightmareManager = new NightmareManager(this);
        // Starts the session timer.
        sessionManager = new SessionManager(this);
        dreamShop = new DreamShop(this);

        getServer().getPluginManager().registerEvents(new SleepListener(this), this);
        getServer().getPluginManager().registerEvents(new PickupListener(this), this);
        // The shop instance is itself the listener, so the object that opens the shop inventory
        // also handles the clicks in it, and getDreamShop returns that same object.
        getServer().getPluginManager().registerEvents(dreamShop, this);

        DreamCommand dreamCommand = new DreamCommand(this);
        // "dream" must be declared in plugin.yml, because getCommand gives null for an undeclared
        // command and enabling would then fail here.
        getCommand("dream").setExecutor(dreamCommand);
        getCommand("dream").setTabCompleter(dreamCommand);

        getLogger().info("MilaDor enabled!");
    }

    /**
     * Sessions end first, so dreamers are sent back before loot, nightmares and the world are
     * dealt with.
     */
    @Override
    public void onDisable() {
        // A field stays null when onEnable stopped before creating it, so each shutdown is guarded
        // separately.
        if (sessionManager != null) {
            sessionManager.shutdown();
        }
        if (lootManager != null) {
            lootManager.shutdown();
        }
        if (nightmareManager != null) {
            nightmareManager.shutdown();
        }
        if (milaDorManager != null) {
            milaDorManager.shutdown();
        }
    }

    public MilaDorManager getMilaDorManager() {
        return milaDorManager;
    }

    public LootManager getLootManager() {
        return lootManager;
    }

    public NightmareManager getNightmareManager() {
        return nightmareManager;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public DreamShop getDreamShop() {
        return dreamShop;
    }
}
