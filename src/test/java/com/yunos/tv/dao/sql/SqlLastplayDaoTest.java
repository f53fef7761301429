package com.yunos.tv.dao.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.Program;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The history tables' rules: what each list holds, and what each delete removes. */
@RunWith(RobolectricTestRunner.class)
public class SqlLastplayDaoTest {

    @Before
    public void setUp() {
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
    }

    private static Program program(String id, long date, String belong, boolean synced, boolean shown) {
        Program p = new Program();
        p.id = id;
        p.dbDate = date;
        p.belong = belong;
        p.isUpdate = synced;
        p.isShow = shown;
        return p;
    }

    private static String ids(List<Program> list) {
        StringBuilder sb = new StringBuilder();
        for (Program p : list) {
            sb.append(p.id).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void listsAndDeletes() {
        SqlLastplayDao dao = SqlLastplayDao.getLastplayDao();
        for (Program p : Arrays.asList(program("a", 1, "0", false, true), program("kid", 2, "2", true, true),
                program("hidden", 3, "0", true, false))) {
            dao.replace(SqlLastplayDao.toValues(p));
        }
        // shown rows only, newest first; children's programs apart; unsent rows apart
        assertEquals("kid a", ids(SqlLastplayDao.getLastplayList(10)));
        assertEquals("kid", ids(SqlLastplayDao.getLastplaEduList(10)));
        assertEquals("a", ids(SqlLastplayDao.getLastplayLocalList(10)));
        assertEquals("hidden kid a", ids(SqlLastplayDao.getLastplayAllList(10)));
        assertEquals("kid", ids(SqlLastplayDao.getLastplayList(1)));

        // a signed-in user's server copies join the history for other apps, newest first
        SqlNetLastplayDao.addLastPlayPrograms(Arrays.asList(program("net", 5, "0", true, true)));
        assertEquals("net kid a", ids(SqlLastplayDao.getLastplayList(10, true)));
        assertEquals("kid a", ids(SqlLastplayDao.getLastplayList(10, false)));
        // a deleted server copy waits for the server to be told
        SqlNetLastplayDao.updateDeleteStatus("net");
        assertEquals("", ids(SqlNetLastplayDao.getLastplayList(10)));
        assertEquals("net", ids(SqlNetLastplayDao.getLastplayDeleteList(5)));

        // deleting the synced rows keeps the unsent one
        SqlLastplayDao.deleteAll(true);
        assertEquals("a", ids(SqlLastplayDao.getLastplayAllList(10)));
        SqlLastplayDao.deleteById("a");
        assertNull(SqlLastplayDao.getLastplayProgram("a"));
    }
}
