/*
 * Starts a Spring context from this class, which supplies the one DSLContext the scanned
 * repositories inject. It then seeds a company, a parent and a child department, a position, a
 * work address and two in-office staff, and prints what the repositories read back. Every id and
 * name carries a random run suffix. Nothing is deleted, so repeated runs against one database add
 * rows beside earlier ones without clashing.
 */
package com.jz.jar.oa;

import com.jz.jar.oa.repository.OACompanyRepository;
import com.jz.jar.oa.repository.OADepartmentRepository;
import com.jz.jar.oa.repository.OAPositionRepository;
import com.jz.jar.oa.repository.OAUserRepository;
import com.jz.jar.oa.repository.OAWorkAddressRepository;

import java.util.List;
import java.util.UUID;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Does a caller's part: one DSLContext bean for oa and a scan of the repository package.
 * Settings: OA_URL, OA_USER, OA_PASSWORD (environment) or oa.url, oa.user, oa.password (system properties).
 */
@Configuration
@ComponentScan("com.jz.jar.oa.repository")
public class OAExample {

	/**
	 * A system property wins over the environment variable, which wins over the fallback: for name
	 * "url", oa.url is read first, then OA_URL, then the given default. The environment value goes
	 * in as getProperty's default, which is how that order arises.
	 */
	static String setting(String name, String fallback) {
		String env = System.getenv("OA_" + name.toUpperCase());
		return System.getProperty("oa." + name, env != null ? env : fallback);
	}

	@Bean
	public DSLContext oaCtx() {
		// The dialect follows the URL: MARIADB for jdbc:mariadb:, MYSQL for jdbc:mysql:.
		return DSL.using(setting("url", "jdbc:mariadb://localhost:3306/oa"), setting("user", "oa"), setting("password", "oa"));
	}

	public static void main(String[] args) {
		// try-with-resources closes the context, and with it its beans, when main ends or throws.
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(OAExample.class)) {
			OACompanyRepository companies = context.getBean(OACompanyRepository.class);
			OADepartmentRepository departments = context.getBean(OADepartmentRepository.class);
			OAPositionRepository positions = context.getBean(OAPositionRepository.class);
			OAWorkAddressRepository addresses = context.getBean(OAWorkAddressRepository.class);
			OAUserRepository users = context.getBean(OAUserRepository.class);

			// Eight hex characters of a random UUID; the department listing below filters on this
			// suffix so that only this run's rows are shown.
			String run = UUID.randomUUID().toString().substring(0, 8);
			String company = "c-" + run, parent = "d1-" + run, child = "d2-" + run, position = "p-" + run, address = "w-" + run;
			// Per the company tests, the arguments after id, name and licence are the accounter,
			// cashier, IT assets keeper, work assets keeper and law holder, so u1 and u2 are given
			// these roles before either user row exists.
			companies.createCompany(company, "Example Co " + run, "L-1", "u1-" + run, "u2-" + run, "u1-" + run, "u2-" + run, "u1-" + run);
			// A null parent makes a top-level department; the child below names this one as parent
			// and passes 2 where the top level passes 1.
			departments.createDepartment(parent, "Head office " + run, null, 1, "u1-" + run);
			departments.createDepartment(child, "Accounts " + run, parent, 2, "u2-" + run);
			positions.createPosition(position, child, "Accountant " + run);
			addresses.createWorkAddress(address, "Main site " + run, "1 Example Road", "u1-" + run, "1,2,3,4,5", 0, 0.5, "09:00", "18:00");
			users.insUpdateUser("u1-" + run, "王一", "Ann " + run, "1300000" + run, company, address, parent, null, null, "2020-01-02", null, 1, 0, 0, 10, null, 1);
			// u2 sits in the child department, holds the position and reports to u1; the final 1
			// is the in-office status that lookups such as getUserByPosition require, as the user
			// tests show.
			users.insUpdateUser("u2-" + run, "李二", "Bob " + run, "1310000" + run, company, address, child, position, "u1-" + run, "2021-03-04", null, 1, 0, 0, 5, null, 1);

			System.out.println("company:     " + companies.getCompany(company));
			departments.getAllDepartment().stream().filter(d -> d.getId().endsWith(run))
					.forEach(d -> System.out.println("department:  " + d));
			System.out.println("staff of company: " + users.cntCompanyUser(company) + ", of " + child + ": " + users.cntDeptUser(child));
			// The fifth argument is the keyword, which the user tests show matching names and
			// phone numbers; u2's English name holds "Bob", so u2's uid is printed.
			System.out.println("search 'Bob': " + users.filterUidsByConditionsLimit(null, null, company, null, "Bob", null, null, 0, 10));
			System.out.println("holder of the position: " + users.getUserByPosition(position).getEnglishName());
			System.out.println("work address: " + addresses.getWorkAddress(address) + ", staff: " + users.getStaffNumByWorkAddressIds(List.of(address)));
		}
	}
}
