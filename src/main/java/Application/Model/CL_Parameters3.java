package Application.Model;

import Constants.CL_Constants;

import Util.CL_Path;

/**
 * XML/PARAMETERS3.XML: the template of PARAMETERS.XML that an upgrade brings, into which the
 * current values are merged
 */
public class CL_Parameters3 implements CL_Constants
{
 private static String XMLFILE = CL_Path.getDefault()+"XML/PARAMETERS3.XML";
// *********************************************************************************************************************************
 /**
  * Gives the setting _sName the value _sValue; a name that the template lacks is not added.
  */
 public static void updateRecord(String _sName, String _sValue)
  {
   CL_Parameters.updateRecord(XMLFILE, _sName, _sValue);
  }
}
