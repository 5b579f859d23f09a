/*
 * Starts the desktop application. main sets JVM properties and an optional path argument, then
 * initialize does the rest in order: it checks for a marker file, moves any pending XMLNEW
 * configuration files into XML, applies the stored look and feel, shows a splash for three
 * seconds, may launch an automatic upgrade thread, and builds the controller window. The static
 * fields hold the language, style, controller and path that other code reads, and initialize fills
 * m_sLang and m_sStyle from CL_Parameters. On a first start a language dialog is shown instead of
 * calling start, which otherwise makes the controller visible.
 */
package Application;

import Application.Controller.CL_Controller;
import Application.Model.CL_Extensions;
import Application.Model.CL_Parameters;
import Application.Model.CL_Parameters3;
import Application.Model.CL_Shortcuts;

import Bean.CL_BeanParameter;

import Constants.CL_Constants;

import Options.CL_StartLangDialog;

import SplashScreen.CL_AsyncImageLoader;
import SplashScreen.CL_SplashScreen;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_Crypto;
import Util.CL_File;
import Util.CL_Path;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Main class
 */
public class CL_Application implements CL_Constants
{
	/**
	 * Shared static state: null until initialize creates the controller, so getController returns
	 * null before that point.
	 */
	public static CL_Controller m_controller = null;
	/**
	 * m_sLang stays "FRA" only until initialize reads LANG; m_sStyle is null until initialize
	 * reads STYLE.
	 */
	public static String m_sLang = "FRA", m_sStyle = null;
	/**
	 * Falls back to the working directory; main replaces it when exactly one argument is given.
	 */
	public static String DEFAULT_JAR = System.getProperty("user.dir");

	/**
	 * Initialization
	 */
	public void initialize()
	{
		System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
		try
		{
			// Without the XML/JES.HERE marker under CL_Path.getDefault(), or if checking it
			// throws, the user is shown the expected launch command with the install path argument
			// and the process exits.
			if(!new File(CL_Path.getDefault() + "XML/JES.HERE").exists())
			{
				JOptionPane.showMessageDialog(null, "java -jar '$INSTALL_PATH" + File.separator + "src" + File.separator + "jes.jar' '$INSTALL_PATH" + File.separator + "src" + File.separator + "'", SOFTWARE, JOptionPane.ERROR_MESSAGE);
				System.exit(0);
			}
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "java -jar '$INSTALL_PATH" + File.separator + "src" + File.separator + "jes.jar' '$INSTALL_PATH" + File.separator + "src" + File.separator + "'", SOFTWARE, JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
		
		// The backups are made before any of the XML files below are replaced or merged.
		CL_Extensions.makeBak();
		CL_Parameters.makeBak();
		CL_Shortcuts.makeBak();
		// A pending EXTENSIONS.XML is installed only when XML has none; an existing one is kept
		// and the pending copy stays until the XMLNEW cleanup below.
		if(!new File(CL_Path.getDefault() + "XML/EXTENSIONS.XML").exists() && new File(CL_Path.getDefault() + "XMLNEW/EXTENSIONS.XML").exists() )
		{
			CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/EXTENSIONS.XML"), new File(CL_Path.getDefault() + "XML/EXTENSIONS.XML"));
			new File(CL_Path.getDefault() + "XMLNEW/EXTENSIONS.XML").delete();
		}
		if(!new File(CL_Path.getDefault() + "XML/SHORTCUTS.XML").exists() && new File(CL_Path.getDefault() + "XMLNEW//SHORTCUTS.XML").exists() )
		{
			CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW//SHORTCUTS.XML"), new File(CL_Path.getDefault() + "XML/SHORTCUTS.XML"));
			new File(CL_Path.getDefault() + "XMLNEW//SHORTCUTS.XML").delete();
		}
		// Clears any leftover PARAMETERS3.XML so the merge starts from a fresh copy of the pending
		// file.
		if(new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML").exists())
		{
			new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML").delete();
		}
		if(new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").exists())
		{
			// Merge: the new PARAMETERS file goes to PARAMETERS3.XML, each current name and value
			// from CL_Parameters.selectAll is passed to CL_Parameters3.updateRecord, and the
			// result is copied back over PARAMETERS.XML. With no current file the pending one is
			// simply installed.
			if(new File(CL_Path.getDefault() + "XML/PARAMETERS.XML").exists())
			{
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML"), new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").delete();
				ArrayList<CL_BeanParameter> alBeanParameter = CL_Parameters.selectAll();
				for(int i = 0; i < alBeanParameter.size(); i++)
				{
					CL_Parameters3.updateRecord(alBeanParameter.get(i).getName(), alBeanParameter.get(i).getValue());
				}
				CL_File.copy(new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML"), new File(CL_Path.getDefault() + "XML/PARAMETERS.XML"));
			}			
			else
			{
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML"), new File(CL_Path.getDefault() + "XML/PARAMETERS.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").delete();				
			}
		}		
		// Removes the PARAMETERS3.XML working copy left by the merge; the next block acts only if
		// XMLNEW/PARAMETERS.XML still exists, for example when its delete failed.
		if(new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML").exists())
		{
			new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML").delete();
		}
		if(new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").exists())
		{
			if(new File(CL_Path.getDefault() + "XML/PARAMETERS.XML").exists())
			{
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML"), new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").delete();
				ArrayList<CL_BeanParameter> alBeanParameter = CL_Parameters.selectAll();
				for(int i = 0; i < alBeanParameter.size(); i++)
				{
					CL_Parameters3.updateRecord(alBeanParameter.get(i).getName(), alBeanParameter.get(i).getValue());
				}
				CL_File.copy(new File(CL_Path.getDefault() + "XML/PARAMETERS3.XML"), new File(CL_Path.getDefault() + "XML/PARAMETERS.XML"));
			}			
			else
			{
				CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML"), new File(CL_Path.getDefault() + "XML/PARAMETERS.XML"));
				new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").delete();				
			}
		}	
		
		// LANGUAGES.XML is copied but not deleted here; it is removed with the XMLNEW cleanup.
		if(!new File(CL_Path.getDefault() + "XML/LANGUAGES.XML").exists() && new File(CL_Path.getDefault() + "XMLNEW/LANGUAGES.XML").exists() )
		{
			CL_File.copy(new File(CL_Path.getDefault() + "XMLNEW/LANGUAGES.XML"), new File(CL_Path.getDefault() + "XML/LANGUAGES.XML"));
		}
		// Read after the merge so the merged LANG value is used.
		m_sLang = CL_Parameters.get("LANG");
		
		// This block runs on each start while XMLNEW exists. File.delete on a directory succeeds
		// only when it is empty, so any extra file in XMLNEW keeps the block running on later
		// starts.
		if(new File(CL_Path.getDefault() + "XMLNEW").exists())
		{
			String sBase = CL_Parameters.get("BASE");
			// Both checks use the value read before either set. A value starting with "20" is
			// stored through CL_Crypto.cr with key 29, and one whose decr2 result starts with "20"
			// is decoded and re-encoded with the same key.
			if(sBase.startsWith("20"))
			{
				CL_Parameters.set("BASE", CL_Crypto.cr(sBase, 29));
			}			
			if(CL_Crypto.decr2(sBase, 29).startsWith("20"))
			{
				CL_Parameters.set("BASE", CL_Crypto.cr(CL_Crypto.decr2(sBase, 29), 29));
			}			
			
			new File(CL_Path.getDefault() + "XMLNEW/SHORTCUTS.XML").delete();
			new File(CL_Path.getDefault() + "XMLNEW/PARAMETERS.XML").delete();
			new File(CL_Path.getDefault() + "XMLNEW/EXTENSIONS.XML").delete();
			new File(CL_Path.getDefault() + "XMLNEW/LANGUAGES.XML").delete();
			new File(CL_Path.getDefault() + "XMLNEW").delete();	
			
			if(new File(CL_Path.getDefault() + "advertising.jar").exists())
			{
				new File(CL_Path.getDefault() + "advertising.jar").delete();	
			}			
			
			// The pages get the LANG read above, after the PARAMETERS merge.
			// Browser failures are ignored.
			if(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				try 
				{
					Desktop.getDesktop().browse(new URI(URL_EUROPESOFTWARES + m_sLang));
					Desktop.getDesktop().browse(new URI(URL_SOFTWARE + m_sLang));
					Desktop.getDesktop().browse(new URI(URL_DOWNLOADS + m_sLang));
					Desktop.getDesktop().browse(new URI(URL_SUPPORT + m_sLang));
					Desktop.getDesktop().browse(new URI(URL_ADVERTISING + m_sLang));
				} 
				catch (IOException | URISyntaxException e) {	}
			}				
		}		
		
		// "Java" keeps the default look and feel but uses decorated frames and dialogs. An
		// unmatched style, or a failed setLookAndFeel (only printed), leaves the default look and
		// feel in place.
		m_sStyle = CL_Parameters.get("STYLE");
		if(m_sStyle.equals("Java"))
		{
			JFrame.setDefaultLookAndFeelDecorated(true);
			JDialog.setDefaultLookAndFeelDecorated(true);
		}
		else if(m_sStyle.equals("Windows"))
		{
			try 
			{
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			} 
			catch (ClassNotFoundException e) 
			{
				e.printStackTrace();
			} 
			catch (InstantiationException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			} 
			catch (UnsupportedLookAndFeelException e) 
			{
				e.printStackTrace();
			}
		}
		else if(m_sStyle.equals("Motif"))
		{
			try 
			{
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
			} 
			catch (ClassNotFoundException e) 
			{
				e.printStackTrace();
			} 
			catch (InstantiationException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			} 
			catch (UnsupportedLookAndFeelException e) 
			{
				e.printStackTrace();
			}
		}
		else if(m_sStyle.equals("GTK"))
		{
			try 
			{
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
			} 
			catch (ClassNotFoundException e) 
			{
				e.printStackTrace();
			} 
			catch (InstantiationException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			} 
			catch (UnsupportedLookAndFeelException e) 
			{
				e.printStackTrace();
			}
		}
		else if(m_sStyle.equals("MacOS"))
		{
			try 
			{
				UIManager.setLookAndFeel("com.apple.laf.AquaLookAndFeel");
			} 
			catch (ClassNotFoundException e) 
			{
				e.printStackTrace();
			} 
			catch (InstantiationException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			} 
			catch (UnsupportedLookAndFeelException e) 
			{
				e.printStackTrace();
			}
		}
		else if(m_sStyle.equals("Kunststoff"))
		{
			try 
			{
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.kunststoff.KunststoffLookAndFeel");
			} 
			catch (ClassNotFoundException e) 
			{
				e.printStackTrace();
			} 
			catch (InstantiationException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			} 
			catch (UnsupportedLookAndFeelException e) 
			{
				e.printStackTrace();
			}
		}
		else if(m_sStyle.equals("Metal"))
		{
			try 
			{
				UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
			} 
			catch (ClassNotFoundException e) 
			{
				e.printStackTrace();
			} 
			catch (InstantiationException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			} 
			catch (UnsupportedLookAndFeelException e) 
			{
				e.printStackTrace();
			}
		}
		
		// The image loads on its own thread while this thread sleeps. The splash is hidden after
		// three seconds whether or not loading has finished.
		CL_SplashScreen splash = new CL_SplashScreen();		
		splash.setUndecorated(true);
		splash.positionAtCenter(1, 1);
		splash.setVisible(true);
		CL_AsyncImageLoader imageLoader = new CL_AsyncImageLoader(splash, CL_Path.getDefault() + "Images/splashimage.gif");		
		imageLoader.start();

		try 
		{
			Thread.sleep(3000);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		splash.setVisible(false);

		try
		{
			Calendar cal = Calendar.getInstance();
			// The upgrade runs when the stored date plus 30 days is before now. A date 31 days old
			// gives yesterday, so it runs and today is stored; a date 29 days old does not run.
			cal.setTime(DATEFORMATyyyyMMdd.parse(CL_Parameters.get("AUTOMATICDOWNLOAD")));
			cal.add(Calendar.DAY_OF_YEAR, 30);
			if(cal.getTime().before(new Date()))
			{
				new CL_AutomaticUpgradeThread(true);
				CL_Parameters.set("AUTOMATICDOWNLOAD", DATEFORMATyyyyMMdd.format(new Date()));
			}
		}
		catch (Exception e)
		{
			// A missing or unparsable date, or any failure in the block, just records today, so
			// the next check comes 30 days later.
			CL_Parameters.set("AUTOMATICDOWNLOAD", DATEFORMATyyyyMMdd.format(new Date()));
		}
		
		m_controller = new CL_Controller(this);
		// On first start the width is 1024 and the height is 720, or the screen height minus 35 on
		// shorter screens, for example 600 gives 565. Otherwise APPWIDTH, APPX and APPY are
		// restored with APPHEIGHT.
		if(Boolean.parseBoolean(CL_Parameters.get("FIRSTSTART")))
		{
			if(Toolkit.getDefaultToolkit().getScreenSize().height < 720)
			{
				m_controller.setSize(1024, Toolkit.getDefaultToolkit().getScreenSize().height - 35);
			}
			else
			{
				m_controller.setSize(1024, 720);						
			}
			m_controller.setLocationRelativeTo(null);		
		}
		else
		{
			// These values must parse as integers; a NumberFormatException here is not caught.
			m_controller.setSize(Integer.parseInt(CL_Parameters.get("APPWIDTH")), Integer.parseInt(CL_Parameters.get("APPHEIGHT")));
			m_controller.setLocation(Integer.parseInt(CL_Parameters.get("APPX")), Integer.parseInt(CL_Parameters.get("APPY")));
		}		
		// On a first start start() is not called here; the dialog receives this application
		// instead.
		if(Boolean.parseBoolean(CL_Parameters.get("FIRSTSTART")))
		{
			CL_StartLangDialog startDlg = new CL_StartLangDialog(this);
			startDlg.setVisible(true);				
		}
		else
		{
			start();
		}	
	}

	/**
	 * Start and display application
	 */
	public void start()
	{
		// LANG is re-read so m_sLang matches the stored value when the window is shown, not the
		// value read earlier in initialize.
		m_sLang = CL_Parameters.get("LANG");
		m_controller.setVisible(true);
	}

	/**
	 * Main method
	 */
	public static void main(String[] args) 
	{
		// The same property is set again at the start of initialize.
		System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
		System.setProperty("com.sun.webkit.useHTTP2Loader","false");  		
		// AWT and JavaFX must share one GTK; this JavaFX has no GTK 2 glass.
		System.setProperty("jdk.gtk.version", "3");
		// Lowers the priority of the thread that runs the whole of initialize, including the
		// splash wait.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		// Any other argument count leaves DEFAULT_JAR at the working directory.
		if(args.length == 1)
		{
			DEFAULT_JAR = args[0];
		}
		CL_Application theApp = new CL_Application();
		theApp.initialize();
	}
	
	/**
	 * Return application controller
	 */
	public CL_Controller getController()
	{
		// Returns the shared static controller, which is null until initialize has created it.
		return m_controller;
	}
}
