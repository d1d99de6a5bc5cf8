/*
 * JUnit tests that boot the Calendar plug-in in an in-process Server on a temporary folder, feed
 * it console lines and ticks, and check what it prints, what it saves to config.yml and which
 * events it fires. Senders print to System.out, so start sends that into a buffer; output runs
 * lines, then returns and clears what was printed since. The Recorder turns each NewDayEvent and
 * HolidayEvent into a line in events.
 */
package com.dorvarel.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CalendarTest {

	static final String TODAY = "§6Today is Monday, the 1st of January, year 1\n";
	static final String WARNING = "both holidays and days broadcasted through titles";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	final PrintStream stdout = System.out;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final List<String> events = new ArrayList<>();
	Server server;

	public class Recorder implements Listener {

		@EventHandler
		public void onNewDay(NewDayEvent event){
			events.add(event.getDay() + " " + event.getTotalDays() + " " + event.getWeekday());
		}

		@EventHandler
		public void onHoliday(HolidayEvent event){
			events.add(event.getId() + " " + event.getName() + " " + event.getDay() + " " + event.getMonth() + " " + event.getYear());
		}
	}

	void start() throws Exception {
		// Must come before the Server is built, since its constructor enables the plug-ins and
		// their start-up warnings have to land in the buffer.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		server = new Server(folder.getRoot());
		server.getPluginManager().registerEvents(new Recorder(), plugin());
	}

	@After
	public void restore(){
		System.setOut(stdout);
	}

	Path config(){
		return folder.getRoot().toPath().resolve("plugins/Calendar/config.yml");
	}

	void write(String config) throws Exception {
		Files.createDirectories(config().getParent());
		Files.writeString(config(), config);
	}

	Calendar plugin(){
		return (Calendar) server.getPluginManager().getPlugin("Calendar");
	}

	String output(String... lines){
		for(String line : lines){
			server.line(line);
		}
		String text = out.toString(StandardCharsets.UTF_8);
		out.reset();
		return text;
	}

	void newDay(){
		// At 23999, the last tick of a day, one tick wraps the clock to 0 through the Server's
		// modulo 24000 and then runs due scheduler tasks; the tests expect that to start one new
		// day.
		server.line("time set 23999");
		server.tick();
	}

	@Test
	public void startWritesDefaultConfigAndWarns() throws Exception {
		start();
		assertEquals("", output());
		assertTrue(Files.readString(config()).contains("current_year: 1"));
		// Replaces the saved file with one setting; every other key then falls back to the bundled
		// defaults.
		write("Holidays:\n  broadcast_with_title: true\n");
		start();
		assertTrue(output().contains(WARNING));
		server.getPluginManager().plugins.remove("TitleAPI");
		plugin().onEnable();
		assertTrue(output().contains("TitleAPI is not installed!"));
	}

	@Test
	public void newDayMovesDateSavesItAndFiresEvent() throws Exception {
		start();
		newDay();
		// A second tick, at time 1, must start no further day, so events holds one entry: day 2,
		// count 1, Tuesday.
		server.tick();
		assertEquals(List.of("2 1 Tuesday"), events);
		assertTrue(Files.readString(config()).contains("current_day: 2"));
	}

	@Test
	public void newDayBroadcastsDate() throws Exception {
		start();
		server.line("join alex");
		newDay();
		String date = "§6Today is Tuesday, the 2nd of January, year 1";
		assertTrue(output().startsWith("[alex] " + date + "\n" + date + "\n"));
		assertEquals(date, plugin().getDate());
	}

	@Test
	public void newDayShowsTitle() throws Exception {
		start();
		server.line("join alex");
		newDay();
		assertTrue(output().endsWith("[alex] title: Tuesday / 2nd of January, year 1\n"));
	}

	@Test
	public void holidaysMatchTheirPartsAndAreAnnounced() throws Exception {
		// Holidays read id-name-day with optional -month and -year; the day count starts from 22
		// and broadcast_day is off.
		write("General:\n  broadcast_day: false\nHolidays:\n  broadcast_with_title: true\n  holidays: [0-&aThanksgiving-23, 0-July 4th-4-7, 0-Couch-1-3-2016]\nDO NOT ALTER:\n  total_days: 22\n");
		start();
		output("join alex");
		newDay();
		assertEquals("[alex] title: Tuesday / 2nd of January, year 1\n[alex] §aThanksgiving\n§aThanksgiving\n[alex] title:  / §aThanksgiving\n", output());
		output("cal setdate 3 7 5");
		newDay();
		assertEquals("[alex] title: Wednesday / 4th of July, year 5\n[alex] July 4th\nJuly 4th\n", output());
		server.line("cal setdate 22 1 1");
		newDay();
		// The 30th of month 2 is followed by the 1st; Couch, dated 1-3-2016, must stay silent in
		// 2017 and fire in 2016.
		server.line("cal setdate 30 2 2017");
		newDay();
		server.line("cal setdate 30 2 2016");
		newDay();
		// Thanksgiving gives only 23 and is expected both on the 2nd, when the count reaches 23,
		// and on the 23rd of January, at count 25; its name reaches the event with its & code
		// unchanged.
		assertEquals(List.of("2 23 Tuesday", "0 &aThanksgiving 23 0 0", "4 24 Wednesday", "0 July 4th 4 7 0", "23 25 Thursday", "0 &aThanksgiving 23 0 0", "1 26 Friday", "1 27 Saturday", "0 Couch 1 3 2016"), events);
	}

	@Test
	public void dateWrapsWeekdayMonthAndYear() throws Exception {
		start();
		server.line("cal setdate 24 12 5");
		// From 24 December year 5, days 25 to 30 take six steps and the seventh wraps to 1 January
		// year 6; seven weekdays bring Monday back, and the count, from 0, reaches 7.
		for(int i = 0; i < 7; i++){
			newDay();
		}
		assertEquals("1 7 Monday", events.get(6));
		assertEquals("§6Today is Monday, the 1st of January, year 6", plugin().getDate());
	}

	@Test
	public void numberStringGivesOrdinals() throws Exception {
		start();
		String ordinals = "";
		for(int n : new int[]{1, 2, 3, 4, 11, 12, 13, 21, 22}){
			ordinals += plugin().numberString(n) + " ";
		}
		assertEquals("1st 2nd 3rd 4th 11th 12th 13th 21st 22nd ", ordinals);
	}

	@Test
	public void whatdayAnswersDate() throws Exception {
		start();
		assertEquals(TODAY, output("cal whatday"));
	}

	@Test
	public void setdateSetsAndKeepsDate() throws Exception {
		start();
		String date = "§6Today is Monday, the 4th of July, year 2020\n";
		assertEquals("§7[§6Calendar Plus§7]§aYou have set the day to: " + date, output("cal setdate 4 7 2020"));
		// Given only day and month, setdate prints nothing and changes nothing, so whatday still
		// answers 4 July 2020.
		assertEquals(date, output("cal setdate 5 8", "cal whatday"));
		assertTrue(output("cal reload", "cal whatday").endsWith(date));
		start();
		assertEquals(date, output("cal whatday"));
	}

	@Test
	public void reloadRereadsConfigAndWarns() throws Exception {
		start();
		write("Holidays:\n  broadcast_with_title: true\n");
		assertTrue(output("cal reload").contains(WARNING));
		write("General:\n  date_format: '&aDay %day'\n");
		assertEquals("§7[§6Calendar Plus§7]§aConfiguration reloaded\n§aDay 1st\n", output("cal reload", "cal whatday"));
	}

	@Test
	public void calAloneAnswersUsage() throws Exception {
		start();
		assertEquals("/cal whatday | setdate <day> <month> <year> | reload\n", output("cal"));
	}

	@Test
	public void onlyOpPlayersMayUseCal() throws Exception {
		start();
		// A player who is not op gets no reply at all, not even a refusal; op sets the flag
		// hasPermission returns.
		assertEquals("", output("join alex", "alex: cal setdate 4 7 2020", "alex: cal reload", "alex: cal whatday"));
		assertEquals("[alex] " + TODAY, output("op alex", "alex: cal whatday"));
	}
}
