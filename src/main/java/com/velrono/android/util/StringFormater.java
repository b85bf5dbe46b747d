package com.velrono.android.util;

import java.math.BigDecimal;

public class StringFormater {

	/**
	 * 价格保留两位小数并去掉末尾的0，如9.90 -> 9.9，10.00 -> 10
	 */
	public static String getFormatPriceOrder(float price) {
		BigDecimal value = new BigDecimal(Float.toString(price)).setScale(2, BigDecimal.ROUND_HALF_UP);
		return value.compareTo(BigDecimal.ZERO) == 0 ? "0" : value.stripTrailingZeros().toPlainString();
	}
}
