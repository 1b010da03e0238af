package net.obmevia.aws.api;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import net.obmevia.aws.api.entity.ApiCookies;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.sax.BaseSaxHandler;

import org.xml.sax.SAXException;

/**
 * The HTTP transport of the calls: a request goes to proxy + host + path with the client cookies,
 * and the XML reply is parsed by the handler the call passes.
 */
public class BaseApi {
	protected String host;
	protected String proxy;
	protected boolean isPrivate;

	public BaseApi(String host, String proxy, boolean isPrivate) {
		this.host = host;
		// The webstorage.proxy setting (scheme, host, port and path) replaces every call's proxy.
		this.proxy = System.getProperty("webstorage.proxy", proxy);
		this.isPrivate = isPrivate;
	}

	/**
	 * Hears how many bytes of a posted file have been sent; throwing stops the upload.
	 */
	public interface Progress {
		void sent(long bytes) throws IOException;
	}

	protected ApiResponse getResponse(String path, String params, BaseSaxHandler handler) throws IOException, SAXException {
		return getResponse(path, params, handler, false, true);
	}

	/**
	 * isSSL false sends the call over plain http. isAES says params is already encrypted (the
	 * request does that), so it is posted as it is.
	 */
	protected ApiResponse getResponse(String path, String params, BaseSaxHandler handler, boolean isAES, boolean isSSL) throws IOException, SAXException {
		String url = proxy + host + path;
		if (!isSSL && url.startsWith("https://"))
			url = "http://" + url.substring("https://".length());
		byte[] body = params.getBytes("UTF-8");
		return post(url, new ByteArrayInputStream(body), body.length, null, handler);
	}

	/**
	 * The request is carried in the path: it is sent with no body, escaped so that the URL holds it.
	 */
	protected ApiResponse getResponse(String pathWithParams, BaseSaxHandler handler) throws IOException, SAXException {
		String path = URLEncoder.encode(pathWithParams, "UTF-8").replace("%2F", "/").replace("+", "%20");
		return post(proxy + host + path, null, 0, null, handler);
	}

	/**
	 * Posts a file's bytes as the body; progress, when given, hears the count after each chunk.
	 */
	public ApiResponse getResponse(String path, File file, Progress progress, BaseSaxHandler handler) throws IOException, SAXException {
		InputStream in = new FileInputStream(file);
		try {
			return post(proxy + host + path, in, file.length(), progress, handler);
		} finally {
			in.close();
		}
	}

	private ApiResponse post(String url, InputStream in, long length, Progress progress, BaseSaxHandler handler) throws IOException, SAXException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestProperty("Cookie", "sid=" + ApiCookies.sid + ";EEE_MANU=" + ApiCookies.EEE_MANU_Maunfactory
					+ ";EEE_PROD=" + ApiCookies.EEE_PROD_ProductModal);
			if (in != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(length);
				OutputStream out = conn.getOutputStream();
				byte[] buf = new byte[64 * 1024];
				long sent = 0;
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					sent += n;
					if (progress != null)
						progress.sent(sent);
				}
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + code + " from " + url);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			InputStream reply = conn.getInputStream();
			try {
				factory.newSAXParser().parse(reply, handler);
			} catch (ParserConfigurationException e) {
				throw new SAXException(e);
			} finally {
				reply.close();
			}
			return handler.getResponse();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Triple-DES in ECB mode with PKCS5 padding; the key is cut or zero-padded to 24 bytes.
	 */
	public static byte[] encodeByDESedeInECBmode(byte[] key, byte[] data) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 24), "DESede"));
		return c.doFinal(data);
	}
}
