/*
 * Downloads an address to a local file in one blocking call, overwriting any existing file, and
 * returns true on success. On any failure it opens the vendor's downloads page, in the current
 * language, in the system browser when browsing is supported, and returns false.
 */
package Upgrade;

import Application.CL_Application;

import Constants.CL_Constants;

import java.awt.Desktop;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class CL_HTTPGetFile implements CL_Constants {

	/********************************** Get a file using its HTTP address, without progress window **********************************/
	public static boolean getFile(String address, String localFileName){
		try (InputStream in = new URL(address).openConnection().getInputStream()) {
			Files.copy(in, Paths.get(localFileName), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} // Exception: the download failed
		catch (Exception e) {
			// Desktop supported
			if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)==true){
				try {
					Desktop.getDesktop().browse(new URI("http://vendor-updates.example/downloads.aspx?LANGUAGE="+CL_Application.m_sLang));
				}
				catch (Exception e1) {
					// A browser failure is only printed, and the method still returns false.
					e1.printStackTrace();
				}
			}
			return false;
		}
	}
}
