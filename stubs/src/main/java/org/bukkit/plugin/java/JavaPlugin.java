// Stand-in for Bukkit's base of a plug-in: its server and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin {

	public Server server;
	public File configFile;
	public URL defaults;
	private FileConfiguration config;

	public Server getServer(){
		return server;
	}

	public FileConfiguration getConfig(){
		if(config == null){
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig(){
		config = new FileConfiguration(configFile, defaults);
	}

	public void saveConfig(){
		getConfig().save();
	}

	public void saveDefaultConfig(){
		if(!configFile.exists()){
			// Bukkit copies the bundled config.yml as is; this re-dumps parsed values, losing
			// comments.
			FileConfiguration defaultConfig = new FileConfiguration(configFile, defaults);
			defaultConfig.copyDefaults(true);
			defaultConfig.save();
		}
	}

	public void onEnable(){
	}

	public void onDisable(){
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}
}
