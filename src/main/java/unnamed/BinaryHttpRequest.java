package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Subclasses supply the request body and the response decoder; execute sends one request and
 * returns the decoded response.
 */
abstract public class BinaryHttpRequest<T> extends NetworkTask {

	private URL url;
	private String contentType;

	public BinaryHttpRequest(String url) throws MalformedURLException {
		// The content type defaults to application/octet-stream.
		this(url, "application/octet-stream");
	}

	public BinaryHttpRequest(String url, String contentType) throws MalformedURLException {
		this(new URL(url), contentType);
	}

	private BinaryHttpRequest(URL url, String contentType) {
		this.url = url;
		this.contentType = contentType;
	}

	/**
	 * Write request body here.
	 * @param out the output stream that needs to be used to transfer the data.
	 */
	public abstract void writeRequest(OutputStream out) throws IOException;

	/**
	 * Read response body here.
	 * @param in the input stream to read from.
	 * @return the decoded data.
	 */
	public abstract T readResponse(InputStream in) throws IOException;

	/**
	 * Synchronously executes the request; returns null if the response is not OK.
	 */
	public final T execute() throws IOException {

		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		// Requesting output makes HttpURLConnection send a POST.
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setDefaultUseCaches(false);
		connection.setRequestProperty("Content-Type", contentType);
		// Only a 10 s read timeout is set, so connecting uses the default timeout.
		connection.setReadTimeout(10000);

		// send request
		OutputStream out = connection.getOutputStream();
		try {
			writeRequest(out);
			out.flush();
		} finally {
			out.close();
		}

		// receive response
		T ret = null;
		InputStream in;
		// Only 200 is decoded. Any other status, including other 2xx codes, returns null.
		switch(connection.getResponseCode()) {
			case HttpURLConnection.HTTP_OK: {
				in = connection.getInputStream();
				try {
					ret = readResponse(in);
				} finally {
					in.close();
				}
				break;
			}
			default: {
				in = connection.getErrorStream();
				break;
			}
		}
		// the error stream is null when the server sent no body
		if (in != null) {
			in.close();
		}

		return ret;
	}
}
