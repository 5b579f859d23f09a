/*
 * Stores shortcuts (name, address, open-at-start mark) as RECORD elements and offers listing,
 * filtering, adding, changing and deleting through static methods. Reads turn each RECORD into a
 * CL_BeanShortcut; writes parse the document, change the DOM and hand it to CL_File.transformXml.
 * Records are keyed by the numeric SHO_ID: addRecord numbers a new record through nextID, and
 * updateRecord and deleteRecord find theirs through findRecord by the bean's ID, so the bean must
 * carry the ID of a stored record. Errors go to showError as a dialog and are not rethrown.
 */
package Application.Model;

import Bean.CL_BeanShortcut;

import Constants.CL_Constants;

import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps the shortcuts in XML/SHORTCUTS.XML, one RECORD with SHO_ID, SHO_NAME, SHO_ADDRESS and
 * SHO_START a shortcut. Every method parses the whole file again, and the add, update and delete
 * methods rewrite it in full through transformXml.
 */
public class CL_Shortcuts implements CL_Constants
{
 /**
  * Resolved once, when the class loads, against the folder that CL_Path.getDefault returns.
  */
 private static String XMLFILE = CL_Path.getDefault()+"XML/SHORTCUTS.XML";
// *********************************************************************************************************************************
 public static void makeBak()
  {
   CL_File.makeBak(XMLFILE);
  }
// *********************************************************************************************************************************
 /**
  * All shortcuts in file order; on any error the records read so far are returned.
  */
 public static ArrayList<CL_BeanShortcut> selectAll()
  {
   ArrayList<CL_BeanShortcut> al = new ArrayList<CL_BeanShortcut>();
   try
	{
	 // Whitespace text nodes sit between the elements, hence the RECORD name test below.
	 NodeList records = CL_File.parseXml(XMLFILE).getDocumentElement().getChildNodes();
	 for (int k=0; k < records.getLength(); k++)
	  {
	   if (records.item(k).getNodeName().equals("RECORD"))
		{
		 NodeList recordChildren = records.item(k).getChildNodes();
		 // Fields missing from a RECORD keep the bean defaults: ID 0, empty name and address,
		 // start false.
		 CL_BeanShortcut bs = new CL_BeanShortcut();
		 for (int l=0; l < recordChildren.getLength(); l++)
		  {
		   // A SHO_ID that is not a decimal int throws NumberFormatException, which ends the whole
		   // read in the catch below; the record being built is not added.
		   if (recordChildren.item(l).getNodeName().equals("SHO_ID")) {bs.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));}
		   if (recordChildren.item(l).getNodeName().equals("SHO_NAME")) {bs.setName(recordChildren.item(l).getTextContent());}
		   if (recordChildren.item(l).getNodeName().equals("SHO_ADDRESS")) {bs.setAddress(recordChildren.item(l).getTextContent());}
		   // parseBoolean gives true only for "true" in any letter case; any other text, such as
		   // "yes", gives false.
		   if (recordChildren.item(l).getNodeName().equals("SHO_START")) {bs.setStart(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));}
		  }
		 al.add(bs);
		}
	  }
	}
   catch (Exception ex)
	{
	 showError(ex);
	}
   return al;
  }
// *********************************************************************************************************************************
 /**
  * The shortcuts marked to open at start, in file order
  */
 public static ArrayList<CL_BeanShortcut> selectStarts()
  {
   ArrayList<CL_BeanShortcut> al = new ArrayList<CL_BeanShortcut>();
   // Reads through selectAll, so a read error has already been shown and the filter works on what
   // was read.
   for (CL_BeanShortcut bs : selectAll())
	{
	 if (bs.isStart()) {al.add(bs);}
	}
   return al;
  }
// *********************************************************************************************************************************
 /**
  * Highest SHO_ID plus one, "1" for a file with no records
  */
 public static String nextID()
  {
   // Starting at 0 makes an empty file give "1"; IDs 3 and 7 give "8". Deleting 7 from that pair
   // makes the next ID 4, so the highest ID can come back after a deletion.
   long lMaxID = 0;
   for (CL_BeanShortcut bs : selectAll())
	{
	 lMaxID = Math.max(lMaxID, bs.getID());
	}
   return ++lMaxID+"";
  }
// *********************************************************************************************************************************
 public static void addRecord(CL_BeanShortcut _bs)
  {
   try
	{
	 // nextID below reads the file again on its own; both reads see the same content, since
	 // nothing is written between them.
	 Document doc = CL_File.parseXml(XMLFILE);
	 Node record = doc.createElement("RECORD");
	 // The ID held by _bs is ignored and a fresh one is taken; isStart()+"" writes "true" or
	 // "false", which selectAll reads back with parseBoolean.
	 String[][] fields = {{"SHO_ID", nextID()}, {"SHO_NAME", _bs.getName()}, {"SHO_ADDRESS", _bs.getAddress()}, {"SHO_START", _bs.isStart()+""}};
	 for (String[] field : fields)
	  {
	   Node recordChild = doc.createElement(field[0]);
	   recordChild.appendChild(doc.createTextNode(field[1]));
	   record.appendChild(recordChild);
	  }
	 // Appended as the last child of the root, so selectAll lists the new shortcut last.
	 doc.getDocumentElement().appendChild(record);
	 CL_File.transformXml(doc, XMLFILE);
	}
   catch (Exception ex)
	{
	 showError(ex);
	}
  }
// *********************************************************************************************************************************
 /**
  * Gives the RECORD of _bs's ID the name, address and start mark of _bs
  */
 public static void updateRecord(CL_BeanShortcut _bs)
  {
   try
	{
	 Document doc = CL_File.parseXml(XMLFILE);
	 // Matched by ID only; with no match the file is still rewritten, its content unchanged.
	 Node record = findRecord(doc, _bs.getID());
	 if (record != null)
	  {
	   NodeList recordChildren = record.getChildNodes();
	   for (int l=0; l < recordChildren.getLength(); l++)
		{
		 // Only name, address and start change; SHO_ID stays, and a child missing from the record
		 // is not created.
		 if (recordChildren.item(l).getNodeName().equals("SHO_NAME")) {recordChildren.item(l).setTextContent(_bs.getName());}
		 if (recordChildren.item(l).getNodeName().equals("SHO_ADDRESS")) {recordChildren.item(l).setTextContent(_bs.getAddress());}
		 if (recordChildren.item(l).getNodeName().equals("SHO_START")) {recordChildren.item(l).setTextContent(_bs.isStart()+"");}
		}
	  }
	 CL_File.transformXml(doc, XMLFILE);
	}
   catch (Exception ex)
	{
	 showError(ex);
	}
  }
// *********************************************************************************************************************************
 public static void deleteRecord(CL_BeanShortcut _bs)
  {
   try
	{
	 Document doc = CL_File.parseXml(XMLFILE);
	 Node record = findRecord(doc, _bs.getID());
	 // No match leaves the document as it is; the write below happens either way.
	 if (record != null) {record.getParentNode().removeChild(record);}
	 CL_File.transformXml(doc, XMLFILE);
	}
   catch (Exception ex)
	{
	 showError(ex);
	}
  }
// *********************************************************************************************************************************
 /**
  * The RECORD whose SHO_ID text is the decimal _iID, or null
  */
 private static Node findRecord(Document _doc, int _iID)
  {
   // Every child is checked, not only RECORD elements; text nodes have no children, so they never
   // match.
   NodeList records = _doc.getDocumentElement().getChildNodes();
   for (int k=0; k < records.getLength(); k++)
	{
	 NodeList recordChildren = records.item(k).getChildNodes();
	 for (int l=0; l < recordChildren.getLength(); l++)
	  {
	   // Exact text compare: ID 7 matches "7" only, not "07".
	   if (recordChildren.item(l).getNodeName().equals("SHO_ID") && recordChildren.item(l).getTextContent().equals(_iID+"")) {return records.item(k);}
	  }
	}
   return null;
  }
// *********************************************************************************************************************************
 private static void showError(Exception _ex)
  {
   // Same message form as the other model classes: the exception message followed by the file name
   // in brackets.
   CL_OptionPane.showMessageDialog(null, _ex.getMessage()+" ["+(new File(XMLFILE)).getName()+"]", SOFTWARE,JOptionPane.ERROR_MESSAGE);
  }
}
