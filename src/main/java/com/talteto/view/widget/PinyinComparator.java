/*
 * Orders SortModel entries by their sort letters, puts "#" entries before all others and compares
 * the rest as plain strings.
 */
package com.talteto.view.widget;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	/*
	 * 字母索引的排序比较器，"#"排在前面
	 */
	public int compare(SortModel o1, SortModel o2) {
		// Two "#" entries compare equal; both getSortLetters values must be non-null.
		if (o2.getSortLetters().equals("#")) {
			return o1.getSortLetters().equals("#") ? 0 : 1;
		} else if (o1.getSortLetters().equals("#")) {
			return -1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}

	}

}
