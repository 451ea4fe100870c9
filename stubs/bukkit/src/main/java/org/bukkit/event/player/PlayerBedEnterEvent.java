// Stand-in for the Bukkit server API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Unlike Bukkit, a result other than OK does not make isCancelled true.
 */
public class PlayerBedEnterEvent extends Event {

    public enum BedEnterResult { OK, NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, NOT_SAFE, OTHER_PROBLEM }

    private final Player player;
    private final BedEnterResult result;

    public PlayerBedEnterEvent(Player player, BedEnterResult result) {
        this.player = player;
        this.result = result;
    }

    public Player getPlayer() {
        return player;
    }

    public BedEnterResult getBedEnterResult() {
        return result;
    }
}
