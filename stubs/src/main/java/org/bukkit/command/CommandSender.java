// Stand-in for a Bukkit command sender: the console when it has no name, else a player.
package org.bukkit.command;

public class CommandSender {

	private final String name;
	public boolean op;

	public CommandSender(String name, boolean op){
		this.name = name;
		this.op = op;
	}

	public void sendMessage(String message){
		System.out.println(name == null ? message : "[" + name + "] " + message);
	}

	public boolean hasPermission(String permission){
		return op;
	}
}
