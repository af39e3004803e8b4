/*
 * Tests chest logging and chest shops through console actions: a placed chest gets a chestlog row
 * with its world, coordinates and owner UUID, only the owner's break removes that row, and an op's
 * [buy] sign beside their logged chest sells from it and pays them. Each test uses its own names
 * and x values, because the server and the database last for the whole JVM.
 */
package me.JalraLix.AEconomy;

import static me.JalraLix.AEconomy.TestServer.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.junit.jupiter.api.Test;

class ChestLoggerTest {

	/** The owner's chest at (x, 64, 0) with 10 diamonds, and a [buy] sign beside it selling 3 for $20. */
	private static void chestShop(String owner, int x) {
		run("join " + owner + " op", "place " + owner + " " + x + " 64 0 chest", "put " + x + " 64 0 diamond 10",
				"sign " + owner + " " + (x + 1) + " 64 0 [buy]|20|3|264");
	}

	/**
	 * Matches the owner by the UUID in the balance table, so the owner must have joined first.
	 */
	private static int logRows(String owner, int x) throws Exception {
		return rows("chestlog WHERE WorldP='world' AND CordX=" + x + " AND CordY=64 AND CordZ=0 AND UUIDD=(SELECT UUID FROM "
				+ TABLE + " WHERE NAME='" + owner + "')");
	}

	@Test
	void aPlacedChestIsLoggedWithItsOwner() throws Exception {
		run("join Pia", "place Pia 10 64 0 chest");
		assertEquals(1, logRows("Pia", 10));
	}

	@Test
	void theOwnerMakesABuySignBesideTheirChestAndNoOneElse() {
		chestShop("Oda", 20);
		// The owner's sign at z=1, with 0, 99 and 9999, shows ERROR on all three lines; Mal is an
		// op who does not own the chest, so his sign at z=-1 stays as typed.
		run("sign Oda 20 64 1 [buy]|0|99|9999", "join Mal op", "sign Mal 20 64 -1 [buy]|1|3|264");
		assertTrue(run("look 21 64 0").contains("§1[Buy] | $20 | 3 | DIAMOND"));
		assertTrue(run("look 20 64 1").contains("§1[Buy] | §4ERROR | §4ERROR | §4ERROR"));
		assertTrue(run("look 20 64 -1").contains("SIGN_POST [buy] | 1 | 3 | 264"));
	}

	@Test
	void aBuySignIsMadeInAnyWorld() {
		// Events are fired by hand because console actions reach only the server's one world,
		// named world.
		World nether = new World("world_nether");
		Player owner = new Player("Nell", true, nether);
		Block chest = nether.getBlockAt(500, 64, 0), sign = nether.getBlockAt(501, 64, 0);
		chest.setType(Material.CHEST);
		SERVER.getPluginManager().callEvent(new BlockPlaceEvent(chest, owner));
		sign.setType(Material.SIGN_POST);
		SERVER.getPluginManager().callEvent(new SignChangeEvent(sign, owner, new String[] {"[buy]", "20", "3", "264"}));
		assertEquals("§1[Buy]", ((Sign) sign.getState()).getLine(0));
	}

	@Test
	void buyingFromAChestShopPaysItsOwner() throws Exception {
		chestShop("Otto", 30);
		// Clicking the sign moves 3 diamonds for $20: Ben goes from 100 to 80, Otto from 100 to
		// 120, and the chest from 10 to 7.
		run("join Ben op", "click Ben 31 64 0");
		assertTrue(run("inv Ben").contains("[DIAMOND x3]"));
		assertTrue(run("look 30 64 0").contains("[DIAMOND x7]"));
		assertEquals(80, balance("Ben"));
		assertEquals(120, balance("Otto"));
	}

	@Test
	void nothingIsSoldWithoutMoneyItemsALogRowOrGoodSignLines() throws Exception {
		chestShop("Ola", 40);
		chestShop("Ola", 100);
		// Leaves a chest and sign at 100 with no log row, so no owner is on record there.
		DB.createStatement().executeUpdate("DELETE FROM chestlog WHERE CordX=100");
		// Each other shop lacks one thing: sign 51 asks for id 1 (STONE), which chest 50 lacks;
		// chest 90 holds 2 of 3; shop 100 has no log row; and the signs at 111 and at 110 64 1
		// have x as the price or the amount.
		run("join Bo op", "place Ola 50 64 0 chest", "sign Ola 51 64 0 [buy]|20|3|1", "place Ola 90 64 0 chest",
				"put 90 64 0 diamond 2", "sign Ola 91 64 0 [buy]|20|3|264", "place Ola 110 64 0 chest", "put 110 64 0 diamond 10",
				"sign Ola 111 64 0 [buy]|x|3|264", "sign Ola 110 64 1 [buy]|20|x|264", "click Bo 91 64 0", "click Bo 101 64 0",
				"click Bo 111 64 0", "click Bo 110 64 1");
		// At 19, Bo is $1 short of shop 40's $20 price, so that click sells nothing either.
		setBalance("Bo", 19);
		run("click Bo 41 64 0");
		assertTrue(run("click Bo 51 64 0").contains("[Bo] §c[Advanced Economy]: ERROR, the chest doesn't contain sufficent STONE"));
		assertTrue(run("inv Bo").contains("[]"));
		assertEquals(19, balance("Bo"));
		assertEquals(100, balance("Ola"));
	}

	@Test
	void aPlayerWhoIsNotAnOpIsToldTheyLackThePermission() {
		run("join Nico", "place Nico 60 64 0 chest");
		assertTrue(run("sign Nico 61 64 0 [buy]|20|3|264").contains("[Nico] §c[Advanced Economy]: ERROR You lack permission: 'AEconomy.UserShop.Buy.create'."));
		assertTrue(run("look 61 64 0").contains("SIGN_POST [buy] | 20 | 3 | 264"));
	}

	@Test
	void theOwnerBreakingAChestDropsItsRowAndNoOneElseDoes() throws Exception {
		run("join Owen", "join Stan", "place Owen 70 64 0 chest", "place Owen 80 64 0 chest", "break Stan 70 64 0", "break Owen 80 64 0");
		assertEquals(1, logRows("Owen", 70));
		assertEquals(0, logRows("Owen", 80));
	}
}
