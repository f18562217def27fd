/*
 * Exercises the database helper singleton on LectureLog rows. It inserts a row and gets the saved
 * entity back with its id, updates that row by primary key, looks rows up by a column-to-value
 * map, and deletes a row by id. A second user's row is stored first so that the userId filter is
 * seen to leave it out.
 */
package com.ixbelor.shanshanpendi.db.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ixbelor.shanshanpendi.db.table.LectureLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /** The classroom keeps listening time in LectureLog until GetLectureInfoTask has sent it. */
    @Test
    public void lectureLogIsStoredFoundByUserAndDeletedById() {
        DatabaseHelper helper = DatabaseHelper.getInstand();
        LectureLog log = new LectureLog();
        log.setUserId("u1");
        log.setCorseId("c9");
        log.setStartTime("1000");
        log.setListendType("0");
        LectureLog other = new LectureLog();
        other.setUserId("u2");
        other.setCorseId("c9");
        // This row is never read back, yet the expected result size of one relies on the u1 filter
        // excluding it.
        helper.inertEntity(other);

        LectureLog saved = (LectureLog) helper.inertWidthEntity(log);
        // The returned entity must carry an id other than -1, because the update and the delete
        // below both locate the row by it.
        assertNotEquals(-1, saved.getId());
        saved.setEndTime("61000");
        saved.setListendTime("60");
        assertTrue(helper.updateByPrimaryKey(saved));

        Map<String, String> where = new HashMap<String, String>();
        where.put("userId", "u1");
        List<?> found = helper.getObjectList(LectureLog.class, where);
        assertEquals(1, found.size());
        LectureLog row = (LectureLog) found.get(0);
        assertEquals("c9", row.getCorseId());
        assertEquals("60", row.getListendTime());
        assertEquals("0", row.getListendType());

        // The id is passed as text, built by joining it to an empty string, and the same where map
        // must then find no rows.
        assertTrue(helper.deleteById(LectureLog.class, "" + row.getId()));
        assertEquals(0, helper.getObjectList(LectureLog.class, where).size());
    }
}
