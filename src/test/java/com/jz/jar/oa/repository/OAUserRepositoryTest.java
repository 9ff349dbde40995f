/*
 * Checks the user repository on fresh tables: upserts, lookups, counts, search and paging, record
 * edits, leave days, resignation and return, and organisation queries. Across these tests, status
 * 1 marks staff in office and status 0 staff not in office. Many lookups, counts and lists skip
 * status-0 staff while their "All" or "Info" variants include them. The hire helper fixes most
 * columns so that each test varies only the fields it asserts on.
 */
package com.jz.jar.oa.repository;

import static org.junit.jupiter.api.Assertions.*;

import com.jz.jooq.oa.tables.pojos.User;
import com.jz.jooq.oa.tables.records.UserRecord;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class OAUserRepositoryTest extends OARepositoryTest {

    @Autowired
    OAUserRepository users;

    /**
     * Derives the English name as name plus " En" and the phone as "13" plus uid, so u2's phone is
     * "13u2".
     */
    void hire(String uid, String name, String company, String dept, String position, String addr, String superior, String joinDate, int status) {
        users.insUpdateUser(uid, name, name + " En", "13" + uid, company, addr, dept, position, superior, joinDate, "rel", 1, 0, 0, 10, "cert", status);
    }

    static List<String> uids(List<User> list) {
        return list.stream().map(User::getUid).toList();
    }

    @Test
    void takesStaffOnAndOverwritesOnSecondUpsert() {
        hire("u1", "Ann", "c1", "d1", "p1", "w1", null, "2020-01-01", 1);
        UserRecord record = new UserRecord();
        record.setUid("u2");
        record.setChineseName("Bob");
        record.setStatus(1);
        // createUser writes only the fields set on the record: uid, Chinese name and status.
        users.createUser(record);
        assertEquals("13u1", users.getUserInfo("u1").getPhone());
        assertEquals("Bob", users.getUserInfo("u2").getChineseName());

        // A second insUpdateUser for an existing uid overwrites every column passed, so the null
        // relations replace "rel" rather than keeping it.
        users.insUpdateUser("u1", "Ann", "Ann Lee", "139", "c2", "w1", "d1", "p1", null, "2020-01-01", null, 1, 0, 0, 10, null, 1);
        record.setPhone("131");
        // createUser on an existing uid overwrites it as well, as u2's new phone shows.
        users.createUser(record);
        User ann = users.getUserInfo("u1");
        assertEquals("Ann Lee", ann.getEnglishName());
        assertEquals("c2", ann.getCompanyId());
        assertNull(ann.getRelations());
        assertEquals("131", users.getUserInfo("u2").getPhone());
    }

    @Test
    void looksStaffUp() {
        hire("u1", "Ann", "c1", "d1", "p1", "w1", null, "2020-01-01", 1);
        hire("u2", "Bob", "c1", "d1", "p2", "w2", "u1", "2021-01-01", 1);
        // u3 is status 0, which drives the in-office filtering checked below.
        hire("u3", "Cat", "c1", "d1", "p1", "w2", "u1", "2019-01-01", 0);
        List<String> all = List.of("u1", "u2", "u3");
        assertEquals("Ann", users.getUser("u1").getChineseName());
        // getUser skips status-0 staff, while getUserInfo below returns them.
        assertNull(users.getUser("u3"));
        assertNull(users.getUser("u9"));
        assertEquals("Cat", users.getUserInfo("u3").getChineseName());
        assertNull(users.getUserInfo("u9"));
        // mutGetUsers and multiGetSimpleUser return only in-office staff; mutGetAllUsers and
        // multiGetAllSimpleUser include u3.
        assertEquals(Set.of("u1", "u2"), Set.copyOf(uids(users.mutGetUsers(all))));
        assertEquals(3, users.mutGetAllUsers(all).size());
        assertEquals(Set.of("u1", "u2"), Set.copyOf(uids(users.multiGetSimpleUser(all))));
        User simple = users.multiGetAllSimpleUser(List.of("u3")).get(0);
        assertEquals("Cat En", simple.getEnglishName());
        // The simple form keeps the English name but not the phone.
        assertNull(simple.getPhone());
        assertEquals("u1", users.getSimpleUser("u2").getSuperiorId());
        assertNull(users.getSimpleUser("u3"));
        assertEquals("Cat", users.getAllSimpleUser("u3").getChineseName());
        assertEquals("u2", users.getUserByPhone("13u2").getUid());
        assertNull(users.getUserByPhone("13u3"));
        // u1 and u3 both hold p1, yet one user comes back and it is u1, while getUsersByPosition
        // lists both.
        assertEquals("u1", users.getUserByPosition("p1").getUid());
        assertEquals(Set.of("u1", "u3"), Set.copyOf(users.getUsersByPosition("p1")));
        assertEquals("u1", users.getSuperiorUid("u2"));
        // u3 reports to u1 but is status 0, so no superior is returned.
        assertNull(users.getSuperiorUid("u3"));
        // Work address lookups return u3's address despite status 0.
        assertEquals("w2", users.getUserWorkAddress("u3"));
        assertEquals("w2", users.multiGetUserAddr(List.of("u3")).get(0).getWorkAddrId());
        assertEquals(List.of("u1"), uids(users.getHrList(List.of("u1", "u3"))));
    }

    @Test
    void countsStaff() {
        hire("u1", "Ann", "c1", "d1", "p1", "w1", null, "2020-01-01", 1);
        hire("u2", "Bob", "c1", "d2", "p2", "w1", null, "2020-01-01", 1);
        hire("u3", "Cat", "c2", "d1", "p1", "w2", null, "2020-01-01", 0);
        hire("u4", "Dan", "c2", "d1", "p1", "w2", null, "2020-01-01", 1);
        // d1 holds u1, u3 and u4; u3 is status 0, so 2 are counted. The same applies to p1.
        assertEquals(2, users.cntDeptUser("d1"));
        assertEquals(2, users.cntPositionUser("p1"));
        assertEquals(2, users.cntCompanyUser("c1"));
        assertEquals(1, users.cntWorkAddressUser("w2"));
        // The "All" variant also counts u3: 2 against the 1 above.
        assertEquals(2, users.cntAllWorkAddressUser("w2"));
        // c3 has no staff and is absent from the map rather than mapped to 0; c2 counts only u4.
        assertEquals(Map.of("c1", 2, "c2", 1), users.getStaffNumByCompanyIds(List.of("c1", "c2", "c3")));
        assertEquals(Map.of("w1", 2, "w2", 1), users.getStaffNumByWorkAddressIds(List.of("w1", "w2")));
        assertEquals(Map.of("d1", 2, "d2", 1), users.getStaffNumByDeptIds(List.of("d1", "d2")));
    }

    @Test
    void searchesAndPagesStaff() {
        hire("u1", "Ann", "c1", "d1", "p1", "w1", null, "2020-01-01", 1);
        hire("u2", "Bob", "c1", "d2", "p1", "w1", null, "2021-01-01", 1);
        hire("u3", "Anna", "c2", "d1", "p1", "w2", null, "2019-01-01", 0);
        hire("u4", "Cat", "c2", "d2", "p1", "w2", null, "2022-01-01", 1);
        // Arguments are company, keyword, offset, limit.
        assertEquals(List.of("u1", "u2"), uids(users.getUserInfoPage("c1", null, 0, 10)));
        // Only u1 comes back, though u3's name "Anna" also contains "Ann".
        assertEquals(List.of("u1"), uids(users.getUserInfoPage(null, "Ann", 0, 10)));
        assertEquals(List.of("u2"), uids(users.getUserInfoPage(null, null, 1, 1)));
        // Unlike the call above, this search includes status-0 u3 and orders it ahead of u1; the
        // incumbent variant drops u3.
        assertEquals(List.of("u3", "u1"), users.filterUidsByConditionsLimit(null, null, null, null, "Ann", null, null, 0, 10));
        assertEquals(List.of("u1"), users.filterIncumbentUidsByConditionsLimit(null, null, null, null, "Ann", null, null, 0, 10));
        assertEquals(2, users.cntUsersByConditions(null, null, null, null, "Ann", null, null));
        assertEquals(1, users.cntIncumbentUsersByConditions(null, null, null, null, "Ann", null, null));
        // The keyword also matches the phone, which hire built as "13u1".
        assertEquals(List.of("u1"), users.filterUidsByConditionsLimit(null, null, null, null, "13u1", null, null, 0, 10));
        // The second to fourth arguments are department, company and work address: only u4 is in
        // d2, c2 and w2.
        assertEquals(List.of("u4"), users.filterUidsByConditionsLimit(null, "d2", "c2", "w2", null, null, null, 0, 10));
        // Counts the given uids that exist, whatever their status; u9 does not exist, so 2.
        assertEquals(2, users.cntUsers(List.of("u1", "u3", "u9")));
        // The second argument is a status: 0 counts only u3.
        assertEquals(1, users.cntUsers(null, 0, null, null, null, null));
        // Status 1 leaves u1, u2 and u4, and limit 2 gives u4 then u2.
        assertEquals(List.of("u4", "u2"), uids(users.filterUsersByConditionsLimit(null, 1, null, null, null, null, 0, 2)));
        assertEquals(List.of("u2"), users.filterUids("Bo"));
        // An empty keyword returns all four uids, status-0 staff included.
        assertEquals(4, users.filterUids("").size());
    }

    @Test
    void filterListsApplyOnlyWhenBothAreGiven() {
        hire("u1", "Ann", "c1", "d1", "p1", "w1", null, "2020-01-01", 1);
        hire("u2", "Bob", "c1", "d1", "p1", "w2", null, "2021-01-01", 1);
        hire("u3", "Cat", "c2", "d1", "p1", "w1", null, "2022-01-01", 1);
        // With both lists given, only staff at w1 in c1 match, so u2 (w2) and u3 (c2) drop out.
        assertEquals(List.of("u1"), users.filterUidsByConditionsLimit(null, null, null, null, null, List.of("w1"), List.of("c1"), 0, 10));
        assertEquals(1, users.cntIncumbentUsersByConditions(null, null, null, null, null, List.of("w1"), List.of("c1")));
        // An empty company list disables the address list too, so all three are counted.
        assertEquals(3, users.cntUsersByConditions(null, null, null, null, null, List.of("w1"), List.of()));
    }

    @Test
    void editsTheRecord() {
        hire("u1", "Ann", "c1", "d1", "p1", "w1", null, "2020-01-01", 1);
        users.updateUser("u1", "Ann", "Ann Lee", "139", 1, "ID", "bak", "CN", "China", "married", "urban", "home", "post", "010", "Mum", "138", 1, 1, 1, "2020-02-02");
        // Moves u1's department, position, superior, work address, company and cost centre, among
        // other fields, as the assertions below read back.
        users.updateUserPositionInfo("u1", "web", "u9", "2020-05-01", "2020-02-02", "2023-02-01", "fixed", "full", "d2", "p2", "u8", "rel", "w2", "c2", "union", "cc1");
        users.updateBackgroundSurvey("u1", "clean");
        // Reads 10 here, before the account update, which later writes 10 again.
        assertEquals(10, users.getOldLeaveDays("u1"));
        users.updateUserAccountInfo("u1", "6222", "Bank", "Beijing", "fund", "city", "Beijing", "tax", 12, "cert2", 10, "2024-01-01");
        User ann = users.getUserInfo("u1");
        assertEquals("Ann Lee", ann.getEnglishName());
        assertEquals("Mum", ann.getEmergencyContact());
        assertEquals("2020-02-02", ann.getJoinDate());
        assertEquals("d2", ann.getDeptId());
        assertEquals("cc1", ann.getCostCenter());
        assertEquals("u8", ann.getSuperiorId());
        assertEquals("clean", ann.getBackgroundSurvey());
        assertEquals("6222", ann.getBankAccount());
        assertEquals(12, ann.getAnnualLeaveDays());
        assertEquals(10, ann.getOldLeaveDays());
        assertEquals("2024-01-01", ann.getLeaveAdjustDate());
    }

    @Test
    void accountUpdateWritesOldLeaveDaysOnlyWithAnAdjustDateAndAChange() {
        hire("u1", "Ann", "c1", "d1", "p1", "w1", null, "2020-01-01", 1);
        // With an empty adjust date, old leave days stay null although 10 is passed.
        users.updateUserAccountInfo("u1", null, null, null, null, null, null, null, 15, null, 10, "");
        assertNull(users.getUserInfo("u1").getOldLeaveDays());
        // A date is given, but the two leave figures are both 200, so neither old leave days nor
        // the adjust date is written, while annual leave becomes 200.
        users.updateUserAccountInfo("u1", null, null, null, null, null, null, null, 200, null, 200, "2024-01-01");
        User ann = users.getUserInfo("u1");
        assertEquals(200, ann.getAnnualLeaveDays());
        assertNull(ann.getOldLeaveDays());
        assertNull(ann.getLeaveAdjustDate());
    }

    @Test
    void leavesAndComesBack() {
        hire("u1", "Ann", "c1", "d1", "p1", "w1", null, "2020-01-01", 1);
        hire("u2", "Bob", "c1", "d1", "p1", "w1", null, "2020-01-01", 1);
        // Resignation and setting status 0 both make isIncumbency false; resignation also stores
        // the date.
        users.changeToResignation("u1", 2, "2024-05-01");
        users.updateUserStatus("u2", 0);
        assertFalse(users.isIncumbency("u1"));
        assertFalse(users.isIncumbency("u2"));
        assertEquals("2024-05-01", users.getUserInfo("u1").getResignationDate());

        // Return to office clears the resignation date, sets a new join date and contract end, and
        // makes u1 in office again.
        users.backInOffice("u1", "2024-06-01", "2024-09-01", "2024-06-01", "2027-05-31", "fixed", "full");
        User ann = users.getUserInfo("u1");
        assertTrue(users.isIncumbency("u1"));
        assertNull(ann.getResignationDate());
        assertEquals("2024-06-01", ann.getJoinDate());
        assertEquals("2027-05-31", ann.getContractEnd());
    }

    @Test
    void annualLeave() {
        hire("u1", "Ann", "c1", "d1", "p1", "w1", null, "2019-01-01", 1);
        hire("u2", "Bob", "c1", "d1", "p1", "w1", null, "2022-01-01", 1);
        hire("u3", "Cat", "c1", "d1", "p1", "w1", null, "2023-01-01", 0);
        UserRecord record = new UserRecord();
        record.setUid("u1");
        record.setStatus(1);
        record.setJoinDate("2019-01-01");
        record.setFloatAnnualLeaveDays(3);
        // Upserts u1 again, this time with 3 float annual leave days.
        users.createUser(record);
        // u1 joined 2019 and u3 is status 0, so only u2, who joined 2022, is returned for this
        // date.
        assertEquals(List.of("u2"), users.filterRegularEmployee("2020-01-01"));
        // Adds one day to each listed user: u1 goes from 3 to 4, and u2's null stays null.
        users.addFloatAnnualLeaveDays(List.of("u1", "u2"));
        assertEquals(4, users.getUserInfo("u1").getFloatAnnualLeaveDays());
        assertNull(users.getUserInfo("u2").getFloatAnnualLeaveDays());
        assertEquals(Set.of("u1", "u2"), Set.copyOf(uids(users.getRegularEmployees())));
    }

    @Test
    void organisation() {
        hire("u1", "Ann", "c1", "d1", "p1", "w1", null, "2018-01-01", 1);
        hire("u2", "Bob", "c1", "d2", "p1", "w1", "u1", "2019-01-01", 1);
        hire("u3", "Cat", "c2", "d1", "p1", "w2", "u1", "2021-01-01", 0);
        hire("u4", "Dan", "c1", "d2", "p1", "w1", "u2", "2020-01-01", 1);
        // Only direct reports count: u2 and u3 name u1, status-0 u3 included, while u4 reports to
        // u2.
        assertEquals(Set.of("u2", "u3"), Set.copyOf(users.filterSubordinates(List.of("u1"))));
        // Replaces superior u1 with u9 on every user who reported to u1, so u9 now has u2 and u3.
        users.updateSuperior("u1", "u9");
        assertEquals(Set.of("u2", "u3"), Set.copyOf(users.filterSubordinates(List.of("u9"))));
        assertEquals(List.of("u4"), users.filterSubordinates(List.of("u2")));
        assertEquals(Set.of("d1", "d2"), Set.copyOf(users.getDeptIdsForCompany("c1")));
        assertEquals(Set.of("u2", "u4"), Set.copyOf(uids(users.getUsersForDepartment("c1", "d2"))));
        // Pages of two over w1's in-office u1, u2 and u4: u4 and u2 first, then u1.
        assertEquals(List.of("u4", "u2"), uids(users.getUsersForWorkAddress("w1", 0, 2)));
        assertEquals(List.of("u1"), uids(users.getUsersForWorkAddress("w1", 2, 2)));
        // Status-0 u3 at w2 is left out.
        assertEquals(Set.of("u1", "u2", "u4"), Set.copyOf(users.findUserIdForWorkAddress(List.of("w1", "w2"))));
        // u3's company c2 is absent because u3 is status 0, and c1 appears once for u1 and u4.
        assertEquals(List.of("c1"), users.getCompanyForUser(List.of("u1", "u3", "u4")));
    }
}
