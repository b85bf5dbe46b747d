/*
 * Checks that MD5.hexdigest returns a 32-character lower-case hex digest that keeps its leading
 * zeros.
 */
package com.velrono.android.dynamic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {

	@Test
	public void givesThe32DigitLowerCaseHexWithLeadingZeros() {
		assertEquals("00411460f7c92d2124a67ea0f4cb5f85", MD5.hexdigest("363"));
	}
}
