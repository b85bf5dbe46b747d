/*
 * Exercises the app's content provider through a ContentResolver and its authority, across the
 * ths, help, thscat and areas paths. An insert returns a URI with the row's key appended: the type
 * for ths, and pid then id for help. Reads select either by that key path or by a selection with
 * arguments. Type and area values made from System.nanoTime keep rows from other tests or runs
 * from matching. The last test checks that a cursor's observer hears of a later insert.
 */
package com.velrono.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.velrono.android.AppTestBase;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's provider, reached by its authority as any caller would. */
public class VelronoProviderTest extends AppTestBase {

	private static final Uri BASE = Uri.parse("content://com.bellara.android.apps.provider");
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void rowsAreInsertedReadByTheirUriAndDeletedWithArgs() {
		Uri ths = BASE.buildUpon().appendPath("ths").build();
		String type = "t" + System.nanoTime(), other = "o" + System.nanoTime();
		// Insert returns ths/type; inserting a second row with the same type shows that type is
		// not unique.
		assertEquals(Uri.withAppendedPath(ths, type), resolver.insert(ths, ths(type)));
		resolver.insert(ths, ths(type));
		resolver.insert(ths, ths(other));

		try (Cursor c = resolver.query(Uri.withAppendedPath(ths, type), new String[] { "type" }, null, null, null)) {
			assertEquals(2, c.getCount());
		}
		// Deleting with type=? removes both rows of that type and reports 2, leaving only other
		// among the two types.
		assertEquals(2, resolver.delete(ths, "type=?", new String[] { type }));
		try (Cursor c = resolver.query(ths, new String[] { "type" }, "type in (?,?)", new String[] { type, other },
				null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals(other, c.getString(0));
		}
	}

	@Test
	public void helpEntriesAreReadUnderTheirParentAndById() {
		Uri help = BASE.buildUpon().appendPath("help").build();
		// Help rows are keyed by pid then id. An insert returns help/5/1, and reading help/5
		// matches both rows under parent 5 but not the row under 6.
		assertEquals(Uri.withAppendedPath(help, "5/1"), resolver.insert(help, help(5, 1, "q1")));
		resolver.insert(help, help(5, 2, "q2"));
		resolver.insert(help, help(6, 1, "other"));

		try (Cursor c = resolver.query(Uri.withAppendedPath(help, "5"), new String[] { "title" }, null, null,
				"id")) {
			assertEquals(2, c.getCount());
		}
		try (Cursor c = resolver.query(Uri.withAppendedPath(help, "5/2"), new String[] { "title" }, null, null,
				null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("q2", c.getString(0));
		}
	}

	@Test
	public void theThscatAreaAndHelpCollectionsAreRead() {
		Uri thscat = BASE.buildUpon().appendPath("thscat").build();
		String type = "t" + System.nanoTime();
		ContentValues cat = ths(type);
		cat.put("id", 1);
		cat.put("name", "童装");
		resolver.insert(thscat, cat);
		// thscat rows are filtered by a selection rather than by a path.
		try (Cursor c = resolver.query(thscat, new String[] { "name" }, "type=?", new String[] { type }, null)) {
			assertEquals(1, c.getCount());
		}

		Uri areas = BASE.buildUpon().appendPath("areas").build();
		String area = "a" + System.nanoTime();
		ContentValues values = new ContentValues();
		values.put("showName", area);
		values.put("updated", 0);
		resolver.insert(areas, values);
		// An area is read back by its showName appended to the path.
		try (Cursor c = resolver.query(Uri.withAppendedPath(areas, area), new String[] { "showName" }, null, null,
				null)) {
			assertEquals(1, c.getCount());
		}

		Uri help = BASE.buildUpon().appendPath("help").build();
		resolver.insert(help, help(7, 1, "q7"));
		// A help read without a key path filters by pid in the selection instead.
		try (Cursor c = resolver.query(help, new String[] { "title" }, "pid=?", new String[] { "7" }, null)) {
			assertEquals(1, c.getCount());
		}
	}

	@Test
	public void aQueriedListHearsOfRowsAddedAfterIt() {
		Uri ths = BASE.buildUpon().appendPath("ths").build();
		AtomicBoolean changed = new AtomicBoolean();
		try (Cursor c = resolver.query(ths, new String[] { "type" }, null, null, null)) {
			// With a null handler, onChange runs on the thread that sends the notification.
			c.registerContentObserver(new ContentObserver(null) {
				@Override
				public void onChange(boolean selfChange) {
					changed.set(true);
				}
			});
			resolver.insert(ths, ths("t" + System.nanoTime()));
			// Idling the main looper lets the change notification be delivered before the flag is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(changed.get());
		}
	}

	private static ContentValues ths(String type) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("updated", 0);
		return values;
	}

	private static ContentValues help(int pid, int id, String title) {
		ContentValues values = new ContentValues();
		values.put("pid", pid);
		values.put("id", id);
		values.put("title", title);
		values.put("content", title + "?");
		values.put("updated", 0);
		return values;
	}
}
