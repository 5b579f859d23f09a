package Util;

import Constants.CL_Constants;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Files of the install folder: copies and the XML files of XML/
 */
public class CL_File
{
 /**
  * Copies _src over _dest; a failure is only printed.
  */
 public static void copy(File _src, File _dest)
  {
   try
    {
     Files.copy(_src.toPath(), _dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
   catch (Exception ex)
    {
     ex.printStackTrace();
    }
  }
// *********************************************************************************************************************************
 /**
  * Parses the whole XML file
  */
 public static Document parseXml(String XMLFILE) throws Exception
  {
   try (FileInputStream fis = new FileInputStream(new File(XMLFILE)))
    {
     DOMParser prsr = new DOMParser();
     prsr.parse(new InputSource(fis));
     return prsr.getDocument();
    }
  }
// *********************************************************************************************************************************
 public static void makeBak(String XMLFILE)
  {
   // With no file there is nothing to check or back up.
   if (!(new File(XMLFILE)).exists())
	{
	 return;
 	}
   FileInputStream fis = null;
 	try
	 {
	  fis = new FileInputStream(new File(XMLFILE));
	  InputSource src = new InputSource(fis);
      DOMParser prsr = new DOMParser();
      prsr.parse(src);
   	  Document doc = prsr.getDocument();
	  // reading the root checks the file before it is backed up
	  doc.getDocumentElement().getChildNodes();
      // The input stream is closed before the copy, so the file is not held open while it is read
      // again.
      if (fis!=null) {try {fis.close();} catch (Exception e) {} fis = null;}
 	  // Only a file that parsed is copied to .bak, so a broken file never replaces the last good
 	  // backup.
 	  CL_File.copy(new File(XMLFILE),new File(XMLFILE+".bak"));
	  }
	 catch (Exception ex)
	  {
	   if (fis!=null) {try {fis.close();} catch (Exception e) {} fis = null;}
	   // The file did not parse. A No exits the program; any other answer copies the
	   // .bak back over the file.
	   CL_OptionPane.showMessageDialog(null, "["+(new File(XMLFILE)).getPath()+"][.bak]", CL_Constants.SOFTWARE,JOptionPane.ERROR_MESSAGE);
	   if (CL_OptionPane.showConfirmDialog(null,"["+(new File(XMLFILE)).getName()+".bak]>>>["+(new File(XMLFILE)).getName()+"] ?",CL_Constants.SOFTWARE,JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION) {System.exit(0);return;}
 	   CL_File.copy(new File(XMLFILE+".bak"),new File(XMLFILE));
 	  }
 	 finally
	  {
 	   if (fis!=null) {try {fis.close();} catch (Exception e) {} fis = null;}
  	  }
  }
// *********************************************************************************************************************************
 public static void transformXml(Document _document, String XMLFILE)
  {
   try 
    {
	 // The whitespace between elements is dropped, as indenting adds its own at each write.
	 NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath().evaluate("//*[*]/text()[normalize-space()='']", _document, XPathConstants.NODESET);
	 for (int i = 0; i < blanks.getLength(); i++) {blanks.item(i).getParentNode().removeChild(blanks.item(i));}
	 // transforme l'arbre en source
	 Source source = new DOMSource(_document);
	 // définit le fichier de destination
	 File file = new File(XMLFILE);
	 Result resultat = new StreamResult(file);
	// crée une instance de transformeur
	 TransformerFactory fabrique = TransformerFactory.newInstance();
	 Transformer transformer = fabrique.newTransformer();
	 // réglage des propriétés de sortie
	 transformer.setOutputProperty(OutputKeys.INDENT,"yes");
	 transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
	 // écrit le fichier XML
	 transformer.transform(source, resultat);
	}
   catch (Exception ex)
    {
	 CL_OptionPane.showMessageDialog(null, ex.getMessage()+" ["+(new File(XMLFILE)).getName()+"]", CL_Constants.SOFTWARE,JOptionPane.ERROR_MESSAGE);
	}
   }
}
