/*
 * Prints a message and a value to standard output, joined by a fixed separator.
 */
package cn.com.quanefen.tomato.utils.network.iss.imageloader.utils;

public class PublicLog {
	
	public static void showSystemLog(String msg ,Object obj)
	{
		System.out.println(msg +"   -- \uff1a "+obj);
	}

}
