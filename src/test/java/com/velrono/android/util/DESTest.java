/*
 * Encrypts a sample sign-in text with DES.encode, then decrypts the Base64 result with a standard
 * JCE cipher to show the two match. The cipher uses DES, ECB and PKCS5 padding, with the UTF-8
 * bytes of the same key.
 */
package com.velrono.android.util;

import static org.junit.Assert.assertEquals;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DESTest {

	/** The sign-in's sn: the passport server decrypts it with the 8-byte key it handed out. */
	@Test
	public void theServerDecryptsTheTextWithTheKey() throws Exception {
		String text = "13912345678" + "e10adc3949ba59abbe56e057f20f883e" + "imei" + "02:00:00:00:00:00";
		String sn = DES.encode("k3Y9a7Qz", text);

		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec takes the first eight bytes of the key, and this key is exactly eight ASCII
		// characters.
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("k3Y9a7Qz".getBytes("UTF-8"))));
		assertEquals(text, new String(cipher.doFinal(Base64.getDecoder().decode(sn)), "UTF-8"));
	}
}
