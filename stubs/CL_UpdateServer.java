// Stand-in for the vendor's update server (not the vendor's code): serves the files of a folder
// over HTTPS on port 443 (the version file, UPGRADE/jes.txt, and the installers, DOWNLOADS/...).
// update-server.sh starts it with the key store that it makes.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CL_UpdateServer
{
	public static void main(String[] _args) throws Exception
	{
		final Path root = Paths.get(_args[0]).toAbsolutePath().normalize();
		char[] password = _args[2].toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(_args[1])) { ks.load(in, password); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", exchange -> serve(root, exchange));
		https.start();
		System.out.println("Serving " + root + " on https://:443");
	}

	// The file under root named by the request path, or 404
	private static void serve(Path _root, HttpExchange _exchange) throws java.io.IOException
	{
		Path file = _root.resolve(_exchange.getRequestURI().getPath().substring(1)).normalize();
		System.out.println(_exchange.getRequestMethod() + " " + _exchange.getRequestURI());
		if (!file.startsWith(_root) || !Files.isRegularFile(file))
		{
			_exchange.sendResponseHeaders(404, -1);
			_exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file);
		_exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = _exchange.getResponseBody()) { out.write(body); }
	}
}
