/*
 * Checks positions on fresh tables: per-department name checks, lookups, keyword paging and
 * counting, update, soft delete of one position and of a whole department's positions.
 */
package com.jz.jar.oa.repository;

import static org.junit.jupiter.api.Assertions.*;

import com.jz.jooq.oa.tables.pojos.Position;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class OAPositionRepositoryTest extends OARepositoryTest {

	@Autowired
	OAPositionRepository positions;

	static List<String> ids(List<Position> list) {
		return list.stream().map(Position::getId).toList();
	}

	@Test
	void keepsPositions() throws InterruptedException {
		positions.createPosition("p1", "d1", "Clerk");
		// The pause makes p2 later than p1, so the newest-first paging below is fixed: with
		// "lerk", offset 0 and limit 1 give p2, and offset 1 gives p1.
		Thread.sleep(5);
		positions.createPosition("p2", "d1", "Chief clerk");
		positions.createPosition("p3", "d2", "Driver");
		assertTrue(positions.checkName("Clerk", "d1"));
		// Names are checked per department: "Clerk" exists in d1 but not in d2.
		assertFalse(positions.checkName("Clerk", "d2"));
		assertTrue(positions.checkPositionExist("Driver", "d2"));
		assertFalse(positions.checkPositionExist("Driver", "d1"));
		assertEquals("Clerk", positions.getPosition("p1").getName());
		assertNull(positions.getPosition("p9"));
		assertEquals(2, positions.mutiGetPositions(List.of("p1", "p3")).size());
		assertEquals(3, positions.getAllPosition().size());
		assertEquals(List.of("p2"), ids(positions.listAllPosition("lerk", 0, 1)));
		assertEquals(List.of("p1"), ids(positions.listAllPosition("lerk", 1, 1)));
		assertEquals(3, positions.listAllPosition(null, 0, 10).size());
		assertEquals(2, positions.cntPositions("lerk"));
		// An empty keyword, like null at 281, counts every enabled position.
		assertEquals(3, positions.cntPositions(""));

		// Arguments are id, department and name; enable stays 1.
		positions.updatePosition("p3", "d2", "Courier");
		Position updated = positions.getPosition("p3");
		assertEquals("Courier", updated.getName());
		assertEquals(1, updated.getEnable());
		// Soft delete: p1 drops from the keyword listing and from the counts.
		positions.deletePosition("p1");
		assertEquals(List.of("p2"), ids(positions.listAllPosition("lerk", 0, 10)));
		assertEquals(1, positions.cntPositions("lerk"));
		assertEquals(2, positions.cntPositions(null));
		// Removes every position of d1, here p2, leaving only d2's p3 in the listing.
		positions.deletePositionDeptId("d1");
		assertEquals(List.of("p3"), ids(positions.getAllPosition()));
	}
}
