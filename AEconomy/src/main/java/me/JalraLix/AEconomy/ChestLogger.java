/*
 * Runs player chest shops on top of a MySQL table `chestlog` that records who placed each chest
 * and where. Placing a chest adds a row. Writing a sign whose first line is [buy] next to a chest
 * the writer logged turns the sign into a formatted price, quantity and item. Right-clicking such
 * a sign charges the clicker, pays the chest's logged owner through BalanceManagement and moves
 * the items from the chest to the clicker. Breaking a chest deletes its row only when the breaker
 * is the one who logged it. Every handler uses the static plugin reference and calls mysqlSetup
 * before each query.
 */
package me.JalraLix.AEconomy;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ChestLogger implements Listener{
	/**
	 * Set once when the class loads and used by all the event handlers, while the constructor's
	 * parameter is used only for registration and table creation.
	 */
	static Main plugin = Main.getPlugin(Main.class);
	  
	  public ChestLogger(Main plugin) {
	   System.out.println("Initialized ChestLogger");
	    // The listener is registered before the table exists, so the table must be created before
	    // any chest event can reach the handlers.
	    plugin.getServer().getPluginManager().registerEvents(this, plugin);  	
	    try {
	    	plugin.mysqlSetup();
	    	// Holds one row per logged chest: the placer's UUID, the world name and integer block
	    	// coordinates. No key is declared, so nothing in this table stops duplicate rows.
	    	PreparedStatement checkdb = plugin.getConnection().prepareStatement("CREATE TABLE IF NOT EXISTS `chestlog` (`UUIDD` VARCHAR(50) NOT NULL, `WorldP` VARCHAR(50) NOT NULL , `CordX` INT(30) NOT NULL, `CordY` INT(30) NOT NULL, `CordZ` INT(30) NOT NULL ) ENGINE = InnoDB");
	    	checkdb.executeUpdate();
	    } catch (SQLException e1) {
	    	e1.printStackTrace();
	    }
	  }
	 @EventHandler
	 public void onBlockPlace (BlockPlaceEvent e) {
	 Block b = e.getBlockPlaced();
	 // Every chest placement is logged, including the second half of a double chest, which gets
	 // its own row.
	 if(b.getType() == Material.CHEST){
		 try {
	 plugin.mysqlSetup();

	 // Placeholders are bound in the column order written here (world, UUID, X, Y, Z), not in
	 // table order.
	 PreparedStatement insert = plugin.getConnection().prepareStatement("INSERT INTO `chestlog` (WorldP,UUIDD,CordX,CordY,CordZ) VALUE (?,?,?,?,?)");
		 insert.setString(1,b.getWorld().getName());
		 	insert.setString(2,e.getPlayer().getUniqueId().toString());
		 	insert.setInt(3, b.getX());
		 	insert.setInt(4, b.getY());
		 	insert.setInt(5, b.getZ());
		 	insert.executeUpdate();
		 } catch (SQLException e2) {
			 e2.printStackTrace();
		 }
	 }

	 }

	 @EventHandler
	 public void onBuySignChange(SignChangeEvent e2){
		 World w = e2.getBlock().getWorld();
		 // Look for a chest next to the sign
		 Location chestcheck1 = new Location(w,e2.getBlock().getX() - 1, e2.getBlock().getY(),e2.getBlock().getZ());
		 Location chestcheck2 = new Location(w,e2.getBlock().getX() - 1, e2.getBlock().getY(),e2.getBlock().getZ() - 1);
		 Location chestcheck3 = new Location(w,e2.getBlock().getX(), e2.getBlock().getY(),e2.getBlock().getZ() - 1);
		 Location chestcheck4 = new Location(w,e2.getBlock().getX()+1, e2.getBlock().getY(),e2.getBlock().getZ());
		 Location chestcheck5 = new Location(w,e2.getBlock().getX() + 1, e2.getBlock().getY(),e2.getBlock().getZ() + 1);
		 Location chestcheck6 = new Location(w,e2.getBlock().getX(), e2.getBlock().getY(),e2.getBlock().getZ() + 1);
		 int x = 0;
		 int y = 0; 
		 int z = 0;
		 boolean ChestExists = false;
		 // These checks do not stop at the first hit, so when several neighbours are chests the
		 // last matching offset in the list supplies x, y and z.
		 if(chestcheck1.getBlock().getType()==Material.CHEST){
			 x =(int) chestcheck1.getX();
			 y =(int) chestcheck1.getY();
			 z =(int) chestcheck1.getZ();
			 ChestExists = true;
		 }
		 if(chestcheck2.getBlock().getType()==Material.CHEST){
			 x =(int) chestcheck2.getX();
			 y =(int) chestcheck2.getY();
			 z =(int) chestcheck2.getZ();
			 ChestExists = true;
		 }
		 if(chestcheck3.getBlock().getType()==Material.CHEST){
			 x =(int) chestcheck3.getX();
			 y =(int) chestcheck3.getY();
			 z =(int) chestcheck3.getZ();
			 ChestExists = true;
		 }
		 if(chestcheck4.getBlock().getType()==Material.CHEST){
			 x =(int) chestcheck4.getX();
			 y =(int) chestcheck4.getY();
			 z =(int) chestcheck4.getZ();
			 ChestExists = true;
		 }
		 if(chestcheck5.getBlock().getType()==Material.CHEST){
			 x =(int) chestcheck5.getX();
			 y =(int) chestcheck5.getY();
			 z =(int) chestcheck5.getZ();
			 ChestExists = true;
		 }
		 if(chestcheck6.getBlock().getType()==Material.CHEST){
			 x =(int) chestcheck6.getX();
			 y =(int) chestcheck6.getY();
			 z =(int) chestcheck6.getZ();
			 ChestExists = true;
		 }
		 if(ChestExists == true){
			 String anum = "";
			 try {
			 
			 plugin.mysqlSetup();
			 // The query matches the chest's coordinates together with the sign writer's UUID. So
			 // a row exists only if this same player logged the chest.
			 PreparedStatement statement = plugin.getConnection().prepareStatement("SELECT * FROM chestlog WHERE CordX='" + x + "' AND CordY='" + y + "' AND CordZ='" + z + "' AND UUIDD='" + e2.getPlayer().getUniqueId() + "' AND WorldP='" + e2.getPlayer().getWorld().getName() + "'");
			 ResultSet results = statement.executeQuery();
			 results.next();
			 // When no row matches, reading the column off an empty result raises SQLException and
			 // the catch returns, leaving the sign as typed.
			 anum = results.getString("UUIDD");
			 } catch (SQLException e) {
				 return;
			 }
			  if(e2.getPlayer().hasPermission("AEconomy.UserShop.Buy.create")){
				  if(e2.getLine(0).equalsIgnoreCase("[buy]")){
					  Sign sign = (Sign) e2.getBlock().getState();
					  String line1 = e2.getLine(1);
					  String line2 = e2.getLine(2);
					  String line3 = e2.getLine(3);
					 // The event is cancelled and the sign is then written through its block state
					 // with update(true), so the formatted lines replace what the player typed.
					 e2.setCancelled(true);
					  sign.setLine(0, ChatColor.DARK_BLUE + "[Buy]");
					  // Price line: a parse failure leaves thenum1 at 0, so the else branch writes
					  // ERROR as well. For example, "25" becomes "$25", while "-5" and "abc" both
					  // become ERROR.
					  if(line1.length() <= 10){
						  int thenum1 = 0;
						  try {
						  thenum1 = Integer.parseInt(line1);
						  }catch(NumberFormatException e){
							  sign.setLine(1, ChatColor.DARK_RED + "ERROR");
							  sign.update(true);
						  }
						  if(thenum1 > 0){
						  sign.setLine(1, "$" + thenum1);
						  sign.update(true);
						  
						  }else{
							  sign.setLine(1, ChatColor.DARK_RED + "ERROR");
							  sign.update(true);
						  }
					  }
					  // Quantity line: it must parse to a value from 1 to 64. For example, "64" is
					  // kept and "65" shows ERROR.
					  if(line2.length() <= 64 && line2.length() > 0){
						  int thenum1 = 0;
						  try {
						  thenum1 = Integer.parseInt(line2);
						  }catch(NumberFormatException e){
							  sign.setLine(2,  ChatColor.DARK_RED + "ERROR");
							  sign.update(true);
						  }
						  if(thenum1 <= 64 && thenum1 > 0){
						  sign.setLine(2, thenum1 + "");
						  sign.update(true);
						  
						  }else{
							  sign.setLine(2, ChatColor.DARK_RED + "ERROR");
							  sign.update(true);
						  }
					  }
					  // Item line: a numeric material id is looked up and replaced by the
					  // material's enum name. The click handler later reads that name back with
					  // the String lookup.
					  if(line3.length() >= 1){
						  int thenum1 = 0;
						  try {
						  thenum1 = Integer.parseInt(line3);
						  }catch(NumberFormatException e){
							  sign.setLine(3,  ChatColor.DARK_RED + "ERROR");
							  sign.update(true);
						  }
						  @SuppressWarnings("deprecation")
						  Material m = Material.getMaterial(thenum1);
						  if(m != null){
							  sign.setLine(3, m + "");
							  sign.update(true);
							  
						  }else{
							  sign.setLine(3,  ChatColor.DARK_RED + "ERROR");
							  sign.update(true);
						  }
					  }
				  }
			  }else{
				  e2.getPlayer().sendMessage(ChatColor.RED +"[Advanced Economy]: ERROR You lack permission: 'AEconomy.UserShop.Buy.create'. Believe this is an error? Contact a server admin.");
			  }
		 }
		 
	 }
	 @EventHandler 
	 public void onBuySignClick(PlayerInteractEvent e2){
		 World w = e2.getPlayer().getWorld();
		 Block b = e2.getClickedBlock();
		 // Interactions that do not target a block (for example, clicking air) have no clicked
		 // block and are ignored.
		 if(b == null)return;
		 Location chestcheck1 = new Location(w,b.getX() - 1, b.getY(),b.getZ());
		 Location chestcheck2 = new Location(w,b.getX() - 1, b.getY(),b.getZ() - 1);
		 Location chestcheck3 = new Location(w,b.getX(), b.getY(),b.getZ() - 1);
		 Location chestcheck4 = new Location(w,b.getX()+1, b.getY(),b.getZ());
		 Location chestcheck5 = new Location(w,b.getX() + 1, b.getY(),b.getZ() + 1);
		 Location chestcheck6 = new Location(w,b.getX(), b.getY(),b.getZ() + 1);
		 int x = 0;
		 int y = 0; 
		 int z = 0;
		 boolean ChestExists = false;
		 if(chestcheck1.getBlock().getType()==Material.CHEST){
			 x =(int) chestcheck1.getX();
			 y =(int) chestcheck1.getY();
			 z =(int) chestcheck1.getZ();
			 ChestExists = true;
		 }
		 // Unlike the sign-creation probe, each later check requires that no chest was found yet,
		 // so here the first matching offset wins.
		 if(chestcheck2.getBlock().getType()==Material.CHEST && ChestExists == false){
			 x =(int) chestcheck2.getX();
			 y =(int) chestcheck2.getY();
			 z =(int) chestcheck2.getZ();
			 ChestExists = true;
		 }
		 if(chestcheck3.getBlock().getType()==Material.CHEST && ChestExists == false){
			 x =(int) chestcheck3.getX();
			 y =(int) chestcheck3.getY();
			 z =(int) chestcheck3.getZ();
			 ChestExists = true;
		 }
		 if(chestcheck4.getBlock().getType()==Material.CHEST && ChestExists == false){
			 x =(int) chestcheck4.getX();
			 y =(int) chestcheck4.getY();
			 z =(int) chestcheck4.getZ();
			 ChestExists = true;
		 }
		 if(chestcheck5.getBlock().getType()==Material.CHEST && ChestExists == false){
			 x =(int) chestcheck5.getX();
			 y =(int) chestcheck5.getY();
			 z =(int) chestcheck5.getZ();
			 ChestExists = true;
		 }
		 if(chestcheck6.getBlock().getType()==Material.CHEST && ChestExists == false){
			 x =(int) chestcheck6.getX();
			 y =(int) chestcheck6.getY();
			 z =(int) chestcheck6.getZ();
			 ChestExists = true;
		 }

		if(e2.getAction() != Action.RIGHT_CLICK_BLOCK)return;
		Player plr = e2.getPlayer();
		// Accepts any of the three sign block materials.
		if(b.getType() == Material.SIGN | b.getType() == Material.WALL_SIGN | b.getType() == Material.SIGN_POST){
			Sign sign = (Sign) b.getState();
			if(ChatColor.stripColor(sign.getLine(0)).equalsIgnoreCase("[Buy]")&ChestExists==true){
				if(plr.hasPermission("AEconomy.UserShop.Buy.use")){
					int price = 0;
					String tocheck = sign.getLine(1);
					// Strips the "$" that sign creation adds, so "$25" parses as a price of 25.
					tocheck = tocheck.replace("$","");
					try {
					 price = Integer.parseInt(tocheck);
					} catch (NumberFormatException e1) {
						// A malformed price or quantity is broadcast to the whole server as the
						// exception text, and the click does nothing else.
						plugin.getServer().broadcastMessage("" + e1);
						return;
					}
					
					int quantity = 0;
					try {
						
						quantity = Integer.parseInt(sign.getLine(2));
					} catch (NumberFormatException e1) {
						plugin.getServer().broadcastMessage("" + e1);
						return;
					}
			
					Location x2 = new Location(w,x,y,z);
					x2.getBlock().setType(Material.CHEST);
					Chest chest = (Chest) x2.getBlock().getState();
					Inventory inv = chest.getBlockInventory();
					String t2 = sign.getLine(3);
					@SuppressWarnings("deprecation")
					Material t3 = Material.getMaterial(t2);
					// The chest must hold the named material, and then at least `quantity` items
					// matching the stack, before the buyer's balance is checked.
					if(inv.contains(t3)){
						ItemStack is = new ItemStack(t3,quantity);
				
						if(inv.containsAtLeast(is,quantity)){
					if(BalanceManagement.getcurrency(e2.getPlayer().getUniqueId()) >= price){
						String owner = "";
						try {
							 
							 plugin.mysqlSetup();
							 // This lookup omits the UUID, so any buyer can find the chest's row.
							 // The seller is whoever logged the chest at these coordinates.
							 PreparedStatement statement = plugin.getConnection().prepareStatement("SELECT * FROM chestlog WHERE CordX='" + x + "' AND CordY='" + y + "' AND CordZ='" + z + "' AND WorldP='" + e2.getPlayer().getWorld().getName() + "'");
							 ResultSet results = statement.executeQuery();
							 results.next();
							
							 owner = results.getString("UUIDD");
							 // Money moves only when the buyer has a free slot. For example, with
							 // price 25, quantity 16 and a buyer balance of 100, the buyer drops
							 // to 75, the owner gains 25 and 16 items move.
							 if(e2.getPlayer().getInventory().firstEmpty() != -1){
							 BalanceManagement.updatecurrency(e2.getPlayer().getUniqueId(), -price);
							 BalanceManagement.updatecurrency(UUID.fromString(owner), price);
							 }
							 } catch (SQLException e) {
							 // A failed lookup returns before any items are moved, so stock and
							 // inventory stay unchanged.
							 return;
							 }
						// Items move under the same free-slot test used for the payment, so a
						// buyer with no free slot only gets the message.
						if(e2.getPlayer().getInventory().firstEmpty() != -1){
						inv.removeItem(is);
							e2.getPlayer().getInventory().addItem(is);
						}else{
							e2.getPlayer().sendMessage(ChatColor.RED +"[Advanced Economy]: Error, You don't have a empty inventory slot.");
						}
					}
				
						}else{
							e2.getPlayer().sendMessage(ChatColor.RED+"[Advanced Economy]: ERROR, the chest doesn't contain sufficent " + t3 );
						}
					}else{
						e2.getPlayer().sendMessage(ChatColor.RED+"[Advanced Economy]: ERROR, the chest doesn't contain sufficent " + t3 );
					}
			}
			}
		}
	 }
	 @EventHandler
		public void onBlockBreak(BlockBreakEvent e2){
			if(e2.getBlock().getType() == Material.CHEST){
				try {
					plugin.mysqlSetup();
					// The breaker's UUID is part of the filter, so only the player who logged the
					// chest can clear its row. When anyone else breaks it, no row matches and the
					// resulting exception is swallowed.
					PreparedStatement statement = plugin.getConnection().prepareStatement("SELECT * FROM chestlog WHERE CordX='" + e2.getBlock().getX() + "' AND CordY='" + e2.getBlock().getY() + "' AND CordZ='" + e2.getBlock().getZ() + "' AND UUIDD='" + e2.getPlayer().getUniqueId() + "' AND WorldP='" + e2.getPlayer().getWorld().getName() + "'");
					ResultSet results = statement.executeQuery();
					results.next();
					// The returned row's world and coordinates are checked against the broken
					// block again before deleting.
					if(e2.getPlayer().getWorld().getName().equals(results.getString("WorldP")) && e2.getBlock().getX() == results.getInt("CordX") && e2.getBlock().getY() == results.getInt("CordY") && e2.getBlock().getZ() == results.getInt("CordZ")){
					
					// The delete uses the same world, coordinate and UUID filter, so it removes
					// every duplicate row this player has at that spot. The break itself is never
					// cancelled.
					PreparedStatement statement2 = plugin.getConnection().prepareStatement("DELETE FROM chestlog WHERE `WorldP` ='" + e2.getPlayer().getWorld().getName() + "' AND CordX='" + e2.getBlock().getX() + "' AND CordY='" + e2.getBlock().getY() + "' AND CordZ='" + e2.getBlock().getZ() + "' AND UUIDD='" + e2.getPlayer().getUniqueId() + "'");
				statement2.executeUpdate();
					}
				} catch (SQLException e) {
				
				}
	 }
}
}
