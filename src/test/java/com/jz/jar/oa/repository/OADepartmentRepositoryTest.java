/*
 * Checks the department repository on fresh tables: a two-level tree, lookups, moves, leader
 * hand-over, soft deletion, and the check that a name is unique under one parent.
 */
package com.jz.jar.oa.repository;

import static org.junit.jupiter.api.Assertions.*;

import com.jz.jooq.oa.tables.pojos.Department;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class OADepartmentRepositoryTest extends OARepositoryTest {

	@Autowired
	OADepartmentRepository departments;

	static List<String> ids(List<Department> list) {
		return list.stream().map(Department::getId).toList();
	}

	@Test
	void keepsTwoLevels() throws InterruptedException {
		// The child is created before its parent, and the test expects this to succeed.
		departments.createDepartment("d2", "East", "d1", 2, "lead2");
		departments.createDepartment("d1", "Sales", null, 1, "lead1");
		// The pause separates the creation of d1 and d0 in time, so their order in the listing is
		// fixed: both top-level rows come first, d1 ahead of d0, then the level-2 d2.
		Thread.sleep(5);
		departments.createDepartment("d0", "HR", null, 1, "lead1");
		assertEquals(List.of("d1", "d0", "d2"), ids(departments.getAllDepartment()));
		assertEquals("East", departments.getDepartment("d2").getName());
		assertNull(departments.getDepartment("d9"));
		assertTrue(departments.checkExist("d1"));
		assertEquals(2, departments.mutiGetDepartment(List.of("d1", "d2")).size());
		Department simple = departments.multiGetSimpleDepartment(List.of("d2")).get(0);
		assertEquals("East", simple.getName());
		// The simple variant fills the name but leaves the leader null.
		assertNull(simple.getLeader());
		assertTrue(departments.checkExistChildren("d1"));
		assertFalse(departments.checkExistChildren("d2"));

		// Arguments are id, new parent, name and leader; this moves d2 from under d1 to under d0.
		departments.updateDepartment("d2", "d0", "West", "lead3");
		Department moved = departments.getDepartment("d2");
		assertEquals("d0", moved.getParentId());
		assertEquals("West", moved.getName());
		assertEquals("lead3", moved.getLeader());
		// Every department led by lead1 passes to lead9, here both d1 and d0.
		departments.updateLeader("lead1", "lead9");
		assertEquals("lead9", departments.getDepartment("d1").getLeader());
		assertEquals("lead9", departments.getDepartment("d0").getLeader());

		// Soft delete: d0 leaves the listing but is still found with enable 0, and its child d2
		// stays listed.
		departments.deleteDepartment("d0");
		assertEquals(List.of("d1", "d2"), ids(departments.getAllDepartment()));
		assertEquals(0, departments.getDepartment("d0").getEnable());
	}

	@Test
	void nameIsCheckedPerParentAndAtTopLevelApart() {
		departments.createDepartment("d1", "Sales", null, 1, null);
		departments.createDepartment("d2", "East", "d1", 2, null);
		assertTrue(departments.checkExist(null, "Sales"));
		assertTrue(departments.checkExist("", "Sales"));
		assertFalse(departments.checkExist("d1", "Sales"));
		assertTrue(departments.checkExist("d1", "East"));
		assertFalse(departments.checkExist("d9", "East"));
		assertFalse(departments.checkExist(null, "East"));
	}
}
