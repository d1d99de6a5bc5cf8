// Stand-in for a Bukkit player, who has every permission only when op.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

	public Player(String name){
		super(name, false);
	}
}
