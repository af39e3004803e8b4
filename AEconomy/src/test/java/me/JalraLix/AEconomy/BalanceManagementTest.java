/*
 * Checks that joining creates one row at balance 100, and that rejoining neither adds a row nor
 * resets a changed balance.
 */
package me.JalraLix.AEconomy;

import static me.JalraLix.AEconomy.TestServer.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BalanceManagementTest {

	@Test
	void aPlayerWhoJoinsGetsOneRowWithTheStartingBalance() throws Exception {
		run("join Alice");
		assertEquals(100, balance("Alice"));
		setBalance("Alice", 40);
		run("join Alice");
		assertEquals(1, rows(TABLE + " WHERE NAME='Alice'"));
		assertEquals(40, balance("Alice"));
	}
}
