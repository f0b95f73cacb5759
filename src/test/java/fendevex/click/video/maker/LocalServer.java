/*
 * Builds one LocalServer per test. The constructor binds a free loopback port, points the http and
 * https proxy properties at it and starts an accept loop that serves each connection on its own
 * thread. serve reads one request, records it in requests and answers from routes, looked up by
 * URL without its query, or with 404 and an empty body. start has to run before the code under
 * test opens connections; stop closes the socket and clears the proxy properties.
 */
package fendevex.click.video.maker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Test helper: one server on this machine that the JVM proxy settings send every
 * HttpURLConnection to, whatever host the code names. https arrives as CONNECT and is answered
 * with a certificate made for the test run, which the test JVM trusts.
 */
public class LocalServer {

	/**
	 * A recorded request: url is absolute and keeps its query, and body is decoded as UTF-8.
	 */
	public static class Request {
		public final String method, url, body;

		Request(String method, String url, String body) {
			this.method = method;
			this.url = url;
			this.body = body;
		}
	}

	/**
	 * A synchronized list, because serve threads add to it while the test reads it.
	 */
	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	/**
	 * Each value is {Integer status, byte[] body}. A concurrent map is used because tests replace
	 * routes while serve threads read them.
	 */
	private final Map<String, Object[]> routes = new ConcurrentHashMap<String, Object[]>();
	private final ServerSocket server;
	/**
	 * Built once per JVM and reused, since making it runs keytool.
	 */
	private static SSLContext ssl;

	private LocalServer() throws Exception {
		// Port 0 lets the system pick a free port; 50 is the backlog of waiting connections.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		String port = String.valueOf(server.getLocalPort());
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", port);
		}
		// The loop ends when close makes accept throw, so stop is enough to end the thread.
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					new Thread(() -> serve(s)).start();
				} catch (Exception e) {
					return;
				}
			}
		});
		// Daemon, so an unstopped server does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	public static synchronized LocalServer start() throws Exception {
		if (ssl == null) {
			ssl = makeSsl();
		}
		// Set for every test: Robolectric puts back its own defaults before each one.
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
		return new LocalServer();
	}

	/** Answers GET or POST to url (without its query) with status 200 and body. */
	public LocalServer on(String url, String body) {
		return on(url, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	public LocalServer on(String url, int status, byte[] body) {
		routes.put(url, new Object[] { status, body });
		return this;
	}

	public void stop() throws Exception {
		server.close();
		for (String scheme : new String[] { "http", "https" }) {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
	}

	private void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			String[] line = readLine(in).split(" ");
			String base = "";
			if (line[0].equals("CONNECT")) {
				// Skips the CONNECT headers up to the blank line before replying.
				while (!readLine(in).isEmpty()) {
				}
				s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
				// Wraps the same socket in server-mode TLS, so the next request line is read
				// decrypted. The true flag closes the plain socket together with it.
				SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(s, line[1], 443, true);
				tls.setUseClientMode(false);
				s = tls;
				in = s.getInputStream();
				line = readLine(in).split(" ");
				base = "https";
			}
			int length = 0;
			String host = "";
			// Only content-length and host are used. Names are lower-cased because header case
			// varies, and a header line without a colon throws, which ends serve.
			for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
				String name = h.substring(0, h.indexOf(':')).trim().toLowerCase();
				String value = h.substring(h.indexOf(':') + 1).trim();
				if (name.equals("content-length")) {
					length = Integer.parseInt(value);
				} else if (name.equals("host")) {
					// Drops the :443 port, so https URLs match routes written without it.
					host = value.replace(":443", "");
				}
			}
			// Reads exactly content-length bytes; with no such header this is 0 and the body is
			// empty.
			byte[] body = in.readNBytes(length);
			String url = line[1].startsWith("/") ? (base.isEmpty() ? "http://" : "https://") + host + line[1] : line[1];
			requests.add(new Request(line[0], url, new String(body, StandardCharsets.UTF_8)));
			// The query is dropped for lookup, so a request ending in ?count=20 matches a route
			// set without it.
			Object[] route = routes.get(url.split("\\?")[0]);
			int status = route == null ? 404 : (Integer) route[0];
			byte[] answer = route == null ? new byte[0] : (byte[]) route[1];
			OutputStream out = s.getOutputStream();
			// An exact Content-Length and Connection: close let the client read one reply and end;
			// the status text is not checked.
			out.write(("HTTP/1.1 " + status + " X\r\nContent-Length: " + answer.length
					+ "\r\nConnection: close\r\n\r\n").getBytes());
			out.write(answer);
			out.flush();
			s.close();
		} catch (Exception e) {
			// On any failure the connection is only closed, and the request may not be recorded.
			try {
				s.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Reads up to a newline and drops carriage returns. End of stream before a newline throws,
	 * which ends serve.
	 */
	private static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				throw new java.io.EOFException();
			}
			if (c != '\r') {
				b.write(c);
			}
		}
		return b.toString("UTF-8");
	}

	private static SSLContext makeSsl() throws Exception {
		// The temp file is deleted first so keytool creates the keystore itself rather than
		// finding an existing empty file.
		File store = File.createTempFile("localserver", ".p12");
		store.delete();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "local", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=local",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
				"-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Waits so the keystore file exists before it is loaded; keytool's output is discarded.
		p.waitFor();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream f = new FileInputStream(store)) {
			ks.load(f, "changeit".toCharArray());
		}
		// The key material is now held in memory, so the file is no longer needed.
		store.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		// This trust manager checks no certificate in either direction and names no accepted
		// issuers.
		TrustManager trustAll = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] c, String a) {
			}

			public void checkServerTrusted(X509Certificate[] c, String a) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), new TrustManager[] { trustAll }, null);
		return context;
	}
}
