package Application;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;

/**
 * One install folder for the whole test run (the model classes keep their file names from the
 * first use), dialogs answered as a user would, and waits.
 */
public class CL_TestSupport
{
	public static final File INSTALL = newInstall();

	private static File newInstall()
	{
		try
		{
			// The tests close main windows that the program never closes; JavaFX must outlive them.
			javafx.application.Platform.setImplicitExit(false);
			File dir = Files.createTempDirectory("jes").toFile();
			CL_Application.DEFAULT_JAR = dir.getPath();
			copyTree(Paths.get("src/Images"), dir.toPath().resolve("Images"));
			Files.createDirectories(dir.toPath().resolve("Upgrade"));
			return dir;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** The shipped XML/ again, with no XMLNEW/ */
	public static void reset() throws Exception
	{
		CL_Application.DEFAULT_JAR = INSTALL.getPath();
		for (String sFolder : new String[] { "XML", "XMLNEW" })
			if (new File(INSTALL, sFolder).exists())
				try (Stream<Path> files = Files.list(new File(INSTALL, sFolder).toPath())) { files.forEach(p -> p.toFile().delete()); }
		copyTree(Paths.get("src/XML"), INSTALL.toPath().resolve("XML"));
	}

	public static void copyTree(Path _from, Path _to) throws Exception
	{
		Files.createDirectories(_to);
		try (Stream<Path> files = Files.list(_from))
		{
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, _to.resolve(p.getFileName()), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** What the tests' system browser (src/test/browser/) writes: one address a line */
	public static final File BROWSED = new File("target/browsed.txt");

	public static List<String> browsed()
	{
		try { return BROWSED.exists() ? Files.readAllLines(BROWSED.toPath()) : List.of(); }
		catch (java.io.IOException e) { throw new RuntimeException(e); }
	}

	public static void waitFor(String _sWhat, BooleanSupplier _condition) throws Exception
	{
		for (int i = 0; i < 300 && !_condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(_sWhat, _condition.getAsBoolean());
	}

	/** The first component of _type under _c that _test accepts, or null */
	public static <T> T find(Component _c, Class<T> _type, Predicate<T> _test)
	{
		if (_type.isInstance(_c) && _test.test(_type.cast(_c)))
			return _type.cast(_c);
		if (_c instanceof Container)
			for (Component child : ((Container) _c).getComponents())
			{
				T found = find(child, _type, _test);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Waits for a shown dialog that holds a _type and hands it to _action on the event thread */
	public static <T> void answer(Class<T> _type, Consumer<T> _action) throws Exception
	{
		Object[] holder = new Object[1];
		waitFor("a dialog with " + _type.getSimpleName(), () -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && (holder[0] = find(w, _type, x -> true)) != null)
					return true;
			return false;
		});
		SwingUtilities.invokeAndWait(() -> _action.accept(_type.cast(holder[0])));
	}

	/** Answers the next message or confirmation with _iValue (JOptionPane.OK_OPTION, YES_OPTION...) */
	public static void answer(int _iValue) throws Exception
	{
		answer(JOptionPane.class, pane -> pane.setValue(_iValue));
	}

	/** Runs _answers on their own thread, so that the dialogs that the test opens can be answered */
	public static Thread answering(ThrowingRunnable _answers)
	{
		Thread t = new Thread(() -> { try { _answers.run(); } catch (Throwable e) { e.printStackTrace(); } });
		t.start();
		return t;
	}

	public interface ThrowingRunnable { void run() throws Exception; }
}
