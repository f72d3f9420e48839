package milelio;

public class Decrypt
{
	public static String encrypt(String text, int mode) throws Exception
	{
		throw new Exception("not available");
	}
}
