// Stand-in for Bukkit's static access to the running server.
package org.bukkit;

import java.util.Collection;
import org.bukkit.entity.Player;

public class Bukkit {

	static Server server;

	public static Server getServer(){
		return server;
	}

	public static World getWorld(String name){
		return server.getWorld(name);
	}

	public static Collection<Player> getOnlinePlayers(){
		return server.getOnlinePlayers();
	}
}
