// Stand-in for the game's server (it cannot be had here): serves HTTP on this machine's loopback
// and answers the game's login request with the login response for the account it was given.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;

import meldario.data.SWAccount;
import meldario.imports.SWFileParser;
import meldario.imports.SWFileParserValue;
import milelio.Decrypt;

public class GameServer
{
	/** Usage: GameServer <port> <account folder with monsters.dat and runes.dat> */
	public static void main(String[] args) throws Exception
	{
		HttpServer server = start(Integer.parseInt(args[0]), readAccount(new File(args[1])));
		System.out.println("game server stand-in at http://localhost:" + server.getAddress().getPort() + "/");
	}

	/** Port 0 takes a free one. */
	public static HttpServer start(int port, final SWAccount account) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler()
		{
			@Override public void handle(HttpExchange exchange) throws IOException
			{
				byte[] answer = answer(account, new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/**
	 * An encoded request of the game gets an encoded answer: HubUserLogin the account for the
	 * request's wizard_id, other commands just their name. Anything else gets plain text.
	 */
	static String answer(SWAccount account, String body)
	{
		try
		{
			JSONObject request = new JSONObject(Decrypt.decrypt(body, 1));
			String command = request.getString("command");
			if (command.equals("HubUserLogin"))
			{
				return LoginResponse.encode(LoginResponse.json(account, request.getInt("wizard_id")));
			}
			return LoginResponse.encode("{\"command\":\"" + command + "\",\"ret_code\":0}");
		}
		catch (Exception e)
		{
			return "game server stand-in";
		}
	}

	/** Read here rather than with SWFile, whose log calls need Android. */
	static SWAccount readAccount(File dir) throws IOException
	{
		SWAccount account = new SWAccount();
		for (String block : SWFileParser.ReadBlock(new String(Files.readAllBytes(new File(dir, "monsters.dat").toPath()), "UTF-8")))
		{
			SWFileParserValue value = SWFileParserValue.parseValue(block);
			if (value.varTyp == SWFileParserValue.Type.monster) account.mons.addElement(value.monValue);
		}
		for (String block : SWFileParser.ReadBlock(new String(Files.readAllBytes(new File(dir, "runes.dat").toPath()), "UTF-8")))
		{
			SWFileParserValue value = SWFileParserValue.parseValue(block);
			if (value.varTyp == SWFileParserValue.Type.rune) account.runes.addElement(value.runeValue);
		}
		return account;
	}
}
