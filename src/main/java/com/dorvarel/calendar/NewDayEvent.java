/*
 * Bukkit event for a new calendar day, carrying the day of the month, the running count of days
 * and the weekday name; its static HandlerList answers both getHandlers and getHandlerList.
 */
package com.dorvarel.calendar;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class NewDayEvent extends Event {

	private static final HandlerList handlers = new HandlerList();
	private int day;
	private int totalDays;
	private String weekday;

	public NewDayEvent(int day, int totalDays, String weekday){
		this.day = day;
		this.totalDays = totalDays;
		this.weekday = weekday;
	}

	public int getDay(){
		return day;
	}

	public int getTotalDays(){
		return totalDays;
	}

	public String getWeekday(){
		return weekday;
	}

	@Override
	public HandlerList getHandlers(){
		return handlers;
	}

	public static HandlerList getHandlerList(){
		return handlers;
	}
}
