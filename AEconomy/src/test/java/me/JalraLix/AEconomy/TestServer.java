/*
 * Shared fixture for every test class. The static block reads the built config.yml, drops and
 * recreates the test database, and writes plugins/AEconomy/config.yml naming that database before
 * it loads the plug-in. After that, tests drive the server through run, and they read or change
 * balances directly through DB.
 */
package me.JalraLix.AEconomy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.bukkit.Server;
import org.yaml.snakeyaml.Yaml;

/** The stand-in server with AEconomy loaded from target/classes once per JVM, against a fresh test database. */
final class TestServer {

	static final Server SERVER = new Server();
	static final Connection DB;
	static final String TABLE;
	private static final String DATABASE;

	static {
		try {
			Map<String, Object> config = new Yaml().load(new FileInputStream("classes/config.yml"));
			TABLE = (String) config.get("table");
			DATABASE = config.get("database") + "_test";
			// The URL names no database, so the connection can drop and create the test database,
			// and setCatalog then selects it.
			DB = DriverManager.getConnection("jdbc:mysql://" + config.get("host") + ":" + config.get("port") + "/",
					(String) config.get("username"), (String) config.get("password"));
			DB.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + DATABASE);
			DB.createStatement().executeUpdate("CREATE DATABASE " + DATABASE);
			DB.setCatalog(DATABASE);
			// Must come before load, because onEnable reads the config in mysqlSetup.
			config("");
			SERVER.load(new File("classes"));
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Writes plugins/AEconomy/config.yml: the test database and the given lines over the jar's defaults. */
	static void config(String lines) throws IOException {
		File file = new File("plugins/AEconomy/config.yml");
		file.getParentFile().mkdirs();
		// Each call replaces the whole file, so config("") drops earlier lines such as the loan
		// settings.
		Files.writeString(file.toPath(), "database: " + DATABASE + "\n" + lines);
	}

	/** Runs console actions and returns what they printed. */
	static String run(String... actions) {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes every println land in out before out is read.
		System.setOut(new PrintStream(out, true));
		try {
			for (String action : actions) {
				SERVER.command(action);
			}
		} finally {
			System.setOut(console);
		}
		// Echoes the captured text to the real console as well.
		console.print(out);
		return out.toString();
	}

	static int rows(String sql) throws SQLException {
		ResultSet results = DB.createStatement().executeQuery("SELECT COUNT(*) FROM " + sql);
		results.next();
		return results.getInt(1);
	}

	static int balance(String name) throws SQLException {
		// The name is spliced into the SQL; with no such row, next() is false and getInt throws
		// SQLException.
		ResultSet results = DB.createStatement().executeQuery("SELECT BALANCE FROM " + TABLE + " WHERE NAME='" + name + "'");
		results.next();
		return results.getInt(1);
	}

	static void setBalance(String name, int balance) throws SQLException {
		DB.createStatement().executeUpdate("UPDATE " + TABLE + " SET BALANCE=" + balance + " WHERE NAME='" + name + "'");
	}
}
