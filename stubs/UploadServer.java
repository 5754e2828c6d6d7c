import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the upload server, which can't be had here: java stubs/UploadServer.java PORT FOLDER
 * listens on 127.0.0.1:PORT and stores the body of each PUT under its name in FOLDER, answering 201.
 */
public class UploadServer {
	public static void main(String[] args) throws IOException {
		File folder = new File(args[1]);
		folder.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
			Files.copy(exchange.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			exchange.sendResponseHeaders(201, -1);
			exchange.close();
		});
		server.start();
		System.out.println("Upload server: http://127.0.0.1:" + args[0] + "/ -> " + folder.getAbsolutePath());
	}
}
