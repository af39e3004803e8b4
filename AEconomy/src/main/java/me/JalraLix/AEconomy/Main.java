/*
 * Enables the plug-in: saveDefaultConfig writes config.yml if absent, mysqlSetup reads the MySQL
 * settings to open one connection and create the balance table, and then a BalanceManagement
 * listener is registered and ShopManager and ChestLogger are constructed with this plug-in, which
 * offers the connection through getConnection and the table name through the public table field.
 */
package me.JalraLix.AEconomy;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public String table;
	private Connection connection;

	@Override
	public void onEnable() {
		saveDefaultConfig();
		mysqlSetup();
		getServer().getPluginManager().registerEvents(new BalanceManagement(), this);
		new ShopManager(this);
		new ChestLogger(this);
	}

	public Connection getConnection() {
		return connection;
	}

	// Opens the connection from config.yml when none is open, and creates the balance table when absent.
	public void mysqlSetup() {
		try {
			// A second call returns here while the connection is open, so it neither reconnects
			// nor rereads table.
			if (connection != null && !connection.isClosed()) {
				return;
			}
			FileConfiguration config = getConfig();
			table = config.getString("table");
			connection = DriverManager.getConnection("jdbc:mysql://" + config.getString("host") + ":" + config.getInt("port") + "/"
					+ config.getString("database"), config.getString("username"), config.getString("password"));
			connection.prepareStatement("CREATE TABLE IF NOT EXISTS " + table
					+ " (`UUID` VARCHAR(50) NOT NULL, `NAME` VARCHAR(50) NOT NULL, `BALANCE` INT NOT NULL) ENGINE = InnoDB").executeUpdate();
		} catch (SQLException e) {
			// Errors are only printed, so onEnable goes on to start the listeners even without a
			// connection.
			e.printStackTrace();
		}
	}
}
