// Stand-in for Bukkit's scheduler: repeating tasks run on the server's ticks.
package org.bukkit.scheduler;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private long tick;

	public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period){
		// Rescheduling one Runnable replaces it here; Bukkit runs both.
		tasks.put(task, new long[]{tick + delay, period});
	}

	public void tick(){
		tick++;
		tasks.forEach((task, times) -> {
			if(times[0] <= tick){
				times[0] = tick + times[1];
				task.run();
			}
		});
	}
}
