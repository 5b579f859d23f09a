/*
 * Reads language records from an XML file into CL_BeanLanguage beans, each record a RECORD element
 * with LAN_INDEX, LAN_ENCODING, LAN_CODE and LAN_COUNTRY children. Nothing here writes to the
 * file: each lookup parses the whole file anew with a DOM parser and walks the root's RECORD
 * children in document order. selectAll gathers the records, while selectByCode and selectByID
 * return the first record whose code or index matches, or null. Errors are shown in a dialog
 * naming the file rather than thrown.
 */
package Application.Model;

import Bean.CL_BeanLanguage;

import Constants.CL_Constants;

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

public class CL_Languages implements CL_Constants
{
 /**
  * Resolved once at class load from CL_Path's default folder.
  */
 private static String XMLFILE = CL_Path.getDefault()+"XML/LANGUAGES.XML";
// *********************************************************************************************************************************
 public static ArrayList<CL_BeanLanguage> selectAll()
  {
   ArrayList<CL_BeanLanguage> al = new ArrayList<CL_BeanLanguage>();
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
     	// One bean per RECORD; a missing child leaves that bean property at its default.
     	CL_BeanLanguage bl = new CL_BeanLanguage();
    	for (int l=0; l < recordChildren.getLength(); l++)
    	{
    	 // A non-numeric LAN_INDEX throws here and ends the scan; the catch returns the languages
    	 // gathered before that record.
    	 if (recordChildren.item(l).getNodeName().equals("LAN_INDEX")) {bl.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));}
    	 if (recordChildren.item(l).getNodeName().equals("LAN_ENCODING")) {bl.setEncoding(recordChildren.item(l).getTextContent());}
    	 if (recordChildren.item(l).getNodeName().equals("LAN_CODE")) {bl.setCode(recordChildren.item(l).getTextContent());}
    	 if (recordChildren.item(l).getNodeName().equals("LAN_COUNTRY")) {bl.setCountry(recordChildren.item(l).getTextContent());}
    	}
    	al.add(bl);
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
   // Runs after either return, so the stream is always closed before the caller gets the list.
   if (fis!=null) {try {fis.close();} catch (Exception e) {} fis = null;}
  }
}
// *********************************************************************************************************************************
 public static CL_BeanLanguage selectByCode(String _sCode)
  {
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
     	// ok is reset for each record, and all fields are still filled in, so the returned bean is
     	// complete whatever the order of its children.
     	boolean ok = false;
        CL_BeanLanguage bl = new CL_BeanLanguage();
    	for (int l=0; l < recordChildren.getLength(); l++)
    	{
    	 if (recordChildren.item(l).getNodeName().equals("LAN_INDEX")) {bl.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));}
    	 if (recordChildren.item(l).getNodeName().equals("LAN_ENCODING")) {bl.setEncoding(recordChildren.item(l).getTextContent());}
    	 // The code must equal _sCode exactly, case included, so a lookup for "EN" does not find a
    	 // record coded "en".
    	 if (recordChildren.item(l).getNodeName().equals("LAN_CODE")) {bl.setCode(recordChildren.item(l).getTextContent());if (recordChildren.item(l).getTextContent().equals(_sCode)) {ok = true;}}
    	 if (recordChildren.item(l).getNodeName().equals("LAN_COUNTRY")) {bl.setCountry(recordChildren.item(l).getTextContent());}
    	}
    	if (ok)
    	 {
 	      // With no finally block, the stream is closed here before the early return, and again
 	      // below for the not-found and error paths.
 	      if (fis!=null) {try {fis.close();} catch (Exception e) {} fis = null;}
 	      return bl;	
     	 }
	   }
	 }
	}
   catch (Exception ex) 
    {
     CL_OptionPane.showMessageDialog(null, ex.getMessage()+" ["+(new File(XMLFILE)).getName()+"]", SOFTWARE,JOptionPane.ERROR_MESSAGE);
    }
   if (fis!=null) {try {fis.close();} catch (Exception e) {} fis = null;}
   // null when no record matches or parsing failed, so callers must check for it.
   return null;
  }
// *********************************************************************************************************************************
 public static CL_BeanLanguage selectByID(int _iIndex)
  {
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
     	boolean ok = false;
        CL_BeanLanguage bl = new CL_BeanLanguage();
    	for (int l=0; l < recordChildren.getLength(); l++)
    	{
    	 if (recordChildren.item(l).getNodeName().equals("LAN_INDEX"))
   	 	  {
    	   // The index is parsed before it is compared, so a non-numeric LAN_INDEX in any earlier
    	   // record stops the search with the dialog and a null result.
    	   bl.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));
    	   // The comparison is on text, not on the parsed number: asking for 7 matches "7" but not
    	   // "07", though both parse to 7.
    	   if (recordChildren.item(l).getTextContent().equals(_iIndex+"")) {ok = true;}
    	  }
    	 if (recordChildren.item(l).getNodeName().equals("LAN_ENCODING")) {bl.setEncoding(recordChildren.item(l).getTextContent());}
    	 if (recordChildren.item(l).getNodeName().equals("LAN_CODE")) {bl.setCode(recordChildren.item(l).getTextContent());}
    	 if (recordChildren.item(l).getNodeName().equals("LAN_COUNTRY")) {bl.setCountry(recordChildren.item(l).getTextContent());}
    	}
    	if (ok)
    	 {
 	      if (fis!=null) {try {fis.close();} catch (Exception e) {} fis = null;}
 	      return bl;	
     	 }
	   }
	  }
	}
   catch (Exception ex) 
    {
     CL_OptionPane.showMessageDialog(null, ex.getMessage()+" ["+(new File(XMLFILE)).getName()+"]", SOFTWARE,JOptionPane.ERROR_MESSAGE);
    }
   if (fis!=null) {try {fis.close();} catch (Exception e) {} fis = null;}
   // null when nothing matches or the file could not be read.
   return null;
  }
}
