/*
 * Checks how GsonParser reads one sample response: a "Rows" list, a named array, a single value
 * and a nested object. It also checks that missing keys and broken text give null or an empty list
 * instead of an exception. It then checks CacheHelper's string and integer reads and clearCache.
 * The last test writes a key tail straight into the shared preferences and nulls CacheHelper's
 * static "tail" field by reflection, so that the next read has to work out the tail again.
 */
package com.valmevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bratato.bean.RegionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** The first commit's parsing and cache rules that every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class ParsingAndCacheTest {

	/**
	 * The "Rows" array has two entries and "regions" has one. This is how the tests tell which
	 * array each parser read.
	 */
	private static final String ROWS = "{\"Total\":\"2\",\"Rows\":[{\"id\":\"1\",\"region_name\":\"雁峰区\"},"
			+ "{\"id\":\"2\",\"region_name\":\"石鼓区\"}],\"regions\":[{\"id\":\"3\",\"region_name\":\"珠晖区\"}],"
			+ "\"result\":\"1\",\"region_parent\":{\"id\":\"9\",\"region_name\":\"衡阳市\"}}";

	@Test
	public void parsesRowsNamedArraysValuesAndNestedObjects() {
		ArrayList<RegionBean> rows = GsonParser.parseRows2ObjList(ROWS.getBytes(), new RegionBean());
		// A size of 2 shows that only "Rows" is read, not the "regions" entry.
		assertEquals(2, rows.size());
		assertEquals("石鼓区", rows.get(1).getRegion_name());

		ArrayList<RegionBean> named = GsonParser.parseSpecJsonArr2ObjList(ROWS.getBytes(), "regions", new RegionBean());
		assertEquals("珠晖区", named.get(0).getRegion_name());

		assertEquals("1", GsonParser.getJsonValue(ROWS, "result"));
		assertEquals("衡阳市", GsonParser.getSpecify2Obj(ROWS, "region_parent", new RegionBean()).getRegion_name());

		// a single object is taken as a list of one
		assertEquals(1, GsonParser.parseJsonArray2ObjList("{\"id\":\"5\"}", new RegionBean()).size());
	}

	@Test
	public void missingOrBrokenPartsGiveNullNotErrors() {
		assertNull(GsonParser.getJsonValue(ROWS, "no_such_key"));
		// A missing "Rows" gives null, while non-JSON text passed to parseJsonArray2ObjList gives
		// an empty list. Callers must handle both.
		assertNull(GsonParser.parseRows2ObjList("{\"result\":\"0\"}".getBytes(), new RegionBean()));
		assertNull(GsonParser.parseSpecJsonArr2ObjList("not json".getBytes(), "regions", new RegionBean()));
		assertTrue(GsonParser.parseJsonArray2ObjList("not json", new RegionBean()).isEmpty());
	}

	@Test
	public void cacheKeepsValuesUntilCleared() {
		CacheHelper.setToCache("region_id", "3");
		CacheHelper.setToCache("stars", "four");
		assertEquals("3", CacheHelper.getFromCacheAsString("region_id"));
		assertEquals(Integer.valueOf(3), CacheHelper.getFromCacheAsInteger("region_id"));
		// "four" is not a number, so the integer read gives null instead of throwing.
		assertNull(CacheHelper.getFromCacheAsInteger("stars"));

		CacheHelper.clearCache();
		assertNull(CacheHelper.getFromCacheAsString("region_id"));
	}

	@Test
	public void renewedKeyTailKeepsStoredValues() throws Exception {
		String tail = (System.currentTimeMillis() + 3 * 24 * 3600 * 1000L) + "_STA"; // 3 of 15 days left
		// The value is stored under tail + "_region_id", the name with its key tail in front.
		// commit() writes it before the read below.
		CacheHelper.sharedPreferences.edit().putString(Const.LAST_KEY_TAIL, tail).putString(tail + "_region_id", "3").commit();
		Field read = CacheHelper.class.getDeclaredField("tail");
		read.setAccessible(true);
		// A static field takes a null receiver.
		read.set(null, null); // as in a new process
		try {
			assertEquals("3", CacheHelper.getFromCacheAsString("region_id"));
			// The read above renews the key tail, yet the value stored under the old tail is still
			// returned.
			assertNotEquals(tail, CacheHelper.getKeyTail());
		} finally {
			// Reset in finally, so later tests start from a re-read tail even when an assertion
			// fails.
			read.set(null, null);
		}
	}
}
