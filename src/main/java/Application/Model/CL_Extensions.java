/*
 * Keeps extension records in an XML file, each one a RECORD element holding an EXT_ID number and
 * an EXT_NAME text. Each method that reads parses the whole file afresh with a DOM parser. The
 * methods that change data edit that tree in memory and pass it to transformXml, which overwrites
 * the same file. addRecord asks nextID for a new ID, and nextID parses the file a second time
 * before the record is added. The parsing methods catch any failure and show an error dialog
 * naming the file instead of throwing.
 */
package Application.Model;

import Bean.CL_BeanExtension;

import Constants.CL_Constants;

import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CL_Extensions implements CL_Constants
{
 /**
  * Resolved once when the class loads, from the default path given by CL_Path; all methods here
  * read or write this one file.
  */
 private static String XMLFILE = CL_Path.getDefault()+"XML/EXTENSIONS.XML";
// *********************************************************************************************************************************
 public static void makeBak()
  {
   CL_File.makeBak(XMLFILE);
  }
// *********************************************************************************************************************************
 public static void addRecord(CL_BeanExtension _be)
  {
   FileInputStream fis = null;
   Node record,recordChild,value;
   Document doc;
   try
	{
	 fis = new FileInputStream(new File(XMLFILE));
     InputSource src = new InputSource(fis);
     DOMParser prsr = new DOMParser();
     prsr.parse(src);
     doc = prsr.getDocument();
	 // Children are written EXT_ID first, then EXT_NAME, the order updateRecord needs when it
	 // looks for the name after the ID.
	 record = doc.createElement("RECORD");
	 recordChild = doc.createElement("EXT_ID");
	 record.appendChild(recordChild);
	 // nextID opens and parses the file itself, so the new ID comes from what is on disk, not from
	 // this tree.
	 value = doc.createTextNode(nextID()+"");
	 recordChild.appendChild(value);
	 recordChild = doc.createElement("EXT_NAME");
	 record.appendChild(recordChild);
	 value = doc.createTextNode(_be.getName());
	 recordChild.appendChild(value);
	 // The record goes under the document's first child, which is the root element only when
	 // nothing such as a comment or doctype precedes it in the file.
	 value = doc.getFirstChild();
	 value.appendChild(record);
 	 // normalize merges adjacent text nodes under the root before the tree is written back.
 	 doc.getDocumentElement().normalize();
	 transformXml(doc);
	}
   catch (Exception ex) 
	{
	 CL_OptionPane.showMessageDialog(null, ex.getMessage()+" ["+(new File(XMLFILE)).getName()+"]", SOFTWARE,JOptionPane.ERROR_MESSAGE);
	}
   finally
	{
	 // The stream is closed whether parsing succeeded or not; an error while closing is ignored.
	 if (fis!=null) {try {fis.close();} catch (Exception e) {} fis = null;}
	}
  }
// *********************************************************************************************************************************
 public static void deleteRecord(CL_BeanExtension _be)
  {
   FileInputStream fis = null;
   Node recordNode;
   NodeList recordChildren;
   Document doc;
   try
	{
	 fis = new FileInputStream(new File(XMLFILE));
     InputSource src = new InputSource(fis);
     DOMParser prsr = new DOMParser();
     prsr.parse(src);
   	 doc = prsr.getDocument();
	 NodeList records = doc.getDocumentElement().getChildNodes();
     for (int k=0; k < records.getLength(); k++)
	 {
	  if (records.item(k).getNodeName().equals("RECORD"))
	   {
    	recordNode = records.item(k);
     	recordChildren = recordNode.getChildNodes();
    	for (int l=0; l < recordChildren.getLength(); l++)
    	{
    	 // The match is exact text against the bean's ID turned into a string, so ID 5 matches an
    	 // EXT_ID of 5 but not 05 or a value padded with spaces.
    	 if (recordChildren.item(l).getNodeName().equals("EXT_ID") && recordChildren.item(l).getTextContent().equals(_be.getID()+""))
		  {
		   // The whole RECORD is detached in the in-memory tree; nothing reaches the file until
		   // transformXml below.
		   records.item(k).getParentNode().removeChild(records.item(k));
		  }
		}
	   }
	 }
	 // Runs even when no record matched, rewriting the file from the parsed tree.
	 transformXml(doc);
	}
   catch (Exception ex) 
	{
	 CL_OptionPane.showMessageDialog(null, ex.getMessage()+" ["+(new File(XMLFILE)).getName()+"]", SOFTWARE,JOptionPane.ERROR_MESSAGE);
	}
   finally
	{
	 if (fis!=null) {try {fis.close();} catch (Exception e) {} fis = null;}
	}
  }
// *********************************************************************************************************************************
 public static String nextID()
  {
   // Starting at zero makes a file with no RECORD elements yield "1".
   long lMaxID = 0;
   FileInputStream fis = null;
   Node recordNode;
   NodeList recordChildren;
   Document doc;
   try 
	{
	 fis = new FileInputStream(new File(XMLFILE));
     InputSource src = new InputSource(fis);
     DOMParser prsr = new DOMParser();
     prsr.parse(src);
   	 doc = prsr.getDocument();
	 NodeList records = doc.getDocumentElement().getChildNodes();
     for (int k=0; k < records.getLength(); k++)
	 {
	  if (records.item(k).getNodeName().equals("RECORD"))
	   {
    	recordNode = records.item(k);
     	recordChildren = recordNode.getChildNodes();
    	for (int l=0; l < recordChildren.getLength(); l++)
    	{
    	 if (recordChildren.item(l).getNodeName().equals("EXT_ID"))
		  {	
		   // IDs are compared as longs; a non-numeric EXT_ID throws, the dialog is shown, and the
		   // result is one more than the largest ID read before it.
		   if (lMaxID<Long.parseLong(recordChildren.item(l).getTextContent())) {lMaxID=Long.parseLong(recordChildren.item(l).getTextContent());}
		  }
		}
	   }
	 }
    }
   catch (Exception ex) {CL_OptionPane.showMessageDialog(null, ex.getMessage()+" ["+(new File(XMLFILE)).getName()+"]", SOFTWARE,JOptionPane.ERROR_MESSAGE);}
   finally
	{
	 if (fis!=null) {try {fis.close();} catch (Exception e) {} fis = null;}
	}
   // Example: IDs 3, 7 and 5 give a maximum of 7, returned as the string "8".
   return ++lMaxID+"";
  }
// *********************************************************************************************************************************
 public static ArrayList<CL_BeanExtension> selectAll()
  {
   ArrayList<CL_BeanExtension> al = new ArrayList<CL_BeanExtension>();
   Node recordNode;
   NodeList recordChildren;
   FileInputStream fis = null;
   Document doc;
   try
	{
	 fis = new FileInputStream(new File(XMLFILE));
     InputSource src = new InputSource(fis);
     DOMParser prsr = new DOMParser();
     prsr.parse(src);
   	 doc = prsr.getDocument();
	 NodeList records = doc.getDocumentElement().getChildNodes();
     for (int k=0; k < records.getLength(); k++)
	 {
	  if (records.item(k).getNodeName().equals("RECORD"))
	   {
    	recordNode = records.item(k);
     	recordChildren = recordNode.getChildNodes();
     	// One bean per RECORD; a missing EXT_ID or EXT_NAME leaves that property at the bean's
     	// default.
     	CL_BeanExtension be = new CL_BeanExtension();
    	for (int l=0; l < recordChildren.getLength(); l++)
    	{
    	 // A non-numeric EXT_ID makes parseInt throw, ending the scan; the catch then returns the
    	 // records collected so far.
    	 if (recordChildren.item(l).getNodeName().equals("EXT_ID")) {be.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));}
    	 if (recordChildren.item(l).getNodeName().equals("EXT_NAME")) {be.setName(recordChildren.item(l).getTextContent());}
    	}
    	al.add(be);
	   }
	 }
   return al;
  }
 catch (Exception ex) 
  {
   CL_OptionPane.showMessageDialog(null, ex.getMessage()+" ["+(new File(XMLFILE)).getName()+"]", SOFTWARE,JOptionPane.ERROR_MESSAGE);
   return al;
  }
 finally
  {
   // Runs after either return, so the stream is closed before the list reaches the caller.
   if (fis!=null) {try {fis.close();} catch (Exception e) {} fis = null;}
  }
}
// *********************************************************************************************************************************
 public static void transformXml(Document _document)
  {
   // Passes the edited tree and this class's file path to CL_File, which does the writing.
   CL_File.transformXml(_document, XMLFILE);
  }
// *********************************************************************************************************************************
 public static void updateRecord(CL_BeanExtension _be)
  {
   FileInputStream fis = null;
   Node recordNode;
   NodeList recordChildren;
   Document doc;
   try
	{
 	 fis = new FileInputStream(new File(XMLFILE));
     InputSource src = new InputSource(fis);
     DOMParser prsr = new DOMParser();
     prsr.parse(src);
   	 doc = prsr.getDocument();
 	 NodeList records = doc.getDocumentElement().getChildNodes();
     for (int k=0; k < records.getLength(); k++)
 	 {
 	  if (records.item(k).getNodeName().equals("RECORD"))
   	   {
     	recordNode = records.item(k);
      	recordChildren = recordNode.getChildNodes();
      	// ok is reset for each RECORD and turns true at a matching EXT_ID, so only an EXT_NAME
      	// that comes after that ID in the same record is renamed; a record whose name precedes its
      	// ID is left unchanged.
      	boolean ok = false;
    	 for (int l=0; l < recordChildren.getLength(); l++)
    	 {
    	  if (recordChildren.item(l).getNodeName().equals("EXT_ID"))
    	   {
    		if (recordChildren.item(l).getTextContent().equals(_be.getID()+"")) {ok = true;}
    	   }
    	  if (ok)
    	   {
     	    if (recordChildren.item(l).getNodeName().equals("EXT_NAME")) {recordChildren.item(l).setTextContent(_be.getName());}
    	   }
    	 }
	   }
 	 }
 	 // Written back whether or not a record matched.
 	 transformXml(doc);
	}
   catch (Exception ex) 
	{
	 CL_OptionPane.showMessageDialog(null, ex.getMessage()+" ["+(new File(XMLFILE)).getName()+"]", SOFTWARE,JOptionPane.ERROR_MESSAGE);
	}
   finally
	{
	 if (fis!=null) {try {fis.close();} catch (Exception e) {} fis = null;}
	}
  }
}
