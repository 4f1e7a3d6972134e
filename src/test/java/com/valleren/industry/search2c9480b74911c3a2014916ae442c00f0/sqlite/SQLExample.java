package com.valleren.industry.search2c9480b74911c3a2014916ae442c00f0.sqlite;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Sets up a fresh SQLite database with SQL's tables and seed, prints the hot cities, then for each
 * word on the command line the cities whose name or province contains it, saving the word as a
 * search keyword; last it prints the saved keywords.
 */
public class SQLExample {
	public static void main(String[] args) throws SQLException {
		try (Connection db = DriverManager.getConnection("jdbc:sqlite::memory:");
				Statement st = db.createStatement()) {
			st.execute(SQL.CREATE_CITY_TABLE);
			st.execute(SQL.CREATE_SEARCH_TABLE);
			st.execute(SQL.CREATE_HISTORY_TABLE);
			st.execute(SQL.INSERT_CITY);
			print("热门城市", st.executeQuery(SQL.SELECT_HOTCITY), "cityname");
			try (PreparedStatement find = db.prepareStatement(SQL.SELECT_CITY);
					PreparedStatement save = db.prepareStatement("INSERT INTO search(keyword) VALUES (?)")) {
				for (String word : args) {
					find.setString(1, "%" + word + "%");
					find.setString(2, "%" + word + "%");
					print(word, find.executeQuery(), "cityname");
					save.setString(1, word);
					save.executeUpdate();
				}
			}
			print("搜索记录", st.executeQuery(SQL.SELECT_SEARCH), "keyword");
		}
	}

	private static void print(String label, ResultSet rows, String column) throws SQLException {
		StringBuilder line = new StringBuilder(label).append(':');
		while (rows.next()) {
			line.append(' ').append(rows.getString(column));
		}
		rows.close();
		System.out.println(line);
	}
}
