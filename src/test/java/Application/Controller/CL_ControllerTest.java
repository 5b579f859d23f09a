/*
 * Drives the running program's main window against a local HTTP server, covering navigation, tabs,
 * downloads, snapshots, shortcuts, options, the about dialog and help. startProgram starts the
 * server and the program once for the whole class. It caches the controller, URL field, go button,
 * tab pane and status bar in static fields shared by every test, so tabs left by one test remain
 * for the next. Swing work goes through onEdt and JavaFX work through fx, and each waits for its
 * result. Clicks that open modal dialogs are queued with invokeLater, so the test thread stays
 * free to answer them.
 */
package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Extensions;
import Application.Model.CL_Parameters;
import Application.Model.CL_Shortcuts;
import Application.Model.CL_Translations;
import Application.View.CL_StatusBar;
import Application.View.CL_TabbedPaneWithCloseIcons;

import Constants.CL_Constants;

import Help.CL_AboutDialog;

import Options.CL_OptionsDialog;

import Shortcuts.CL_ShortcutAddDialog;
import Shortcuts.CL_ShortcutDeleteDialog;
import Shortcuts.CL_ShortcutModifyDialog;
import Shortcuts.CL_ShortcutSelectDialog;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.scene.control.Button;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static Application.CL_TestSupport.*;
import static org.junit.Assert.*;

public class CL_ControllerTest implements CL_Constants
{
	/**
	 * Counts requests for /page2.html, so the reload test can confirm that refresh asked the
	 * server again.
	 */
	private static final AtomicInteger PAGE2_HITS = new AtomicInteger();
	private static String HOST, BASE;
	private static CL_Controller CTL;
	private static JTextField URL;
	private static JButton GO;
	private static CL_TabbedPaneWithCloseIcons TABS;
	private static CL_StatusBar STATUS;

	@BeforeClass
	public static void startProgram() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// One handler serves every path. /slow waits 5 seconds, and /files/a.zip and /get return
		// 100000 zero bytes. Any other path returns four links and a 2000-pixel block, so a
		// whole-page snapshot is taller than the view.
		server.createContext("/", exchange -> {
			String sPath = exchange.getRequestURI().getPath();
			if (sPath.equals("/slow"))
				try { Thread.sleep(5000); } catch (InterruptedException e) {}
			if (sPath.equals("/page2.html"))
				PAGE2_HITS.incrementAndGet();
			byte[] body = sPath.equals("/files/a.zip") || sPath.equals("/get") ? new byte[100000]
					: ("<html><body><a id='p2' href='page2.html'>two</a> <a id='zip' href='files/a.zip'>zip</a> <a id='get' href='get?id=7'>get</a>"
							+ " <a id='slow' href='slow'>slow</a><div style='height:2000px'>" + sPath + "</div></body></html>").getBytes();
			exchange.getResponseHeaders().add("Content-Type", sPath.endsWith(".zip") ? "application/zip" : "text/html");
			// Only /get names its file in Content-Disposition, without quotes, and the download
			// test expects b.zip from it.
			if (sPath.equals("/get"))
				exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=b.zip");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// A cached pool lets the five-second /slow request run while other requests are answered.
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		HOST = "localhost:" + server.getAddress().getPort();
		BASE = "http://" + HOST;
		reset();
		// These settings skip the first-start dialog and select English texts for the lookups in
		// text().
		CL_Parameters.set("FIRSTSTART", "false");
		CL_Parameters.set("LANG", "ENG");
		CL_Application.main(new String[] { INSTALL.getPath() });
		CTL = CL_Application.m_controller;
		waitFor("main window", CTL::isShowing);
		URL = find(CTL, JTextField.class, x -> true);
		// The go button is the third child of the URL field's parent.
		GO = (JButton) URL.getParent().getComponent(2);
		TABS = find(CTL, CL_TabbedPaneWithCloseIcons.class, x -> true);
		STATUS = find(CTL, CL_StatusBar.class, x -> true);
	}

	@Before
	public void setUp() throws Exception
	{
		// Only the XML files are reset. The window and its tabs stay as the previous test left
		// them.
		reset();
	}

	// ---------------------------------------------------------------------------------------------
	private static <T> T fx(Callable<T> _task) throws Exception
	{
		// Runs _task on the JavaFX thread and waits at most 5 seconds, after which it throws
		// TimeoutException. An exception thrown by _task arrives wrapped in ExecutionException.
		FutureTask<T> task = new FutureTask<T>(_task);
		Platform.runLater(task);
		return task.get(5, TimeUnit.SECONDS);
	}

	private static void onEdt(Runnable _r) throws Exception
	{
		SwingUtilities.invokeAndWait(_r);
	}

	private static CL_Controller.CL_SwingFXWebView view()
	{
		return (CL_Controller.CL_SwingFXWebView) TABS.getSelectedComponent();
	}

	private static String location(CL_Controller.CL_SwingFXWebView _view) throws Exception
	{
		return fx(() -> _view.getEngine().getLocation());
	}

	private static void waitLoaded(String _sPath) throws Exception
	{
		waitFor(_sPath + " loaded", () -> {
			// A page counts as loaded only when the location equals BASE plus _sPath and the load
			// worker has SUCCEEDED. Any exception, a timeout included, counts as not loaded yet.
			try { return fx(() -> view().getEngine().getLocation().equals(BASE + _sPath) && view().getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED); }
			catch (Exception e) { return false; }
		});
	}

	private static void load(String _sPath) throws Exception
	{
		onEdt(() -> CTL.setURL(BASE + _sPath));
		waitLoaded(_sPath);
	}

	private static String text(int _iID)
	{
		return CL_Translations.translateByID(_iID, CL_Application.m_sLang);
	}

	/** A click on the toolbar button of the action named by text _iID; dialogs that it opens stay open */
	private static void click(int _iID) throws Exception
	{
		// The button is matched by its action's NAME, compared with the translated text.
		// invokeLater keeps a modal dialog opened by the click from blocking the test thread.
		JButton btn = find(CTL, JButton.class, b -> b.getAction() != null && text(_iID).equals(b.getAction().getValue(Action.NAME)));
		SwingUtilities.invokeLater(btn::doClick);
	}

	private static AbstractButton button(Container _c, int _iID)
	{
		return find(_c, AbstractButton.class, b -> text(_iID).equals(b.getText()));
	}

	private static <T extends Window> T shown(Class<T> _type) throws Exception
	{
		Window[] found = new Window[1];
		// Matches the exact class, not subclasses, and keeps the first showing window it finds.
		waitFor(_type.getSimpleName(), () -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.getClass() == _type && w.isShowing() && (found[0] = w) != null));
		return _type.cast(found[0]);
	}

	private static <T> List<T> all(Component _c, Class<T> _type)
	{
		List<T> list = new ArrayList<T>();
		if (_type.isInstance(_c))
			list.add(_type.cast(_c));
		if (_c instanceof Container)
			for (Component child : ((Container) _c).getComponents())
				list.addAll(all(child, _type));
		return list;
	}

	private static void saveAs(File _file) throws Exception
	{
		answer(JFileChooser.class, chooser -> { chooser.setSelectedFile(_file); chooser.approveSelection(); });
	}

	/** The URL field shows the address of the tab that the pane shows */
	private static void assertFieldShowsSelectedTab()
	{
		String sAddress = view().getURLWebBrowser();
		assertEquals(sAddress.equals("") ? "http://" : sAddress, URL.getText());
	}

	/** A click on the close mark of tab _i */
	private static void closeTab(int _i) throws Exception
	{
		onEdt(() -> {
			try
			{
				// The close mark is found by scanning the tab's middle row from the left with the
				// icon's contains method, made accessible by reflection. A click is then sent at
				// the first x that contains accepts.
				Rectangle r = TABS.getBoundsAt(_i);
				Method contains = TABS.getIconAt(_i).getClass().getMethod("contains", int.class, int.class);
				contains.setAccessible(true);
				for (int x = r.x; x < r.x + r.width; x++)
					if ((Boolean) contains.invoke(TABS.getIconAt(_i), x, r.y + r.height / 2))
					{
						TABS.dispatchEvent(new MouseEvent(TABS, MouseEvent.MOUSE_CLICKED, 0, 0, x, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
						return;
					}
				// invokeAndWait rethrows this failure on the test thread wrapped in
				// InvocationTargetException.
				fail("no close mark on tab " + _i);
			}
			catch (ReflectiveOperationException e)
			{
				throw new RuntimeException(e);
			}
		});
	}

	/** Moves the pointer onto the link of id _sID of the shown page, as a user does, and clicks it */
	private static void clickLink(String _sID) throws Exception
	{
		// Returns a point 3 pixels inside the link's left edge, at its vertical middle, relative
		// to the view. For example, left 8, top 10 and height 18 give 11,19.
		String[] xy = fx(() -> (String) view().getEngine().executeScript(
				"var r = document.getElementById('" + _sID + "').getBoundingClientRect(); Math.round(r.left + 3) + ',' + Math.round(r.top + r.height / 2)")).split(",");
		Point p = view().getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(p.x + Integer.parseInt(xy[0]), p.y + Integer.parseInt(xy[1]));
		Thread.sleep(300);
		// The pointer moves twice, 300 ms apart, so the page receives a mouse move over the link
		// before the press.
		robot.mouseMove(p.x + Integer.parseInt(xy[0]) + 1, p.y + Integer.parseInt(xy[1]));
		Thread.sleep(300);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	// ---------------------------------------------------------------------------------------------
	@Test
	public void aTypedAddressLoadsWithEnterAndWithGo() throws Exception
	{
		onEdt(() -> {
			URL.setText(HOST + "/page2.html");
			URL.dispatchEvent(new KeyEvent(URL, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		waitLoaded("/page2.html");
		assertEquals(BASE + "/page2.html", URL.getText());
		onEdt(() -> { URL.setText(HOST + "/index.html"); GO.doClick(); });
		waitLoaded("/index.html");
		// Go and Enter with an empty field must load nothing: a second later the engine is still
		// on /index.html.
		onEdt(() -> { URL.setText(""); GO.doClick(); URL.dispatchEvent(new KeyEvent(URL, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n')); });
		Thread.sleep(1000);
		assertEquals(BASE + "/index.html", location(view()));
	}

	@Test
	public void closingTabsLeavesTheFieldOnTheShownTab() throws Exception
	{
		// Closing down to one tab makes the indexes below predictable.
		while (TABS.getTabCount() > 1)
			closeTab(0);
		load("/page2.html?first");
		for (String sName : new String[] { "a", "b" })
		{
			int n = TABS.getTabCount();
			click(83);
			// The new tab must be appended last and selected.
			waitFor("new tab", () -> TABS.getTabCount() == n + 1 && TABS.getSelectedIndex() == n);
			load("/page2.html?" + sName);
		}
		onEdt(() -> TABS.setSelectedIndex(0));
		// Selecting a tab must bring that tab's own address into the field.
		assertEquals(BASE + "/page2.html?first", URL.getText());
		onEdt(() -> TABS.setSelectedIndex(1));
		closeTab(1);                                  // the middle one, shown
		assertFieldShowsSelectedTab();
		closeTab(0);                                  // the first one
		assertFieldShowsSelectedTab();
		click(83);
		waitFor("new tab", () -> TABS.getTabCount() == 2);
		closeTab(1);                                  // the rightmost one, shown
		assertFieldShowsSelectedTab();
		closeTab(0);                                  // the last one stays
		assertEquals(1, TABS.getTabCount());
	}

	@Test
	public void backForwardRefreshAndStopActOnTheSelectedTab() throws Exception
	{
		load("/index.html");
		load("/page2.html");
		// Back must return to /index.html, and forward must go to /page2.html again.
		click(7);
		waitLoaded("/index.html");
		click(6);
		waitLoaded("/page2.html");
		int iHits = PAGE2_HITS.get();
		click(4);
		// A reload must reach the server again, raising the count by exactly one.
		waitFor("reload", () -> PAGE2_HITS.get() == iHits + 1);
		onEdt(() -> CTL.setURL(BASE + "/slow"));
		// The status bar is red while /slow loads, and it must turn green once the load is
		// stopped.
		waitFor("red while loading", () -> STATUS.getBackground().equals(Color.RED));
		click(5);
		waitFor("green after stop", () -> STATUS.getBackground().equals(Color.GREEN));
	}

	@Test
	public void aNewWindowOpensInANewTab() throws Exception
	{
		load("/index.html");
		int n = TABS.getTabCount();
		// window.open must add a tab after the last one and resolve the relative address against
		// the page.
		fx(() -> view().getEngine().executeScript("window.open('page2.html')"));
		waitFor("popup tab", () -> TABS.getTabCount() == n + 1);
		CL_Controller.CL_SwingFXWebView popup = (CL_Controller.CL_SwingFXWebView) TABS.getComponentAt(n);
		waitFor("popup page", () -> { try { return (BASE + "/page2.html").equals(location(popup)); } catch (Exception e) { return false; } });
	}

	@Test
	public void aLinkWithAListedExtensionDownloads() throws Exception
	{
		load("/index.html");
		File dir = Files.createTempDirectory("dl").toFile();
		File zip = new File(dir, "a.zip");
		// The chooser is answered by a thread started before the click.
		Thread t = answering(() -> saveAs(zip));
		clickLink("zip");
		t.join();
		waitFor("download", () -> zip.length() == 100000);
		// The chosen file's folder is stored, with a trailing separator, as DOWNLOAD_DIRECTORY.
		assertEquals(dir.getPath() + File.separator, CL_Parameters.get("DOWNLOAD_DIRECTORY"));
		// The status bar shows the hovered link prefixed with >>.
		assertNotNull("hovered link", find(STATUS, JLabel.class, l -> l.getText().equals(">> " + BASE + "/files/a.zip")));

		// The next one opens in that folder, and an overwrite refused keeps the file
		Files.writeString(zip.toPath(), "old");
		String[] sFolder = new String[1];
		load("/index.html");
		t = answering(() -> {
			answer(JFileChooser.class, chooser -> { sFolder[0] = chooser.getCurrentDirectory().getPath(); chooser.approveSelection(); });
			// NO refuses the overwrite. The sleep gives any download time to write before the file
			// is checked.
			answer(JOptionPane.NO_OPTION);
		});
		clickLink("zip");
		t.join();
		Thread.sleep(1000);
		assertEquals(dir.getPath(), sFolder[0]);
		assertEquals("old", Files.readString(zip.toPath()));

		// A file named by the server, without quotes
		File named = new File(dir, "b.zip");
		String[] sProposed = new String[1];
		load("/index.html");
		t = answering(() -> answer(JFileChooser.class, chooser -> { sProposed[0] = chooser.getSelectedFile().getName(); chooser.approveSelection(); }));
		clickLink("get");
		t.join();
		waitFor("named download", () -> named.length() == 100000);
		// The chooser must propose the name taken from Content-Disposition.
		assertEquals("b.zip", sProposed[0]);

		// The page answers while a slow link is asked for its headers
		load("/index.html");
		clickLink("slow");
		Thread.sleep(500);
		long lStart = System.currentTimeMillis();
		fx(() -> null);
		// While /slow, which takes 5 seconds, is being asked for its headers, the JavaFX thread
		// must run an empty task within 2 seconds.
		assertTrue(System.currentTimeMillis() - lStart < 2000);
	}

	@Test
	public void snapshotsOfTheShownAndOfTheWholePage() throws Exception
	{
		load("/index.html");
		File dir = Files.createTempDirectory("snap").toFile();
		File shown = new File(dir, "shown.png"), whole = new File(dir, "whole.png");
		Thread t = answering(() -> saveAs(shown));
		click(82);
		t.join();
		// The snapshot of the shown part must be wider than 100 pixels.
		waitFor("snapshot", () -> { try { return ImageIO.read(shown).getWidth() > 100; } catch (Exception e) { return false; } });

		t = answering(() -> saveAs(whole));
		click(84);
		t.join();
		Stage[] capture = new Stage[1];
		waitFor("capture window loaded", () -> {
			try
			{
				// The capture opens a JavaFX stage titled with the action's text. Once its web
				// view has loaded, its button is fired, and the image must be at least as tall as
				// the page's 2000-pixel block.
				return fx(() -> javafx.stage.Window.getWindows().stream().anyMatch(w -> w instanceof Stage && text(84).equals(((Stage) w).getTitle())
						&& ((WebView) w.getScene().lookup(".web-view")).getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED && (capture[0] = (Stage) w) != null));
			}
			catch (Exception e) { return false; }
		});
		fx(() -> { ((Button) capture[0].getScene().lookup(".button")).fire(); return null; });
		waitFor("whole page", () -> { try { return ImageIO.read(whole).getHeight() >= 2000; } catch (Exception e) { return false; } });
	}

	@Test
	public void shortcutsAddedModifiedDeletedAndSelected() throws Exception
	{
		load("/page2.html");
		// One keeps the proposed address and is ticked as a start shortcut. Two gets an address
		// with {LANGUAGE} and stays unticked.
		String[][] added = { { "One", null }, { "Two", BASE + "/page2.html?l={LANGUAGE}" } };
		for (String[] s : added)
		{
			click(8);
			CL_ShortcutAddDialog add = shown(CL_ShortcutAddDialog.class);
			List<JTextField> fields = all(add, JTextField.class);
			// The add dialog proposes the shown page's address in its second field.
			assertEquals(BASE + "/page2.html", fields.get(1).getText());
			onEdt(() -> {
				fields.get(0).setText(s[0]);
				if (s[1] != null)
					fields.get(1).setText(s[1]);
				find(add, JCheckBox.class, x -> true).setSelected(s[1] == null);
				button(add, 42).doClick();
			});
		}
		click(9);
		CL_ShortcutModifyDialog modify = shown(CL_ShortcutModifyDialog.class);
		onEdt(() -> {
			find(modify, JComboBox.class, x -> true).setSelectedIndex(0);
			all(modify, JTextField.class).get(0).setText("Uno");
			button(modify, 42).doClick();
		});
		// The renamed shortcut must be the first start shortcut.
		assertEquals("Uno", CL_Shortcuts.selectStarts().get(0).getName());

		click(10);
		CL_ShortcutDeleteDialog delete = shown(CL_ShortcutDeleteDialog.class);
		JList<?> list = find(delete, JList.class, x -> true);
		assertEquals("Uno", list.getModel().getElementAt(0));
		Thread t = answering(() -> answer(JOptionPane.YES_OPTION));
		// Selecting and deleting run later on the event thread, because the delete asks for a
		// modal confirmation that the helper thread answers YES.
		SwingUtilities.invokeLater(() -> { list.setSelectedIndex(0); button(delete, 25).doClick(); });
		t.join();
		// The delete dialog's list must refresh down to one entry.
		waitFor("deleted", () -> list.getModel().getSize() == 1);
		onEdt(() -> button(delete, 61).doClick());
		assertEquals(Arrays.asList("Two"), CL_Shortcuts.selectAll().stream().map(b -> b.getName()).collect(Collectors.toList()));

		click(15);
		CL_ShortcutSelectDialog select = shown(CL_ShortcutSelectDialog.class);
		// Picking Two loads its address with {LANGUAGE} replaced by ENG.
		onEdt(() -> { find(select, JList.class, x -> true).setSelectedIndex(0); button(select, 27).doClick(); });
		waitLoaded("/page2.html?l=ENG");
		click(9);
		CL_ShortcutModifyDialog again = shown(CL_ShortcutModifyDialog.class);
		// A modify dialog opened afterwards must list only the remaining shortcut.
		assertEquals(1, find(again, JComboBox.class, x -> true).getItemCount());
		onEdt(() -> button(again, 61).doClick());
	}

	@Test
	public void optionsStoreTheSettingsAndTheExtensions() throws Exception
	{
		click(1);
		CL_OptionsDialog options = shown(CL_OptionsDialog.class);
		List<JComboBox> combos = all(options, JComboBox.class);
		List<JTextField> fields = all(options, JTextField.class);
		JList<?> list = find(options, JList.class, x -> true);
		// Adds .bin, changes the first extension to .zap, then deletes the fifth entry. The
		// expected list has .bin at the end.
		onEdt(() -> {
			combos.get(0).setSelectedItem("Français");
			combos.get(1).setSelectedItem("Motif");
			fields.get(0).setText("/tmp/downloads/");
			fields.get(1).setText(".bin");
			button(options, 22).doClick();
			list.setSelectedIndex(0);
			fields.get(1).setText(".zap");
			button(options, 23).doClick();
			list.setSelectedIndex(4);
			button(options, 25).doClick();
		});
		assertEquals(Arrays.asList(".zap", ".exe", ".jar", ".gz", ".dmg", ".bin"), CL_Extensions.selectAll().stream().map(b -> b.getName()).collect(Collectors.toList()));
		Thread t = answering(() -> answer(JOptionPane.OK_OPTION));
		// The closing click shows a message that the helper thread answers OK before the dialog
		// hides.
		SwingUtilities.invokeLater(() -> button(options, 42).doClick());
		t.join();
		waitFor("options closed", () -> !options.isShowing());
		// Choosing Français must store FRA as LANG.
		assertEquals("FRA", CL_Parameters.get("LANG"));
		assertEquals("Motif", CL_Parameters.get("STYLE"));
		assertEquals("/tmp/downloads/", CL_Parameters.get("DOWNLOAD_DIRECTORY"));
	}

	@Test
	public void theAboutDialogShowsTheVersion() throws Exception
	{
		click(14);
		CL_AboutDialog about = shown(CL_AboutDialog.class);
		// One label must end with a space followed by VERSION from CL_Constants.
		assertNotNull(find(about, JLabel.class, l -> l.getText().endsWith(" " + VERSION)));
		onEdt(() -> button(about, 61).doClick());
		assertFalse(about.isShowing());
	}

	@Test
	public void helpOpensTheHelpPageInTheSystemBrowser() throws Exception
	{
		BROWSED.delete();
		click(13);
		// The browser log must hold exactly one address, the help page carrying the software code
		// and ENG.
		waitFor("the help page", () -> browsed().equals(List.of("https://help.software-vendor.example/default.aspx?SOFTWARE=JE0&LANGUAGE=ENG")));
	}
}
