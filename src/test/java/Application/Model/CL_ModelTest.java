/*
 * Tests the model classes against files under the default path. Parameter templates are updated in
 * place, and rewriting a parameter file keeps its length. Starting shortcuts come back in file
 * order, toolbar translations are non-empty and distinct in each language, and an encoding
 * round-trips. CL_TestSupport.reset runs before each test, and the tests depend on that fresh
 * start.
 */
package Application.Model;

import Application.CL_TestSupport;

import Bean.CL_BeanLanguage;
import Bean.CL_BeanShortcut;

import Util.CL_Crypto;
import Util.CL_Path;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class CL_ModelTest
{
	@Before
	public void setUp() throws Exception
	{
		CL_TestSupport.reset();
	}

	@Test
	public void aTemplateKeepsItsNamesWhenTheCurrentValuesGoIn() throws Exception
	{
		File template = new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML");
		// The template holds only LANG, so the asserts below show that updating STYLE, which the
		// template lacks, adds no record and the count stays at 1.
		java.nio.file.Files.writeString(template.toPath(), "<PARAMETERS><RECORD><PAR_NAME>LANG</PAR_NAME><PAR_VALUE>FRA</PAR_VALUE></RECORD></PARAMETERS>");
		CL_Parameters3.updateRecord("LANG", "ENG");
		CL_Parameters3.updateRecord("STYLE", "Motif");
		assertEquals("ENG", CL_Parameters.selectAll(template.getPath()).get(0).getValue());
		assertEquals(1, CL_Parameters.selectAll(template.getPath()).size());
		// An unknown name gives an empty string, not null.
		assertEquals("", CL_Parameters.get("NOSUCHNAME"));
	}

	@Test
	public void rewritingAFileDoesNotMakeItGrow() throws Exception
	{
		File xml = new File(CL_Path.getDefault() + "XML/PARAMETERS.XML");
		CL_Parameters.set("APPX", "1");
		// The length is taken after the first write of "1". Writing "2" and then "1" again must
		// give the same length, so a rewrite replaces the value rather than appending.
		long lLength = xml.length();
		CL_Parameters.set("APPX", "2");
		CL_Parameters.set("APPX", "1");
		assertEquals(lLength, xml.length());
	}

	@Test
	public void startShortcutsInFileOrderAndIDsAfterTheHighest() throws Exception
	{
		String[][] shortcuts = { { "A", "true" }, { "B", "false" }, { "C", "true" } };
		for (String[] s : shortcuts)
		{
			CL_BeanShortcut bs = new CL_BeanShortcut();
			bs.setName(s[0]);
			bs.setStart(Boolean.parseBoolean(s[1]));
			CL_Shortcuts.addRecord(bs);
		}
		assertEquals("A", CL_Shortcuts.selectStarts().get(0).getName());
		assertEquals("C", CL_Shortcuts.selectStarts().get(1).getName());
		// After the reset, A, B and C are numbered 1 to 3. Deleting B leaves 3 as the highest, so
		// nextID must give 4, not the record count plus one.
		CL_Shortcuts.deleteRecord(CL_Shortcuts.selectAll().get(1));
		assertEquals("4", CL_Shortcuts.nextID());
	}

	@Test
	public void toolbarNamesAreDistinctInEachLanguage()
	{
		int[] toolbar = { 83, 4, 5, 6, 7, 12, 13, 14, 15, 8, 9, 10, 1, 11, 82, 84 };
		for (CL_BeanLanguage bl : CL_Languages.selectAll())
		{
			Set<String> names = new HashSet<String>();
			// Set.add returns false on a repeat, so a duplicate name fails just like an empty one,
			// and the message names the language code and ID.
			for (int iID : toolbar)
				assertTrue(bl.getCode() + " " + iID, !CL_Translations.translateByID(iID, bl.getCode()).equals("") && names.add(CL_Translations.translateByID(iID, bl.getCode())));
		}
	}

	@Test
	public void anEncodedBaseComesBackAndNoLongerStartsWith20()
	{
		String sEncoded = CL_Crypto.cr("20231001", 29);
		// The encoded text must lose the plain "20" prefix, and decr2 with the same 29 must
		// restore the input.
		assertFalse(sEncoded.startsWith("20"));
		assertEquals("20231001", CL_Crypto.decr2(sEncoded, 29));
	}
}
