// Stand-in for Bukkit's list of an event's handlers; the plugin manager keeps the listeners.
package org.bukkit.event;

public class HandlerList {
}
