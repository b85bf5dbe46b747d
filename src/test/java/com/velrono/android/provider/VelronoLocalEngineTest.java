/*
 * Checks the local store. The shop history keeps only the 20 newest entries. The interstitial list
 * keeps each entry's page and shown flag, and updates apply only to entries still stored. Ids
 * built from System.nanoTime keep each test's interstitials apart from rows left by other runs,
 * which is why the loops count only matching ids.
 */
package com.velrono.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.velrono.android.AppTestBase;
import com.velrono.android.bean.InterstitialBean;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VelronoLocalEngineTest extends AppTestBase {

	private final VelronoLocalEngine engine = VelronoLocalEngine.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void theShopHistoryKeepsTheLatest20() {
		// 21 entries go in; with a cap of 20, the first, shop 1, must be dropped and the last,
		// shop 21, kept.
		for (int i = 1; i <= 21; i++) {
			engine.addShopHistory("shop " + i);
		}
		LinkedList<String> history = engine.getShopHistory();
		assertEquals(20, history.size());
		assertFalse(history.contains("shop 1"));
		assertTrue(history.contains("shop 21"));
	}

	@Test
	public void anInterstitialMarkedShownStaysShownAndTheOthersDoNot() {
		String main = "m" + System.nanoTime(), message = "n" + System.nanoTime();
		engine.addInterstitialList(Arrays.asList(interstitial(main, "/main"), interstitial(message, "/message")));
		InterstitialBean shown = interstitial(message, "/message");
		shown.setHasShow(true);
		engine.updateInterstitial(shown);

		int found = 0;
		for (InterstitialBean bean : engine.getInterstitials()) {
			if (bean.getId().equals(main) || bean.getId().equals(message)) {
				found++;
				assertEquals(bean.getId().equals(message) ? "/message" : "/main", bean.getPageName());
				// Only the message entry was updated as shown, so the flag must be true for it and
				// false for the main entry.
				assertEquals(bean.getId().equals(message), bean.isHasShow());
			}
		}
		assertEquals(2, found);
	}

	@Test
	public void anInterstitialNoLongerStoredLeavesTheStoredOnesAsTheyWere() {
		String gone = "g" + System.nanoTime(), kept = "k" + System.nanoTime();
		engine.addInterstitialList(Arrays.asList(interstitial(gone, "/main"), interstitial(kept, "/message")));
		// Updating an id that was deleted must neither bring its row back nor change the other
		// stored rows.
		engine.deleteInterstitial(gone);
		InterstitialBean shown = interstitial(gone, "/main");
		shown.setHasShow(true);
		engine.updateInterstitial(shown);

		int found = 0;
		for (InterstitialBean bean : engine.getInterstitials()) {
			assertNotEquals(gone, bean.getId());
			if (bean.getId().equals(kept)) {
				found++;
				assertEquals("/message", bean.getPageName());
				assertFalse(bean.isHasShow());
			}
		}
		assertEquals(1, found);
	}

	private static InterstitialBean interstitial(String id, String page) {
		InterstitialBean bean = new InterstitialBean();
		bean.setId(id);
		bean.setPageName(page);
		bean.setTimeBegin(0);
		// The time range runs from 0 to an hour past now, in seconds since the epoch.
		bean.setTimeEnd(System.currentTimeMillis() / 1000 + 3600);
		bean.setImgUrl("http://img.shop.example/ad/" + id + ".png");
		bean.setLinkUrl("budou://m.api.shop.example/huodong?id=1");
		return bean;
	}
}
