/*
 * Gives the DAO a null data source and checks that each operation degrades instead of throwing:
 * saving answers false and leaves the entity's id at -1, loading answers null and listing answers
 * an empty list.
 */
package com.fr.schedule;

import com.fr.schedule.dao.JdbcDaoManager;
import com.fr.schedule.output.EmailNotification;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Without a schedule data source the DAO saves and loads nothing, and says so.
 */
public class JdbcDaoManagerTest {

	@Test
	public void testWithoutDataSourceNothingIsSavedOrLoaded() {
		JdbcDaoManager dao = new JdbcDaoManager(null);
		EmailNotification mail = new EmailNotification("a@example.com", null, null, "subject", "body");
		assertFalse(dao.saveOrUpdate(mail));
		assertEquals(-1, mail.getId());
		assertNull(dao.load(EmailNotification.class, 1));
		assertEquals(0, dao.listAll(EmailNotification.class).size());
	}
}
