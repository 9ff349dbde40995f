/*
 * Reads and writes the company table through the oaCtx jOOQ context inherited from
 * OABaseRepository, and maps rows into Company pojos or into bare ID strings. Deletion is soft:
 * deleteCompany sets ENABLE to 0. Only the list queries that filter on ENABLE = 1 hide such rows;
 * lookups by ID, name checks and role queries still see them. The update methods named after a
 * role take the current holder and a new one, and reassign every company whose role column holds
 * the old value.
 */
package com.jz.jar.oa.repository;

import com.jz.jooq.oa.Tables;
import com.jz.jooq.oa.tables.Company;
import com.jz.jooq.oa.tables.records.CompanyRecord;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jooq.Condition;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Lazy
@Repository
public class OACompanyRepository extends OABaseRepository {
	
	private static final Company C = Tables.COMPANY;
	
	public List<com.jz.jooq.oa.tables.pojos.Company> getAllCompany() {
		return oaCtx.selectFrom(C).where(C.ENABLE.eq(1)).fetchInto(com.jz.jooq.oa.tables.pojos.Company.class);
	}
	
	public List<com.jz.jooq.oa.tables.pojos.Company> multiGetCompanies(Collection<String> companyIds) {
		// sortAsc returns rows in the order of companyIds rather than by ID value: for ids
		// ["c3","c1"] the result lists c3 and then c1. Disabled companies are included.
		return oaCtx.selectFrom(C).where(C.ID.in(companyIds)).orderBy(C.ID.sortAsc(companyIds)).fetchInto(com.jz.jooq.oa.tables.pojos.Company.class);
	}
	
	public List<com.jz.jooq.oa.tables.pojos.Company> mutiGetCompanys(Collection<String> companyIds) {
		// Uses the same filter as multiGetCompanies but with no ORDER BY, so the result need not
		// follow the input order.
		return oaCtx.selectFrom(C).where(C.ID.in(companyIds)).fetchInto(com.jz.jooq.oa.tables.pojos.Company.class);
	}
	
	public List<com.jz.jooq.oa.tables.pojos.Company> multiGetSimpleCompanies(Collection<String> companyIds) {
		// Only ID and NAME are selected, so every other field of the returned pojos is null.
		return oaCtx.select(C.ID,C.NAME).from(C).where(C.ID.in(companyIds)).fetchInto(com.jz.jooq.oa.tables.pojos.Company.class);
	}
	
	public com.jz.jooq.oa.tables.pojos.Company getCompany(String companyId) {
		// Returns null when no row matches, and returns disabled companies too.
		return oaCtx.selectFrom(C).where(C.ID.eq(companyId)).fetchAnyInto(com.jz.jooq.oa.tables.pojos.Company.class);
	}

	public boolean checkName(String name) {
		// Not limited to enabled rows, so a name still held by a deleted company counts as taken.
		return oaCtx.fetchExists(C, C.NAME.eq(name));
	}
	
	public void createCompany(String id,String name,String license,String accounter,String cashier,String assetsKeeperIT,String assetsKeeperWork,String law) {
		// Arguments reach the record constructor by position; the last two values are the current
		// millisecond time and 1.
		oaCtx.insertInto(C).set(new CompanyRecord(id,name,license,accounter,cashier,assetsKeeperIT,assetsKeeperWork,law,System.currentTimeMillis(),1)).execute();
	}

	public boolean checkExist(String companyId) {
		return oaCtx.fetchExists(C, C.ID.eq(companyId));
	}
	
	public void updateCompany(String id,String name,String license,String accounter,String cashier,String assetsKeeperIT,String assetsKeeperWork,String law) {
		// Only the fields set on this record go into the UPDATE, so ID and ENABLE keep their
		// stored values.
		CompanyRecord record = new CompanyRecord();
		record.setName(name);
		record.setLicense(license);
		record.setAccounter(accounter);
		record.setCashier(cashier);
		record.setAssetsKeeperIt(assetsKeeperIT);
		record.setAssetsKeeperWork(assetsKeeperWork);
		record.setLaw(law);
		record.setLastUpdated(System.currentTimeMillis());
		oaCtx.update(C).set(record).where(C.ID.eq(id)).execute();
	}
	
	public void deleteCompany(String id) {
		oaCtx.update(C).set(C.ENABLE,0).where(C.ID.eq(id)).execute();
	}
	
	public List<com.jz.jooq.oa.tables.pojos.Company> getCompanyForAssetsManager(String assetsKeeper) {
		// Matches either keeper column whatever ENABLE holds; the pojos carry only the four
		// selected fields.
		return oaCtx.select(C.ID,C.NAME,C.ASSETS_KEEPER_IT,C.ASSETS_KEEPER_WORK).from(C).where(C.ASSETS_KEEPER_IT.eq(assetsKeeper).or(C.ASSETS_KEEPER_WORK.eq(assetsKeeper))).fetchInto(com.jz.jooq.oa.tables.pojos.Company.class);
	}
	
	public List<String> getCompanyIdForAssetsManager(String assetsKeeper) {
		return oaCtx.select(C.ID).from(C).where(C.ASSETS_KEEPER_IT.eq(assetsKeeper).or(C.ASSETS_KEEPER_WORK.eq(assetsKeeper))).fetchInto(String.class);
	}
	
	public boolean isAssetManager(String companyId, String uid, boolean isIt) {
		// isIt picks which keeper column must equal uid. For example, false checks only
		// ASSETS_KEEPER_WORK.
		Condition condition = isIt? C.ASSETS_KEEPER_IT.eq(uid): C.ASSETS_KEEPER_WORK.eq(uid);
		return oaCtx.fetchExists(C, C.ID.eq(companyId).and(condition));
	}
	
	public void updateAssetsKeeper(String  currentlyKeeper, String newKeeper){
		// These are two separate statements, so a company whose old keeper holds both columns gets
		// newKeeper in both.
		oaCtx.update(C).set(C.ASSETS_KEEPER_IT, newKeeper).where(C.ASSETS_KEEPER_IT.eq(currentlyKeeper)).execute();
		oaCtx.update(C).set(C.ASSETS_KEEPER_WORK, newKeeper).where(C.ASSETS_KEEPER_WORK.eq(currentlyKeeper)).execute();
	}
	
	public void updateAccounter(String  currentlyAccounter, String newAccounter){
		oaCtx.update(C).set(C.ACCOUNTER, newAccounter).where(C.ACCOUNTER.eq(currentlyAccounter)).execute();
	}
	
	public void updateCashier(String currentlyCashier, String newCashier){
		oaCtx.update(C).set(C.CASHIER, newCashier).where(C.CASHIER.eq(currentlyCashier)).execute();
	}
	
	public void updateLaw(String currentlyLaw, String newLaw){
		oaCtx.update(C).set(C.LAW, newLaw).where(C.LAW.eq(currentlyLaw)).execute();
	}

	public List<com.jz.jooq.oa.tables.pojos.Company> getAllCompanySimple() {
		// Selects the same four columns as getCompanyForAssetsManager, but over all enabled
		// companies with no keeper filter.
		return oaCtx.select(C.ID,C.NAME,C.ASSETS_KEEPER_IT,C.ASSETS_KEEPER_WORK).from(C).where(C.ENABLE.eq(1)).fetchInto(com.jz.jooq.oa.tables.pojos.Company.class);
	}
	
	public List<String> getCompanyIdForAccounter(String accounter) {
		return oaCtx.select(C.ID).from(C).where(C.ACCOUNTER.eq(accounter)).fetchInto(String.class);
	}
	
	public List<com.jz.jooq.oa.tables.pojos.Company> getFilteredCompany(String name) {
		Condition condition = C.ENABLE.eq(1);
		// An empty or null name leaves only the ENABLE filter and returns every enabled company.
		// Otherwise NAME must contain it, so "tech" matches "Ace tech Ltd".
		if (StringUtils.isNotEmpty(name))
			condition = condition.and(C.NAME.like("%"+name+"%"));

		return oaCtx.selectFrom(C).where(condition).fetchInto(com.jz.jooq.oa.tables.pojos.Company.class);
	}

	public boolean isAssetsKeeper(String uid) {
		Condition condition = C.ASSETS_KEEPER_IT.eq(uid).or(C.ASSETS_KEEPER_WORK.eq(uid));
		return oaCtx.fetchExists(C, condition);
	}
	
	public List<String> filterUidCompanyIds(String uid) {
		// Returns companies where uid is the accounter or the cashier; ENABLE is not checked.
		Condition condition = C.ACCOUNTER.eq(uid).or(C.CASHIER.eq(uid));
		return oaCtx.select(C.ID).from(C).where(condition).fetchInto(String.class);
	}
	
	public List<String> filterSubordinatesCompanyIds(Collection<String> subordinateUids) {
		// Works like filterUidCompanyIds for a set of uids: a company matches when either column
		// holds any of them.
		Condition condition = C.ACCOUNTER.in(subordinateUids).or(C.CASHIER.in(subordinateUids));

		return oaCtx.select(C.ID).from(C).where(condition).fetchInto(String.class);
	}
}
