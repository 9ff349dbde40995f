/*
 * Checks the company register on fresh tables: creation and lookups, soft deletion, and the role
 * columns together with their hand-over. Each test sets up the companies it needs because
 * OARepositoryTest recreates the tables before every test.
 */
package com.jz.jar.oa.repository;

import static org.junit.jupiter.api.Assertions.*;

import com.jz.jooq.oa.tables.pojos.Company;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class OACompanyRepositoryTest extends OARepositoryTest {

	@Autowired
	OACompanyRepository companies;

	/**
	 * Keeps the repository's order so that assertions on List equality also check the order.
	 */
	static List<String> ids(List<Company> list) {
		return list.stream().map(Company::getId).toList();
	}

	@Test
	void keepsTheRegister() {
		// Arguments run id, name, licence, accounter, cashier, IT assets keeper, work assets
		// keeper, law, as the getters in rolesAndHandOver confirm.
		companies.createCompany("c1", "Alpha Ltd", "L1", "a1", "k1", "it1", "w1", "law1");
		companies.createCompany("c2", "Beta Ltd", "L2", "a2", "k2", "it2", "w2", "law2");
		assertTrue(companies.checkName("Alpha Ltd"));
		assertFalse(companies.checkName("Gamma Ltd"));
		assertTrue(companies.checkExist("c2"));
		assertFalse(companies.checkExist("c3"));
		assertEquals("L1", companies.getCompany("c1").getLicense());
		assertNull(companies.getCompany("c3"));
		// The unknown id c3 is dropped rather than returned as null, and the test expects c2 ahead
		// of c1.
		assertEquals(List.of("c2", "c1"), ids(companies.multiGetCompanies(List.of("c2", "c3", "c1"))));
		// Compared as a set, so no order is asserted for this method.
		assertEquals(Set.of("c1", "c2"), Set.copyOf(ids(companies.mutiGetCompanys(List.of("c1", "c2")))));
		Company simple = companies.multiGetSimpleCompanies(List.of("c1")).get(0);
		assertEquals("Alpha Ltd", simple.getName());
		// The simple variant fills the name but leaves the licence null.
		assertNull(simple.getLicense());
		// "Bet" is only part of "Beta Ltd", so matching on part of the name is expected, and Alpha
		// is not returned.
		assertEquals(List.of("c2"), ids(companies.getFilteredCompany("Bet")));

		// The update takes no enable flag; passing null for law clears the stored "law1" instead
		// of keeping it, and enable stays 1.
		companies.updateCompany("c1", "Alpha Group", "L9", "a1", "k1", "it1", "w1", null);
		Company updated = companies.getCompany("c1");
		assertEquals("Alpha Group", updated.getName());
		assertEquals("L9", updated.getLicense());
		assertNull(updated.getLaw());
		assertEquals(1, updated.getEnable());
	}

	@Test
	void softDeleteKeepsTheRowForLookUpsButDropsItFromListings() {
		companies.createCompany("c1", "Alpha Ltd", null, null, null, null, null, null);
		companies.createCompany("c2", "Beta Ltd", null, null, null, null, null, null);
		// Deletion is soft: the listings drop c2, while getCompany still returns it with enable 0
		// and checkName still sees its name, so the name stays taken.
		companies.deleteCompany("c2");
		assertEquals(List.of("c1"), ids(companies.getAllCompany()));
		assertEquals(List.of("c1"), ids(companies.getAllCompanySimple()));
		// A null filter lists every enabled company.
		assertEquals(List.of("c1"), ids(companies.getFilteredCompany(null)));
		assertEquals(0, companies.getCompany("c2").getEnable());
		assertTrue(companies.checkName("Beta Ltd"));
	}

	@Test
	void rolesAndHandOver() {
		companies.createCompany("c1", "A", null, "acc", "cash", "it", "work", "law");
		companies.createCompany("c2", "B", null, "acc2", "acc", "work", "it", "law2");
		// "it" is c1's IT keeper and c2's work keeper, so both keeper columns are searched.
		assertEquals(Set.of("c1", "c2"), Set.copyOf(companies.getCompanyIdForAssetsManager("it")));
		assertEquals(Set.of("c1", "c2"), Set.copyOf(ids(companies.getCompanyForAssetsManager("work"))));
		assertTrue(companies.isAssetManager("c1", "it", true));
		// The flag picks the column: true checks c1's IT keeper ("it"), false checks its work
		// keeper ("work").
		assertFalse(companies.isAssetManager("c1", "it", false));
		assertTrue(companies.isAssetsKeeper("work"));
		// "acc" holds the accounter and cashier roles but neither keeper role.
		assertFalse(companies.isAssetsKeeper("acc"));
		// Only the accounter column counts: c2, where "acc" is the cashier, is left out.
		assertEquals(List.of("c1"), companies.getCompanyIdForAccounter("acc"));
		// Here the cashier role counts too, so c2 joins c1.
		assertEquals(Set.of("c1", "c2"), Set.copyOf(companies.filterUidCompanyIds("acc")));
		assertEquals(List.of("c2"), companies.filterSubordinatesCompanyIds(List.of("acc2")));
		assertEquals(List.of(), companies.filterSubordinatesCompanyIds(List.of()));

		// Hand-over rewrites the uid in every company: "it" becomes "it9" both in c1's IT column
		// and in c2's work column.
		companies.updateAssetsKeeper("it", "it9");
		companies.updateAccounter("acc", "acc9");
		companies.updateCashier("cash", "cash9");
		companies.updateLaw("law", "law9");
		Company c1 = companies.getCompany("c1"), c2 = companies.getCompany("c2");
		assertEquals("it9", c1.getAssetsKeeperIt());
		assertEquals("it9", c2.getAssetsKeeperWork());
		assertEquals("acc9", c1.getAccounter());
		assertEquals("cash9", c1.getCashier());
		assertEquals("law9", c1.getLaw());
		// updateAccounter touches only the accounter column, so c2's cashier "acc" survives, and
		// updateLaw left c2's "law2" alone.
		assertEquals("acc", c2.getCashier());
		assertEquals("law2", c2.getLaw());
	}
}
