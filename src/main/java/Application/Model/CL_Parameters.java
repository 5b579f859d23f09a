/*
 * Reads and writes named string settings kept as RECORD elements of an XML document, for the whole
 * program through static methods. Lookups go through selectAll, which turns each RECORD into a
 * CL_BeanParameter, and get scans that list. Changes go through updateRecord, which edits the
 * parsed DOM in place and hands it to CL_File.transformXml. The package-private overloads take a
 * file path, so CL_Parameters3 reuses the same update code on another file. Parse and write
 * failures are caught and shown in an error dialog naming the file, and the caller goes on with
 * what was read.
 */
package Application.Model;

import Bean.CL_BeanParameter;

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
 * Keeps the settings in XML/PARAMETERS.XML, one RECORD with PAR_NAME and PAR_VALUE a setting.
 * Every method parses the whole file again; set rewrites it in full through transformXml.
 */
public class CL_Parameters implements CL_Constants
{
 /**
  * Resolved once, when the class loads, against the folder that CL_Path.getDefault returns; the
  * public methods all work on this path.
  */
 private static String XMLFILE = CL_Path.getDefault()+"XML/PARAMETERS.XML";
// *********************************************************************************************************************************
 public static void makeBak()
  {
   CL_File.makeBak(XMLFILE);
  }
// *********************************************************************************************************************************
 public static ArrayList<CL_BeanParameter> selectAll()
  {
   return selectAll(XMLFILE);
  }
// *********************************************************************************************************************************
 /**
  * Value of the setting, or "" when the file has none of that name
  */
 public static String get(String _sName)
  {
   // Linear scan over a fresh read; names compare case-sensitively, and the first matching record
   // wins if a name is stored twice. A read error gives an empty or partial list, so it also ends
   // in "".
   for (CL_BeanParameter bp : selectAll(XMLFILE))
	{
	 if (bp.getName().equals(_sName)) {return bp.getValue();}
	}
   return "";
  }
// *********************************************************************************************************************************
 public static void set(String _sName, String _sValue)
  {
   // The value is on disk when this returns, unless an error dialog was shown; the next get reads
   // it back from the file.
   updateRecord(XMLFILE, _sName, _sValue);
  }
// *********************************************************************************************************************************
 /**
  * Records of _sXmlFile; on any error the records read so far are returned.
  */
 static ArrayList<CL_BeanParameter> selectAll(String _sXmlFile)
  {
   ArrayList<CL_BeanParameter> al = new ArrayList<CL_BeanParameter>();
   try
	{
	 // The root's children include whitespace text nodes between the elements, hence the RECORD
	 // name test.
	 NodeList records = CL_File.parseXml(_sXmlFile).getDocumentElement().getChildNodes();
	 for (int k=0; k < records.getLength(); k++)
	  {
	   if (records.item(k).getNodeName().equals("RECORD"))
		{
		 NodeList recordChildren = records.item(k).getChildNodes();
		 // A RECORD lacking PAR_NAME or PAR_VALUE keeps the bean's default "" for it and is still
		 // added to the list.
		 CL_BeanParameter bp = new CL_BeanParameter();
		 for (int l=0; l < recordChildren.getLength(); l++)
		  {
		   if (recordChildren.item(l).getNodeName().equals("PAR_NAME")) {bp.setName(recordChildren.item(l).getTextContent());}
		   if (recordChildren.item(l).getNodeName().equals("PAR_VALUE")) {bp.setValue(recordChildren.item(l).getTextContent());}
		  }
		 al.add(bp);
		}
	  }
	}
   catch (Exception ex)
	{
	 // The message ends with the bare file name in brackets, e.g. "... [PARAMETERS.XML]"; no
	 // exception reaches the caller.
	 CL_OptionPane.showMessageDialog(null, ex.getMessage()+" ["+(new File(_sXmlFile)).getName()+"]", SOFTWARE,JOptionPane.ERROR_MESSAGE);
	}
   return al;
  }
// *********************************************************************************************************************************
 /**
  * Sets PAR_VALUE of the RECORD whose PAR_NAME is _sName; a name that the file lacks is not added.
  */
 static void updateRecord(String _sXmlFile, String _sName, String _sValue)
  {
   try
	{
	 Document doc = CL_File.parseXml(_sXmlFile);
	 NodeList records = doc.getDocumentElement().getChildNodes();
	 for (int k=0; k < records.getLength(); k++)
	  {
	   if (records.item(k).getNodeName().equals("RECORD"))
		{
		 // Both children must exist for a record to be changed; their order inside the RECORD does
		 // not matter.
		 Node name = null, value = null;
		 NodeList recordChildren = records.item(k).getChildNodes();
		 for (int l=0; l < recordChildren.getLength(); l++)
		  {
		   if (recordChildren.item(l).getNodeName().equals("PAR_NAME")) {name = recordChildren.item(l);}
		   if (recordChildren.item(l).getNodeName().equals("PAR_VALUE")) {value = recordChildren.item(l);}
		  }
		 // The loop goes on after a match, so every record carrying the name gets the new value.
		 if (name != null && value != null && name.getTextContent().equals(_sName)) {value.setTextContent(_sValue);}
		}
	  }
	 // Rewritten even when no record matched; a parse failure skips this write, so the file stays
	 // as it was.
	 CL_File.transformXml(doc, _sXmlFile);
	}
   catch (Exception ex)
	{
	 CL_OptionPane.showMessageDialog(null, ex.getMessage()+" ["+(new File(_sXmlFile)).getName()+"]", SOFTWARE,JOptionPane.ERROR_MESSAGE);
	}
  }
}
