/*
 * Keeps each player's balance in the SQL table named by plugin.table, one row per UUID string with
 * NAME and BALANCE columns. On join, createPlayer opens the connection through mysqlSetup and
 * inserts a row only if playerExists finds none. getcurrency reads a balance, and updatecurrency
 * adds a signed amount to it; the shop signs use both. SQL errors are printed and otherwise
 * swallowed.
 */
package me.JalraLix.AEconomy;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class BalanceManagement implements Listener{

	/**
	 * Static so that the static balance methods can reach the plugin's connection, table name and
	 * config without an instance.
	 */
	static Main plugin = Main.getPlugin(Main.class);
	
    @EventHandler
	public void onJoin(PlayerJoinEvent event){
		final Player player = event.getPlayer();
		UUID uuid = player.getUniqueId();
		createPlayer(uuid, player);
	}
	public boolean playerExists(UUID uuid){
		try {
			// Opens no connection of its own and uses whatever the plugin currently holds, so
			// callers run mysqlSetup first, as createPlayer does. Any matching row counts as
			// existing, and an SQL error yields false.
			PreparedStatement statement = plugin.getConnection().prepareStatement("SELECT * FROM " + plugin.table + " WHERE UUID='" + uuid.toString() + "'");
			ResultSet results = statement.executeQuery();
			if(results.next()){
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			    e.printStackTrace();
		}
		return false;
	}
	
	public void createPlayer(UUID uuid, Player player){
		try {
			plugin.mysqlSetup();
			if(!(playerExists(uuid))){
				PreparedStatement insert = plugin.getConnection().prepareStatement("INSERT INTO " + plugin.table + "(UUID,NAME,BALANCE) VALUE (?,?,?)");
				insert.setString(1, uuid.toString());
				insert.setString(2, player.getName());
				// A new row starts at the configured balance value, and a player who already has a
				// row keeps it untouched.
				insert.setInt(3, plugin.getConfig().getInt("balance"));
			    insert.executeUpdate();
			    plugin.getConnection().close();
			}
		} catch (SQLException e){
		    e.printStackTrace();
		}	
	}
	
	public static void updatecurrency(UUID uuid, int args){
		try{
			plugin.mysqlSetup();
			PreparedStatement statement = plugin.getConnection().prepareStatement("UPDATE " + plugin.table + " SET BALANCE=? WHERE UUID='" + uuid.toString() + "'");
			PreparedStatement check = plugin.getConnection().prepareStatement("SELECT BALANCE FROM " + plugin.table + " WHERE UUID='" + uuid.toString() + "'");
			ResultSet results = check.executeQuery();
			// If the UUID has no row, reading BALANCE throws SQLException, which is printed, and
			// the balance stays as it was.
			results.next();
			int anum = results.getInt("BALANCE");
			// With BALANCE 10 and args -15 the sum is -5. It is written only if allowloans is on
			// and maxloan is at least 5; otherwise the call changes nothing and reports nothing.
			if(args + anum >= 0){
				statement.setInt(1, args + anum);
				statement.executeUpdate();
			} else {
				if((plugin.getConfig().getBoolean("allowloans")) && (args + anum >= plugin.getConfig().getInt("maxloan") * -1)){
					statement.setInt(1, args + anum);
					statement.executeUpdate();
				}
			}
		    plugin.getConnection().close();
		} catch (SQLException e) {
		    e.printStackTrace();
		}
	}
	
	public static int getcurrency(UUID uuid){
		 // Stays 0 when the query fails, including when the player has no row.
		 int cur = 0;
		 try {
			 plugin.mysqlSetup();
			 PreparedStatement statement = plugin.getConnection().prepareStatement("SELECT * FROM " + plugin.table + " WHERE UUID='" + uuid.toString() + "'");
			 ResultSet results = statement.executeQuery();
			 results.next();
			 cur = results.getInt("BALANCE");
		    } catch (SQLException e){
		       e.printStackTrace();
		    }
		 return cur;
	}
}
