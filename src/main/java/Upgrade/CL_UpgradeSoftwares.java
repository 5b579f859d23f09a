package Upgrade;

import java.nio.file.Files;
import java.nio.file.Paths;

public class CL_UpgradeSoftwares {

	// Version read from the last downloaded version file
	public static String VERSIONUPGRADE = "";

	/********************************** Is the version in the file higher than the current one? **********************************/
	public static boolean versionIsHigher(String path, String currentVersion){
		try {
			VERSIONUPGRADE = Files.readAllLines(Paths.get(path)).get(0).trim();
			String[] upgrade = VERSIONUPGRADE.split("\\.");
			String[] current = currentVersion.split("\\.");
			// Number by number, a missing number counting as 0: 2023.10.1 < 2023.10.2 < 2023.11.0 < 2024.1
			for (int i = 0; i < Math.max(upgrade.length, current.length); i++){
				int iUpgrade = i < upgrade.length ? Integer.parseInt(upgrade[i]) : 0;
				int iCurrent = i < current.length ? Integer.parseInt(current[i]) : 0;
				if (iUpgrade != iCurrent){
					return iUpgrade > iCurrent;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
