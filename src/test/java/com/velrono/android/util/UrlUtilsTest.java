/*
 * Checks that getParamsFromUrl splits the query after the first "?" and percent-decodes each
 * value, so the encoded inner "?" and "&" stay inside url.
 */
package com.velrono.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlUtilsTest {

	@Test
	public void decodesTheValuesAfterTheFirstQuestionMark() {
		Parameters params = UrlUtils.getParamsFromUrl(
				"budou://m.api.shop.example/jump?url=http%3A%2F%2Fm.shop.example%2Fsay%3Fid%3D5001%26t%3D%E5%A5%BD&nav=1");
		assertEquals("http://m.shop.example/say?id=5001&t=好", params.getParameter("url"));
		assertEquals("1", params.getParameter("nav"));
	}
}
