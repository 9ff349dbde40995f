/*
 * Reads and writes rows of the OA user table through the jOOQ context oaCtx inherited from
 * OABaseRepository, returning generated User pojos, uid lists, counts or maps of counts per id.
 * Most reads keep only rows with STATUS 1, the same value backInOffice writes back and
 * isIncumbency tests, while the "All" variants and several lookups drop that filter. Search pages
 * and their totals share two private condition builders, so a list query and its count agree only
 * while both receive the same arguments. Each write is one statement: upserts on the table's
 * unique key, updates of a field group by uid, and bulk updates by superior or uid set.
 */
package com.jz.jar.oa.repository;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.jz.common.utils.collection.ArrayMapTools;
import com.jz.jooq.oa.Tables;
import com.jz.jooq.oa.tables.User;
import com.jz.jooq.oa.tables.records.UserRecord;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.jooq.Condition;
import org.jooq.UpdateSetMoreStep;
import org.jooq.impl.DSL;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * Spring creates this repository on first injection or lookup rather than when the context starts.
 */
@Lazy
@Repository
public class OAUserRepository extends OABaseRepository {

    /**
     * Static handle to the generated USER table that every query in the class builds on.
     */
    private static final User U = Tables.USER;

    /**
     * Inserts a full user row; on a duplicate key the same sixteen columns are overwritten with
     * the new values, and UID plus all columns not listed here (resignation date, bank and
     * contract fields) keep their stored values. Null Integer arguments are written as SQL NULL.
     */
    public void insUpdateUser(String uid, String chineseName, String englishName, String phone, String companyId, String workAddrId, String deptId, String positionId, String superiorId, String joinDate, String relations, Integer insurance, Integer childFree, Integer trainAgreement, Integer annualLeaveDays, String certificate, int status) {
        oaCtx.insertInto(U)
                .set(U.UID, uid)
                .set(U.CHINESE_NAME, chineseName)
                .set(U.ENGLISH_NAME, englishName)
                .set(U.PHONE, phone)
                .set(U.COMPANY_ID, companyId)
                .set(U.WORK_ADDR_ID, workAddrId)
                .set(U.DEPT_ID, deptId)
                .set(U.POSITION_ID, positionId)
                .set(U.SUPERIOR_ID, superiorId)
                .set(U.JOIN_DATE, joinDate)
                .set(U.RELATIONS, relations)
                .set(U.INSURANCE, insurance)
                .set(U.CHILD_FREE, childFree)
                .set(U.TRAIN_AGREEMENT, trainAgreement)
                .set(U.ANNUAL_LEAVE_DAYS, annualLeaveDays)
                .set(U.CERTIFICATE, certificate)
                .set(U.STATUS, status)
                .onDuplicateKeyUpdate()
                .set(U.CHINESE_NAME, chineseName)
                .set(U.ENGLISH_NAME, englishName)
                .set(U.PHONE, phone)
                .set(U.COMPANY_ID, companyId)
                .set(U.WORK_ADDR_ID, workAddrId)
                .set(U.DEPT_ID, deptId)
                .set(U.POSITION_ID, positionId)
                .set(U.SUPERIOR_ID, superiorId)
                .set(U.JOIN_DATE, joinDate)
                .set(U.RELATIONS, relations)
                .set(U.INSURANCE, insurance)
                .set(U.CHILD_FREE, childFree)
                .set(U.TRAIN_AGREEMENT, trainAgreement)
                .set(U.ANNUAL_LEAVE_DAYS, annualLeaveDays)
                .set(U.CERTIFICATE, certificate)
                .set(U.STATUS, status)
                .execute();
    }

    /**
     * Changes only STATUS; a uid with no row updates nothing and raises no error.
     */
    public void updateUserStatus(String uid, int status) {
        oaCtx.update(U)
                .set(U.STATUS, status)
                .where(U.UID.eq(uid))
                .execute();
    }

    /**
     * Returns the full row of a user with STATUS 1, or null when there is none; getUserInfo below
     * is the same lookup without the status filter.
     */
    public com.jz.jooq.oa.tables.pojos.User getUser(String uid) {
        return oaCtx.selectFrom(U)
                .where(U.UID.eq(uid)
                        .and(U.STATUS.eq(1)))
                .fetchAnyInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    public com.jz.jooq.oa.tables.pojos.User getUserInfo(String uid) {
        return oaCtx.selectFrom(U)
                .where(U.UID.eq(uid))
                .fetchAnyInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    /**
     * Batch lookup restricted to STATUS 1: uids that are missing or have another status are simply
     * absent, and the result order is the database's, not the input's.
     */
    public List<com.jz.jooq.oa.tables.pojos.User> mutGetUsers(Collection<String> uids) {
        return oaCtx.selectFrom(U)
                .where(U.UID.in(uids)
                        .and(U.STATUS.eq(1)))
                .fetchInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    public List<com.jz.jooq.oa.tables.pojos.User> mutGetAllUsers(Collection<String> uids) {
        return oaCtx.selectFrom(U)
                .where(U.UID.in(uids))
                .fetchInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    /**
     * Only UID, CHINESE_NAME and ENGLISH_NAME are selected, so all other fields of the returned
     * pojos are null.
     */
    public List<com.jz.jooq.oa.tables.pojos.User> multiGetSimpleUser(Collection<String> uids) {
        return oaCtx.select(U.UID, U.CHINESE_NAME, U.ENGLISH_NAME)
                .from(U)
                .where(U.UID.in(uids)
                        .and(U.STATUS.eq(1)))
                .fetchInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    public List<com.jz.jooq.oa.tables.pojos.User> multiGetAllSimpleUser(Collection<String> uids) {
        return oaCtx.select(U.UID, U.CHINESE_NAME, U.ENGLISH_NAME)
                .from(U)
                .where(U.UID.in(uids))
                .fetchInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    /**
     * Fills six columns (uid, superior, both names, position, company) of a STATUS 1 user; the
     * other pojo fields are null, and the result is null when no row matches.
     */
    public com.jz.jooq.oa.tables.pojos.User getSimpleUser(String uid) {
        return oaCtx.select(U.UID, U.SUPERIOR_ID, U.CHINESE_NAME, U.ENGLISH_NAME, U.POSITION_ID, U.COMPANY_ID).from(U)
                .where(U.UID.eq(uid)
                        .and(U.STATUS.eq(1)))
                .fetchAnyInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    public com.jz.jooq.oa.tables.pojos.User getAllSimpleUser(String uid) {
        return oaCtx.select(U.UID, U.CHINESE_NAME, U.ENGLISH_NAME)
                .from(U)
                .where(U.UID.eq(uid))
                .fetchAnyInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    /**
     * True only when a row exists for uid with STATUS 1.
     */
    public boolean isIncumbency(String uid) {
        return oaCtx.fetchExists(U, U.UID.eq(uid).and(U.STATUS.eq(1)));
    }

    public int cntDeptUser(String deptId) {
        return oaCtx.fetchCount(U, U.DEPT_ID.eq(deptId).and(U.STATUS.eq(1)));
    }

    public int cntPositionUser(String id) {
        return oaCtx.fetchCount(U, U.POSITION_ID.eq(id).and(U.STATUS.eq(1)));
    }

    /**
     * Groups STATUS 1 users by company in one query and maps companyId to head count. Ids without
     * such users are absent rather than 0: for ids {A, B} where A has three matching users and B
     * none, the result is {A=3}, so callers reading B need a default.
     */
    public Map<String/*companyId*/, Integer> getStaffNumByCompanyIds(Collection<String> companyIds) {

        List<Map<String, Object>> list = oaCtx.select(U.COMPANY_ID.as("companyId"), DSL.count().as("cnt"))
                .from(U)
                .where(U.COMPANY_ID.in(companyIds)
                        .and(U.STATUS.eq(1)))
                .groupBy(U.COMPANY_ID)
                .fetchMaps();

        Map<String, Integer> rsMap = Maps.newHashMap();
        for (Map<String, Object> map : list) {
            // The keys read here are the aliases given in the select; getIntValue returns 0 if cnt
            // were missing or not numeric.
            rsMap.put(MapUtils.getString(map, "companyId"), MapUtils.getIntValue(map, "cnt"));
        }
        return rsMap;
    }

    public int cntCompanyUser(String id) {
        return oaCtx.fetchCount(U, U.COMPANY_ID.eq(id).and(U.STATUS.eq(1)));
    }

    /**
     * Same grouping as getStaffNumByCompanyIds, keyed by work address id; addresses with no STATUS
     * 1 users are left out of the map.
     */
    public Map<String/*workAddressId*/, Integer> getStaffNumByWorkAddressIds(Collection<String> workAddressIds) {

        List<Map<String, Object>> list = oaCtx.select(U.WORK_ADDR_ID.as("workAddressId"), DSL.count().as("cnt"))
                .from(U)
                .where(U.WORK_ADDR_ID.in(workAddressIds)
                        .and(U.STATUS.eq(1)))
                .groupBy(U.WORK_ADDR_ID)
                .fetchMaps();

        Map<String, Integer> rsMap = Maps.newHashMap();
        for (Map<String, Object> map : list) {
            rsMap.put(MapUtils.getString(map, "workAddressId"), MapUtils.getIntValue(map, "cnt"));
        }
        return rsMap;
    }

    public int cntWorkAddressUser(String id) {
        return oaCtx.fetchCount(U, U.WORK_ADDR_ID.eq(id).and(U.STATUS.eq(1)));
    }

    /**
     * Unlike cntWorkAddressUser, counts users of every status.
     */
    public int cntAllWorkAddressUser(String id) {
        return oaCtx.fetchCount(U, U.WORK_ADDR_ID.eq(id));
    }

    /**
     * Department version of the grouped count; departments with no STATUS 1 users are absent from
     * the map.
     */
    public Map<String/*deptId*/, Integer> getStaffNumByDeptIds(Collection<String> deptIds) {

        List<Map<String, Object>> list = oaCtx.select(U.DEPT_ID.as("deptId"), DSL.count().as("cnt"))
                .from(U)
                .where(U.DEPT_ID.in(deptIds)
                        .and(U.STATUS.eq(1)))
                .groupBy(U.DEPT_ID)
                .fetchMaps();

        Map<String, Integer> rsMap = Maps.newHashMap();
        for (Map<String, Object> map : list) {
            rsMap.put(MapUtils.getString(map, "deptId"), MapUtils.getIntValue(map, "cnt"));
        }
        return rsMap;
    }

    /**
     * Page of STATUS 1 users matching searchWhereCondition, earliest JOIN_DATE first with UID
     * descending as tie-breaker so page boundaries stay stable. limit(start, size) takes an offset
     * then a row count: start 20, size 10 returns the 21st to 30th rows.
     */
    public List<com.jz.jooq.oa.tables.pojos.User> getUserInfoPage(String companyId, String keyword, int start, int size) {
        return oaCtx.selectFrom(U)
                .where(searchWhereCondition(companyId, keyword))
                .and(U.STATUS.eq(1))
                .orderBy(U.JOIN_DATE.asc(), U.UID.desc())
                .limit(start, size)
                .fetchInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    /**
     * ANDs optional filters onto a true condition, so a null or empty companyId or keyword adds
     * nothing and the page spans all companies. A keyword such as "li" becomes "%li%" and matches
     * either name anywhere; % or _ inside the keyword act as LIKE wildcards.
     */
    private Condition searchWhereCondition(String companyId, String keyword) {

        Condition condition = DSL.trueCondition();
        if (StringUtils.isNotEmpty(companyId)) {
            condition = condition.and(U.COMPANY_ID.eq(companyId));
        }
        if (StringUtils.isNotEmpty(keyword)) {
            condition = condition.and(U.CHINESE_NAME.like("%" + keyword + "%")
                    .or(U.ENGLISH_NAME.like("%" + keyword + "%")));
        }
        return condition;
    }

    /**
     * Returns one STATUS 1 holder of the position or null; when several users share it, which row
     * comes back is left to the database.
     */
    public com.jz.jooq.oa.tables.pojos.User getUserByPosition(String positionId) {
        return oaCtx.selectFrom(U)
                .where(U.POSITION_ID.eq(positionId)
                        .and(U.STATUS.eq(1)))
                .fetchAnyInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    /**
     * Distinct department ids among a company's STATUS 1 users; departments without such users do
     * not appear.
     */
    public List<String> getDeptIdsForCompany(String companyId) {
        return oaCtx.selectDistinct(U.DEPT_ID)
                .from(U)
                .where(U.COMPANY_ID.eq(companyId)
                        .and(U.STATUS.eq(1)))
                .fetchInto(String.class);
    }

    /**
     * Only UID and CHINESE_NAME are filled in the returned pojos.
     */
    public List<com.jz.jooq.oa.tables.pojos.User> getUsersForDepartment(String companyId, String deptId) {
        return oaCtx.select(U.UID, U.CHINESE_NAME)
                .from(U)
                .where(U.COMPANY_ID.eq(companyId)
                        .and(U.STATUS.eq(1))
                        .and(U.DEPT_ID.eq(deptId))
                ).fetchInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    /**
     * Any single STATUS 1 row with this phone, or null; with duplicates the database picks the
     * row.
     */
    public com.jz.jooq.oa.tables.pojos.User getUserByPhone(String phone) {
        return oaCtx.selectFrom(U)
                .where(U.PHONE.eq(phone)
                        .and(U.STATUS.eq(1)))
                .fetchAnyInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    /**
     * Returns null both when no STATUS 1 row exists for uid and when its stored SUPERIOR_ID is
     * null.
     */
    public String getSuperiorUid(String uid) {
        return oaCtx.select(U.SUPERIOR_ID)
                .from(U)
                .where(U.UID.eq(uid)
                        .and(U.STATUS.eq(1)))
                .fetchAnyInto(String.class);
    }

    /**
     * Moves every user reporting to currentlySuperior, whatever their status, to newSuperior in
     * one statement.
     */
    public void updateSuperior(String currentlySuperior, String newSuperior) {
        oaCtx.update(U)
                .set(U.SUPERIOR_ID, newSuperior)
                .where(U.SUPERIOR_ID.eq(currentlySuperior))
                .execute();
    }

    /**
     * Lists users at a work address regardless of status, latest JOIN_DATE first, the opposite
     * order to getUserInfoPage; only uid and both names are filled.
     */
    public List<com.jz.jooq.oa.tables.pojos.User> getUsersForWorkAddress(String workAddrId, int start, int size) {
        return oaCtx.select(U.UID, U.CHINESE_NAME, U.ENGLISH_NAME).from(U)
                .where(U.WORK_ADDR_ID.eq(workAddrId))
                .orderBy(U.JOIN_DATE.desc(), U.UID.desc())
                .limit(start, size)
                .fetchInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    /**
     * Shared filter for the search pages and counts below. The work-address and company sets
     * restrict only when both are non-empty; if either is empty, neither applies. Single ids are
     * ANDed on top, so a companyId outside filterCompanyIds yields no rows. The keyword matches
     * Chinese name, English name or phone as a substring.
     */
    private Condition getConditions(String uid, String departmentId, String companyId, String workAddrId, String keyword,
                                    Collection<String> filterWorkAddrIds, Collection<String> filterCompanyIds) {
        Condition condition = DSL.trueCondition();
        if (ArrayMapTools.isNotEmpty(filterWorkAddrIds) && ArrayMapTools.isNotEmpty(filterCompanyIds)) {
            condition = condition.and(U.WORK_ADDR_ID.in(filterWorkAddrIds)).and(U.COMPANY_ID.in(filterCompanyIds));
        }
        if (StringUtils.isNotEmpty(departmentId)) {
            condition = condition.and(U.DEPT_ID.eq(departmentId));
        }
        if (StringUtils.isNotEmpty(companyId)) {
            condition = condition.and(U.COMPANY_ID.eq(companyId));
        }
        if (StringUtils.isNotEmpty(workAddrId)) {
            condition = condition.and(U.WORK_ADDR_ID.eq(workAddrId));
        }
        if (StringUtils.isNotEmpty(keyword)) {
            condition = condition.and(
                    U.CHINESE_NAME.like("%" + keyword + "%").or(U.ENGLISH_NAME.like("%" + keyword + "%")).or(U.PHONE.like("%" + keyword + "%")));
        }
        return condition;
    }

    /**
     * Uid page over users of any status; cntUsersByConditions builds the same condition and gives
     * the matching total.
     */
    public List<String> filterUidsByConditionsLimit(String uid, String departmentId, String companyId, String workAddrId, String keyword,
                                                    Collection<String> filterWorkAddrIds, Collection<String> filterCompanyIds, int start, int size) {
        return oaCtx.select(U.UID)
                .from(U)
                .where(getConditions(uid, departmentId, companyId, workAddrId, keyword, filterWorkAddrIds, filterCompanyIds))
                .orderBy(U.JOIN_DATE.asc(), U.UID.desc())
                .limit(start, size)
                .fetchInto(String.class);
    }

    /**
     * Same page limited to STATUS 1; its total comes from cntIncumbentUsersByConditions.
     */
    public List<String> filterIncumbentUidsByConditionsLimit(String uid, String departmentId, String companyId, String workAddrId, String keyword,
                                                             Collection<String> filterWorkAddrIds, Collection<String> filterCompanyIds, int start, int size) {
        return oaCtx.select(U.UID)
                .from(U)
                .where(getConditions(uid, departmentId, companyId, workAddrId, keyword, filterWorkAddrIds, filterCompanyIds)
                        .and(U.STATUS.eq(1)))
                .orderBy(U.JOIN_DATE.asc(), U.UID.desc())
                .limit(start, size)
                .fetchInto(String.class);
    }

    public int cntUsersByConditions(String uid, String departmentId, String companyId, String workAddrId, String keyword,
                                    Collection<String> filterWorkAddrIds, Collection<String> filterCompanyIds) {
        return oaCtx.fetchCount(
                U, getConditions(uid, departmentId, companyId, workAddrId, keyword, filterWorkAddrIds, filterCompanyIds));
    }

    public int cntIncumbentUsersByConditions(String uid, String departmentId, String companyId, String workAddrId, String keyword,
                                             Collection<String> filterWorkAddrIds, Collection<String> filterCompanyIds) {
        return oaCtx.fetchCount(
                U, getConditions(uid, departmentId, companyId, workAddrId, keyword, filterWorkAddrIds, filterCompanyIds)
                        .and(U.STATUS.eq(1)));
    }

    /**
     * Counts rows whose uid is in filterUids, of any status.
     */
    public int cntUsers(Collection<String> filterUids) {
        return oaCtx.fetchCount(U, U.UID.in(filterUids));
    }

    /**
     * Uids of STATUS 1 users whose JOIN_DATE is at or after date; the database compares the stored
     * column, so date must use the same format as the stored values.
     */
    public List<String> filterRegularEmployee(String date) {
        return oaCtx.select(U.UID).
                from(U).
                where(U.STATUS.eq(1).and(U.JOIN_DATE.ge(date))).
                fetchInto(String.class);
    }

    /**
     * Adds one inside the UPDATE itself, so the increment does not depend on a value read earlier;
     * calling twice adds two, and by SQL rules a NULL value stays NULL.
     */
    public void addFloatAnnualLeaveDays(Collection<String> filterUids) {
        oaCtx.update(U).
                set(U.FLOAT_ANNUAL_LEAVE_DAYS, U.FLOAT_ANNUAL_LEAVE_DAYS.add(1)).
                where(U.UID.in(filterUids)).
                execute();
    }

    /**
     * Passes empty sets, so the set filter in getConditions never applies, and matches the given
     * status instead of 1.
     */
    public int cntUsers(String uid, int status, String departmentId, String companyId, String workAddrId, String keyword) {
        return oaCtx.fetchCount(
                U, getConditions(uid, departmentId, companyId, workAddrId, keyword, Sets.newHashSet(), Sets.newHashSet())
                        .and(U.STATUS.eq(status)));
    }

    /**
     * List counterpart of the status-based cntUsers; orders latest JOIN_DATE first with UID
     * ascending, unlike the other pages here.
     */
    public List<com.jz.jooq.oa.tables.pojos.User> filterUsersByConditionsLimit(String uid, int status, String departmentId, String companyId, String workAddrId, String keyword,
                                                   int start, int size) {
        return oaCtx.selectFrom(U)
                .where(U.STATUS.eq(status)
                        .and(getConditions(uid, departmentId, companyId, workAddrId, keyword, Sets.newHashSet(), Sets.newHashSet())))
                .orderBy(U.JOIN_DATE.desc(), U.UID.asc())
                .limit(start, size)
                .fetchInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    /**
     * Full rows of every STATUS 1 user, unpaged.
     */
    public List<com.jz.jooq.oa.tables.pojos.User> getRegularEmployees() {
        return oaCtx.selectFrom(U)
                .where(U.STATUS.eq(1))
                .fetchInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    /**
     * Name fields of the STATUS 1 users among hrs; other uids are dropped.
     */
    public List<com.jz.jooq.oa.tables.pojos.User> getHrList(Collection<String> hrs) {
        return oaCtx.select(U.UID, U.CHINESE_NAME, U.ENGLISH_NAME).
                from(U).
                where(U.STATUS.eq(1).and(U.UID.in(hrs))).
                fetchInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    /**
     * Uids of STATUS 1 users at any of the given addresses.
     */
    public List<String> findUserIdForWorkAddress(Collection<String> workAddressIds) {
        return oaCtx.select(U.UID).
                from(U).
                where(U.WORK_ADDR_ID.in(workAddressIds).and(U.STATUS.eq(1))).
                fetchInto(String.class);
    }

    /**
     * Distinct company ids of the STATUS 1 users among uids; companies reached only through users
     * with another status are omitted.
     */
    public List<String> getCompanyForUser(Collection<String> uids) {
        return oaCtx.selectDistinct(U.COMPANY_ID).
                from(U).
                where(U.UID.in(uids).and(U.STATUS.eq(1))).
                fetchInto(String.class);
    }

    /**
     * Writes the caller's status and resignation date together; the status value is not fixed
     * here.
     */
    public void changeToResignation(String uid, int status, String resignationDate) {
        oaCtx.update(U).
                set(U.STATUS, status).
                set(U.RESIGNATION_DATE, resignationDate).
                where(U.UID.eq(uid)).
                execute();
    }

    /**
     * An empty keyword is turned into null, which selects every uid of any status; otherwise
     * matches either name as a substring, but not phone as getConditions does.
     */
    public List<String> filterUids(String keyword) {

        keyword = StringUtils.isEmpty(keyword) ? null : keyword;
        return oaCtx.select(U.UID).
                from(U).
                where(keyword == null ? DSL.trueCondition() : (U.CHINESE_NAME.like("%" + keyword + "%").or(U.ENGLISH_NAME.like("%" + keyword + "%")))).
                fetchInto(String.class);
    }

    /**
     * Uids of every status holding the position, whereas getUserByPosition returns one STATUS 1
     * row.
     */
    public List<String> getUsersByPosition(String positionId) {
        return oaCtx.select(U.UID)
                .from(U)
                .where(U.POSITION_ID.eq(positionId))
                .fetchInto(String.class);
    }

    /**
     * Upsert from a record: its values are used both for the insert and to overwrite the existing
     * row on a duplicate key.
     */
    public void createUser(UserRecord record) {
        oaCtx.insertInto(U)
                .set(record)
                .onDuplicateKeyUpdate()
                .set(record)
                .execute();
    }

    /**
     * Overwrites the personal-info columns for fuid with exactly the given values, nulls included;
     * position, contract and bank columns are untouched. STATUS is written here as well, so
     * callers pass the current status to keep it.
     */
    public void updateUser(String fuid, String chineseName, String englishName, String phone, int status, String cardType,
                           String cardBak, String nationality, String country, String fertility, String residenceType,
                           String residenceAddress, String contactAddress, String landline, String emergencyContact,
                           String emergencyPhone, Integer insurance, Integer childFree, Integer trainAgreement, String joinDate) {
        oaCtx.update(U)
                .set(U.CHINESE_NAME, chineseName).set(U.ENGLISH_NAME, englishName)
                .set(U.PHONE, phone).set(U.STATUS, status)
                .set(U.CARD_TYPE, cardType).set(U.CARD_BAK, cardBak).set(U.NATIONALITY, nationality)
                .set(U.COUNTRY, country).set(U.FERTILITY, fertility).set(U.RESIDENCE_TYPE, residenceType)
                .set(U.RESIDENCE_ADDRESS, residenceAddress).set(U.CONTACT_ADDRESS, contactAddress)
                .set(U.LANDLINE, landline).set(U.EMERGENCY_CONTACT, emergencyContact)
                .set(U.EMERGENCY_PHONE, emergencyPhone)
                .set(U.INSURANCE, insurance).set(U.CHILD_FREE, childFree).set(U.TRAIN_AGREEMENT, trainAgreement)
                .set(U.JOIN_DATE, joinDate)
                .where(U.UID.eq(fuid)).execute();

    }

    /**
     * Overwrites the job and contract columns for fuid; every argument is written, so a null
     * clears that column.
     */
    public void updateUserPositionInfo(String fuid, String joinChannel, String referrer, String officialJoinDate,
                                       String contractStart, String contractEnd, String contractType, String contractNature,
                                       String deptId, String positionId, String superiorId, String relations, String workAddrId,
                                       String companyId, String laborUnion, String costCenter) {
        oaCtx.update(U)
                .set(U.JOIN_CHANNEL, joinChannel).set(U.REFERRER, referrer).set(U.OFFICIAL_JOIN_DATE, officialJoinDate)
                .set(U.CONTRACT_START, contractStart).set(U.CONTRACT_END, contractEnd)
                .set(U.CONTRACT_TYPE, contractType).set(U.CONTRACT_NATURE, contractNature)
                .set(U.DEPT_ID, deptId).set(U.POSITION_ID, positionId).set(U.SUPERIOR_ID, superiorId)
                .set(U.RELATIONS, relations).set(U.WORK_ADDR_ID, workAddrId).set(U.COMPANY_ID, companyId)
                .set(U.LABOR_UNION, laborUnion).set(U.COST_CENTER, costCenter)
                .where(U.UID.eq(fuid)).execute();
    }

    public void updateBackgroundSurvey(String fuid, String backgroundSurvey) {
        oaCtx.update(U).set(U.BACKGROUND_SURVEY, backgroundSurvey).where(U.UID.eq(fuid)).execute();
    }

    /**
     * Writes bank, social security, tax, leave and certificate columns in one UPDATE.
     * Objects.equals treats two nulls as equal, so null old and new leave days count as unchanged.
     */
    public void updateUserAccountInfo(String fuid, String bankAccount, String bank, String bankArea, String fund,
                                      String socialSecurityType, String socialSecurityArea, String tax,
                                      Integer annualLeaveDays, String certificate, Integer oldLeaveDays, String leaveAdjustDate) {
        UpdateSetMoreStep<UserRecord> moreStep = oaCtx.update(U)
                .set(U.BANK_ACCOUNT, bankAccount).set(U.BANK, bank).set(U.BANK_AREA, bankArea).set(U.FUND, fund)
                .set(U.SOCIAL_SECURITY_TYPE, socialSecurityType).set(U.SOCIAL_SECURITY_AREA, socialSecurityArea).set(U.TAX, tax)
                .set(U.ANNUAL_LEAVE_DAYS, annualLeaveDays).set(U.CERTIFICATE, certificate);
        // Old leave days and the adjust date are written only when leaveAdjustDate is non-empty and
        // the leave days change. Otherwise both columns keep their stored values.
        if (StringUtils.isNotEmpty(leaveAdjustDate) && !Objects.equals(oldLeaveDays, annualLeaveDays)) {
            // jOOQ's set returns the same step object, so these columns join the statement even
            // though the return value is dropped. Example: oldLeaveDays 5, annualLeaveDays 7 and a
            // date write 5 and the date; 7 and 7 skip both.
            moreStep.set(U.OLD_LEAVE_DAYS, oldLeaveDays)
                    .set(U.LEAVE_ADJUST_DATE, leaveAdjustDate);
        }
        moreStep
                .where(U.UID.eq(fuid))
                .execute();
    }

    /**
     * Reinstates a user: overwrites join and contract fields, clears RESIGNATION_DATE and sets
     * STATUS to 1 so the STATUS 1 queries find the user again.
     */
    public void backInOffice(String fuid, String joinDate, String officialJoinDate, String contractStart, String contractEnd, String contractType, String contractNature) {
        // A typed String null picks the value overload of set; a bare null literal would be
        // ambiguous between the overloads and not compile.
        String noResignationDate = null;
        oaCtx.update(U)
                .set(U.JOIN_DATE, joinDate).set(U.OFFICIAL_JOIN_DATE, officialJoinDate)
                .set(U.CONTRACT_START, contractStart).set(U.CONTRACT_END, contractEnd)
                .set(U.CONTRACT_TYPE, contractType).set(U.CONTRACT_NATURE, contractNature)
                .set(U.RESIGNATION_DATE, noResignationDate).set(U.STATUS, 1)
                .where(U.UID.eq(fuid)).execute();

    }

    /**
     * Uid, Chinese name and work address for users of any status; other fields stay null.
     */
    public List<com.jz.jooq.oa.tables.pojos.User> multiGetUserAddr(Collection<String> uids) {
        return oaCtx.select(U.UID, U.CHINESE_NAME, U.WORK_ADDR_ID).
                from(U).
                where(U.UID.in(uids)).
                fetchInto(com.jz.jooq.oa.tables.pojos.User.class);
    }

    /**
     * Uids of the direct reports of any given superior, one level deep, whatever their status.
     */
    public List<String> filterSubordinates(Collection<String> superiorUids) {
        return oaCtx.select(U.UID).
                from(U).
                where(U.SUPERIOR_ID.in(superiorUids)).
                fetchInto(String.class);
    }

    /**
     * Work address of the user of any status, or null when no row exists.
     */
    public String getUserWorkAddress(String uid) {
        return oaCtx.select(U.WORK_ADDR_ID).
                from(U).
                where(U.UID.eq(uid)).
                fetchAnyInto(String.class);
    }

    public Integer getOldLeaveDays(String fuid) {
        return oaCtx.select(U.ANNUAL_LEAVE_DAYS).from(U).where(U.UID.eq(fuid)).fetchAnyInto(Integer.class);
    }
}
