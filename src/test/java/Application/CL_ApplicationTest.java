/*
 * JUnit tests of the program's start and end, run against the shared install folder of
 * CL_TestSupport. setUp restores the shipped XML before each test, and tearDown disposes the main
 * window. Most tests call CL_Application.main in this JVM and answer its dialogs from threads
 * started by answering. When the program has to exit or close, launch runs CL_Launcher in a child
 * JVM instead. The tests cover a start with no install, restoring a broken XML from its .bak,
 * merging XMLNEW templates on a first start, and storing and restoring the window place.
 */
package Application;

import Application.Model.CL_Parameters;
import Application.Model.CL_Shortcuts;
import Application.View.CL_TabbedPaneWithCloseIcons;

import Constants.CL_Constants;

import SplashScreen.CL_SplashScreen;

import Util.CL_Crypto;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static Application.CL_TestSupport.*;
import static org.junit.Assert.*;

public class CL_ApplicationTest implements CL_Constants
{
	/**
	 * Kept as a long so multiples do not overflow: 31 * DAY is 2,678,400,000, which is above the
	 * int maximum of 2,147,483,647.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	@Before
	public void setUp() throws Exception
	{
		reset();
	}

	@After
	public void tearDown()
	{
		if (CL_Application.m_controller != null)
			CL_Application.m_controller.dispose();
	}

	/** Runs CL_Launcher on _install in a process of its own and returns what it printed; it must end with 0 */
	private String launch(File _install, String _sMode) throws Exception
	{
		// The child reuses this JVM's java and class path, and exports the internal Xerces parser
		// package that CL_File imports. Errors are merged into the output stream.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"--add-exports=java.xml/com.sun.org.apache.xerces.internal.parsers=ALL-UNNAMED",
				"-cp", System.getProperty("java.class.path"), "Application.CL_Launcher", _install.getPath(), _sMode)
				.redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so the child cannot block on a full pipe.
		// A nonzero exit fails the test with that output as the message.
		String sOut = new String(p.getInputStream().readAllBytes());
		assertEquals(sOut, 0, p.waitFor());
		return sOut;
	}

	@Test
	public void withoutMarkerTheLaunchCommandShowsAndTheProgramEnds() throws Exception
	{
		File empty = Files.createTempDirectory("jes").toFile();
		// The install is an empty folder. The launcher prints each message it answers, and one of
		// them must name jes.jar.
		assertTrue(launch(empty, "answer").contains("jes.jar"));
	}

	@Test
	public void aBrokenFileIsRestoredFromItsBackup() throws Exception
	{
		File xml = new File(INSTALL, "XML/PARAMETERS.XML");
		// The first makeBak copies the valid shipped file to .bak, which the next assertion
		// compares text for text.
		CL_Parameters.makeBak();
		String sGood = Files.readString(xml.toPath());
		assertEquals(sGood, Files.readString(Paths.get(xml + ".bak")));
		Files.writeString(xml.toPath(), "<PARAMETERS><RECORD>");
		// The error message is answered OK and the confirmation YES, so makeBak copies the .bak
		// back over the file. A NO would call System.exit.
		Thread t = answering(() -> { answer(JOptionPane.OK_OPTION); answer(JOptionPane.YES_OPTION); });
		CL_Parameters.makeBak();
		t.join();
		assertEquals(sGood, Files.readString(xml.toPath()));
	}

	@Test
	public void firstStartAfterAnUpgrade() throws Exception
	{
		CL_Parameters.set("STYLE", "Motif");
		CL_Parameters.set("LANG", "ENG");
		CL_Application.m_sLang = "FRA";
		BROWSED.delete();
		// The last-download date is set 31 days back. After the start it must read today,
		// alongside five browser pages.
		CL_Parameters.set("AUTOMATICDOWNLOAD", DATEFORMATyyyyMMdd.format(new Date(System.currentTimeMillis() - 31 * DAY)));
		// The template lacks AUTOMATICVERSION and adds NEWNAME; its STYLE is Metal.
		File xmlNew = new File(INSTALL, "XMLNEW");
		xmlNew.mkdir();
		String sTemplate = Files.readString(Paths.get("src/XML/PARAMETERS.XML"))
				.replace("<PAR_NAME>AUTOMATICVERSION</PAR_NAME>", "<PAR_NAME>NEWNAME</PAR_NAME>");
		Files.writeString(new File(xmlNew, "PARAMETERS.XML").toPath(), sTemplate);
		Files.writeString(new File(xmlNew, "SHORTCUTS.XML").toPath(),
				"<SHORTCUTS><RECORD><SHO_ID>1</SHO_ID><SHO_NAME>New</SHO_NAME><SHO_ADDRESS>about:blank</SHO_ADDRESS><SHO_START>false</SHO_START></RECORD></SHORTCUTS>");
		new File(INSTALL, "XML/SHORTCUTS.XML").delete();
		// This empty file must be deleted by the start, just as XMLNEW must be.
		new File(INSTALL, "advertising.jar").createNewFile();

		// The language chooser of the first start: English
		Thread t = answering(() -> answer(JComboBox.class, combo -> {
			combo.setSelectedItem("English");
			find(SwingUtilities.getWindowAncestor(combo), JButton.class, b -> true).doClick();
		}));
		CL_Application.main(new String[] { INSTALL.getPath() });
		t.join();
		waitFor("main window", () -> CL_Application.m_controller.isShowing());

		// In the expected name order AUTOMATICVERSION is gone and NEWNAME appears. STYLE keeps the
		// stored Motif rather than the template's Metal.
		assertEquals(CL_Parameters.selectAll().stream().map(b -> b.getName()).collect(Collectors.toList()),
				java.util.Arrays.asList("LANG", "STYLE", "FIRSTSTART", "APPWIDTH", "APPHEIGHT", "APPX", "APPY", "AUTOMATICDOWNLOAD", "NEWNAME", "DOWNLOAD_DIRECTORY", "SNAPSHOT_FILE", "BASE"));
		assertEquals("Motif", CL_Parameters.get("STYLE"));
		// BASE is compared with the output of CL_Crypto.cr, so the test does not spell out the
		// encoded characters.
		assertEquals(CL_Crypto.cr("20231001", 29), CL_Parameters.get("BASE"));
		assertEquals("New", CL_Shortcuts.selectAll().get(0).getName());
		assertFalse(xmlNew.exists() || new File(INSTALL, "advertising.jar").exists());
		assertTrue(UIManager.getLookAndFeel().getClass().getName().contains("Motif"));
		assertTrue(CL_SplashScreen.imageLoaded);
		assertEquals("ENG", CL_Parameters.get("LANG"));
		assertEquals("false", CL_Parameters.get("FIRSTSTART"));
		assertEquals(DATEFORMATyyyyMMdd.format(new Date()), CL_Parameters.get("AUTOMATICDOWNLOAD"));
		// The vendor pages, in the user's language (and the downloads page, as the version check fails)
		waitFor("5 pages in the browser", () -> browsed().stream().filter(s -> s.startsWith("https://")).count() == 5);
		// Every logged address must end with the chosen ENG, not with the FRA that was current
		// before the start.
		assertTrue(browsed().stream().allMatch(s -> s.endsWith("LANGUAGE=ENG")));
	}

	@Test
	public void laterStartRestoresThePlaceAndOpensTheStartShortcuts() throws Exception
	{
		// This date is only 5 days back, and the start must leave it unchanged.
		String sRecent = DATEFORMATyyyyMMdd.format(new Date(System.currentTimeMillis() - 5 * DAY));
		String[][] values = { { "FIRSTSTART", "false" }, { "LANG", "ENG" }, { "APPX", "120" }, { "APPY", "70" }, { "APPWIDTH", "1000" }, { "APPHEIGHT", "900" }, { "AUTOMATICDOWNLOAD", sRecent } };
		for (String[] v : values)
			CL_Parameters.set(v[0], v[1]);
		// A and C are start shortcuts and B is not, so two tabs are expected. C's address has no
		// scheme and holds {LANGUAGE}.
		Files.writeString(new File(INSTALL, "XML/SHORTCUTS.XML").toPath(), "<SHORTCUTS>"
				+ "<RECORD><SHO_ID>1</SHO_ID><SHO_NAME>A</SHO_NAME><SHO_ADDRESS>about:blank</SHO_ADDRESS><SHO_START>true</SHO_START></RECORD>"
				+ "<RECORD><SHO_ID>2</SHO_ID><SHO_NAME>B</SHO_NAME><SHO_ADDRESS>about:blank</SHO_ADDRESS><SHO_START>false</SHO_START></RECORD>"
				+ "<RECORD><SHO_ID>3</SHO_ID><SHO_NAME>C</SHO_NAME><SHO_ADDRESS>localhost:1/?l={LANGUAGE}</SHO_ADDRESS><SHO_START>true</SHO_START></RECORD></SHORTCUTS>");

		CL_Application.main(new String[] { INSTALL.getPath() });
		waitFor("main window", () -> CL_Application.m_controller.isShowing());
		assertEquals(new java.awt.Point(120, 70), CL_Application.m_controller.getLocation());
		assertEquals(new java.awt.Dimension(1000, 900), CL_Application.m_controller.getSize());
		assertEquals(2, find(CL_Application.m_controller, CL_TabbedPaneWithCloseIcons.class, x -> true).getTabCount());
		assertEquals("http://localhost:1/?l=ENG", find(CL_Application.m_controller, JTextField.class, x -> true).getText());
		assertEquals(sRecent, CL_Parameters.get("AUTOMATICDOWNLOAD"));
	}

	@Test
	public void closingTheWindowStoresItsPlace() throws Exception
	{
		// This test uses a fresh install of its own, because the child process writes
		// PARAMETERS.XML and then exits.
		File install = Files.createTempDirectory("jes").toFile();
		copyTree(Paths.get("src/XML"), install.toPath().resolve("XML"));
		copyTree(Paths.get("src/Images"), install.toPath().resolve("Images"));
		File xml = new File(install, "XML/PARAMETERS.XML");
		// Every stored true becomes false, so FIRSTSTART cannot bring up the first-start dialog in
		// the child.
		Files.writeString(xml.toPath(), Files.readString(xml.toPath()).replace("<PAR_VALUE>true<", "<PAR_VALUE>false<"));
		launch(install, "close");
		// Whitespace is stripped so the checks ignore the indentation the XML writer adds. 100,60
		// is where CL_Launcher moved the window.
		String sXml = Files.readString(xml.toPath()).replaceAll("\\s", "");
		for (String s : new String[] { "APPX</PAR_NAME><PAR_VALUE>100<", "APPY</PAR_NAME><PAR_VALUE>60<", "APPWIDTH</PAR_NAME><PAR_VALUE>1024<", "APPHEIGHT</PAR_NAME><PAR_VALUE>720<" })
			assertTrue(s, sXml.contains(s));
	}
}
