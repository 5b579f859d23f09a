package Util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Save dialog of downloads and snapshots
 */
public class CL_OptionSavePane
{
	/**
	 * Opens the chooser on _file (its folder and name) and returns the chosen file, or null when
	 * the dialog is cancelled.
	 */
	public static File showSaveDialogFile(Component _parent, JFileChooser _chooser, String _sTitle, String _sApprove, File _file)
	{
		_chooser.setDialogTitle(_sTitle);
		_chooser.setSelectedFile(_file);
		if( _chooser.showDialog(_parent, _sApprove) != JFileChooser.APPROVE_OPTION )
			return null;
		return _chooser.getSelectedFile();
	} // Fin showSaveDialogFile()
}
