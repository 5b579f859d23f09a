/*
 * Builds a tabbed web browser window: a toolbar of actions, a URL field with a Go button, a tab
 * pane where each tab is a Swing panel hosting a JavaFX WebView, and a status bar. Toolbar clicks
 * reach FileAction.actionPerformed, while the URL field and Go button reach setURL, which queues a
 * load in the selected tab on the JavaFX thread. Each view tracks its own load state (URL, field
 * colour, whether the toolbar is enabled, page extents), and setSelectedTab copies that state into
 * the shared controls when the user switches tabs. A primary click on a hovered link probes the
 * target on a background thread and, if its name matches a configured extension, saves it through
 * the status bar. The counter m_iWebBrowser is shared by every path that creates a tab, including
 * popups raised on the JavaFX thread.
 */
package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Extensions;
import Application.Model.CL_Parameters;
import Application.Model.CL_Shortcuts;
import Application.Model.CL_Translations;
import Application.View.CL_StatusBar;
import Application.View.CL_TabbedPaneWithCloseIcons;

import Bean.CL_BeanExtension;
import Bean.CL_BeanShortcut;

import Constants.CL_Constants;

import Help.CL_AboutDialog;

import Options.CL_OptionsDialog;

import Shortcuts.CL_ShortcutAddDialog;
import Shortcuts.CL_ShortcutDeleteDialog;
import Shortcuts.CL_ShortcutModifyDialog;
import Shortcuts.CL_ShortcutSelectDialog;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;

import com.sun.javafx.application.PlatformImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.concurrent.Worker.State;
import javafx.embed.swing.JFXPanel;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.EventHandler;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.web.PopupFeatures;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * class for the application controller
 */
public class CL_Controller extends JFrame implements ActionListener, CL_Constants
{	
	private static final long serialVersionUID = -6244451195449600619L;										// Version
	private CL_Application		m_theApp				= null;				// application
	private CL_TabbedPaneWithCloseIcons	m_tabWebBrowser = null;				// pane for tabs
	/**
	 * Only ever incremented, so closing a tab never frees its number and later numbers can exceed
	 * the tab count; it supplies both the tab label suffix and each view's m_iIndexWebBrowser.
	 */
	private int m_iWebBrowser = 0;											// nb of web browser
	/**
	 * Set by snapItComplete and cleared by exitCapture, so at most one reference is held at a
	 * time.
	 */
	private CL_WebViewCapture capture = null;								// WebViewCapture form
	private CL_StatusBar		m_statusBar				= null;				// Status Bar
	
	// Web Browser
	private FileAction	m_actAddWebBrowser		= null;						// action to add tab

	private FileAction	m_actBuy 				= null;						// action to buy the software
	private FileAction	m_actStop 				= null;						// action to stop the loading
	private FileAction	m_actRefresh 			= null;						// action to refresh the web browser
	private FileAction	m_actForward 			= null;						// action to forward the web browser
	private FileAction	m_actBackward 			= null;						// action to backward the web browser
	
	private FileAction	m_actShortcutSelect		= null;						// action to open select shortcut dialog
	private FileAction	m_actShortcutAdd		= null;						// action to open add shortcut dialog
	private FileAction	m_actShortcutDelete		= null;						// action to open delete shortcut dialog
	private FileAction	m_actShortcutModify		= null;						// action to open modify shortcut dialog
	private FileAction	m_actOptions			= null;						// action to open options dialog
	private FileAction	m_actAbout				= null;						// action to open about dialog
	
	private FileAction	m_actHelp 				= null;						// action to display to help
	
	private FileAction  m_actLastVersion		= null;						// action to open last version dialog
	
	private FileAction	m_actSnapshot			= null;						// action to snapshot the page
	private FileAction	m_actSnapshotComplete	= null;						// action to snapshot the page completly
	
	private JTextField	m_txtURL				= null;						// URL field
	private JButton		m_btnGo					= null;						// Go button
	/**
	 * Created at field initialisation because the constructor's addToolBarButton calls rely on it
	 * existing before any other setup runs.
	 */
	private JToolBar	m_toolbar				= new JToolBar();			// toolbar
	
	// dialogs
	private CL_AboutDialog				m_dlgAbout									= null;		// About dialog
	private CL_OptionsDialog			m_dlgOptions								= null;		// Options dialog
	private CL_ShortcutSelectDialog		m_dlgShortcutSelectDialog					= null;		// Shortcut Select dialog
	private CL_ShortcutAddDialog		m_dlgShortcutAddDialog						= null;		// Shortcut Add dialog
	private CL_ShortcutModifyDialog		m_dlgShortcutModifyDialog					= null;		// Shortcut Modify dialog
	private CL_ShortcutDeleteDialog		m_dlgShortcutDeleteDialog					= null;		// Shortcut Delete dialog

	/**
	 * Constructor
	 * @param _theApp application (for listeners)
	 */
	public CL_Controller( CL_Application _theApp )
	{
		// Order matters below: m_txtURL must exist before the tab loop, because setURL writes to
		// it, and every tab is added before the status bar, so setMenusEnabled must tolerate a
		// null m_statusBar.
		super();
		
        // Defaults
        this.setFont( FONT_ARIAL_PLAIN_13 );
        // setAppTitle later replaces this whole title with SOFTWARE followed by its argument.
        this.setTitle( SOFTWARE+" [https://www.software-vendor.example]" );
        this.setIconImage(	Toolkit.getDefaultToolkit().
							getImage( CL_Path.getDefault() +	"Images/splashimage.gif" ) );
        
        // Dialogs
        m_dlgAbout 						= new CL_AboutDialog();
        m_dlgOptions					= new CL_OptionsDialog();
        // Each dialog is built once and only shown or refreshed later; the four shortcut dialogs
        // receive this frame.
        m_dlgShortcutSelectDialog 		= new CL_ShortcutSelectDialog( this );
        m_dlgShortcutAddDialog 			= new CL_ShortcutAddDialog( this );
        m_dlgShortcutModifyDialog 		= new CL_ShortcutModifyDialog( this );
        m_dlgShortcutDeleteDialog 		= new CL_ShortcutDeleteDialog( this );
        
		// On close the handler stores the window geometry, stops every page and ends the process.
		addWindowListener( new WindowHandler() );

		// Store ref to the application
		m_theApp = _theApp;
		
		// Actions
		m_actAddWebBrowser	= new FileAction( CL_Translations.translateByID(83,CL_Application.m_sLang)
										, CL_Translations.translateByID(83,CL_Application.m_sLang) );
		
		// Name and tooltip are the same translated text. FileAction.actionPerformed chooses its
		// branch by comparing names, so each translation used for these actions must differ from
		// the others for each button to reach its own branch.
		m_actRefresh	= new FileAction( CL_Translations.translateByID(4,CL_Application.m_sLang)
									, CL_Translations.translateByID(4,CL_Application.m_sLang) );
		
		m_actStop	= new FileAction( CL_Translations.translateByID(5,CL_Application.m_sLang)
								, CL_Translations.translateByID(5,CL_Application.m_sLang) );
		
		m_actForward	= new FileAction( CL_Translations.translateByID(6,CL_Application.m_sLang)
									, CL_Translations.translateByID(6,CL_Application.m_sLang) );
		
		m_actBackward	= new FileAction( CL_Translations.translateByID(7,CL_Application.m_sLang)
									, CL_Translations.translateByID(7,CL_Application.m_sLang) );
		
		m_actShortcutSelect	= new FileAction( CL_Translations.translateByID(15,CL_Application.m_sLang)
											, CL_Translations.translateByID(15,CL_Application.m_sLang) );
		
		m_actShortcutAdd	= new FileAction( CL_Translations.translateByID(8,CL_Application.m_sLang)
											, CL_Translations.translateByID(8,CL_Application.m_sLang) );
		
		m_actShortcutModify	= new FileAction( CL_Translations.translateByID(9,CL_Application.m_sLang)
											, CL_Translations.translateByID(9,CL_Application.m_sLang) );
		
		m_actShortcutDelete	= new FileAction( CL_Translations.translateByID(10,CL_Application.m_sLang)
											, CL_Translations.translateByID(10,CL_Application.m_sLang) );
		
		m_actOptions  = new FileAction( CL_Translations.translateByID(1,CL_Application.m_sLang), CL_Translations.translateByID(1,CL_Application.m_sLang) );
		
		m_actLastVersion	= new FileAction( CL_Translations.translateByID(11,CL_Application.m_sLang)
											, CL_Translations.translateByID(11,CL_Application.m_sLang) );
		
		m_actBuy	= new FileAction( CL_Translations.translateByID(12,CL_Application.m_sLang)
									, CL_Translations.translateByID(12,CL_Application.m_sLang) );
		
		m_actHelp = new FileAction( CL_Translations.translateByID(13,CL_Application.m_sLang), CL_Translations.translateByID(13,CL_Application.m_sLang) );
		m_actAbout = new FileAction( CL_Translations.translateByID(14,CL_Application.m_sLang), CL_Translations.translateByID(14,CL_Application.m_sLang) );
		
		m_actSnapshot	= new FileAction( CL_Translations.translateByID(82,CL_Application.m_sLang)
										, CL_Translations.translateByID(82,CL_Application.m_sLang) );
		
		m_actSnapshotComplete	= new FileAction( CL_Translations.translateByID(84,CL_Application.m_sLang)
										, CL_Translations.translateByID(84,CL_Application.m_sLang) );
		
		// Icons are read from the Images folder under CL_Path.getDefault(); a missing file gives
		// an empty icon rather than an exception.
		m_actAddWebBrowser.putValue(Action.SMALL_ICON, new ImageIcon( CL_Path.getDefault()+"Images/wbadd.png" ) );
		m_actRefresh.putValue(Action.SMALL_ICON, new ImageIcon( CL_Path.getDefault()+"Images/refresh.png" ) );
		m_actStop.putValue(Action.SMALL_ICON, new ImageIcon( CL_Path.getDefault()+"Images/stop.png" ) );
		m_actForward.putValue(Action.SMALL_ICON, new ImageIcon( CL_Path.getDefault()+"Images/forward.png" ) );
		m_actBackward.putValue(Action.SMALL_ICON, new ImageIcon( CL_Path.getDefault()+"Images/backward.png" ) );
		
		m_actShortcutSelect.putValue(Action.SMALL_ICON, new ImageIcon( CL_Path.getDefault()+"Images/home.png" ) );
		m_actShortcutAdd.putValue(Action.SMALL_ICON, new ImageIcon( CL_Path.getDefault()+"Images/add.png" ) );
		m_actShortcutModify.putValue(Action.SMALL_ICON, new ImageIcon( CL_Path.getDefault()+"Images/modify.png" ) );
		m_actShortcutDelete.putValue(Action.SMALL_ICON, new ImageIcon( CL_Path.getDefault()+"Images/delete.png" ) );
		
		m_actBuy.putValue(Action.SMALL_ICON, new ImageIcon( CL_Path.getDefault()+"Images/buy.png" ) );
		m_actLastVersion.putValue(Action.SMALL_ICON, new ImageIcon( CL_Path.getDefault()+"Images/telechargement.png" ) );
		m_actHelp.putValue(Action.SMALL_ICON, new ImageIcon( CL_Path.getDefault()+"Images/help.png" ) );
		m_actAbout.putValue(Action.SMALL_ICON, new ImageIcon( CL_Path.getDefault()+"Images/version.png" ) );
		m_actOptions.putValue(Action.SMALL_ICON, new ImageIcon( CL_Path.getDefault()+"Images/options.png" ) );
		
		m_actSnapshot.putValue(Action.SMALL_ICON, new ImageIcon( CL_Path.getDefault()+"Images/snapshot.png" ) );
		m_actSnapshotComplete.putValue(Action.SMALL_ICON, new ImageIcon( CL_Path.getDefault()+"Images/snapshotcomp.png" ) );
		
		// The order of these calls is the left-to-right order of the toolbar, and the separators
		// split it into groups.
		addToolBarButton( m_actShortcutSelect );
		m_toolbar.addSeparator();
		addToolBarButton( m_actAddWebBrowser );
		m_toolbar.addSeparator();
		addToolBarButton( m_actBackward );
		addToolBarButton( m_actRefresh );
		addToolBarButton( m_actStop );
		addToolBarButton( m_actForward );
		m_toolbar.addSeparator();
		addToolBarButton( m_actShortcutAdd );
		addToolBarButton( m_actShortcutModify );
		addToolBarButton( m_actShortcutDelete );
		m_toolbar.addSeparator();
		addToolBarButton( m_actOptions );
		m_toolbar.addSeparator();
		addToolBarButton( m_actSnapshot );
		addToolBarButton( m_actSnapshotComplete );
		m_toolbar.addSeparator();
		addToolBarButton( m_actLastVersion );
		m_toolbar.addSeparator();
		addToolBarButton( m_actAbout );
		m_toolbar.addSeparator();
		addToolBarButton( m_actHelp );
        
        // toolbar
      	m_toolbar.setBorder(	BorderFactory.createCompoundBorder(	
      			BorderFactory.createLineBorder(Color.darkGray),
      			BorderFactory.createEmptyBorder(2,2,4,2)) );
      	// A fixed toolbar keeps it docked in the NORTH area of the content pane.
      	m_toolbar.setFloatable(false);
      	getContentPane().add( m_toolbar , BorderLayout.NORTH );
      	
      	JPanel pnlButtons = new JPanel();
  		pnlButtons.add( CL_AWT.createLabel50B( "URL" ) );
  		// The initial width comes from the stored APPWIDTH parameter minus 170, e.g. 1200 gives
  		// 1030; Integer.parseInt throws if the parameter is not a whole number.
  		pnlButtons.add( m_txtURL = CL_AWT.createTextField("", Integer.parseInt(CL_Parameters.get("APPWIDTH"))-170 ,30) );
  		// Only key releases matter: each one refreshes the Go tooltip, and Enter also loads the
  		// typed address.
  		m_txtURL.addKeyListener(new KeyListener() {
  			public void keyPressed(KeyEvent arg0) {}

  			public void keyReleased(KeyEvent arg0) {
  				// An empty field leaves the tooltip as it was and ignores Enter.
  				if ( !m_txtURL.getText().equals("") ) {
  					m_btnGo.setToolTipText( "Go >>> "+m_txtURL.getText() );
  					if (arg0.getKeyCode( ) == KeyEvent.VK_ENTER) {
  						setURL(m_txtURL.getText());
  					}
  				}
  			}

  			public void keyTyped(KeyEvent arg0) {}
  			
  		});
  		// The button's listener is this frame, so a click reaches the frame's actionPerformed, not
  		// a FileAction.
  		pnlButtons.add( m_btnGo = CL_AWT.createButton40( this , "" ) );
  		m_btnGo.setIcon( new ImageIcon( CL_Path.getDefault()+"Images/go.png" ) );
  		m_btnGo.setToolTipText( "Go >>> "+m_txtURL.getText() );
      	
			// internet area
			m_tabWebBrowser 	= new CL_TabbedPaneWithCloseIcons( this );
			// Each start shortcut gets its own tab, in list order; an empty list still yields a
			// single blank tab from the else branch.
			ArrayList<CL_BeanShortcut> arlShortcuts	= CL_Shortcuts.selectStarts();
			if(arlShortcuts.size() != 0)
			{
				for( CL_BeanShortcut bs : arlShortcuts)
				{
					// The counter rises before the view is built, so the first tab is #1; index
					// counter-1 equals the new tab's position only because no tab can have been
					// closed during construction.
					m_iWebBrowser++;
					CL_SwingFXWebView webBrowser = new  CL_SwingFXWebView(m_iWebBrowser);
					
					m_tabWebBrowser.addTab(	"#"+
											CL_Translations.translateByID(85,CL_Application.m_sLang)+
											m_iWebBrowser,
											webBrowser );
					// The new tab must be selected first, because setURL loads into whatever tab
					// is selected.
					m_tabWebBrowser.setSelectedIndex( m_iWebBrowser - 1 );
					// Blocks the constructing thread for one second per tab before the load is
					// queued, so three start shortcuts add about three seconds to start-up.
					try {Thread.sleep(1000); } catch(Exception e){}
					setURL( bs.getAddress().replace("{LANGUAGE}", CL_Application.m_sLang) );
					// The width comes from the APPWIDTH parameter and the height from the frame's
					// current height minus 200.
					webBrowser.setPrefDimension(Integer.parseInt(CL_Parameters.get("APPWIDTH")) - 15, CL_Controller.this.getHeight() - 200);
					
					// The listener resizes the selected tab, not necessarily the one it is
					// attached to.
					webBrowser.addComponentListener(
							new ComponentListener() {
								
							@Override
							public void componentHidden(ComponentEvent arg0) {}
							
							@Override
							public void componentMoved(ComponentEvent arg0) {}
							
							@Override
							public void componentResized(ComponentEvent arg0) {
								((CL_SwingFXWebView)m_tabWebBrowser.getSelectedComponent()).setPrefDimension(CL_Controller.this.getWidth() - 15, CL_Controller.this.getHeight() - 200);
							}
						
							@Override
							public void componentShown(ComponentEvent arg0) {}
					});
				}
			}
			else
			{
				
				// No start shortcuts: one blank tab is built the same way as in the loop above.
				m_iWebBrowser++;
				CL_SwingFXWebView webBrowser = new  CL_SwingFXWebView(m_iWebBrowser);
				
				m_tabWebBrowser.addTab(	"#"+
										CL_Translations.translateByID(85,CL_Application.m_sLang)+
										m_iWebBrowser,
										webBrowser );
				m_tabWebBrowser.setSelectedIndex( m_iWebBrowser - 1 );
				try {Thread.sleep(1000); } catch(Exception e){}
				// "about:blank" passes through setURL without a scheme being added.
				setURL( "about:blank" );
				webBrowser.setPrefDimension(Integer.parseInt(CL_Parameters.get("APPWIDTH")) - 15, CL_Controller.this.getHeight() - 200);
				
				webBrowser.addComponentListener(
						new ComponentListener() {
							
						@Override
						public void componentHidden(ComponentEvent arg0) {}
						
						@Override
						public void componentMoved(ComponentEvent arg0) {}
						
						@Override
						public void componentResized(ComponentEvent arg0) {
							((CL_SwingFXWebView)m_tabWebBrowser.getSelectedComponent()).setPrefDimension(CL_Controller.this.getWidth() - 15, CL_Controller.this.getHeight() - 200);
						}
					
						@Override
						public void componentShown(ComponentEvent arg0) {}
				});
			}
		
		// The URL panel sits above the tabs; a one-pixel divider keeps the split almost invisible.
		JSplitPane split2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pnlButtons, m_tabWebBrowser);
		split2.setDividerSize(1);
		getContentPane().add(split2,BorderLayout.CENTER);
		
		// The status bar and later dialogs reach the frame through m_theApp.getController() rather
		// than this.
		m_statusBar = new CL_StatusBar( m_theApp.getController() );
		getContentPane().add( m_statusBar , BorderLayout.SOUTH );
		// Keeps the URL field and the selected view in step with the frame: for a 1000×800 frame
		// the field becomes 830 wide and the view 985×600.
		getContentPane().addComponentListener( new ComponentListener() {

			@Override
			public void componentHidden(ComponentEvent arg0) {	}
			@Override
			public void componentMoved(ComponentEvent arg0) {}
			@Override
			public void componentResized(ComponentEvent arg0) {
				// The tab pane has no selected tab once every tab is closed, and then the cast on
				// the next line yields null.
				m_txtURL.setPreferredSize(new Dimension(CL_Controller.this.getWidth() - 170, 30));
				((CL_SwingFXWebView)m_tabWebBrowser.getSelectedComponent()).setPrefDimension(CL_Controller.this.getWidth() - 15, CL_Controller.this.getHeight() - 200);
			}
			@Override
			public void componentShown(ComponentEvent arg0) {}
		});
		
		// An empty setting defaults to a Downloads folder under the file chooser's default
		// directory, which is created if absent; a setting that is already set is kept even if
		// that folder is missing.
		if( CL_Parameters.get("DOWNLOAD_DIRECTORY").equals("") )
		{
			CL_Parameters.set("DOWNLOAD_DIRECTORY", new JFileChooser().getCurrentDirectory() + File.separator + "Downloads");
			if( !new File( CL_Parameters.get("DOWNLOAD_DIRECTORY") ).exists() )
				new File( CL_Parameters.get("DOWNLOAD_DIRECTORY") ).mkdirs();
		}
		// An empty setting defaults to snapshot.png in the chooser's default directory, without
		// creating the file.
		if( CL_Parameters.get("SNAPSHOT_FILE").equals("") )
			CL_Parameters.set("SNAPSHOT_FILE", new JFileChooser().getCurrentDirectory() + File.separator + "snapshot.png");
		// The frame stays hidden after construction, so the code that creates it must show it.
		this.setVisible(false);
	}
	
	/**
	 * Adds a button for the action to the toolbar
	 * 
	 * @return the added button
	 */
	private JButton addToolBarButton(Action _action)
	{
		// JToolBar.add(Action) creates the button and returns it, so the cast holds; the tooltip
		// comes from the action's SHORT_DESCRIPTION.
		JButton button = (JButton)m_toolbar.add(_action);
		button.setBorder( BorderFactory.createRaisedBevelBorder() );
		button.setFont( FONT_ARIAL_PLAIN_13 );
		// With no text, each button shows only its icon even though the action has a name.
		button.setText(null);
		return button;
	}
	
	/**
	 * The page is stopped (queued on the JavaFX thread) before its tab is removed; then the URL
	 * field and toolbar show the tab that the pane selects.
	 */
	public void removeSelectedTab(int _i)
	{
		((CL_SwingFXWebView)m_tabWebBrowser.getComponentAt(_i)).stopLoading(); // stop loading
		// The queued stop runs on the JavaFX thread, possibly after the tab has been removed here.
		m_tabWebBrowser.remove(_i);
		// getSelectedIndex reports the tab the pane picked after the removal, and setSelectedTab
		// copies that tab's stored state into the shared controls.
		setSelectedTab(m_tabWebBrowser.getSelectedIndex());
	}
	
	/**
	 * One Action class serves every toolbar button: actionPerformed compares this action's name
	 * with each field action's NAME in turn and the first equal one runs. For example, pressing
	 * Refresh matches m_actRefresh and reloads the selected tab. Every branch after the first
	 * reads its field, so all the actions must exist before any of them fires.
	 */
	public class FileAction extends AbstractAction
	{
		private static final long serialVersionUID = -2339039842492377674L;										// Version
		private String m_strName = null;	// name
		/**
		 * A null tooltip leaves SHORT_DESCRIPTION unset, and the button then shows no hover text.
		 */
		FileAction( String _strName, String _strTooltip )
		{
			super( _strName );
			m_strName = _strName;
			if ( _strTooltip != null )
				putValue( Action.SHORT_DESCRIPTION, _strTooltip );
		}
		
		// action
	    public void actionPerformed( ActionEvent _e )
	    {    	
	    	// Comparing with getValue(NAME) relies on each field's NAME still being the text
	    	// passed to its constructor.
	    	if ( m_strName.equals(m_actAbout.getValue(Action.NAME)) ) {
	    		m_dlgAbout.setVisible(true);
	    	} else if ( m_strName.equals(m_actAddWebBrowser.getValue(Action.NAME)) ) {
	    		// The new tab is built like the constructor's tabs, but the resize listener is
	    		// added before the tab, and selection uses the last position rather than
	    		// counter-1, which stays correct after tabs have been closed.
	    		m_iWebBrowser++;
	    		JPanel webBrowser = new  CL_SwingFXWebView(m_iWebBrowser);
				webBrowser.addComponentListener(
						new ComponentListener() {
							
						@Override
						public void componentHidden(ComponentEvent arg0) {}
						
						@Override
						public void componentMoved(ComponentEvent arg0) {}
						
						@Override
						public void componentResized(ComponentEvent arg0) {
							((CL_SwingFXWebView)m_tabWebBrowser.getSelectedComponent()).setPrefDimension(CL_Controller.this.getWidth() - 15, CL_Controller.this.getHeight() - 200);
						}
					
						@Override
						public void componentShown(ComponentEvent arg0) {}
					});
				
				m_tabWebBrowser.addTab(	"#"+
						CL_Translations.translateByID(85,CL_Application.m_sLang)+
						m_iWebBrowser,
						webBrowser );
				// addTab appends, so the last component is the tab just added, e.g. with tabs 1
				// and 3 left and tab 4 added, index 2 is selected.
				m_tabWebBrowser.setSelectedIndex(
					m_tabWebBrowser.getComponentCount() - 1 );
				
				setURL("about:blank");
				
	    	} else if ( m_strName.equals(m_actBuy.getValue(Action.NAME)) ) {
	    		// If the desktop cannot open a browser, nothing happens; errors are only printed.
	    		if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
	    		    try {
	    		        Desktop.getDesktop().browse(
	    		        	new URI("https://www.software-vendor.example/free-software-windows-macintosh-linux-solaris-jes/jes.aspx?LANGUAGE="+CL_Application.m_sLang));
	    		    } catch (IOException e1) {
	    		        e1.printStackTrace();
	    		    } catch (URISyntaxException e1) {
	    				e1.printStackTrace();
	    			}
	    		} 
	    	} else if ( m_strName.equals(m_actHelp.getValue(Action.NAME)) ) {
	    		// Same pattern as Buy: open the help page in the system browser if possible,
	    		// otherwise do nothing.
	    		if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
	    		    try {
	    		        Desktop.getDesktop().browse(
	    		        	new URI("https://help.software-vendor.example/default.aspx?SOFTWARE=JE0&LANGUAGE="+CL_Application.m_sLang));
	    		    } catch (URISyntaxException e1) {
	    				e1.printStackTrace();
	    			} catch (IOException e1) {
						e1.printStackTrace();
					}
	    		}
	    	} else if ( m_strName.equals(m_actSnapshot.getValue(Action.NAME)) ) {
	    		((CL_SwingFXWebView)CL_Controller.this.m_tabWebBrowser.getSelectedComponent()).snapIt();
	    	} else if ( m_strName.equals(m_actSnapshotComplete.getValue(Action.NAME)) ) {
	    		((CL_SwingFXWebView)CL_Controller.this.m_tabWebBrowser.getSelectedComponent()).snapItComplete();
	    	} else if ( m_strName.equals(m_actStop.getValue(Action.NAME)) ) {
	    		((CL_SwingFXWebView)CL_Controller.this.m_tabWebBrowser.getSelectedComponent()).stopLoading();
	    	} else if ( m_strName.equals(m_actBackward.getValue(Action.NAME)) ) {
	    		((CL_SwingFXWebView)CL_Controller.this.m_tabWebBrowser.getSelectedComponent()).navigateBack();
	    	} else if ( m_strName.equals(m_actForward.getValue(Action.NAME)) ) {
	    		((CL_SwingFXWebView)CL_Controller.this.m_tabWebBrowser.getSelectedComponent()).navigateForward();
	    	} else if ( m_strName.equals(m_actRefresh.getValue(Action.NAME)) ) {
	    		((CL_SwingFXWebView)CL_Controller.this.m_tabWebBrowser.getSelectedComponent()).reloadPage();
	    	} else if ( m_strName.equals(m_actLastVersion.getValue(Action.NAME)) ) {
	    		// The constructed object is not kept; whatever it does starts from its
	    		// constructor.
	    		new CL_AutomaticUpgradeThread(false);
	    	} else if ( m_strName.equals(m_actShortcutSelect.getValue(Action.NAME)) ) {
	    		m_dlgShortcutSelectDialog.setVisible(true);
	    	} else if ( m_strName.equals(m_actShortcutAdd.getValue(Action.NAME)) ) {
	    		// An empty field leaves setAddress uncalled before the dialog opens.
	    		if ( !m_txtURL.getText().equals("") )
	    			m_dlgShortcutAddDialog.setAddress(m_txtURL.getText());
	    		m_dlgShortcutAddDialog.setVisible(true);
	    	} else if ( m_strName.equals(m_actShortcutModify.getValue(Action.NAME)) ) {
	    		// refresh is called before each showing of the Modify and Delete dialogs.
	    		m_dlgShortcutModifyDialog.refresh();
	    		m_dlgShortcutModifyDialog.setVisible(true);
	    	} else if ( m_strName.equals(m_actShortcutDelete.getValue(Action.NAME)) ) {
	    		m_dlgShortcutDeleteDialog.refresh();
	    		m_dlgShortcutDeleteDialog.setVisible(true);
	    	} else if ( m_strName.equals(m_actOptions.getValue(Action.NAME)) ) {
	    		m_dlgOptions.setVisible(true);
	    	}
		}
	}
	
	/**
	 * Closing order: save geometry, queue a stop for every page, remove all tabs, wait, then end
	 * the process.
	 */
	class WindowHandler extends WindowAdapter
	{
		//------------------------------------//
		// Name:	windowClosing				  //
		// Goal:	Close the frame				  //
		//------------------------------------//
		public void windowClosing( WindowEvent _e )
		{
			// parameters
			CL_Parameters.set("APPX",			String.valueOf( m_theApp.getController().getX() ) );
			CL_Parameters.set("APPY", 			String.valueOf( m_theApp.getController().getY() ) );
			// The size is stored as whole pixels, so it can be parsed back as an int at the next
			// start.
			CL_Parameters.set("APPWIDTH",		String.valueOf( (int)m_theApp.getController().getBounds().getWidth() ) );
			CL_Parameters.set("APPHEIGHT",		String.valueOf( (int)m_theApp.getController().getBounds().getHeight() ) );
			
			// remove the web pane
			for(int i = 0; i < m_tabWebBrowser.getComponentCount(); i++)
				((CL_SwingFXWebView)m_tabWebBrowser.getComponentAt(i)).stopLoading();
			// Every stop was queued before this removal, so each view still exists when its queued
			// stop runs.
			m_tabWebBrowser.removeAllTabs();
			// Waiting 1.5 s before exiting gives the stops queued on the JavaFX thread time to
			// run.
			try {Thread.sleep(1500);} catch(Exception e){}
			//Fermer l'applications
			System.exit(0);
		}
	}

	/**
	 * Only the Go button is wired to this listener; an empty URL field makes setURL do nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if( e.getSource() == m_btnGo )
			setURL( m_txtURL.getText() );
	}
	
	// Menus
	// Gestion de l'activation et de la desactivation du menu et de la barre d'outils
	public void setMenusEnabled(boolean _bValue)
	{
		// Only address entry and page navigation are switched; Stop, new tab, the shortcut edit
		// actions and the full snapshot stay enabled, so a running load can still be stopped.
		m_txtURL.setEnabled(_bValue);
		m_btnGo.setEnabled(_bValue);
		m_actShortcutSelect.setEnabled(_bValue);
		m_actBackward.setEnabled(_bValue);
		m_actForward.setEnabled(_bValue);
		m_actRefresh.setEnabled(_bValue);
		m_actSnapshot.setEnabled(_bValue);
		// m_statusBar is assigned late in the constructor; a call before that only skips the green
		// or red indicator.
		if( m_statusBar != null )
		{
			if(_bValue)
				m_statusBar.setGreen();
			else
				m_statusBar.setRed();
		}
	} // Fin setMenusEnabled()
	
	/**
	 * Loads the URL in the selected tab.
	 */
	public void setURL(String _sURL)
	{
		// An empty address is ignored and the field keeps its text.
		if( !_sURL.equals("") )
		{
			if( !_sURL.toLowerCase().equals("about:blank") &&
				!_sURL.toLowerCase().startsWith("http://") &&
				!_sURL.toLowerCase().startsWith("https://") )
				_sURL = "http://"+_sURL;
				
			// The field is updated first and the load reads it back, so the field always shows the
			// address that was sent.
			m_txtURL.setText( _sURL );
			((CL_SwingFXWebView)m_tabWebBrowser.getSelectedComponent()).load( m_txtURL.getText() );
		}
	} // Fin setURL()
	
	// Titre fenetre
	public void setAppTitle(String _s)
	{
		// The suffix replaces whatever followed SOFTWARE before, including the constructor's
		// bracketed text.
		this.setTitle(SOFTWARE+_s);
	} // Fin setAppTitle()
	
	// Rafraichissement liste
	public void refresh()
	{
		// Refreshes the three list-based shortcut dialogs together so they agree after any
		// shortcut change.
		m_dlgShortcutModifyDialog.refresh();
		m_dlgShortcutDeleteDialog.refresh();
		m_dlgShortcutSelectDialog.refresh();
	} // Fin refresh()
	
	// Rafraichissement de l'URL en fonction de l'index du tab selectionne
	public void setSelectedTab(int _i)
	{
		// An index at or past the tab count leaves the controls unchanged.
		if( _i < m_tabWebBrowser.getComponentCount() )
		{
			CL_SwingFXWebView fxww = (CL_SwingFXWebView)m_tabWebBrowser.getComponentAt(_i);
			setMenusEnabled( fxww.getMenusEnabledWebBrowser() );
			m_txtURL.setBackground( fxww.getURLColor() );
			if (  fxww.getURLWebBrowser().equals("") )
				m_txtURL.setText("http://");
			else
			{
				m_txtURL.setText( fxww.getURLWebBrowser() );
				fxww.setPrefDimension(this.getWidth() - 15, CL_Controller.this.getHeight() - 200);
			}
		}
	} // Fin setSelectedTab()
	
	// Fermeture
	public void exitCapture()
	{
		// Dropping the reference is all this does; the capture window itself is not touched here.
		if( capture != null )
			capture = null;
	} // Fin exitCapture()

	/**
	 * Swing panel wrapping a JFXPanel whose scene holds one WebView; the scene is built on the
	 * JavaFX thread, so its fields stay null until that setup has run. The panel also keeps this
	 * tab's share of the shared controls (URL, field colour, toolbar state) and the page extents
	 * measured after each load, which snapItComplete uses.
	 */
	class CL_SwingFXWebView extends JPanel
	{
		private static final long serialVersionUID = 8990771757800321056L;
		/**
		 * root is the node that snapIt photographs and that holds the WebView.
		 */
		private Group		root			= null;
		/**
		 * The Stage only owns the scene; the scene is displayed through jfxPanel.
		 */
		private Stage		stage			= null;
  		private WebView 	browser 		= null;
  		private JFXPanel 	jfxPanel 		= null;
  		private WebEngine 	webEngine 		= null;
  		private Scene 		scene 			= null;
  		/**
  		 * Last status text reported by the page, normally the hovered link; the click filter reads
  		 * it to decide whether to probe a download.
  		 */
  		private String 		href 			= "";
  		/**
  		 * m_iWidth and m_iHeight are the page extents measured after the last successful load;
  		 * they stay 0 until one succeeds.
  		 */
  		private int 		m_iWidth 		= 0;
  		private int 		m_iHeight 		= 0;
  		/**
  		 * The toolbar state this tab wants, restored by setSelectedTab when the tab becomes
  		 * selected.
  		 */
  		private Boolean 	m_isMenuEnabled = true;
  		/**
  		 * White while loading or after success, red after a failed load; shown as the URL field
  		 * background.
  		 */
  		private Color 		m_cURLColor 	= Color.WHITE;
  		/**
  		 * Copy of the shared counter at creation, used by setMenusEnabledWebBrowser to tell
  		 * whether this tab is the one selected.
  		 */
  		private int			m_iIndexWebBrowser= 0;
  		/**
  		 * Set by load to the requested address and replaced by the engine's location when a load
  		 * succeeds or is cancelled.
  		 */
  		private String		m_sURL= "";
		/**
		 * Builds a new WebView of its own; the popup constructor below wraps a view built
		 * elsewhere instead.
		 */
		public CL_SwingFXWebView(int _iIndexWebBrowser)
		{
			
			m_iIndexWebBrowser = _iIndexWebBrowser;
			jfxPanel = new JFXPanel();
			// The runnable runs on the JavaFX thread, which may be later than this constructor
			// returns; setPrefDimension's null check covers that gap.
			PlatformImpl.startup(new Runnable() {
			    @Override public void run() {
			    	// The Stage is never shown; it only gives the scene an owner.
			    	stage 		= new Stage();
			    	root 		= new Group();
			    	scene 		= new Scene(root);
		    		stage.setScene(scene);
		    		// Only a primary-button press over a reported link starts a probe; a press
		    		// elsewhere leaves href empty and does nothing.
		    		scene.addEventFilter(MouseEvent.MOUSE_PRESSED,
		    		        new EventHandler<MouseEvent>() {

		    		            @Override
		    		            public void handle(final MouseEvent mouseEvent) {
		    		                
		    		            	if (mouseEvent.getButton() == MouseButton.PRIMARY ) {
		    			           		// href is copied into a final local because the status
		    			           		// handler can change it while the thread runs.
		    			           		if ( href != null && !href.equals("") ) {
		    			           			final String sHref = href;
		    			           			// The headers are read, and a download saved, on a thread of their own, so the
		    			           			// page stays responsive while the server answers.
		    			           			new Thread() { public void run() {
		    			           			String sURL = sHref;
		    			           			URL url = null;
		    			           			URLConnection conn = null;
		    			           			try {
		    			           				// Reading a header opens the connection; any
		    			           				// failure, such as a malformed URL or a refused
		    			           				// connection, ends the thread with nothing saved.
		    			           				url = new URL(sURL);
		    			           				conn = url.openConnection();
		    			           				String sContentDisposition = conn.getHeaderField("Content-Disposition");
		    			           				// With a filename in Content-Disposition, that name
		    			           				// replaces the last path segment.
		    			           				if( sContentDisposition != null && sContentDisposition.contains("filename=") )
		    			           				{
		    			           					sURL = sURL.substring(0,sURL.lastIndexOf("/")+1) +
		    			           							sContentDisposition.substring(sContentDisposition.indexOf("filename=")+9).split(";")[0].replace("\"", "");
		    			           					sURL = sURL.trim();
		    			           				}
		    			           			} catch(Exception e) {conn = null;}
		    			           			// Without a connection there is nothing to download.
		    			           			if( conn == null )
		    			           				return;
				    			           	ArrayList<CL_BeanExtension> arlExtensions = CL_Extensions.selectAll();
		    					        	for( CL_BeanExtension e : arlExtensions)
		    					        	{
		    					        		// A name that contains "?" but does not end with it
		    					        		// satisfies neither test.
		    					        		if( ((!e.getName().contains("?") && sURL.toLowerCase().endsWith(e.getName())) ||
		    					        			(e.getName().endsWith("?") && sURL.toLowerCase().contains(e.getName()))) )
		    					        		{
		    					        			// The proposed file is the last segment of the
		    					        			// resolved URL inside DOWNLOAD_DIRECTORY, e.g.
		    					        			// "…/Downloads/report.pdf".
		    					        			final JFileChooser filechooser = new JFileChooser();
		    					        			File file = CL_OptionSavePane.showSaveDialogFile(CL_Controller.this.m_theApp.getController(), filechooser,
		    					        					CL_Translations.translateByID(24,CL_Application.m_sLang),
		    		    					        		CL_Translations.translateByID(42,CL_Application.m_sLang),
		    					        					new File(CL_Parameters.get("DOWNLOAD_DIRECTORY")+File.separator+new File(sURL).getName()) );
		    					        			// Cancelling re-enables the toolbar and stops
		    					        			// checking further extensions.
		    					        			if( file == null ) {
		    					        				setMenusEnabledWebBrowser(true);
		    					        				break;
		    								        }
		    					        			else if(file.exists())
		    					    				{
		    					    		    		// An existing file is overwritten only after
		    					    		    		// confirmation; No behaves like Cancel.
		    					    		    		int iOption = CL_OptionPane.showConfirmDialog( CL_Application.m_controller, 
		    					    		   	        		CL_AWT.createLabel( CL_Translations.translateByID(26,CL_Application.m_sLang) ), SOFTWARE, JOptionPane.YES_NO_OPTION);
		    					    					    if (iOption == JOptionPane.NO_OPTION) {
		    					    					    	setMenusEnabledWebBrowser(true);
		    					    					    	break;
		    					    					    }
		    					    				}
		    					        			// Keeps the folder with its trailing separator, e.g.
		    					        			// "/home/u/Downloads/a.zip" gives
		    					        			// "/home/u/Downloads/", which is the next download's
		    					        			// default folder.
		    					        			CL_Parameters.set("DOWNLOAD_DIRECTORY", file.getPath().substring(0,file.getPath().length()-file.getName().length()));
		    					        			// The open connection and the chosen path go to
		    					        			// CL_StatusBar.getFile, and the loop then moves on
		    					        			// to the next extension.
		    					        			CL_StatusBar.getFile(conn, file.getPath());
		    					        		}
		    					        	}
		    					        	// The connection is released whether a download used it or not.
		    					        	if( conn instanceof HttpURLConnection )
		    					        		((HttpURLConnection)conn).disconnect();
		    					        	conn = null;
		    				           		return;
		    			           			}}.start();
		    			           		}
		    		            	}
		    		            }
		    		        });
		    		// The built-in context menu is turned off; JavaScript stays on because
		    		// reportHoveredLink and the measuring calls need it.
		    		browser = new WebView();
		    		browser.setContextMenuEnabled(false);
		    		webEngine = browser.getEngine();
		    		webEngine.setJavaScriptEnabled(true);

					// Every status change replaces href, so a click acts on the last link the page
					// reported, and an empty report disables the probe.
					webEngine.setOnStatusChanged(new EventHandler<WebEvent<String>>() {
			            @Override
			            public void handle(WebEvent<String> event) {
				            href = event.getData();
				            if(href != null)
				            {
				            	if(!href.equals(""))
				            		m_statusBar.setLabel( href );
			            		else
			            			m_statusBar.setLabel( "" );
			            	}
				            else if( m_statusBar != null )
				            {
				            	m_statusBar.setLabel( "" );
				            }
			            }
			        });
					
					// Pages that open new windows get a new tab: the returned engine receives the
					// popup's content, while the tab itself is added later on the event dispatch
					// thread.
					webEngine.setCreatePopupHandler(new Callback<PopupFeatures, WebEngine>() {
				        @Override public WebEngine call( PopupFeatures config ) {
				        	// Shares the counter with the other tab-creating paths, so every view
				        	// keeps a unique index. The tab is labelled with the index taken here, as
				        	// the counter may have moved on when the event dispatch thread adds it.
				        	final int iWebBrowser = ++m_iWebBrowser;
				        	final WebView childWebView = new WebView();
				        	childWebView.setContextMenuEnabled(false);
				        	final JFXPanel fxp = new JFXPanel();
				        	fxp.setScene(childWebView.getScene());
				        	final JPanel wb = new  CL_SwingFXWebView(iWebBrowser, fxp, childWebView);
				        	javax.swing.SwingUtilities.invokeLater(new Runnable() {
			        	          public void run() {
			        	            m_tabWebBrowser.addTab(	"#"+
			        								CL_Translations.translateByID(85,CL_Application.m_sLang)+
									        		iWebBrowser,
									        		wb );
			        				m_tabWebBrowser.setSelectedComponent( wb );
			        				((CL_SwingFXWebView)m_tabWebBrowser.getSelectedComponent()).setPrefDimension(m_theApp.getController().getWidth() - 15, m_theApp.getController().getHeight() - 200);
			        	          }
			        	    });
				            // Returning the child engine lets the popup load into the new view
				            // instead of being dropped.
				            return childWebView.getEngine();
				        }
				    });
					
					// Load states drive this tab's state: RUNNING clears the colour and disables
					// the toolbar; SUCCEEDED records the location, re-enables, installs the hover
					// script and measures the page; CANCELLED records and re-enables; FAILED
					// re-enables and marks the field red; READY and SCHEDULED change nothing.
					webEngine.getLoadWorker().stateProperty().addListener(
			          new ChangeListener<State>() {

						@Override
						public void changed(ObservableValue<? extends State> ov, State oldState, State newState) {
							if (newState == Worker.State.RUNNING)
							{
								setURLColor( Color.WHITE );
								setMenusEnabledWebBrowser(false);
			                } 
							else if (newState == Worker.State.SUCCEEDED)
							{
								// The final location can differ from the requested one, e.g. after
								// a redirect, and it replaces what load stored.
								setURLWebBrowser( webEngine.getLocation() );
								setMenusEnabledWebBrowser(true);
								// A new document drops the old listeners, so the hover script is
								// installed again after every successful load.
								reportHoveredLink();
								// Five width and five height measures are read and the largest of
								// each kept. For example, widths 1000, 1600, 1000, 1600 and 984
								// give 1600. The results are parsed from their string form.
								int w1 = Integer.parseInt( webEngine.executeScript("document.documentElement['clientWidth']").toString() );
								int w2 = Integer.parseInt( webEngine.executeScript("document.documentElement['scrollWidth']").toString() );
								int w3 = Integer.parseInt( webEngine.executeScript("document.documentElement['offsetWidth']").toString() );
								int w4 = Integer.parseInt( webEngine.executeScript("document.body['scrollWidth']").toString() );
								int w5 = Integer.parseInt( webEngine.executeScript("document.body['offsetWidth']").toString() );
								final int h1 = Integer.parseInt( webEngine.executeScript("document.documentElement['clientHeight']").toString() );
								final int h2 = Integer.parseInt( webEngine.executeScript("document.documentElement['scrollHeight']").toString() );
								final int h3 = Integer.parseInt( webEngine.executeScript("document.documentElement['offsetHeight']").toString() );
								final int h4 = Integer.parseInt( webEngine.executeScript("document.body['scrollHeight']").toString() );
								final int h5 = Integer.parseInt( webEngine.executeScript("document.body['offsetHeight']").toString() );
								// These extents are what snapItComplete passes on for the
								// full-page capture.
								m_iWidth = Math.max(Math.max(Math.max(Math.max(w1, w2), w3), w4), w5);
								m_iHeight = Math.max(Math.max(Math.max(Math.max(h1, h2), h3), h4), h5);
			                }
							else if (newState == Worker.State.CANCELLED)
							{
			                	setURLWebBrowser( webEngine.getLocation() );
			                	setMenusEnabledWebBrowser(true);
			                }
							else if (newState == Worker.State.FAILED)
							{
			                	setMenusEnabledWebBrowser(true);
			                	setURLColor( Color.RED );
			                }
							else if ( newState != Worker.State.READY && newState != Worker.State.SCHEDULED )
							{
								
							}
						}});
			        
		    		// Until the browser is in root and the scene is on jfxPanel, the tab shows an
		    		// empty panel.
		    		root.getChildren().add(browser);
					jfxPanel.setScene(scene);
			    }
			});
			// The FX panel fills the tab in CENTER, so it follows the tab's size.
			setLayout(new BorderLayout());
			add(jfxPanel, BorderLayout.CENTER);
		}
		
		/**
		 * Popup variant: the WebView and its JFXPanel come from the popup handler, which has
		 * already disabled the context menu; the setup otherwise follows the first constructor.
		 */
		public CL_SwingFXWebView( int _iIndexWebBrowser, final JFXPanel _jfxPanel, final WebView _browser ) {
			m_iIndexWebBrowser = _iIndexWebBrowser;
			jfxPanel = _jfxPanel;
			PlatformImpl.startup(new Runnable() {
			    @Override public void run() {
			    	// The given view is used as is, and the scene built here replaces the one the
			    	// handler put on the panel.
			    	browser = _browser;
			    	stage = new Stage();
			    	root = new Group();
			    	scene = new Scene(root);
			    	stage.setScene(scene);
		    		scene.addEventFilter(MouseEvent.MOUSE_PRESSED,
		    		        new EventHandler<MouseEvent>() {

		    		            @Override
		    		            public void handle(final MouseEvent mouseEvent) {
		    		                
		    		            	if (mouseEvent.getButton() == MouseButton.PRIMARY ) {
		    			           		if ( href != null && !href.equals("") ) {
		    			           			final String sHref = href;
		    			           			// The headers are read, and a download saved, on a thread of their own, so the
		    			           			// page stays responsive while the server answers.
		    			           			new Thread() { public void run() {
		    			           			String sURL = sHref;
		    			           			URL url = null;
		    			           			URLConnection conn = null;
		    			           			try {
		    			           				url = new URL(sURL);
		    			           				conn = url.openConnection();
		    			           				String sContentDisposition = conn.getHeaderField("Content-Disposition");
		    			           				if( sContentDisposition != null && sContentDisposition.contains("filename=") )
		    			           				{
		    			           					sURL = sURL.substring(0,sURL.lastIndexOf("/")+1) +
		    			           							sContentDisposition.substring(sContentDisposition.indexOf("filename=")+9).split(";")[0].replace("\"", "");
		    			           					sURL = sURL.trim();
		    			           				}
		    			           			} catch(Exception e) {conn = null;}
		    			           			// Without a connection there is nothing to download.
		    			           			if( conn == null )
		    			           				return;
				    			           	ArrayList<CL_BeanExtension> arlExtensions = CL_Extensions.selectAll();
		    					        	for( CL_BeanExtension e : arlExtensions)
		    					        	{
		    					        		if( ((!e.getName().contains("?") && sURL.toLowerCase().endsWith(e.getName())) ||
		    					        			(e.getName().endsWith("?") && sURL.toLowerCase().contains(e.getName()))) )
		    					        		{
		    					        			final JFileChooser filechooser = new JFileChooser();
		    					        			File file = CL_OptionSavePane.showSaveDialogFile(CL_Controller.this.m_theApp.getController(), filechooser,
		    					        					CL_Translations.translateByID(24,CL_Application.m_sLang),
		    		    					        		CL_Translations.translateByID(42,CL_Application.m_sLang),
		    					        					new File(CL_Parameters.get("DOWNLOAD_DIRECTORY")+File.separator+new File(sURL).getName()) );
		    					        			if( file == null ) {
		    					        				setMenusEnabledWebBrowser(true);
		    					        				break;
		    								        }
		    					        			else if(file.exists())
		    					    				{
		    					    		    		int iOption = CL_OptionPane.showConfirmDialog( CL_Application.m_controller, 
		    					    		   	        		CL_AWT.createLabel( CL_Translations.translateByID(26,CL_Application.m_sLang) ), SOFTWARE, JOptionPane.YES_NO_OPTION);
		    					    					    if (iOption == JOptionPane.NO_OPTION) {
		    					    					    	setMenusEnabledWebBrowser(true);
		    					    					    	break;
		    					    					    }
		    					    				}
		    					        			CL_Parameters.set("DOWNLOAD_DIRECTORY", file.getPath().substring(0,file.getPath().length()-file.getName().length()));
		    					        			CL_StatusBar.getFile(conn, file.getPath());
		    					        		}
		    					        	}
		    					        	// The connection is released whether a download used it or not.
		    					        	if( conn instanceof HttpURLConnection )
		    					        		((HttpURLConnection)conn).disconnect();
		    					        	conn = null;
		    				           		return;
		    			           			}}.start();
		    			           		}
		    		            	}
		    		            }
		    		        });
		    		webEngine = browser.getEngine();
		    		webEngine.setJavaScriptEnabled(true);

					webEngine.setOnStatusChanged(new EventHandler<WebEvent<String>>() {
			            @Override
			            public void handle(WebEvent<String> event) {
				            href = event.getData();
				            if(href != null)
				            {
				            	if(!href.equals(""))
				            		m_statusBar.setLabel( href );
			            		else
			            			m_statusBar.setLabel( "" );
			            	}
				            else if( m_statusBar != null )
				            {
				            	m_statusBar.setLabel( "" );
				            }
			            }
			        });
					
					webEngine.setCreatePopupHandler(new Callback<PopupFeatures, WebEngine>() {
				        @Override public WebEngine call( PopupFeatures config ) {
				        	// Also writes "passe" to standard output each time a popup is opened
				        	// from a popup tab.
				        	System.out.println("passe");
				        	final int iWebBrowser = ++m_iWebBrowser;
				        	final WebView childWebView = new WebView();
				        	childWebView.setContextMenuEnabled(false);
				        	final JFXPanel fxp = new JFXPanel();
				        	fxp.setScene(childWebView.getScene());
				        	final JPanel wb = new  CL_SwingFXWebView(iWebBrowser, fxp, childWebView);
				        	javax.swing.SwingUtilities.invokeLater(new Runnable() {
			        	          public void run() {
			        	            // Tabs opened from a popup are labelled "#n#", without the
			        	            // translated word used for other tabs.
			        	            m_tabWebBrowser.addTab(	"#"+
			        	            						iWebBrowser+"#",
									        		wb );
			        				m_tabWebBrowser.setSelectedComponent( wb );
			        				((CL_SwingFXWebView)m_tabWebBrowser.getSelectedComponent()).setPrefDimension(m_theApp.getController().getWidth() - 15, m_theApp.getController().getHeight() - 200);
			        	          }
			        	    });
				            return childWebView.getEngine();
				        }
				    });
					
					webEngine.getLoadWorker().stateProperty().addListener(
			          new ChangeListener<State>() {

						@Override
						public void changed(ObservableValue<? extends State> ov, State oldState, State newState) {
							if (newState == Worker.State.RUNNING)
							{
								setURLColor( Color.WHITE );
								setMenusEnabledWebBrowser(false);
			                } 
							else if (newState == Worker.State.SUCCEEDED)
							{
								setURLWebBrowser( webEngine.getLocation() );
								setMenusEnabledWebBrowser(true);
								reportHoveredLink();
								
								int w1 = Integer.parseInt( webEngine.executeScript("document.documentElement['clientWidth']").toString() );
								int w2 = Integer.parseInt( webEngine.executeScript("document.documentElement['scrollWidth']").toString() );
								int w3 = Integer.parseInt( webEngine.executeScript("document.documentElement['offsetWidth']").toString() );
								int w4 = Integer.parseInt( webEngine.executeScript("document.body['scrollWidth']").toString() );
								int w5 = Integer.parseInt( webEngine.executeScript("document.body['offsetWidth']").toString() );
								final int h1 = Integer.parseInt( webEngine.executeScript("document.documentElement['clientHeight']").toString() );
								final int h2 = Integer.parseInt( webEngine.executeScript("document.documentElement['scrollHeight']").toString() );
								final int h3 = Integer.parseInt( webEngine.executeScript("document.documentElement['offsetHeight']").toString() );
								final int h4 = Integer.parseInt( webEngine.executeScript("document.body['scrollHeight']").toString() );
								final int h5 = Integer.parseInt( webEngine.executeScript("document.body['offsetHeight']").toString() );
								m_iWidth = Math.max(Math.max(Math.max(Math.max(w1, w2), w3), w4), w5);
								m_iHeight = Math.max(Math.max(Math.max(Math.max(h1, h2), h3), h4), h5);
			                }
							else if (newState == Worker.State.CANCELLED)
							{
			                	setURLWebBrowser( webEngine.getLocation() );
			                	setMenusEnabledWebBrowser(true);
			                }
							else if (newState == Worker.State.FAILED)
							{
			                	setMenusEnabledWebBrowser(true);
			                	setURLColor( Color.RED );
			                }
							else if ( newState != Worker.State.READY && newState != Worker.State.SCHEDULED )
							{
								
							}
						}});
			        
		    		root.getChildren().add(browser);
					// The panel now shows the new scene with the passed view inside root, so
					// snapIt captures that view.
					jfxPanel.setScene(scene);
			    }
			});
			setLayout(new BorderLayout());
			add(jfxPanel, BorderLayout.CENTER);
		}
		
		/**
		 * Saves the visible part of the view as PNG, whatever extension the chosen file has;
		 * cancelling, or declining to overwrite, saves nothing and keeps the stored path.
		 */
		public void snapIt()
		{
			final JFileChooser filechooser = new JFileChooser();
			final File file = CL_OptionSavePane.showSaveDialogFile(CL_Controller.this.m_theApp.getController(), filechooser,
					CL_Translations.translateByID(24,CL_Application.m_sLang),
					CL_Translations.translateByID(42,CL_Application.m_sLang),
					new File(CL_Parameters.get("SNAPSHOT_FILE") ));
			if( file == null ) {
				return;
			}
			else if( file.exists() )
			{
				int iOption = CL_OptionPane.showConfirmDialog( CL_Application.m_controller, 
		        		CL_AWT.createLabel( CL_Translations.translateByID(26,CL_Application.m_sLang) ), SOFTWARE, JOptionPane.YES_NO_OPTION);
		    	if (iOption == JOptionPane.NO_OPTION)
		    		return;
			}
			CL_Parameters.set("SNAPSHOT_FILE", file.getPath());
			// Taking a snapshot must happen on the JavaFX thread, so it is queued and may finish
			// after this method returns.
			Platform.runLater(new Runnable() {
	            public void run() {
	            	// Only what root currently renders is captured, i.e. the viewport, not content
	            	// scrolled out of view.
	            	WritableImage snapshot = root.snapshot(new SnapshotParameters(), null);
	    			RenderedImage renderedImage = SwingFXUtils.fromFXImage(snapshot, null);
	    			try {
	    				ImageIO.write(renderedImage, "png", file);
	    			} catch (IOException e) {e.printStackTrace();}
	    			snapshot = null;
	    			renderedImage = null;
	            }
	        });
		} // Fin snapIt()
		
		/**
		 * Same choice of file as snapIt, but the image is produced by CL_WebViewCapture from the
		 * URL field and the extents measured after the last successful load (0×0 if none has
		 * succeeded yet).
		 */
		public void snapItComplete()
		{
			final JFileChooser filechooser = new JFileChooser();
			final File file = CL_OptionSavePane.showSaveDialogFile(CL_Controller.this.m_theApp.getController(), filechooser,
					CL_Translations.translateByID(24,CL_Application.m_sLang),
					CL_Translations.translateByID(42,CL_Application.m_sLang),
					new File(CL_Parameters.get("SNAPSHOT_FILE") ));
			if( file == null ) {
				return;
			}
			else if( file.exists() )
			{
				int iOption = CL_OptionPane.showConfirmDialog( CL_Application.m_controller, 
		        		CL_AWT.createLabel( CL_Translations.translateByID(26,CL_Application.m_sLang) ), SOFTWARE, JOptionPane.YES_NO_OPTION);
		    	if (iOption == JOptionPane.NO_OPTION) {
		    		return;
		    	}
			}
			// After confirmation the old file is deleted at once, before any capture exists.
			if( file.exists() )
				file.delete();
			CL_Parameters.set("SNAPSHOT_FILE", file.getPath());
			// The URL comes from the shared field, which shows the selected tab's address.
			capture = new CL_WebViewCapture(CL_Controller.this.m_theApp.getController(), file, CL_Controller.this.m_txtURL.getText(), m_iWidth, m_iHeight);
			capture.show();
		} // Fin snapItComplete()
		
		public void setMenusEnabledWebBrowser(final Boolean _b)
		  {
			  // Only the selected tab drives the shared toolbar. A background tab just stores its
			  // state, which setSelectedTab restores when that tab is shown. Both happen on the event
			  // dispatch thread, where no tab is selected once the window has removed them all.
			  javax.swing.SwingUtilities.invokeLater(new Runnable() {
				  public void run() {
					  CL_SwingFXWebView selected = (CL_SwingFXWebView)CL_Controller.this.m_tabWebBrowser.getSelectedComponent();
					  if( selected != null && selected.getIndexWebBrowser() == m_iIndexWebBrowser )
						  CL_Controller.this.setMenusEnabled(_b);
					  // Stored for every tab, selected or not, so setSelectedTab can restore it
					  // later.
					  m_isMenuEnabled = _b;
				  }
			  });
		  } // Fin setMenusEnabledWebBrowser()
		
		/**
		 * This WebView does not report the link under the pointer by itself, so the page sets
		 * window.status to it, which onStatusChanged receives.
		 */
		private void reportHoveredLink()
		{
			// closest('a[href]') also finds a link that wraps the hovered element; moving off any
			// link reports an empty string, which clears href.
			webEngine.executeScript("document.addEventListener('mouseover', function(e) { var a = e.target.closest('a[href]'); window.status = a ? a.href : ''; })");
		} // Fin reportHoveredLink()
		
		public int getIndexWebBrowser()
		{
			return m_iIndexWebBrowser;
		} // Fin getIndexWebBrowser()
		
		public Boolean getMenusEnabledWebBrowser()
		{
			return m_isMenuEnabled;
		} // Fin getMenusEnabledWebBrowser()
		
		/**
		 * browser is assigned on the JavaFX thread, so a call made before that setup has run is
		 * ignored.
		 */
		public void setPrefDimension(double _dWidth, double _dHeight)
		{
			if( browser != null )
			{
				browser.setPrefWidth(_dWidth);
				browser.setPrefHeight(_dHeight);
			}
		} // Fin setPrefDimension()
		
		public void setURLWebBrowser(String _s)
		{
			m_sURL = _s;
		} // Fin setURLwebBrowser()
		
		public String getURLWebBrowser()
		{
			return m_sURL;
		} // Fin getURLwebBrowser()
		
		public void setURLColor(Color _c)
		{
			m_cURLColor = _c;
		} // Fin setURLColor()
		
		public Color getURLColor()
		{
			return m_cURLColor;
		} // Fin getURLColor()
		
		/**
		 * Only the reference changes; root still holds the previous view, so what is shown and
		 * captured is not affected.
		 */
		public void setBrowser(WebView _browser)
		{
			browser = _browser;
		} // Fin setBrowser()
		
		public WebView getBrowser()
		{
			return browser;
		} // Fin getBrowser()
		
		public void setEngine(WebEngine _engine)
		{
			webEngine = _engine;
		} // Fin setEngine()
		
		public void setScene(Scene _scene)
		{
			scene = _scene;
		} // Fin setScene()
		
		public Scene getScene()
		{
			return scene;
		} // Fin getScene()
		
		public void setGroup(Group _group)
		{
			root = _group;
		} // Fin setGroup()
		
		public Group getGroup()
		{
			return root;
		} // Fin getGroup()
		
		public void setFXPanel(JFXPanel _fxpanel)
		{
			jfxPanel = _fxpanel;
		} // Fin setFXPanel()
		
		public WebEngine getEngine()
		{
			return webEngine;
		} // Fin getEngine()
		
		public JFXPanel getFXPanel()
		{
			return jfxPanel;
		} // Fin getFXPanel()
		
		/**
		 * The load is queued on the JavaFX thread, and m_sURL is set just before it, so switching
		 * back to this tab shows the requested address before the load finishes.
		 */
		public void load(final String _sURL) 
		{
			Platform.runLater(new Runnable() {
	            public void run() {
	            	// Replaced by the engine's final location if the load succeeds or is
	            	// cancelled.
	            	m_sURL = _sURL;
	            	webEngine.load(_sURL);
	            }
	        });
		} // Fin load()
		
		public void reloadPage() 
		{
			Platform.runLater(new Runnable() {
	            public void run() {
					webEngine.reload();
	            }
	        });
		} // Fin reloadPage()
		
		/**
		 * Uses the page's own history through JavaScript; at the start of the history nothing
		 * happens.
		 */
		public void navigateBack()
		{
			Platform.runLater(new Runnable() {
	            public void run() {
	            	webEngine.executeScript("history.back()");
	            }
	        });
		} // Fin navigateBack()
		
		public void navigateForward()
		{
			Platform.runLater(new Runnable() {
	            public void run() {
	            	webEngine.executeScript("history.forward()");
	            }
	        });
		} // Fin navigateForward()
		
		/**
		 * Runs window.stop() in the page; the load worker's state listener handles whatever state
		 * change follows.
		 */
		public void stopLoading()
		{
			Platform.runLater(new Runnable() {
	            public void run() {
	            	webEngine.executeScript("window.stop()");
	            }
	        });
		} // Fin stopLoading()
		
		/**
		 * Calls the engine directly, so it must be called on the JavaFX thread.
		 */
		public String getHTMLContent()
		{
			return webEngine.executeScript("document.documentElement.innerHTML").toString();
		} // Fin getHTMLContent()
		
		/**
		 * Also reads the engine directly, unlike getURLWebBrowser, which returns the stored copy.
		 */
		public String getURL()
		{
			return webEngine.getLocation();
		} // Fin getURL()
	}
}
