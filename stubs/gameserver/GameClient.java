// Stand-in for the game's side (the game cannot be had here): sends the game's login request
// through an HTTP proxy, as the game does on a device whose Wi-Fi proxy is the app.
package gameserver;

import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

import org.json.JSONObject;

import milelio.Decrypt;

public class GameClient
{
	/** Usage: GameClient <proxy host> <proxy port> <server url> <wizard id> */
	public static void main(String[] args) throws Exception
	{
		String body = send(args[0], Integer.parseInt(args[1]), args[2],
				"{\"command\":\"HubUserLogin\",\"wizard_id\":" + args[3] + "}");
		JSONObject login = new JSONObject(Decrypt.decrypt(body, 2));
		System.out.println("answer: " + login.getString("command") + ", " + login.getJSONArray("unit_list").length()
				+ " monsters, " + login.getJSONArray("runes").length() + " inventory runes");
	}

	/** POSTs the encoded request JSON to url through the proxy and returns the answer's body. */
	public static String send(String proxyHost, int proxyPort, String url, String json) throws Exception
	{
		byte[] body = LoginResponse.encodeRequest(json).getBytes("UTF-8");
		Socket socket = new Socket(proxyHost, proxyPort);
		try
		{
			socket.setSoTimeout(10000);
			OutputStream out = socket.getOutputStream();
			out.write(("POST " + url + " HTTP/1.1\r\nHost: " + new URL(url).getAuthority()
					+ "\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: " + body.length
					+ "\r\nConnection: keep-alive\r\n\r\n").getBytes("ISO-8859-1"));
			out.write(body);
			out.flush();
			String answer = new String(socket.getInputStream().readAllBytes(), "UTF-8");
			return answer.substring(answer.indexOf("\r\n\r\n") + 4);
		}
		finally
		{
			socket.close();
		}
	}
}
