/*
 * Tests admin shop signs ([sell], [sbuy], [ssell]) through console actions: ops get coloured
 * headers, while bad fields or non-ops get errors, and clicks move items and money only when every
 * check passes. Each test uses its own player and x value, since the state lasts for the JVM.
 */
package me.JalraLix.AEconomy;

import static me.JalraLix.AEconomy.TestServer.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ShopManagerTest {

	@Test
	void anOpMakesShopSigns() {
		run("join Sam op", "sign Sam 1 64 0 [sell]|5|1|264", "sign Sam 1 64 1 [sbuy]|30|2|265", "sign Sam 1 64 2 [ssell]|7|16|368");
		assertTrue(run("look 1 64 0").contains("§1[Sell] | $5 | 1 | DIAMOND"));
		assertTrue(run("look 1 64 1").contains("§1[SBuy] | $30 | 2 | IRON_INGOT"));
		assertTrue(run("look 1 64 2").contains("§1[SSell] | $7 | 16 | ENDER_PEARL"));
	}

	@Test
	void badLinesShowErrorAndOnlyOpsMakeShops() {
		run("join Eve op", "join Nat", "sign Eve 2 64 0 [sbuy]|x|65|9999", "sign Eve 2 64 1 [sell]|65|0|abc");
		assertTrue(run("look 2 64 0").contains("§1[SBuy] | §4ERROR | §4ERROR | §4ERROR"));
		assertTrue(run("look 2 64 1").contains("§1[Sell] | §4ERROR | §4ERROR | §4ERROR"));
		assertTrue(run("sign Nat 2 64 2 [ssell]|7|5|264").contains("[Nat] §c[Advanced Economy]: ERROR, insufficient permissions!"));
		assertTrue(run("look 2 64 2").contains("SIGN_POST [ssell] | 7 | 5 | 264"));
	}

	@Test
	void sellingToAnAdminShopPaysThePlayer() throws Exception {
		run("join Sel op", "give Sel diamond 8", "sign Sel 3 64 0 [ssell]|7|5|264");
		// With [ssell] 7|5|264, one click takes 5 of the 8 diamonds and pays $7, so 100 becomes
		// 107.
		assertTrue(run("click Sel 3 64 0").contains("[Sel] §a[Advanced Economy]: Sold: DIAMOND for $7"));
		assertTrue(run("inv Sel").contains("[DIAMOND x3]"));
		assertEquals(107, balance("Sel"));
	}

	@Test
	void buyingFromAnAdminShopTakesThePrice() throws Exception {
		run("join Bea op", "sign Bea 4 64 0 [sbuy]|30|2|264");
		assertTrue(run("click Bea 4 64 0").contains("[Bea] §a[Advanced Economy]: bought: DIAMOND for $30"));
		assertTrue(run("inv Bea").contains("[DIAMOND x2]"));
		assertEquals(70, balance("Bea"));
	}

	@Test
	void tooFewItemsTooLittleMoneyOrAnErrorLineChangeNothing() throws Exception {
		run("join Few op", "give Few diamond 4", "sign Few 5 64 0 [ssell]|7|5|264", "sign Few 5 64 1 [sbuy]|101|1|264",
				"sign Few 5 64 2 [ssell]|7|x|264", "sign Few 5 64 3 [sbuy]|x|1|264", "sign Few 5 64 4 [sbuy]|30|x|264",
				"sign Few 5 64 5 [sbuy]|30|1|9999");
		for (int z = 0; z <= 5; z++) {
			run("click Few 5 64 " + z);
		}
		assertTrue(run("inv Few").contains("[DIAMOND x4]"));
		assertEquals(100, balance("Few"));
	}

	@Test
	void aFullInventoryBuysIntoItsPartStack() throws Exception {
		// 2240 stone is 35 full stacks of 64, so with the 60 diamonds all 36 slots are taken, and
		// the 2 bought diamonds must join that stack, taking it from 60 to 62.
		run("join Ful op", "give Ful stone 2240", "give Ful diamond 60", "sign Ful 7 64 0 [sbuy]|32|2|264", "click Ful 7 64 0");
		assertTrue(run("inv Ful").contains("DIAMOND x62]"));
		assertEquals(97, balance("Ful"));
	}

	@Test
	void loansFollowAllowloansAndMaxloan() throws Exception {
		// Loans are allowed down to 20 below zero: from 10, a $30 buy reaches -20 and goes
		// through, but a second would reach -50, so it is refused and only 2 diamonds arrive.
		config("allowloans: true\nmaxloan: 20\n");
		try {
			run("join Lou op", "sign Lou 6 64 0 [sbuy]|30|2|264");
			setBalance("Lou", 10);
			run("click Lou 6 64 0");
			assertEquals(-20, balance("Lou"));
			run("click Lou 6 64 0");
			assertEquals(-20, balance("Lou"));
			assertTrue(run("inv Lou").contains("[DIAMOND x2]"));
		} finally {
			config("");
		}
	}
}
