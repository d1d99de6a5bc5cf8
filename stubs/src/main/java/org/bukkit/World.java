// Stand-in for a Bukkit world: only its time of day.
package org.bukkit;

public class World {

	long time;

	public long getTime(){
		return time;
	}
}
