package me.JalraLix.AEconomy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class ShopManager implements Listener{
	  
	  static Main plugin = Main.getPlugin(Main.class);
	  
	  public ShopManager(Main plugin){
	    // The constructor registers this instance for events, so the handlers below only fire once
	    // a ShopManager has been constructed.
	    plugin.getServer().getPluginManager().registerEvents(this, plugin);
	  }
	  
	  
	  @SuppressWarnings("deprecation")
	@EventHandler
	  public void onSellSignChange(SignChangeEvent event)
	  {
	    if (event.getLine(0).equalsIgnoreCase("[sell]")) {
	        if (!event.getPlayer().hasPermission("AEconomy.ShopSell.create")) 
	        {
	          event.getPlayer().sendMessage(ChatColor.RED + "[Advanced Economy]: ERROR, insufficient permissions!");
	          return;
	        }
	        Sign sign = (Sign)event.getBlock().getState();
	        String line1 = event.getLine(1);
	        String line2 = event.getLine(2);
	        String line3 = event.getLine(3);
	        // Cancelling stops the typed lines from being applied to the sign, so the block shows
	        // only what is set on the Sign state and pushed with update(true).
	        event.setCancelled(true);
	        
	        // §1 is the Minecraft color code that ChatColor.stripColor removes before the click
	        // handlers compare titles.
	        sign.setLine(0, "§1[Sell]");
	        
	        // An empty quantity line is left as it is. If parsing fails, thenum stays 0, so the
	        // range check below writes ERROR again.
	        if(line2.length() <= 64 && line2.length() > 0){
	          int thenum = 0;
	          try {
	        	  thenum = Integer.parseInt(line2);
	          }
	          catch (NumberFormatException e){
	        	  sign.setLine(2, "§4ERROR");
	        	  sign.update(true);
	          }
	          if(thenum <= 64 && thenum > 0){
		          sign.setLine(2, ""+thenum);
		          sign.update(true);
	          } else {
	        	  sign.setLine(2, "§4ERROR");
	        	  sign.update(true);
	          }
	        }
	        
	        // Lines of up to two characters are handled, including an empty one, which fails to
	        // parse and becomes ERROR. For example, "12" becomes "$12", while "0" or "65" become
	        // ERROR.
	        if (line1.length() <= 2){
	        	int thenum = 0;
	        	try {
		        	thenum = Integer.parseInt(line1);
	        	} catch (NumberFormatException e){
	        		sign.setLine(1, "§4ERROR");
	        	}
		        if(thenum <= 64 && thenum > 0){
		        	sign.setLine(1, "$" + thenum);
		        } else {
		        	sign.setLine(1, "§4ERROR");
		        }
	        }
	        if (line3.length() > 0){
	        	int thenum = 0;
	        	try {
	        		thenum = Integer.parseInt(line3);
	        	} catch (NumberFormatException e){
	        		sign.setLine(3, "§4ERROR");
	        	}
	        	
	        	// Looks up a material by numeric ID, the deprecated call behind the suppressed
	        	// warning. A failed parse leaves 0, which is looked up like any other ID.
	        	Material m = Material.getMaterial(thenum);
	        	
		        // The enum name written here, such as "STONE", is the form that
		        // Material.getMaterial(String) reads back on click.
		        if(m != null && m != Material.AIR){
		          sign.setLine(3, "" + m);
		          // Broadcasts the matched material's name to every player on the server.
		          plugin.getServer().broadcastMessage(m + "");
	        	} else {
		        		  sign.setLine(3, "§4ERROR");
		        }
	        } else {
	        	sign.setLine(3, "§4ERROR");
	        }
	        sign.update(true);
	    }
	  }
	  
	  @SuppressWarnings("deprecation")
	@EventHandler
	  public void onAdminBuySignChange(SignChangeEvent event)
	  {
	    if (event.getLine(0).equalsIgnoreCase("[sbuy]")) {
	        if (!event.getPlayer().hasPermission("AEconomy.AdminShop.Buy.create")) 
	        {
	          event.getPlayer().sendMessage(ChatColor.RED + "[Advanced Economy]: ERROR, insufficient permissions!");
	          return;
	        }
	        Sign sign = (Sign)event.getBlock().getState();
	        String line1 = event.getLine(1);
	        String line2 = event.getLine(2);
	        String line3 = event.getLine(3);
	        event.setCancelled(true);
	        
	        sign.setLine(0, "§1[SBuy]");
	        
	        // Any positive price is accepted here, with no upper cap. The ten-character limit does
	        // not keep the value inside int range: "9999999999" throws NumberFormatException,
	        // leaves 0 and so ends as ERROR.
	        if(line1.length() <= 10){
	          int thenum = 0;
	          try {
	        	  thenum = Integer.parseInt(line1);
	          }
	          catch (NumberFormatException e){
	        	  sign.setLine(1, "§4ERROR");
	        	  sign.update(true);
	          }
	          if(thenum > 0){
		          sign.setLine(1, "$" + thenum);
		          sign.update(true);
	          } else {
	        	  sign.setLine(1, "§4ERROR");
	        	  sign.update(true);
	          }
	        }
	        
	        // The quantity rules match those of the [sell] sign: 1 to 64, and an empty line is
	        // left as it is.
	        if (line2.length() <= 64 && line2.length() > 0){
	        	int thenum = 0;
	        	try {
		        	thenum = Integer.parseInt(line2);
	        	} catch (NumberFormatException e){
	        		sign.setLine(2, "§4ERROR");
	        		sign.update(true);
	        	}
		        if(thenum <= 64 && thenum > 0){
		        	sign.setLine(2, "" + thenum);
		        	sign.update(true);
		        } else {
		        	sign.setLine(2, "§4ERROR");
		        	sign.update(true);
		        }
	        }
	        
	        if(line3.length() >= 1){
	        	int thenum = 0;
	        	try{
	        		thenum = Integer.parseInt(line3);
	        	} catch (NumberFormatException e){
	        		sign.setLine(3, "§4ERROR");
	        		sign.update(true);
	        	}
	        	Material m = Material.getMaterial(thenum);
	        	// Unlike the [sell] sign, this check accepts any material the ID lookup returns,
	        	// AIR included.
	        	if(!(m == null)){
	        		sign.setLine(3, ""+m);
	        		sign.update(true);
	        	} else {
	        		sign.setLine(3, "§4ERROR");
	        		sign.update(true);
	        	}
	        }
	        sign.update(true);
	    }
	  }
	  
	  @SuppressWarnings("deprecation")
	@EventHandler
	  public void onAdminSellSignChange(SignChangeEvent event)
	  {
	    // Applies the same line rules as the [sbuy] handler; only the trigger text, permission and
	    // title differ.
	    if (event.getLine(0).equalsIgnoreCase("[ssell]")) {
	        if (!event.getPlayer().hasPermission("AEconomy.AdminShop.Sell.create")) 
	        {
	          event.getPlayer().sendMessage(ChatColor.RED + "[Advanced Economy]: ERROR, insufficient permissions!");
	          return;
	        }
	        Sign sign = (Sign)event.getBlock().getState();
	        String line1 = event.getLine(1);
	        String line2 = event.getLine(2);
	        String line3 = event.getLine(3);
	        event.setCancelled(true);
	        
	        sign.setLine(0, "§1[SSell]");
	        
	        if(line1.length() <= 10){
	          int thenum = 0;
	          try {
	        	  thenum = Integer.parseInt(line1);
	          }
	          catch (NumberFormatException e){
	        	  sign.setLine(1, "§4ERROR");
	        	  sign.update(true);
	          }
	          if(thenum > 0){
		          sign.setLine(1, "$" + thenum);
		          sign.update(true);
	          } else {
	        	  sign.setLine(1, "§4ERROR");
	        	  sign.update(true);
	          }
	        }
	        
	        if (line2.length() <= 64 && line2.length() > 0){
	        	int thenum = 0;
	        	try {
		        	thenum = Integer.parseInt(line2);
	        	} catch (NumberFormatException e){
	        		sign.setLine(2, "§4ERROR");
	        		sign.update(true);
	        	}
		        if(thenum <= 64 && thenum > 0){
		        	sign.setLine(2, "" + thenum);
		        	sign.update(true);
		        } else {
		        	sign.setLine(2, "§4ERROR");
		        	sign.update(true);
		        }
	        }
	        
	        if(line3.length() >= 1){
	        	int thenum = 0;
	        	try{
	        		thenum = Integer.parseInt(line3);
	        	} catch (NumberFormatException e){
	        		sign.setLine(3, "§4ERROR");
	        		sign.update(true);
	        	}
	        	Material m = Material.getMaterial(thenum);
	        	if(!(m == null)){
	        		sign.setLine(3, ""+m);
	        		sign.update(true);
	        	} else {
	        		sign.setLine(3, "§4ERROR");
	        		sign.update(true);
	        	}
	        }
	        sign.update(true);
	    }
	  }
	  
	  @SuppressWarnings("deprecation")
	@EventHandler
	  public void onAdminSellSignClick(PlayerInteractEvent e){
		  // Only right-clicks on a block get through, so getClickedBlock below refers to an actual
		  // block.
		  if (e.getAction() != Action.RIGHT_CLICK_BLOCK) {
			  return;
		  }
		  final Player plr = e.getPlayer();
		  Block b = e.getClickedBlock();
		  if((b.getType() == Material.WALL_SIGN) || (b.getType() == Material.SIGN_POST)){
			  final Sign sign = (Sign) b.getState();
			  if((plr.hasPermission("AEconomy.AdminShop.Sell.use")) && (ChatColor.stripColor(sign.getLine(0)).equalsIgnoreCase("[SSell]"))){
				  int quantity = 0;
				  String tocheck = sign.getLine(2);
				  try {
					  quantity = Integer.parseInt(tocheck);
				  }catch(NumberFormatException e1){ return; }
				  int price = 0;
				  String tocheck2 = sign.getLine(1).replace("$", "");
				  try {
					  price = Integer.parseInt(tocheck2);
				  }catch(NumberFormatException e1){}
				  String t2 = sign.getLine(3);
				  Material t3 = Material.getMaterial(t2);
				  if(plr.getInventory().contains(t3)){
					  int amount = 0;
					  // Sums stacks of the material across slots 0 to 35, the main inventory and
					  // hotbar.
					  for(int i = 0; i < 36; i++){
						  ItemStack slot = plr.getInventory().getItem(i);
						  if((plr.getInventory().getItem(i) != null) && (plr.getInventory().getItem(i).getType() == t3)){
							  amount += slot.getAmount();
						  }
					  }
					  float r = (quantity / price);
					  int r2 = amount - quantity;
					  r = r2 * r;
					  r++;
					  int r1 = (int) (r + 1);
					  // For example, with quantity 16 and 10 matching items the click does
					  // nothing.
					  if((amount == 0) || (amount < quantity)){
						  return;
					  } else
					  {
						  // removeItem takes the quantity out across as many stacks as needed,
						  // then the positive price is added to the balance.
						  plr.getInventory().removeItem(new ItemStack(Material.matchMaterial(sign.getLine(3)), quantity));
						  plr.updateInventory();
						  plr.sendMessage(ChatColor.GREEN + "[Advanced Economy]: Sold: " + t2 + " for " + sign.getLine(1));
						  BalanceManagement.updatecurrency(plr.getUniqueId(), price);
					  }
				  }
			}
		}
	 }
	  
	@SuppressWarnings("deprecation")
	@EventHandler
	  public void onAdminBuySignClick(PlayerInteractEvent e){
		  if (e.getAction() != Action.RIGHT_CLICK_BLOCK) {
			  return;
		  }
		  final Player plr = e.getPlayer();
		  Block b = e.getClickedBlock();
		  if((b.getType() == Material.WALL_SIGN) || (b.getType() == Material.SIGN_POST)){
			  final Sign sign = (Sign) b.getState();
			  if((ChatColor.stripColor(sign.getLine(0)).equalsIgnoreCase("[SBuy]")) && (plr.hasPermission("AEconomy.AdminShop.Buy.use"))){
				  	int price = 0;
				  	String tocheck = sign.getLine(1).replace("$","");
				  	try {
				  		price = Integer.parseInt(tocheck);
				  	}catch(NumberFormatException e1){
				  		// A price or quantity that cannot be parsed sends the exception text to
				  		// every player and ends the click.
				  		plugin.getServer().broadcastMessage(e1 + "");
				  		return;
				  	}  	
				  	int quantity = 0;
				  	try{
				  		quantity = Integer.parseInt(sign.getLine(2));
				  	} catch(NumberFormatException e1){
				  		plugin.getServer().broadcastMessage(e1 + "");
				  		return;
				  	}
				  	if(Material.getMaterial(sign.getLine(3)) == null){
				  		return;
				  	}
				  	// Below this, three cases are tried in order: a free slot, a full inventory
				  	// with a fresh balance read still covering the price, and a full inventory
				  	// otherwise. Each reads the balance again from the database.
				  	if(BalanceManagement.getcurrency(plr.getUniqueId()) >= price){
					  	if(plr.getInventory().firstEmpty() != -1){
					  			// With a free slot the full price is debited and the whole
					  			// quantity added, whatever addItem can actually fit.
					  			BalanceManagement.updatecurrency(plr.getUniqueId(), price * -1);
					  			String t2 = sign.getLine(3);
			  					Material t3 = Material.getMaterial(t2);
			  					plr.getInventory().addItem(new ItemStack(t3, quantity));
			  					plr.sendMessage(ChatColor.GREEN + "[Advanced Economy]: bought: " + t2 + " for " + sign.getLine(1));
			  		} else if(BalanceManagement.getcurrency(plr.getUniqueId()) >= price){
		  					String t2 = sign.getLine(3);
		  					Material t3 = Material.getMaterial(t2);
		  					boolean shouldadditem = false;
		  					// A full inventory needs a stack of the same material below its max
		  					// size. The loop records the first such stack's amount in t4 and ends
		  					// by setting i to 36.
		  					if((plr.getInventory().firstEmpty() == -1)&&(plr.getInventory().contains(t3))){
			  					int t4 = 0;
			  					for(int i = 0; i <= 35; i++){
			  						if((plr.getInventory().getItem(i) != null) && (plr.getInventory().getItem(i).getType() == t3) && (plr.getInventory().getItem(i).getAmount() < t3.getMaxStackSize())){
			  							t4 = plr.getInventory().getItem(i).getAmount();
			  							if(plr.getInventory().getItem(i).getAmount() < t3.getMaxStackSize()){
			  								shouldadditem = true;
			  								i = 36;
			  							}
			  						}
			  					}
			  					if((t4 != 0) && (t4 < t3.getMaxStackSize()) && (shouldadditem == true)){
			  						// The charge is proportional to the room left in that stack.
			  						// With price 64, max stack 64 and t4 40, r = 1.0 × 24 = 24.0,
			  						// so r1 = 25 is debited, and the full quantity is still added.
			  						float r = (float) price / t3.getMaxStackSize();
			  						int r2 = t3.getMaxStackSize() - t4;
			  						r = r2 * r;
			  						int r1 = (int) (r + 1);
			  						BalanceManagement.updatecurrency(plr.getUniqueId(), r1 * -1);
			  						plr.getInventory().addItem(new ItemStack(t3, quantity));
			  						plr.sendMessage(ChatColor.GREEN + "[Advanced Economy]: bought: " + t2 + " for " + sign.getLine(1));
			  					}
			  					else {
			  						return;
			  					}
		  					}
		  					else {
		  						return;
		  					}
		  			} 
		  			else if(plr.getInventory().firstEmpty() == -1){
		  				int t1 = BalanceManagement.getcurrency(plr.getUniqueId());
	  					String t2 = sign.getLine(3);
	  					Material t3 = Material.getMaterial(t2);
	  					boolean shouldadditem = false;
	  					if((plr.getInventory().firstEmpty() == -1)&&(plr.getInventory().contains(t3))){
		  					int t4 = 0;
		  					for(int i = 0; i <= 35; i++){
		  						if((plr.getInventory().getItem(i) != null) && (plr.getInventory().getItem(i).getType() == t3) && (plr.getInventory().getItem(i).getAmount() < t3.getMaxStackSize())){
		  							t4 = plr.getInventory().getItem(i).getAmount();
		  							if(plr.getInventory().getItem(i).getAmount() < t3.getMaxStackSize()){
		  								shouldadditem = true;
		  								i = 36;
		  							}
		  						}
		  					}
		  					// The division happens in int before conversion. With price 128, max
		  					// stack 64 and t4 40, r = 2 × 24 = 48, r++ gives 49 and r1 = 50 is
		  					// debited.
		  					float r = price / t3.getMaxStackSize();
	  						int r2 = t3.getMaxStackSize() - t4;
	  						r = (r2 * r);
	  						r++;
	  						int r1 = (int) (r + 1);
	  						if((t4 != 0) && (shouldadditem == true)){
	  	  						BalanceManagement.updatecurrency(plr.getUniqueId(), (r1) * -1);
	  	  						// updatecurrency returns nothing, so the new balance is compared
	  	  						// with t1 - r to see whether the debit was applied. Only on a
	  	  						// match are quantity - t4 items given.
	  	  						if(t1 - r == BalanceManagement.getcurrency(plr.getUniqueId())){
	  	  							int togive = (quantity - t4);
	  	  		  						plr.getInventory().addItem(new ItemStack(t3, togive));
	  	  		  						plr.sendMessage(ChatColor.GREEN + "[Advanced Economy]: bought: " + t2 + " for " + sign.getLine(1) + ". Please check your balance!");
	  	  						}
	  	  						else {
	  	  							plr.sendMessage("[Advanced Economy]: Error, not enough money.");
	  	  							return;
	  	  						}
	  	  					}
	  	  					else {
	  	  						plr.sendMessage("[Advanced Economy]: Error, not enough inventory space.");
	  	  						return;
	  	  					}
		  				}
		  			}
		  		}
		  		else if(plr.getInventory().firstEmpty() != -1){
		  			int t = BalanceManagement.getcurrency(plr.getUniqueId());
		  			BalanceManagement.updatecurrency(plr.getUniqueId(), price * -1);
		  			// The items are given only if the balance fell by exactly price. For example,
		  			// with balance 10 and price 30, loans on and maxloan 50, the balance becomes
		  			// -20 and the items are given; with maxloan 15 the balance stays 10 and
		  			// nothing happens.
		  			if(t - price == BalanceManagement.getcurrency(plr.getUniqueId())){
					  		   	String t2 = sign.getLine(3);
					  			Material t3 = Material.getMaterial(t2);
					  			plr.getInventory().addItem(new ItemStack(t3, quantity));
					  		} 
				}
		  	}
		}
	}
}
