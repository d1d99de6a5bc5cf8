// Stand-in for the Minecraft server that hosts Bukkit plug-ins: loads them, ticks the world and runs console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final World world = new World();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = new CommandSender(null, true);
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();

	/**
	 * Unlike Bukkit, which loads plug-in jars from the plugins folder, every plugin.yml on the
	 * classpath is loaded here, and all are enabled in that order with no depend ordering.
	 */
	public Server(File folder) throws Exception {
		Bukkit.server = this;
		for(URL url : Collections.list(getClass().getClassLoader().getResources("plugin.yml"))){
			Map<String, Object> description;
			try(InputStream in = url.openStream()){
				description = new Yaml().load(in);
			}
			JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
			plugin.server = this;
			plugin.configFile = new File(folder, "plugins/" + description.get("name") + "/config.yml");
			plugin.defaults = new URL(url, "config.yml");
			pluginManager.plugins.put((String) description.get("name"), plugin);
			((Map<String, Map<String, String>>) description.getOrDefault("commands", Map.of())).forEach((name, command) -> commands.put(name, new Command(name, command.get("usage"), plugin)));
		}
		pluginManager.plugins.values().forEach(JavaPlugin::onEnable);
	}

	public BukkitScheduler getScheduler(){
		return scheduler;
	}

	public PluginManager getPluginManager(){
		return pluginManager;
	}

	public void broadcastMessage(String message){
		players.values().forEach(player -> player.sendMessage(message));
		console.sendMessage(message);
	}

	public CommandSender getConsoleSender(){
		return console;
	}

	public Collection<Player> getOnlinePlayers(){
		return players.values();
	}

	public World getWorld(String name){
		// Only a world named "world" exists here; Bukkit returns any loaded world by its name.
		return "world".equals(name) ? world : null;
	}

	public synchronized void tick(){
		world.time = (world.time + 1) % 24000;
		scheduler.tick();
	}

	public synchronized boolean line(String line){
		String[] words = line.trim().split(" +", 2);
		if(line.startsWith("time set ")){
			world.time = Long.parseLong(line.substring(9));
		} else if(words[0].equals("join") || words[0].equals("op")){
			players.computeIfAbsent(words[1], Player::new).op |= words[0].equals("op");
		} else if(words[0].endsWith(":")){
			command(players.computeIfAbsent(words[0].replace(":", ""), Player::new), words[1]);
		} else if(words[0].equals("stop")){
			pluginManager.plugins.values().forEach(JavaPlugin::onDisable);
			return false;
		} else {
			command(console, line);
		}
		return true;
	}

	private void command(CommandSender sender, String line){
		String[] words = line.trim().split(" +");
		Command command = commands.get(words[0]);
		if(command == null){
			sender.sendMessage("Unknown command");
			return;
		}
		try {
			if(!command.plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))){
				sender.sendMessage(command.usage.replace("<command>", words[0]));
			}
		} catch(RuntimeException e){
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		new Timer(true).scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run(){
				server.tick();
			}
		}, 50, 50);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while(server.line((line = in.readLine()) == null ? "stop" : line)){
		}
	}
}
