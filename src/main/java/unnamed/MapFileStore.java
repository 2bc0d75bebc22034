package unnamed;

import android.content.Context;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Downloads map files from the positioning map-file server into the app's storage. When the server
 * cannot be reached, a file stored by an earlier download is used instead.
 */
public class MapFileStore {

	/**
	 * Address of the map-file server; the system property sl.mapserver overrides the default, which
	 * is the stand-in server on this machine.
	 */
	public static String serverAddress = System.getProperty("sl.mapserver", "http://127.0.0.1:8092");

	private final File directory;

	public MapFileStore(Context context) {
		this.directory = new File(context.getFilesDir(), "slmaps");
	}

	/**
	 * Fetches the map fileName of customerId and stores it under getFile(fileName, source).
	 * @throws SLIndoorLocationException when the server does not know the customer or the map
	 */
	public void downloadFile(String customerId, String fileName, LocationSource source) throws IOException, SLIndoorLocationException {
		File file = getFile(fileName, source);
		HttpURLConnection connection;
		int status;
		try {
			URL url = new URL(serverAddress + "/maps/" + URLEncoder.encode(customerId, "UTF-8") + "/" + URLEncoder.encode(fileName, "UTF-8"));
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			status = connection.getResponseCode();
		} catch (IOException ex) {
			if (file.exists()) {
				return;
			}
			throw ex;
		}
		if (status != HttpURLConnection.HTTP_OK) {
			connection.disconnect();
			throw new SLIndoorLocationException("Map " + fileName + " of customer " + customerId + " not available (HTTP " + status + ")");
		}
		directory.mkdirs();
		File partFile = new File(directory, file.getName() + ".part");
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partFile)) {
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
		}
		if (!partFile.renameTo(file)) {
			throw new IOException("Cannot store " + file);
		}
	}

	public File getFile(String fileName, LocationSource source) {
		return new File(directory, source.name().toLowerCase() + "_" + fileName + ".json");
	}

	public static InputStream openStream(File file) throws IOException {
		return new BufferedInputStream(new FileInputStream(file));
	}
}
