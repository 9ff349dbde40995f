/*
 * Base for the repository tests: the context comes from OAExample, so the tests use the database
 * named by its settings. Before each test, every table in the generated schema is dropped and
 * oa.sql from the test classpath is replayed, giving each test empty tables.
 */
package com.jz.jar.oa.repository;

import com.jz.jar.oa.OAExample;
import com.jz.jooq.oa.DefaultSchema;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jooq.DSLContext;
import org.jooq.Table;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

/**
 * Wires the repositories as the example does, and gives each test new, empty tables from oa.sql.
 */
@SpringJUnitConfig(OAExample.class)
abstract class OARepositoryTest {

	@Autowired
	DSLContext oaCtx;

	@BeforeEach
	void newTables() throws Exception {
		for (Table<?> table : DefaultSchema.DEFAULT_SCHEMA.getTables()) {
			// The IF EXISTS form lets the first run pass when the tables are absent.
			oaCtx.dropTableIfExists(table).execute();
		}
		try (InputStream in = getClass().getResourceAsStream("/oa.sql")) {
			// Splitting on ";" assumes no semicolon appears inside a statement of oa.sql; blank
			// pieces, such as the text after the last ";", are skipped.
			for (String statement : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
				if (!statement.isBlank()) {
					oaCtx.execute(statement);
				}
			}
		}
	}
}
