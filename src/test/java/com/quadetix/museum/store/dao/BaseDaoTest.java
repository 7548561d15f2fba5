/*
 * Checks BaseDao's table probe and its field-keyed delete through a small subclass whose add
 * inserts one visit row. Each test starts from TestSupport.freshApp.
 */
package com.quadetix.museum.store.dao;

import com.quadetix.museum.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BaseDao on the app's database (DB), through the small subclass a DAO would be. */
@RunWith(RobolectricTestRunner.class)
public class BaseDaoTest {

	@Before
	public void freshApp() throws Exception {
		TestSupport.freshApp();
	}

	static class VisitDao extends BaseDao {
		void add(String spot) {
			// The spot is bound as a parameter, so the insert needs no quoting. The visit table
			// must already exist.
			db.execSQL("INSERT INTO visit (spot) VALUES (?)", new Object[] { spot });
		}
	}

	@Test
	public void tableExistsAndRowsDeletedByField() {
		VisitDao dao = new VisitDao();
		assertFalse(dao.isExistsTable("visit"));
		dao.db.execSQL("CREATE TABLE visit (spot TEXT)");
		assertTrue(dao.isExistsTable("visit"));
		dao.add("1");
		dao.add("1");
		dao.add("2");
		// Two rows hold "1", so the first delete returns 2 and a repeat returns 0. The single "2"
		// row is then removed on its own.
		assertEquals(2, dao.deleteByField("visit", "spot", "1"));
		assertEquals(0, dao.deleteByField("visit", "spot", "1"));
		assertEquals(1, dao.deleteByField("visit", "spot", "2"));
	}
}
