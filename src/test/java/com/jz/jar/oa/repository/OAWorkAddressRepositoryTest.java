/*
 * Checks work addresses on fresh tables: creation with the decimal float hour, lookups and
 * filters, timekeeper checks and hand-over, update, and soft delete.
 */
package com.jz.jar.oa.repository;

import static org.junit.jupiter.api.Assertions.*;

import com.jz.jooq.oa.tables.pojos.WorkAddress;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class OAWorkAddressRepositoryTest extends OARepositoryTest {

	@Autowired
	OAWorkAddressRepository addresses;

	static List<String> ids(List<WorkAddress> list) {
		return list.stream().map(WorkAddress::getId).toList();
	}

	@Test
	void keepsWorkAddresses() {
		// Arguments end with the float hour, check-in and check-out times; a double float hour of
		// 0.5 reads back as BigDecimal 0.5.
		addresses.createWorkAddress("w1", "Main", "1 Road", "k1", "1-5", 0, 0.5, "09:00", "18:00");
		addresses.createWorkAddress("w2", "Annex", "2 Road", "k2", "1-5", 1, null, "10:00", "19:00");
		WorkAddress main = addresses.getWorkAddress("w1");
		assertEquals(new BigDecimal("0.5"), main.getFloatHour());
		assertEquals("09:00", main.getCheckin());
		// A null float hour on create reads back as zero; compareTo ignores the scale, which
		// equals would not.
		assertEquals(0, BigDecimal.ZERO.compareTo(addresses.getWorkAddress("w2").getFloatHour()));
		assertNull(addresses.getWorkAddress("w9"));
		assertTrue(addresses.checkName("Annex"));
		assertEquals(2, addresses.mutiWorkAddress(List.of("w1", "w2")).size());
		// "Ann" is only part of "Annex", so partial name matching is expected.
		assertEquals(List.of("w2"), ids(addresses.getFilteredWorkAddress("Ann")));
		// The simple listing leaves the street address null.
		assertNull(addresses.getAllWorkAddressSimple().get(0).getAddress());
		assertEquals(Set.of("w1", "w2"), Set.copyOf(addresses.getAllAddressIds()));
		assertTrue(addresses.isTimekeeper("k1", "w1"));
		assertFalse(addresses.isTimekeeper("k1", "w2"));

		// Every address kept by k1 passes to k9.
		addresses.updateTimekeeper("k1", "k9");
		assertEquals(List.of("w1"), addresses.findWorkAddressIdForKeeper("k9"));
		addresses.updateWorkAddress("w2", "Annex B", "2 Road", "k2", "1-6", 1, 1.5, "08:00", "17:00");
		WorkAddress annex = addresses.getWorkAddress("w2");
		assertEquals("Annex B", annex.getName());
		assertEquals(new BigDecimal("1.5"), annex.getFloatHour());

		// Soft delete drops w2 from the listing and from the keeper's address ids, yet
		// isTimekeeper still answers true for it.
		addresses.deleteWorkAddress("w2");
		assertEquals(List.of("w1"), ids(addresses.getAllWorkAddress()));
		assertEquals(List.of(), addresses.findWorkAddressIdForKeeper("k2"));
		assertTrue(addresses.isTimekeeper("k2", "w2"));
	}

	@Test
	void nullFloatHourOnUpdateKeepsTheStoredOne() {
		addresses.createWorkAddress("w1", "Main", "1 Road", "k1", "1-5", 0, 0.5, "09:00", "18:00");
		// A null float hour keeps the stored 0.5, while the null street address overwrites the
		// stored one.
		addresses.updateWorkAddress("w1", "Main 2", null, "k1", "1-5", 0, null, "09:00", "18:00");
		WorkAddress main = addresses.getWorkAddress("w1");
		assertEquals(new BigDecimal("0.5"), main.getFloatHour());
		assertEquals("Main 2", main.getName());
		assertNull(main.getAddress());
	}
}
