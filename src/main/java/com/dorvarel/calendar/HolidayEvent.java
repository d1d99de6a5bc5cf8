/*
 * Bukkit event carrying one holiday's id, name and the day, month and year it gives, which
 * listeners read through getters; one static HandlerList answers both getHandlers and
 * getHandlerList, as Bukkit requires of each event class.
 */
package com.dorvarel.calendar;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class HolidayEvent extends Event {

	private static final HandlerList handlers = new HandlerList();
	private String id;
	private String name;
	private int day;
	private int month;
	private int year;

	public HolidayEvent(String id, String name, int day){
		// Parts a holiday leaves out become 0, so a holiday giving only day 23 reads as 23, 0, 0.
		this(id, name, day, 0, 0);
	}

	public HolidayEvent(String id, String name, int day, int month){
		this(id, name, day, month, 0);
	}

	public HolidayEvent(String id, String name, int day, int month, int year){
		this.id = id;
		this.name = name;
		this.day = day;
		this.month = month;
		this.year = year;
	}

	public String getId(){
		return id;
	}

	public String getName(){
		return name;
	}

	public int getDay(){
		return day;
	}

	public int getMonth(){
		return month;
	}

	public int getYear(){
		return year;
	}

	@Override
	public HandlerList getHandlers(){
		return handlers;
	}

	public static HandlerList getHandlerList(){
		return handlers;
	}
}
