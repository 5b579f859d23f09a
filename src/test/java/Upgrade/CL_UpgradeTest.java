/*
 * Tests the upgrade code. A helper writes the served version to a temp file so versionIsHigher can
 * compare it with the current one. The downloader runs against a local HTTP server that serves a
 * single path.
 */
package Upgrade;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.*;

public class CL_UpgradeTest
{
	/**
	 * Writes the served version with a trailing newline, as a downloaded version file would hold
	 * it.
	 */
	private boolean higher(String _sServed, String _sCurrent) throws Exception
	{
		File f = File.createTempFile("jes", ".txt");
		Files.writeString(f.toPath(), _sServed + "\n");
		return CL_UpgradeSoftwares.versionIsHigher(f.getPath(), _sCurrent);
	}

	@Test
	public void versionsCompareNumberByNumber() throws Exception
	{
		assertTrue(higher("2023.10.2", "2023.10.1"));
		assertTrue(higher("2023.11.0", "2023.10.2"));
		assertTrue(higher("2024.1", "2023.11.0"));
		// Fields compare as numbers: 10 beats 9 though "10" sorts before "9" as text. In 2024.1
		// against 2023.11.0 the first field decides.
		assertTrue(higher("2023.10.10", "2023.10.9"));
		assertFalse(higher("2023.10.1", "2023.10.1"));
		// 2023.9 is lower than 2023.10.1 because 9 is less than 10.
		assertFalse(higher("2023.9", "2023.10.1"));
		assertEquals("2023.9", CL_UpgradeSoftwares.VERSIONUPGRADE);
	}

	@Test
	public void theVersionFileIsWrittenOnlyWhenServed() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back for sBase.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "2024.1".getBytes();
			// Only this exact path gets 200. Every other path gets 404 with the same body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/UPGRADE/jes.txt") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String sBase = "http://127.0.0.1:" + server.getAddress().getPort();
		File f = File.createTempFile("jes", ".txt");
		assertTrue(CL_HTTPGetFile.getFile(sBase + "/UPGRADE/jes.txt", f.getPath()));
		assertEquals("2024.1", Files.readString(f.toPath()));
		// A 404 makes getFile return false.
		assertFalse(CL_HTTPGetFile.getFile(sBase + "/missing", f.getPath()));
		server.stop(0);
	}
}
