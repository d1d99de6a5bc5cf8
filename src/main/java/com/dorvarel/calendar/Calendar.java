/*
 * Keeps an in-game calendar in the plugin's config and advances it when a chosen world's clock
 * reaches a set time. A task polls every tick and, on a match, moves the day, week, month and year
 * counters on with rollover and saves them. It then announces the new date by chat, title and a
 * NewDayEvent before matching holiday entries. getDate and numberString format the saved date, and
 * the cal command reloads, shows or sets it. The config is the only state the task and the command
 * share, so each reads the other's saved changes.
 */
package com.dorvarel.calendar;

import com.connorlinfoot.titleapi.TitleAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Calendar extends JavaPlugin {

	/**
	 * Prefix put before the plugin's console and command replies.
	 */
	public String pluginLabel = ChatColor.GRAY + "[" + ChatColor.GOLD + "Calendar Plus" + ChatColor.GRAY + "]";
	/**
	 * Permission nodes checked by onCommand, one per subcommand.
	 */
	public String canSeeDay = "calendar.whatday";
	public String canSet = "calendar.setdate";
	public String canReload = "calendar.reload";

	@Override
	public void onEnable() {
		// Delay 0 and period 1 run this every server tick. Each run reads the counters from the
		// config again, so a setdate or reload is picked up on the next tick.
		this.getServer().getScheduler().runTaskTimer(this, new Runnable(){

			@Override
			public void run() {
				FileConfiguration c = getConfig();
				int totalDays = c.getInt("DO NOT ALTER.total_days");
				int dayOfWeekCount = c.getInt("DO NOT ALTER.current_day_of_week");
				int dayCount = c.getInt("DO NOT ALTER.current_day");
				int monthCount = c.getInt("DO NOT ALTER.current_month");
				int yearCount = c.getInt("DO NOT ALTER.current_year");

				// An exact match on the time of day, so a day is counted only on a tick where the
				// clock shows that value; if the clock skips past it, no day is counted.
				// General.world must name a loaded world.
				if(Bukkit.getWorld(c.getString("General.world")).getTime() == c.getLong("General.day_start")){

					totalDays++;
					dayOfWeekCount++;
					dayCount++;

					// The weekday is 0-based. With days_in_week 7, index 6 goes to 7, which is
					// above 6, so it resets to 0. Names.day_names needs at least that many
					// entries.
					if(dayOfWeekCount > c.getInt("Time.days_in_week")-1){
						dayOfWeekCount = 0;
					}

					// The day of the month is 1-based. With days_in_month 30, day 30 goes to 31,
					// so it becomes 1 and the month moves on.
					if(dayCount > c.getInt("Time.days_in_month")){
						dayCount = 1;
						monthCount++;
					}

					// The month is 0-based. With months_in_year 12, month 11 goes to 12, which is
					// above 11, so it becomes 0 and the year increments.
					if(monthCount > c.getInt("Time.months_in_year")-1){
						monthCount = 0;
						yearCount++;
					}

					// Saved before the event and broadcasts so that listeners and getDate read the
					// new date.
					c.set("DO NOT ALTER.total_days", totalDays);
					c.set("DO NOT ALTER.current_day_of_week", dayOfWeekCount);
					c.set("DO NOT ALTER.current_day", dayCount);
					c.set("DO NOT ALTER.current_month", monthCount);
					c.set("DO NOT ALTER.current_year", yearCount);
					saveConfig();

					getServer().getPluginManager().callEvent(new NewDayEvent(c.getInt("DO NOT ALTER.current_day"), c.getInt("DO NOT ALTER.total_days"), c.getStringList("Names.day_names").get(c.getInt("DO NOT ALTER.current_day_of_week"))));

					if(c.getBoolean("General.broadcast_day")){
						getServer().broadcastMessage(getDate());
					}

					if(c.getBoolean("General.broadcast_day_title")){

						// The part before the first colon is the title and the part after it is
						// the subtitle, so title_format must contain a colon. Any later
						// colon-separated parts are dropped.
						String[] titleMessage = getConfig().getString("General.title_format").split(":");

						String title = titleMessage[0];
						// replaceAll treats its arguments as regex and replacement patterns, so a
						// name that contains '$' or '\' is not inserted literally.
						title = title.replaceAll("%totaldays", getConfig().getInt("DO NOT ALTER.total_days")+"");
						title = title.replaceAll("%weekday", getConfig().getStringList("Names.day_names").get(dayOfWeekCount));
						title = title.replaceAll("%day", numberString(getConfig().getInt("DO NOT ALTER.current_day")));
						title = title.replaceAll("%month", getConfig().getStringList("Names.month_names").get(monthCount));
						title = title.replaceAll("%year", yearCount+"");

						String subtitle = titleMessage[1];
						subtitle = subtitle.replaceAll("%totaldays", getConfig().getInt("DO NOT ALTER.total_days")+"");
						subtitle = subtitle.replaceAll("%weekday", getConfig().getStringList("Names.day_names").get(dayOfWeekCount));
						subtitle = subtitle.replaceAll("%day", numberString(getConfig().getInt("DO NOT ALTER.current_day")));
						subtitle = subtitle.replaceAll("%month", getConfig().getStringList("Names.month_names").get(monthCount));
						subtitle = subtitle.replaceAll("%year", yearCount+"");

						for(Player p : Bukkit.getServer().getOnlinePlayers()){
							// TitleAPI timings are in ticks: 10 to fade in, 90 shown, 10 to fade
							// out.
							TitleAPI.sendTitle(p, 10, 90, 10, title, subtitle);
						}

					}

					//Next we will detect if holidays are enabled.

					if(c.getBoolean("Holidays.enabled")){

						//Now we will detect the types of holidays (recurring, yearly, one specific year)

						for(int i=0; i<getConfig().getStringList("Holidays.holidays").size(); i++){

							//Here we will split up each holiday.

							String[] holidayParsed = getConfig().getStringList("Holidays.holidays").get(i).split("-");
							// Entries are split on '-', so a holiday name cannot contain a dash.
							// Field 1 is the message, with & colour codes translated for
							// broadcast. The events receive the raw field.
							String holidayMessage = ChatColor.translateAlternateColorCodes('&', holidayParsed[1]);

							//Then, we will check what type of holiday it is; recurring, yearly, or one specific year

							//An example of recurring = 0-Thanksgiving-23

							if (holidayParsed.length > 2 && holidayParsed.length < 4) {
								// A three-field entry fires when its number equals either the day
								// of the month or the total day count. For example,
								// 0-Thanksgiving-23 fires on the 23rd of every month and also on
								// total day 23.
								if(Integer.parseInt(holidayParsed[2]) == dayCount || Integer.parseInt(holidayParsed[2]) == totalDays) {
									getServer().getPluginManager().callEvent(new HolidayEvent(holidayParsed[0], holidayParsed[1], Integer.parseInt(holidayParsed[2])));
									if(c.getBoolean("Holidays.broadcast_holiday")){
										getServer().broadcastMessage(holidayMessage);
									}
									if(c.getBoolean("Holidays.broadcast_with_title")){
										for(Player p : Bukkit.getOnlinePlayers()){
											TitleAPI.sendTitle(p, 10, 90, 10, "", holidayMessage);
										}
									}
								}
							} 

							//Then, we will check by comparing it to a regular date (day and month).

							//An example of a yearly holiday = 0-July 4th-4-7

							if (holidayParsed.length > 3 && holidayParsed.length<5) {
								// The entry's month is 1-based. In 0-July 4th-4-7, 7-1=6 is
								// compared with the 0-based monthCount, along with day 4.
								if (Integer.parseInt(holidayParsed[2]) == dayCount && (Integer.parseInt(holidayParsed[3])-1) == monthCount) {
									if(c.getBoolean("Holidays.broadcast_holiday")){
										getServer().broadcastMessage(holidayMessage);
									}
									if(c.getBoolean("Holidays.broadcast_with_title")){
										// Only this yearly kind skips its title when daily titles
										// are on.
										if (!c.getBoolean("General.broadcast_day_title")) {
											for(Player p : Bukkit.getOnlinePlayers()){
												TitleAPI.sendTitle(p, 10, 90, 10, "", holidayMessage);
											}
										}
									}
									// Unlike the three-field kind, the event here fires after the
									// broadcasts.
									getServer().getPluginManager().callEvent(new HolidayEvent(holidayParsed[0], holidayParsed[1], Integer.parseInt(holidayParsed[2]), Integer.parseInt(holidayParsed[3])));
								}
							}

							//This will detect if it is a holiday in one specific year.

							//An example of this is 0-Couch-1-3-2016
							if (holidayParsed.length > 4 && holidayParsed.length<6) {
								// Five fields also require the year. In 0-Couch-1-3-2016, that is
								// day 1, month index 2, year 2016.
								if(Integer.parseInt(holidayParsed[2]) == dayCount && (Integer.parseInt(holidayParsed[3])-1) == monthCount && Integer.parseInt(holidayParsed[4]) == yearCount){
									if(c.getBoolean("Holidays.broadcast_holiday")){
										getServer().broadcastMessage(holidayMessage);
									}
									if(c.getBoolean("Holidays.broadcast_with_title")){
										for(Player p : Bukkit.getOnlinePlayers()){
											TitleAPI.sendTitle(p, 10, 90, 10, "", holidayMessage);
										}
									}
									getServer().getPluginManager().callEvent(new HolidayEvent(holidayParsed[0], holidayParsed[1], Integer.parseInt(holidayParsed[2]), Integer.parseInt(holidayParsed[3]), Integer.parseInt(holidayParsed[4])));
								}
							}
						}
					}
				}
			}

		}, 0L, 1L);

		loadConfig();
		// Only a console warning is given; titles are still sent later.
		if(getConfig().getBoolean("General.broadcast_day_title") || getConfig().getBoolean("Holidays.broadcast_with_title")){
			if(getServer().getPluginManager().getPlugin("TitleAPI") == null){
				this.getServer().getConsoleSender().sendMessage(ChatColor.DARK_RED + "Despite having titles enabled, TitleAPI is not installed! Please install TitleAPI before proceeding.");
			}
		}
		if(getConfig().getBoolean("Holidays.broadcast_with_title") && getConfig().getBoolean("General.broadcast_day_title")){
			getServer().getConsoleSender().sendMessage(pluginLabel + ChatColor.RED + "Hmm... it seems that you have both holidays and days broadcasted through titles. To avoid conflicts, please set one or the other to false.");
		}
	}

	public void onDisable() {
	}

	public void loadConfig(){
		// Bundled default values fill keys that are missing, and saveDefaultConfig writes
		// config.yml only when none exists.
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
	}

	/**
	 * Chooses the suffix from the last digit, with 11, 12 and 13 excepted. For example, 22 gives
	 * "22nd" and 13 gives "13th".
	 */
	public String numberString(int number){
		String dayOfMonth = Integer.toString(number);
		String numberSuffix = "";
		if(dayOfMonth.endsWith("1") && !(dayOfMonth.equals("11")))
			numberSuffix = "st";
		else if(dayOfMonth.endsWith("2") && !(dayOfMonth.equals("12"))){
			numberSuffix = "nd";
		} else if(dayOfMonth.endsWith("3") && !(dayOfMonth.equals("13"))){
			numberSuffix = "rd";
		} else {
			numberSuffix = "th";
		}
		return dayOfMonth+numberSuffix;
	}

	/**
	 * Formats the saved date rather than the task's locals, so the result reflects the last save
	 * or setdate. Colour codes are translated before the placeholders are filled.
	 */
	public String getDate(){
		String weekday = getConfig().getStringList("Names.day_names").get(getConfig().getInt("DO NOT ALTER.current_day_of_week"));
		String monthName = getConfig().getStringList("Names.month_names").get(getConfig().getInt("DO NOT ALTER.current_month"));
		int year = getConfig().getInt("DO NOT ALTER.current_year");
		String date = ChatColor.translateAlternateColorCodes('&', getConfig().getString("General.date_format"));

		date = date.replaceAll("%totaldays", getConfig().getInt("DO NOT ALTER.total_days")+"");
		date = date.replaceAll("%weekday", weekday);
		date = date.replaceAll("%day", numberString(getConfig().getInt("DO NOT ALTER.current_day")));
		date = date.replaceAll("%month", monthName);
		date = date.replaceAll("%year", year+"");
		return date;
	}

	/**
	 * Returning false makes Bukkit show the command's usage. That happens only for a bare "cal"; a
	 * subcommand without permission does nothing and still returns true.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		FileConfiguration c = getConfig();

		if (cmd.getName().equalsIgnoreCase("cal")){

			if (args.length == 0){
				return false;
			}

			//This should reload the config. Simple right?

			if (args[0].equalsIgnoreCase("reload") && sender.hasPermission(canReload)){
				sender.sendMessage(this.pluginLabel + ChatColor.GREEN + "Configuration reloaded");
				reloadConfig();
				// reloadConfig replaces the configuration object, so c is fetched again; otherwise
				// the check below would read the old values.
				c = getConfig();
				if(c.getBoolean("Holidays.broadcast_with_title") && c.getBoolean("General.broadcast_day_title")){
					sender.sendMessage(pluginLabel + ChatColor.RED + "Hmm... it seems that you have both holidays and days broadcasted through titles. To avoid conflicts, please set one or the other to false.");
				}
			}

			if (args[0].equalsIgnoreCase("whatday") && sender.hasPermission(canSeeDay)){
				sender.sendMessage(getDate());
			}

			// The form is "setdate day month year", with the month given 1-based. A non-numeric
			// argument throws NumberFormatException.
			if (args[0].equalsIgnoreCase("setdate") && args.length > 3 && sender.hasPermission(canSet)){

				//Setting day

				c.set("DO NOT ALTER.current_day", Integer.parseInt(args[1]));

				//Setting month

				c.set("DO NOT ALTER.current_month", Integer.parseInt(args[2])-1);

				//Setting year

				c.set("DO NOT ALTER.current_year", Integer.parseInt(args[3]));
				// Only day, month and year change here; total_days and the weekday carry on from
				// their saved values.
				saveConfig();
				sender.sendMessage(this.pluginLabel + ChatColor.GREEN + "You have set the day to: " + getDate());
			}
			// Unknown subcommands also end here and produce no reply.
			return true;
		}
		return false;
	} 
}
