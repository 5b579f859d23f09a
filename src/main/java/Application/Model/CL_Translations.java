package Application.Model;

import Constants.CL_Constants;

import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.io.File;

import javax.swing.JOptionPane;

import org.w3c.dom.NodeList;

/**
 * Read-only access to XML/TRANSLATIONS.XML: one RECORD a text, with its TRA_ID and one element a
 * language, named by the LAN_CODE of XML/LANGUAGES.XML. Every call parses the whole file again.
 */
public class CL_Translations implements CL_Constants
{
 private static String XMLFILE = CL_Path.getDefault()+"XML/TRANSLATIONS.XML";
// *********************************************************************************************************************************
 /**
  * Text _iID in the language _sLang, or "" when the file has none
  */
 public static String translateByID(int _iID, String _sLang)
  {
   try
	{
	 NodeList records = CL_File.parseXml(XMLFILE).getDocumentElement().getChildNodes();
	 for (int k=0; k < records.getLength(); k++)
	  {
	   if (records.item(k).getNodeName().equals("RECORD"))
		{
		 NodeList recordChildren = records.item(k).getChildNodes();
		 String sID = null, sText = "";
		 for (int l=0; l < recordChildren.getLength(); l++)
		  {
		   if (recordChildren.item(l).getNodeName().equals("TRA_ID")) {sID = recordChildren.item(l).getTextContent();}
		   if (recordChildren.item(l).getNodeName().equals(_sLang)) {sText = recordChildren.item(l).getTextContent();}
		  }
		 if ((_iID+"").equals(sID)) {return sText;}
		}
	  }
	}
   catch (Exception ex)
	{
	 CL_OptionPane.showMessageDialog(null, ex.getMessage()+" ["+(new File(XMLFILE)).getName()+"]", SOFTWARE,JOptionPane.ERROR_MESSAGE);
	}
   return "";
  }
}
