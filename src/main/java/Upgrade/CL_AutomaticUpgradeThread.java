/*
 * Checks on its own thread whether a newer release exists and, if the user agrees, downloads the
 * installer for this OS, records its version, opens it and ends the program. The constructor
 * starts the thread, and the field initializers have already run by then. The fetched text file at
 * PATH_UPGRADE is compared with VERSION by CL_UpgradeSoftwares.
 */
package Upgrade;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Servers;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class CL_AutomaticUpgradeThread extends Thread implements CL_Constants {

	/**
	 * When false, finding no newer version shows an error dialog with translation 50; when true
	 * that result stays silent.
	 */
	boolean isAutomatic = false;

	/**
	 * Each URL field calls getRandomServer separately, so the two installers may come from
	 * different servers.
	 */
	String						URL_AUTO_UPGRADE_WIN = "https://"+CL_Servers.getRandomServer()+"/DOWNLOADS/"+SOFTWARE.toLowerCase()+"_win32_setup.exe";
	String						PATH_AUTO_UPGRADE_WIN = CL_Path.getDefault()+"Upgrade/"+SOFTWARE.toLowerCase()+"_win32_setup.exe";
	String						URL_AUTO_UPGRADE_OTHER = "https://"+CL_Servers.getRandomServer()+"/DOWNLOADS/java_"+SOFTWARE.toLowerCase()+"_install.jar";
	String						PATH_AUTO_UPGRADE_OTHER = CL_Path.getDefault()+"Upgrade/java_"+SOFTWARE.toLowerCase()+"_install.jar";

	// The class constructor
	public CL_AutomaticUpgradeThread(boolean _isAutomatic) {
		// Copy
		isAutomatic = _isAutomatic;
		// Start
		this.start();
	}

	@Override
	public void run() {
		// If the version file cannot be fetched, the thread ends with no dialog, whatever
		// isAutomatic is.
		if (CL_HTTPGetFile.getFile("https://www.vendor-updates.example/UPGRADE/jes.txt", PATH_UPGRADE)==true){
			if (CL_UpgradeSoftwares.versionIsHigher(PATH_UPGRADE,VERSION)==true){
				int n = CL_OptionPane.showConfirmDialog(
						CL_Application.m_controller,
				    CL_Translations.translateByID(49,CL_Application.m_sLang),
		        SOFTWARE+" "+CL_UpgradeSoftwares.VERSIONUPGRADE,
				    JOptionPane.YES_NO_OPTION);

				if (n==JOptionPane.YES_OPTION){

					// OS Win ?
					if (System.getProperty("os.name").toLowerCase().contains("win")==true){
						// An os.name containing "win" picks the setup executable and every other
						// OS gets the jar. A failed download ends the thread here with nothing
						// recorded.
						if (CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_WIN, PATH_AUTO_UPGRADE_WIN)==true){

							// Automatic version downloaded
							CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);

							// Open it
							try{
								// Desktop supported
								if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN)==true){
									// The program exits even when opening fails or OPEN is
									// unsupported; only an exception from getDesktop itself skips
									// the exit, and the thread then ends silently.
									try {
									  Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_WIN));
								  }
									catch (IOException e) {
								    e.printStackTrace();
								  }
								}
								// Exit
								System.exit(0);
							}
							catch(Exception e){
							}
						}
					}
					else{
						if (CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_OTHER, PATH_AUTO_UPGRADE_OTHER)==true){

							// Automatic version downloaded
							CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);

							// Open it
							try{
								// Desktop supported
								if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN)==true){
									try {
									  Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_OTHER));
								  }
									catch (IOException e) {
								    e.printStackTrace();
								  }
								}
								// Exit
								System.exit(0);
							}
							catch(Exception e){
							}
						}
					}
				}
			}
			else{
				if (isAutomatic==false){
					CL_OptionPane.showMessageDialog(
						CL_Application.m_controller,
						CL_AWT.createLabel(CL_Translations.translateByID(50,CL_Application.m_sLang)),
						SOFTWARE,
						JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

}
