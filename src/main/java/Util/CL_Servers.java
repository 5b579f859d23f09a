package Util;

import java.util.Random;

/**
 * Download servers of the vendor
 */
public class CL_Servers
{
	private static final String[] SERVERS = { "download1.vendor-updates.example", "download2.vendor-updates.example" };

	/**
	 * Host name of one of the download servers, picked at random
	 */
	public static String getRandomServer()
	{
		return SERVERS[new Random().nextInt(SERVERS.length)];
	} // Fin getRandomServer()
}
