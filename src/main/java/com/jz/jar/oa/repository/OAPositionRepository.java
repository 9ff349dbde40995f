/*
 * Reads and writes the position table, where each position belongs to a department through
 * DEPT_ID. listAllPosition pages through enabled positions filtered by name, and cntPositions
 * gives the matching total for that paging. Deletion sets ENABLE to 0, either for one position or
 * for a whole department.
 */
package com.jz.jar.oa.repository;

import com.jz.jooq.oa.Tables;
import com.jz.jooq.oa.tables.Position;
import com.jz.jooq.oa.tables.records.PositionRecord;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jooq.Condition;
import org.jooq.impl.DSL;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 *	职位相关操作
 *
 */
@Lazy
@Repository
public class OAPositionRepository extends OABaseRepository  {

	private static final Position P = Tables.POSITION;

	public List<com.jz.jooq.oa.tables.pojos.Position> getAllPosition(){
		return oaCtx.selectFrom(P).where(P.ENABLE.eq(1)).fetchInto(com.jz.jooq.oa.tables.pojos.Position.class);
	}
	
	public List<com.jz.jooq.oa.tables.pojos.Position> mutiGetPositions(Collection<String> positionIds){
		return oaCtx.selectFrom(P).where(P.ID.in(positionIds)).fetchInto(com.jz.jooq.oa.tables.pojos.Position.class);
	}
	
	public com.jz.jooq.oa.tables.pojos.Position getPosition(String positionId){
		return oaCtx.selectFrom(P).where(P.ID.eq(positionId)).fetchAnyInto(com.jz.jooq.oa.tables.pojos.Position.class);
	}
	
	public List<com.jz.jooq.oa.tables.pojos.Position> listAllPosition(String name, int start, int size) {
		Condition condition = P.ENABLE.eq(1);
		
		if (StringUtils.isNotEmpty(name)) {
			condition = condition.and(P.NAME.like("%" + name + "%"));
		}
		
		// Newest first. limit treats start as the offset and size as the row count, so start 20
		// and size 10 return the 21st to 30th rows.
		return oaCtx.selectFrom(P).where(condition)
				.orderBy(P.CREATE_TIME.desc()).limit(start, size)
				.fetchInto(com.jz.jooq.oa.tables.pojos.Position.class);
	}
	
	public boolean checkPositionExist(String name,String deptId) {
		// A position name only has to be unique within its department, and disabled rows also
		// count.
		return oaCtx.fetchExists(P, P.NAME.eq(name).and(P.DEPT_ID.eq(deptId)));
	}

	public void createPosition(String id,String deptId, String name){
		oaCtx.insertInto(P).set(new PositionRecord(id,deptId,name,null,System.currentTimeMillis(),1)).execute();
	}
	
	public void updatePosition(String id,String deptId, String name) {
		// Only DEPT_ID and NAME are written; the other columns keep their stored values.
		PositionRecord record = new PositionRecord();
		record.setDeptId(deptId);
		record.setName(name);
		oaCtx.update(P).set(record).where(P.ID.eq(id)).execute();
	}
	
	public void deletePosition(String id) {
		oaCtx.update(P).set(P.ENABLE, 0).where(P.ID.eq(id)).execute();
	}
	
	public boolean checkName(String name, String deptId) {
		// Uses the same condition as checkPositionExist.
		return oaCtx.fetchExists(P, P.NAME.eq(name).and(P.DEPT_ID.eq(deptId)));
	}
	
	public void deletePositionDeptId(String deptId) {
		// Disables all positions of deptId in one statement.
		oaCtx.update(P).set(P.ENABLE, 0).where(P.DEPT_ID.eq(deptId)).execute();
	}
	
	public int cntPositions(String name) {
		// Counts the enabled rows that listAllPosition pages; an empty name counts all of them.
		return oaCtx.fetchCount(P, P.ENABLE.eq(1).and(StringUtils.isEmpty(name) ? DSL.trueCondition() : P.NAME.like("%" + name + "%")));
	}
}
