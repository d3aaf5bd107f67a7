/*
 * Feeds fixed JSON strings to the three reden protocol parsers and checks what each returns when
 * rec is 1 and when it is not.
 */
package com.mimeza.protocol.reden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mimeza.screen.reden.pojo.RedenItem;
import com.mimeza.screen.reden.pojo.RedenRob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedenProtocolsTest {
	@Test
	public void recIsOneOnlyForRecOne() {
		// rec is given as a string here; rec "0" and text that is not JSON both give 0.
		assertEquals(1, (int) new RecProtocol().parseJson("{\"rec\":\"1\"}"));
		assertEquals(0, (int) new RecProtocol().parseJson("{\"rec\":\"0\"}"));
		assertEquals(0, (int) new RecProtocol().parseJson("<html>"));
	}

	@Test
	public void robGivesMoneyAndUidOnlyForRecOne() {
		// rec is a number here, and money is read as a float.
		RedenRob rob = new RedenRobProtocol().parseJson("{\"rec\":1,\"money\":0.15,\"uid\":1001}");
		assertEquals(0.15f, rob.money, 0.0001f);
		assertEquals(1001, rob.uid);
		assertNull(new RedenRobProtocol().parseJson("{\"rec\":0}"));
		// A rec of 1 without money and uid gives null, as rec 0 does.
		assertNull(new RedenRobProtocol().parseJson("{\"rec\":1}"));
	}

	@Test
	public void recordsListEachEntryOnlyForRecOne() {
		// Entries keep their order: the second one's money, date, id and state are read back.
		List<RedenItem> list = new RedenRecordProtocol().parseJson("{\"rec\":1,\"records\":["
				+ "{\"id\":1,\"money\":0.15,\"date\":\"2024-05-01\",\"state\":0},"
				+ "{\"id\":2,\"money\":1.5,\"date\":\"2024-05-02\",\"state\":1}]}");
		assertEquals(2, list.size());
		assertEquals(1.5f, list.get(1).getMoney(), 0.0001f);
		assertEquals("2024-05-02", list.get(1).getDate());
		assertEquals(2, list.get(1).id);
		assertEquals(1, list.get(1).state);
		// An empty records array gives an empty list, not null.
		assertTrue(new RedenRecordProtocol().parseJson("{\"rec\":1,\"records\":[]}").isEmpty());
		assertNull(new RedenRecordProtocol().parseJson("{\"rec\":0}"));
	}
}
