package com.jz.jar.oa.repository;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The caller's Spring context provides the one DSLContext of the oa database.
 */
public abstract class OABaseRepository {

	@Autowired
	protected DSLContext oaCtx;
}
