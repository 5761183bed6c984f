package cn.bridera.calendarhd.dbservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bridera.calendarhd.domian.Memo;
import cn.bridera.calendarhd.util.Info;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoStoreTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void createsTheStoreWithItsFoldersAndBundledDatabases() {
		SQLiteDatabase db = new DBOpenHelper(context).getReadableDatabase();
		Cursor c = db.rawQuery("select filename from file order by _id", null);
		StringBuilder names = new StringBuilder();
		while (c.moveToNext()) {
			names.append(c.getString(0)).append('|');
		}
		c.close();
		assertEquals("随记|重要|购物|灵感|学习|", names.toString());
		assertTrue(new File(Info.DB_PATH + "/databases/bridera_jieqi.db").exists());
	}

	@Test
	public void savesFindsByDateAndDeletesAMemo() {
		MemoService service = new MemoService(context);
		service.save(new Memo(null, 1, 1371038400000L, "20130612", "下午 8:00", "星期三",
				"买菜", "买两斤青菜", 0, 0, "购物", "", "", ""));
		Memo found = service.find("20130612");
		assertEquals("买菜", found.getTitle());
		assertEquals("购物", found.getFile());
		assertEquals("买菜", service.findTitle("20130612"));
		assertFalse(service.hasMemo("20130613"));

		service.delete(found.get_id());
		assertNull(service.find("20130612"));
	}
}
