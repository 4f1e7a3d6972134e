package com.valleren.industry.search2c9480b74911c3a2014916ae442c00f0.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the SQL constants on a fresh in-memory SQLite database: first what each is for, then the
 * rules they rest on.
 */
public class SQLTest {
	/**
	 * Holds one connection per test, opened in open and closed in close.
	 */
	private Connection db;

	@Before
	public void open() throws SQLException {
		// Each in-memory connection gets its own empty database, so no rows carry over between
		// tests.
		db = DriverManager.getConnection("jdbc:sqlite::memory:");
		try (Statement st = db.createStatement()) {
			st.execute(SQL.CREATE_CITY_TABLE);
			st.execute(SQL.CREATE_SEARCH_TABLE);
			st.execute(SQL.CREATE_HISTORY_TABLE);
		}
	}

	@After
	public void close() throws SQLException {
		db.close();
	}

	/**
	 * Runs sql with the values bound in order. A query gives the given column of every row, sorted
	 * so that the SQL's undefined order does not matter; any other statement gives an empty list.
	 */
	private List<String> run(String sql, String column, Object... values) throws SQLException {
		List<String> rows = new ArrayList<String>();
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			// execute returns true only when the statement yields a result set, so inserts and
			// deletes skip the read loop and the column argument, which callers pass as null.
			if (ps.execute()) {
				ResultSet rs = ps.getResultSet();
				while (rs.next()) {
					rows.add(rs.getString(column));
				}
			}
		}
		Collections.sort(rows);
		return rows;
	}

	private List<String> columns(String table) throws SQLException {
		return run("SELECT name FROM pragma_table_info(?)", "name", table);
	}

	private List<String> sorted(String... values) {
		List<String> list = new ArrayList<String>(Arrays.asList(values));
		Collections.sort(list);
		return list;
	}

	@Test
	public void createsTheThreeTables() throws SQLException {
		assertEquals(sorted("cityparent", "cityname", "citycode", "ishot"), columns("city"));
		assertEquals(sorted("keyword"), columns("search"));
		assertEquals(sorted("id", "type", "url", "title", "content", "name", "price", "img", "time"),
				columns("history"));
	}

	@Test
	public void seedsTheCityList() throws SQLException {
		run(SQL.INSERT_CITY, null);
		assertEquals(360, run("SELECT cityname FROM city", "cityname").size());
		assertEquals(360, run("SELECT DISTINCT citycode FROM city", "citycode").size());
		assertEquals(34, run("SELECT DISTINCT cityparent FROM city", "cityparent").size());
		// The query picks any row whose citycode is not exactly nine digits or whose ishot is
		// neither 0 nor 1, so an empty result means every seeded row passes.
		assertEquals(Collections.emptyList(), run("SELECT cityname FROM city WHERE length(citycode) <> 9"
				+ " OR citycode GLOB '*[^0-9]*' OR ishot NOT IN (0, 1)", "cityname"));
	}

	@Test
	public void listsTheHotCities() throws SQLException {
		run(SQL.INSERT_CITY, null);
		List<String> hot = run(SQL.SELECT_HOTCITY, "cityname");
		assertEquals(21, hot.size());
		assertTrue(hot.containsAll(Arrays.asList("北京", "杭州", "深圳")));
	}

	@Test
	public void onlyIshotOneIsHot() throws SQLException {
		String insert = "INSERT INTO city(cityparent, cityname, citycode, ishot) VALUES (?, ?, ?, ?)";
		run(insert, null, "甲", "甲一", "100000001", 1);
		// A row with ishot 2 is included so the assertion shows that a nonzero value other than 1
		// does not make a city hot.
		run(insert, null, "甲", "甲二", "100000002", 2);
		run(insert, null, "甲", "甲零", "100000003", 0);
		assertEquals(sorted("甲一"), run(SQL.SELECT_HOTCITY, "cityname"));
	}

	@Test
	public void findsCitiesByNameOrProvince() throws SQLException {
		run(SQL.INSERT_CITY, null);
		assertEquals(sorted("长春", "宜春", "伊春"), run(SQL.SELECT_CITY, "cityname", "%春%", "%春%"));
		// Bound without percent signs, the value matches only a whole name or province, as the
		// next test asserts; here 5 rows come back.
		assertEquals(5, run(SQL.SELECT_CITY, "cityname", "宁夏", "宁夏").size());
		assertEquals(sorted("北京"), run(SQL.SELECT_CITY, "cityname", "北京", "北京"));
	}

	@Test
	public void matchesPartlyOnlyWithPercent() throws SQLException {
		run(SQL.INSERT_CITY, null);
		assertEquals(Collections.emptyList(), run(SQL.SELECT_CITY, "cityname", "春", "春"));
	}

	@Test
	public void savesAndClearsSearchKeywords() throws SQLException {
		for (String word : new String[] { "北京", "火锅", "北京" }) {
			run("INSERT INTO search(keyword) VALUES (?)", null, word);
		}
		// Both copies of the repeated word come back, so the search table keeps duplicate
		// keywords.
		assertEquals(sorted("北京", "北京", "火锅"), run(SQL.SELECT_SEARCH, "keyword"));
		run(SQL.DELETE_SEARCH, null);
		assertEquals(Collections.emptyList(), run(SQL.SELECT_SEARCH, "keyword"));
	}

	@Test
	public void keepsAndClearsBrowsingHistory() throws SQLException {
		String insert = "INSERT INTO history(id, type, url, title, content, name, price, img, time)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
		run(insert, null, "1", "goods", "u1", "茶叶", "c", "n", "10", "i", "2026-12-01");
		run(insert, null, "2", "goods", "u2", "瓷器", "c", "n", "9", "i", "2026-12-02");
		run(insert, null, "3", "goods", "u3", "茶叶", "c", "n", "12", "i", "2026-12-03");
		assertEquals(sorted("1", "2", "3"), run(SQL.SELECT_HISTORY, "id"));
		// Rows 1 and 3 share a title and row 2 does not, so the assertion expects
		// SELECT_HISTORY_BYID to match its bound value against the title.
		assertEquals(sorted("1", "3"), run(SQL.SELECT_HISTORY_BYID, "id", "茶叶"));
		run(SQL.DELETE_HISTORY, null);
		assertEquals(Collections.emptyList(), run(SQL.SELECT_HISTORY, "id"));
	}
}
