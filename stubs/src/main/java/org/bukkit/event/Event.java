// Stand-in for Bukkit's base of every event.
package org.bukkit.event;

public abstract class Event {

	public abstract HandlerList getHandlers();
}
