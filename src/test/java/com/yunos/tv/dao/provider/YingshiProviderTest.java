/*
 * Tests the content provider that serves play history and favourites to other apps. Each test
 * registers the provider under its authority with Robolectric, writes rows through the DAOs, and
 * reads them back through a ContentResolver or the provider itself. The history test reads the
 * same URI in two forms: one JSON text per column when from=home is given, and plain table rows
 * through a projection. The favourites test also checks getType and what each call does on an
 * unknown path. setUp gives BusinessConfig the application before each test.
 */
package com.yunos.tv.dao.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.sql.SqlFavorDao;
import com.yunos.tv.dao.sql.SqlLastplayDao;
import com.yunos.tv.entity.Program;
import com.yunos.tv.entity.ProgramRBO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Other apps read the user's history and favourites through the provider. */
@RunWith(RobolectricTestRunner.class)
public class YingshiProviderTest {

    /**
     * Every URI below is this prefix plus a path such as history_list or favor_list, sometimes
     * with query parameters.
     */
    private static final String BASE = "content://" + YingshiProviderMetaData.AUTHORITY + "/";

    @Before
    public void setUp() {
        BusinessConfig.setApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a history entry with a play position and a date, then converts the Program with
     * ProgramRBO.toProgramRBO into the form addLastPlayProgram takes.
     */
    private static ProgramRBO played(String id, String name, int position, long date) {
        Program p = new Program();
        p.id = id;
        p.name = name;
        p.lastplayPosition = position;
        // dbDate sets the order in the home form: of the two listed rows, date 2000 (id 200) comes
        // before date 1000 (id 100).
        p.dbDate = date;
        return ProgramRBO.toProgramRBO(p);
    }

    @Test
    public void historyWrittenByPlayingIsReadBack() throws Exception {
        // The provider is registered before the DAO writes, so the resolver below can route BASE
        // URIs to it.
        Robolectric.setupContentProvider(YingshiProvider.class, YingshiProviderMetaData.AUTHORITY);
        SqlLastplayDao.addLastPlayProgram(played("100", "older", 10, 1000L), false, false);
        SqlLastplayDao.addLastPlayProgram(played("200", "newer", 20, 2000L), false, false);
        // This row is added with the first flag true, and the home query below does not count it.
        SqlLastplayDao.addLastPlayProgram(played("300", "an ad", 30, 3000L), true, false);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // The home screen's form: one JSON text a program, newest first, count given.
        Cursor home = resolver.query(Uri.parse(BASE + "history_list?from=home&count=5"), null, null, null, null);
        // Only two rows come back although count=5 leaves room, because the row added with the
        // first flag true is left out.
        assertEquals(2, home.getCount());
        // In the home form each program is a JSON text held as a column name, so the first name
        // parses to the newest entry: id 200, position 20.
        JSONObject first = new JSONObject(home.getColumnNames()[0]);
        assertEquals("200", first.getString("id"));
        assertEquals(20, first.getInt("lastplayPosition"));

        // The plain form: the table's rows through the projection.
        Cursor rows = resolver.query(Uri.parse(BASE + "history_list"), new String[]{"id", "name"}, "id=?",
                new String[]{"100"}, null);
        // A fresh cursor sits before its first row, so it must be moved before it is read.
        rows.moveToFirst();
        // Index 1 is name because the projection lists id and then name.
        assertEquals("older", rows.getString(1));
    }

    /** A series played from a handed-in list keeps its episode and count in the history. */
    @Test
    public void aSeriesPlayedFromAListKeepsItsEpisodeInTheHistory() {
        Robolectric.setupContentProvider(YingshiProvider.class, YingshiProviderMetaData.AUTHORITY);
        Program p = new Program();
        p.id = "400";
        p.name = "series";
        // Only lastSequence and fileCount are set besides the id and name, so the read-back checks
        // just these two columns of row 400.
        p.lastSequence = 3;
        p.fileCount = 12;
        SqlLastplayDao.addLastPlayProgram(ProgramRBO.toProgramRBO(p), false, false);
        Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(BASE + "history_list"),
                new String[]{"lastSequence", "fileCount"}, "id=?", new String[]{"400"}, null);
        rows.moveToFirst();
        // Indexes 0 and 1 follow the projection order, lastSequence then fileCount.
        assertEquals(3, rows.getInt(0));
        assertEquals(12, rows.getInt(1));
    }

    @Test
    public void favouritesAndUnknownUris() {
        // The provider instance is kept here, so query and getType go to it directly rather than
        // through a resolver.
        YingshiProvider provider = Robolectric.setupContentProvider(YingshiProvider.class,
                YingshiProviderMetaData.AUTHORITY);
        Program p = new Program();
        p.id = "7";
        p.name = "kept";
        // updateFavor with true stores the favourite that the home-form query below counts as its
        // one row.
        SqlFavorDao.updateFavor(p, true);
        Cursor favourites = provider.query(Uri.parse(BASE + "favor_list?from=home"), null, null, null, null);
        assertEquals(1, favourites.getCount());

        // history_list maps to the directory MIME type of the last-play table.
        assertEquals("vnd.android.cursor.dir/vnd.alitvyingshi.lastplay", provider.getType(Uri.parse(BASE + "history_list")));
        try {
            // An unknown path makes getType throw IllegalArgumentException; if it returned
            // instead, fail() ends the test.
            provider.getType(Uri.parse(BASE + "nothing"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // query swallows its own IllegalArgumentException: no cursor.
        assertNull(provider.query(Uri.parse(BASE + "nothing"), null, null, null, null));
    }
}
