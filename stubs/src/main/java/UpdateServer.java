// Stand-in for the mod's update server (it can't be had): answers every GET with the given version.
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public class UpdateServer
{
	/** Arguments: port, version. */
	public static void main(final String[] args) throws Exception
	{
		final byte[] version = args[1].getBytes("UTF-8");
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, version.length);
			exchange.getResponseBody().write(version);
			exchange.close();
		});
		server.start();
	}
}
