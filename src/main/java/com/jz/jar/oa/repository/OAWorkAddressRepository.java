/*
 * Reads and writes work address rows. Each row holds an address, a timekeeper user, workday,
 * check-in and check-out values, a flexible value and a float-hour amount stored as BigDecimal.
 * Deletion sets ENABLE to 0. The list queries and findWorkAddressIdForKeeper skip such rows, while
 * ID lookups, checkName and isTimekeeper do not.
 */
package com.jz.jar.oa.repository;

import com.jz.jooq.oa.Tables;
import com.jz.jooq.oa.tables.WorkAddress;
import com.jz.jooq.oa.tables.records.WorkAddressRecord;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jooq.Condition;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Lazy
@Repository
public class OAWorkAddressRepository extends OABaseRepository  {

	private static final WorkAddress WD = Tables.WORK_ADDRESS;


	public List<com.jz.jooq.oa.tables.pojos.WorkAddress> getAllWorkAddress(){
		return oaCtx.selectFrom(WD).where(WD.ENABLE.eq(1)).fetchInto(com.jz.jooq.oa.tables.pojos.WorkAddress.class);
	}
	public List<com.jz.jooq.oa.tables.pojos.WorkAddress> mutiWorkAddress(Collection<String> workAddrIds){
		return oaCtx.selectFrom(WD).where(WD.ID.in(workAddrIds)).fetchInto(com.jz.jooq.oa.tables.pojos.WorkAddress.class);
	}
	
	public com.jz.jooq.oa.tables.pojos.WorkAddress getWorkAddress(String workAddrId){
		return oaCtx.selectFrom(WD).where(WD.ID.eq(workAddrId)).fetchAnyInto(com.jz.jooq.oa.tables.pojos.WorkAddress.class);
	}

	public boolean checkName(String name) {
		return oaCtx.fetchExists(WD, WD.NAME.eq(name));
	}
	public void createWorkAddress(String id, String name, String address,String timekeeper,String workday,Integer flexible,Double floatHour,String checkin,String checkout){
		// The record constructor takes checkin and checkout before flexible, unlike the parameter
		// order. A null floatHour is stored as zero, while 1.5 becomes BigDecimal 1.5.
		oaCtx.insertInto(WD).set(new WorkAddressRecord(id,name,address,timekeeper,workday,checkin,checkout,flexible,floatHour!=null?new BigDecimal(floatHour):BigDecimal.ZERO,System.currentTimeMillis(),1)).execute();
	}
	
	public void updateWorkAddress(String id,String name,String address,String timekeeper,String workday,Integer flexible,Double floatHour,String checkin,String checkout) {
		// Only the fields set on this record are written. floatHour is set only when it is
		// non-null, so a null leaves the stored float hour unchanged.
		WorkAddressRecord record = new WorkAddressRecord();
		record.setName(name);
		record.setAddress(address);
		record.setTimekeeper(timekeeper);
		record.setWorkday(workday);
		record.setCheckin(checkin);
		record.setCheckout(checkout);
		record.setFlexible(flexible);
		if(floatHour!=null) {
			record.setFloatHour(new BigDecimal(floatHour));
		}
		oaCtx.update(WD).set(record).where(WD.ID.eq(id)).execute();
	}
	
	public void deleteWorkAddress(String id) {
		oaCtx.update(WD).set(WD.ENABLE,0).where(WD.ID.eq(id)).execute();
	}
	
	public void updateTimekeeper(String  currentlyKeeper, String newKeeper){
		// Moves every address kept by currentlyKeeper to newKeeper, disabled ones included.
		oaCtx.update(WD).set(WD.TIMEKEEPER, newKeeper).where(WD.TIMEKEEPER.eq(currentlyKeeper)).execute();
	}
	
	public boolean isTimekeeper(String uid, String workAddrId) {
		return oaCtx.fetchExists(WD, WD.ID.eq(workAddrId).and(WD.TIMEKEEPER.eq(uid)));
	}
	
	public List<String> findWorkAddressIdForKeeper(String uid) {
		// Unlike isTimekeeper, this returns only enabled addresses.
		return oaCtx.select(WD.ID).from(WD).where(WD.TIMEKEEPER.eq(uid).and(WD.ENABLE.eq(1))).fetchInto(String.class);
	}
	
	public List<com.jz.jooq.oa.tables.pojos.WorkAddress> getAllWorkAddressSimple(){
		// Only ID and NAME are filled in the returned pojos.
		return oaCtx.select(WD.ID,WD.NAME).from(WD).where(WD.ENABLE.eq(1)).fetchInto(com.jz.jooq.oa.tables.pojos.WorkAddress.class);
	}

	public List<String> getAllAddressIds() {
		return oaCtx.select(WD.ID).from(WD).where(WD.ENABLE.eq(1)).fetchInto(String.class);
	}

	public List<com.jz.jooq.oa.tables.pojos.WorkAddress> getFilteredWorkAddress(String name) {
		Condition condition = WD.ENABLE.eq(1);
		// An empty or null name returns all enabled addresses. Otherwise NAME must contain it as a
		// substring.
		if (StringUtils.isNotEmpty(name))
			condition = condition.and(WD.NAME.like("%"+name+"%"));

		return oaCtx.selectFrom(WD).where(condition).fetchInto(com.jz.jooq.oa.tables.pojos.WorkAddress.class);
	}
}
