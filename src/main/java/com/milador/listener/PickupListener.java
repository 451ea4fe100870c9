package com.milador.listener;

import com.milador.MilaDor;
import com.milador.session.DreamSession;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;

/**
 * Records the items a dreamer picks up in its dream session.
 */
public class PickupListener implements Listener {

    private final MilaDor plugin;

    public PickupListener(MilaDor plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR runs last, so only pickups that no other handler cancelled are counted.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onItemPickup(EntityPickupItemEvent event) {
        if (event.isCancelled() || !(event.getEntity() instanceof Player player)) {
            return;
        }

        DreamSession session = plugin.getSessionManager().getSession(player.getUniqueId());
        if (session != null) {
            session.addCollectedItem(event.getItem().getItemStack());
        }
    }
}
