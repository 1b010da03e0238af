/*
 * Stand-in for the web-storage service (a server that can't be had here): a small working
 * replacement on 127.0.0.1 for the calls the app makes, answering exactly what BaseApi sends
 * (XML posted to proxy + host + path, XML replies with <status>). It keeps accounts, tokens,
 * folders and uploaded files (as real files in the folder it is given), gives relays that point
 * back at itself, and answers the reachability probe on "/" with 200.
 * Point the app at it with -Dwebstorage.proxy=proxyUrl() and -Dwebstorage.probe=baseUrl().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Routes each request by the path after /api/<host>/, parses the posted XML and answers with an
 * XML document whose status is 0 or one of the codes declared here. The account map checks the MD5
 * hex of the password, the token map ties tokens to users, and the entry map holds folders and
 * files under ids counting from 1000, with ROOT treated as a folder of every user. The methods
 * that touch these maps are synchronized on the instance.
 */
public class WebStorageStandIn {
	public static final int OK = 0;
	public static final int AUTH_FAIL = 2;
	public static final int NO_SUCH_USER = 3;
	public static final int EXISTS = 214;
	public static final int NOT_FOUND = 218;
	public static final long ROOT = -5;

	private static class Account {
		String hashedPwd;
		String display = "Free";
		String capacity = "5120";
		String expire;
	}

	private static class Entry {
		String userid;
		long parent;
		String name;
		boolean folder;
	}

	private final HttpServer server;
	private final File dir;
	private final String self;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<Long, Entry> entries = new HashMap<Long, Entry>();
	private long nextId = 1000;

	/**
	 * Listens on 127.0.0.1 on a port of its own; uploads go to dir/<folder id>/<name>.
	 */
	public WebStorageStandIn(File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		self = "127.0.0.1:" + server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://" + self + "/";
	}

	public String proxyUrl() {
		return baseUrl() + "api/";
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void addAccount(String userid, String password) {
		Account a = new Account();
		a.hashedPwd = md5(password.trim().toLowerCase());
		a.expire = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
		accounts.put(userid, a);
	}

	public synchronized long addFolder(String userid, long parent, String name) {
		return add(userid, parent, name, true);
	}

	/**
	 * The id of the user's folder of that name under parent, or -1.
	 */
	public synchronized long folderId(String userid, long parent, String name) {
		return find(userid, parent, name, true);
	}

	public File folderDir(long folderId) {
		return new File(dir, String.valueOf(folderId));
	}

	private long add(String userid, long parent, String name, boolean folder) {
		Entry e = new Entry();
		e.userid = userid;
		e.parent = parent;
		e.name = name;
		e.folder = folder;
		entries.put(nextId, e);
		return nextId++;
	}

	private long find(String userid, long parent, String name, boolean folder) {
		for (Map.Entry<Long, Entry> me : entries.entrySet()) {
			Entry e = me.getValue();
			if (e.folder == folder && e.parent == parent && e.userid.equals(userid) && e.name.equals(name))
				return me.getKey();
		}
		return -1;
	}

	private boolean isFolder(String userid, long id) {
		Entry e = entries.get(id);
		return id == ROOT || (e != null && e.folder && e.userid.equals(userid));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/")) {
				reply(ex, 200, "text/plain", "online");
				return;
			}
			if (!path.startsWith("/api/") || path.indexOf('/', 5) < 0) {
				reply(ex, 404, "text/plain", "no such call");
				return;
			}
			// proxy + host + path: the host is the part after /api/, the call follows it
			String call = path.substring(path.indexOf('/', 5));
			String xml;
			if (call.equals("/member/requestservicegateway/"))
				xml = serviceGateway(parse(ex.getRequestBody()));
			else if (call.equals("/member/requesttoken/"))
				xml = requestToken(parse(ex.getRequestBody()));
			else if (call.equals("/find/propfind/"))
				xml = propfind(parse(ex.getRequestBody()));
			else if (call.equals("/folder/create/"))
				xml = folderCreate(parse(ex.getRequestBody()));
			else if (call.startsWith("/webrelay/directupload/"))
				xml = directUpload(call.substring("/webrelay/directupload/".length()).replace("/", ""),
						query(ex.getRequestURI().getRawQuery()), ex.getRequestBody());
			else {
				reply(ex, 404, "text/plain", "no such call");
				return;
			}
			reply(ex, 200, "text/xml", xml);
		} catch (Exception e) {
			reply(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private synchronized int checkAccount(Element req) {
		Account a = accounts.get(text(req, "userid"));
		if (a == null)
			return NO_SUCH_USER;
		return a.hashedPwd.equalsIgnoreCase(text(req, "password")) ? OK : AUTH_FAIL;
	}

	private String serviceGateway(Element req) {
		int status = checkAccount(req);
		if (status != OK)
			return status("requestservicegateway", status);
		return "<requestservicegateway><status>0</status><servicegateway>" + self + "</servicegateway></requestservicegateway>";
	}

	private synchronized String requestToken(Element req) {
		int status = checkAccount(req);
		if (status != OK)
			return status("requesttoken", status);
		String userid = text(req, "userid");
		Account a = accounts.get(userid);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, userid);
		return "<requesttoken><status>0</status><token>" + token + "</token>"
				+ "<inforelay>" + self + "</inforelay><webrelay>" + self + "</webrelay>"
				+ "<searchserver>" + self + "</searchserver><mediarelay>" + self + "</mediarelay>"
				+ "<jobrelay>" + self + "</jobrelay>"
				+ "<packageinfo><display>" + a.display + "</display><capacity>" + a.capacity + "</capacity>"
				+ "<expire>" + a.expire + "</expire></packageinfo></requesttoken>";
	}

	private synchronized String propfind(Element req) {
		String userid = tokens.get(text(req, "token"));
		if (userid == null)
			return status("propfind", AUTH_FAIL);
		long id = find(userid, Long.parseLong(text(req, "parent")), text(req, "find"), "system.folder".equals(text(req, "type")));
		if (id < 0)
			return status("propfind", NOT_FOUND);
		return "<propfind><status>0</status><id>" + id + "</id></propfind>";
	}

	private synchronized String folderCreate(Element req) {
		String userid = tokens.get(text(req, "token"));
		if (userid == null)
			return status("create", AUTH_FAIL);
		long parent = Long.parseLong(text(req, "parent"));
		String name = text(req, "display");
		if (!isFolder(userid, parent))
			return status("create", NOT_FOUND);
		if (find(userid, parent, name, true) >= 0 || find(userid, parent, name, false) >= 0)
			return status("create", EXISTS);
		return "<create><status>0</status><id>" + add(userid, parent, name, true) + "</id></create>";
	}

	private synchronized String directUpload(String token, Map<String, String> q, InputStream body) throws IOException {
		String userid = tokens.get(token);
		if (userid == null)
			return status("directupload", AUTH_FAIL);
		long parent = Long.parseLong(q.get("parent"));
		String name = q.get("name");
		if (!isFolder(userid, parent))
			return status("directupload", NOT_FOUND);
		if (find(userid, parent, name, false) >= 0 || find(userid, parent, name, true) >= 0) {
			if (!"1".equals(q.get("autorename")))
				return status("directupload", EXISTS);
			int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
			String renamed = name;
			for (int n = 1; find(userid, parent, renamed, false) >= 0 || find(userid, parent, renamed, true) >= 0; n++)
				renamed = name.substring(0, dot) + " (" + n + ")" + name.substring(dot);
			name = renamed;
		}
		File folder = folderDir(parent);
		folder.mkdirs();
		OutputStream out = new FileOutputStream(new File(folder, name));
		try {
			byte[] buf = new byte[64 * 1024];
			int n;
			while ((n = body.read(buf)) > 0)
				out.write(buf, 0, n);
		} finally {
			out.close();
		}
		return "<directupload><status>0</status><fileid>" + add(userid, parent, name, false) + "</fileid></directupload>";
	}

	private static String status(String root, int status) {
		String msg = status == AUTH_FAIL ? "authentication failed" : status == NO_SUCH_USER ? "no such account"
				: status == NOT_FOUND ? "not found" : "name already exists";
		return "<" + root + "><status>" + status + "</status><logmessage>" + msg + "</logmessage></" + root + ">";
	}

	private static Element parse(InputStream in) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
	}

	private static String text(Element req, String tag) {
		NodeList nl = req.getElementsByTagName(tag);
		return nl.getLength() == 0 ? null : nl.item(0).getTextContent();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0)
					q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			}
		return q;
	}

	private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
