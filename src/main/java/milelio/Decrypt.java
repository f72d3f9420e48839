package milelio;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes the game's traffic: a body is Base64 text of AES/CBC data under KEY with a zero IV.
 * Mode 1 is plain text inside (requests, and the proxy's saved captures); mode 2 is zlib
 * compressed text inside (server responses).
 */
public class Decrypt
{
	public static final String KEY = "r4Nq8vT2mZ6pL0xW";

	/**
	 * Returns the decoded text; throws for text that is not in the given mode's form.
	 */
	public static String decrypt(String text, int mode) throws Exception
	{
		byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text.trim(), Base64.DEFAULT));
		if (mode == 2)
		{
			Inflater inflater = new Inflater();
			inflater.setInput(data);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			while (!inflater.finished())
			{
				int count = inflater.inflate(buffer);
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
				{
					throw new Exception("truncated data");
				}
				out.write(buffer, 0, count);
			}
			data = out.toByteArray();
		}
		return new String(data, "UTF-8");
	}

	/**
	 * The mode 1 form of a text, as the proxy saves a capture.
	 */
	public static String encode(String text) throws Exception
	{
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	private static Cipher cipher(int direction) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(direction, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(new byte[16]));
		return cipher;
	}
}
