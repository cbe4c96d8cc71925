// Stand-in for the outside EIP service, not the real one: serves a policy's details
// (GET /policy/{no}) and its e-policy PDF (GET /epolicy/{no}) from the files in stubs/eip;
// 404 for an unknown number, 400 for a blank one.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class EipService {

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/policy/", exchange -> answer(exchange, ".json"));
		server.createContext("/epolicy/", exchange -> answer(exchange, ".pdf"));
		server.start();
		return server;
	}

	static void answer(HttpExchange exchange, String type) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String policyNo = path.substring(path.indexOf('/', 1) + 1);
		Path file = Path.of("stubs/eip", policyNo + type);
		int status = policyNo.isEmpty() ? 400 : policyNo.matches("[\\w-]+") && Files.isRegularFile(file) ? 200 : 404;
		byte[] body = status == 200 ? Files.readAllBytes(file) : "{\"Body\":{\"status\":\"0\"}}".getBytes();
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

}
