// Stand-in for the TitleAPI plug-in: a title is shown as a line sent to the player.
package com.connorlinfoot.titleapi;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TitleAPI extends JavaPlugin {

	public static void sendTitle(Player player, int fadeIn, int stay, int fadeOut, String title, String subtitle){
		player.sendMessage("title: " + title + " / " + subtitle);
	}
}
