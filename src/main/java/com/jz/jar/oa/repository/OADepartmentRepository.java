/*
 * Keeps a two-level department tree in which level-1 rows stand alone and level-2 rows point to a
 * parent through PARENT_ID. Deletion only sets ENABLE to 0, so getAllDepartment hides such rows
 * while ID lookups and the existence checks still see them.
 */
package com.jz.jar.oa.repository;

import com.jz.jooq.oa.Tables;
import com.jz.jooq.oa.tables.Department;
import com.jz.jooq.oa.tables.records.DepartmentRecord;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 部门相关操作
 *
 */
@Lazy
@Repository
public class OADepartmentRepository extends OABaseRepository {

	private static final Department D = Tables.DEPARTMENT;
	
	public List<com.jz.jooq.oa.tables.pojos.Department> getAllDepartment() {
		// Sorting by LEVEL first puts every top-level department before any child, and creation
		// time orders the rows within each level.
		return oaCtx.selectFrom(D).where(D.ENABLE.eq(1)).orderBy(D.LEVEL.asc(),D.CREATE_TIME.asc()).fetchInto(com.jz.jooq.oa.tables.pojos.Department.class);
	}
	public List<com.jz.jooq.oa.tables.pojos.Department> mutiGetDepartment(Collection<String> deptIds){
		return oaCtx.selectFrom(D).where(D.ID.in(deptIds)).fetchInto(com.jz.jooq.oa.tables.pojos.Department.class);
	}
	
	public List<com.jz.jooq.oa.tables.pojos.Department> multiGetSimpleDepartment(Collection<String> deptIds){
		return oaCtx.select(D.ID,D.NAME).from(D).where(D.ID.in(deptIds)).fetchInto(com.jz.jooq.oa.tables.pojos.Department.class);
	}
	
	public com.jz.jooq.oa.tables.pojos.Department getDepartment(String deptId){
		return oaCtx.selectFrom(D).where(D.ID.eq(deptId)).fetchAnyInto(com.jz.jooq.oa.tables.pojos.Department.class);
	}

	public boolean checkExist(String id) {
		return oaCtx.fetchExists(D, D.ID.eq(id));
	}
	
	public boolean checkExist(String parentId, String name) {
		// An empty or null parentId checks level-1 names. Otherwise it checks only level-2
		// siblings under that parent, so the same name may exist under two parents.
		return oaCtx.fetchExists(D,D.NAME.eq(name).and(StringUtils.isEmpty(parentId)?D.LEVEL.eq(1):D.LEVEL.eq(2).and(D.PARENT_ID.eq(parentId))));
	}

	public void createDepartment(String id,String name, String parentId,Integer level,String leaderId){
		oaCtx.insertInto(D).set(new DepartmentRecord(id,name,parentId,level,leaderId,System.currentTimeMillis(),null,1)).execute();
	}
	
	public void updateDepartment(String deptId, String parentId, String name, String leaderId) {
		// Only the parent, name and leader are written, and LEVEL keeps the value it was given at
		// creation.
		DepartmentRecord record = new DepartmentRecord();
		record.setParentId(parentId);
		record.setName(name);
		record.setLeader(leaderId);
		oaCtx.update(D).set(record).where(D.ID.eq(deptId)).execute();
	}
	
	public void deleteDepartment(String deptId) {
		oaCtx.update(D).set(D.ENABLE, 0).where(D.ID.eq(deptId)).execute();
	}
	
	public void updateLeader(String  currentlyLeader, String newLeader){
		oaCtx.update(D).set(D.LEADER, newLeader).where(D.LEADER.eq(currentlyLeader)).execute();
	}
	
	public boolean checkExistChildren(String deptId) {
		// Looks for children whatever ENABLE holds, so a disabled child still makes this return
		// true.
		return oaCtx.fetchExists(D, D.PARENT_ID.eq(deptId));
	}
	
}
