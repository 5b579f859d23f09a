package Util;

import Application.CL_Application;

import java.io.File;

/**
 * Install folder of the program
 */
public class CL_Path
{
	/**
	 * The install folder given at start (CL_Application.DEFAULT_JAR), ending with a separator
	 */
	public static String getDefault()
	{
		if( CL_Application.DEFAULT_JAR.endsWith(File.separator) )
			return CL_Application.DEFAULT_JAR;
		return CL_Application.DEFAULT_JAR + File.separator;
	} // Fin getDefault()
}
