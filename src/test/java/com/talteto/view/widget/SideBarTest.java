/*
 * Drives SideBar with one touch stream over a 270 px bar of 27 rows of 10 px, and checks both the
 * listener calls and the popup TextView it updates. A second test checks that PinyinComparator
 * ranks two "#" entries equal.
 */
package com.talteto.view.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The brand library's letter index bar. */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

	@Test
	public void reportsAndShowsTheLetterUnderTheFinger() {
		Context context = RuntimeEnvironment.getApplication();
		SideBar bar = new SideBar(context);
		TextView dialog = new TextView(context);
		dialog.setVisibility(View.INVISIBLE);
		bar.setTextView(dialog);
		final List<String> letters = new ArrayList<String>();
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				letters.add(s);
			}
		});
		// 27 rows (A-Z, #) of 10 px each
		bar.measure(View.MeasureSpec.makeMeasureSpec(24, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 24, 270);

		long down = SystemClock.uptimeMillis();
		// y 25 falls in row 2 (rows 20 to 29 px), which is C.
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 12, 25, 0));
		// y 28 is still row 2, and the expected list holds one C, so an unchanged letter is not
		// reported again.
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 16, MotionEvent.ACTION_MOVE, 12, 28, 0));
		// y 125 is row 12, M, and the popup shows it while the finger is down.
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 32, MotionEvent.ACTION_MOVE, 12, 125, 0));
		assertEquals("M", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());
		// y 265 is row 26, the last one, "#".
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 48, MotionEvent.ACTION_MOVE, 12, 265, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 64, MotionEvent.ACTION_UP, 12, 265, 0));

		assertEquals("[C, M, #]", letters.toString());
		// Lifting the finger hides the popup again.
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}

	/** The brand library sorts its brands by index letter: two brands under "#" are equal in that order. */
	@Test
	public void twoBrandsUnderHashSortAsEquals() {
		SortModel first = new SortModel(), second = new SortModel();
		first.setSortLetters("#");
		second.setSortLetters("#");
		// Zero means neither brand is placed before the other.
		assertEquals(0, new PinyinComparator().compare(first, second));
	}
}
