package com.belmerio.optsw.proxyserver;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belmerio.optsw.base.GUI;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONObject;

import milelio.Decrypt;

/**
 * The app's HTTP proxy. It listens on ProxyManager.getPort() on all interfaces, one thread per
 * connection. A CONNECT opens a tunnel to the host it names. Any other request goes on to its
 * host as HTTP/1.0 with "Connection: close" and no Accept-Encoding, so the answer comes back
 * plain and ends where the connection ends; it is relayed as it arrives. An answer whose body
 * decodes to a login response is saved through ProxyManager.
 */
public class jProxy
{
	public static volatile boolean reciveData = false;

	private static ServerSocket server = null;

	public static synchronized void startServer()
	{
		if (server != null) return;
		reciveData = false;
		try
		{
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(ProxyManager.getPort()));
		}
		catch (IOException e)
		{
			Log.e("jProxy", "startServer: " + e);
			stopServer();
			return;
		}
		final ServerSocket listening = server;
		new Thread(new Runnable()
		{
			@Override public void run()
			{
				// Ends when stopServer closes the socket.
				while (!listening.isClosed())
				{
					try
					{
						final Socket client = listening.accept();
						new Thread(new Runnable()
						{
							@Override public void run() { handle(client); }
						}).start();
					}
					catch (IOException e)
					{
					}
				}
			}
		}).start();
	}

	/** Safe when nothing runs. Connections already open finish on their own. */
	public static synchronized void stopServer()
	{
		if (server == null) return;
		try
		{
			server.close();
		}
		catch (IOException e)
		{
		}
		server = null;
	}

	public static synchronized boolean isServerRunning()
	{
		return server != null;
	}

	static void handle(final Socket client)
	{
		Socket target = null;
		try
		{
			InputStream in = new BufferedInputStream(client.getInputStream());
			String requestLine = readLine(in);
			if (requestLine == null || requestLine.length() == 0) return;
			if (!reciveData)
			{
				reciveData = true;
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override public void run() { GUI.updateProxySettings_state(); }
				});
			}
			Vector<String> headers = new Vector<String>();
			for (String line = readLine(in); line != null && line.length() > 0; line = readLine(in))
			{
				headers.addElement(line);
			}
			String[] parts = requestLine.split(" ");
			if (parts[0].equalsIgnoreCase("CONNECT"))
			{
				int colon = parts[1].lastIndexOf(':');
				target = new Socket(parts[1].substring(0, colon), Integer.parseInt(parts[1].substring(colon + 1)));
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
				final Socket tunnel = target;
				Thread back = new Thread(new Runnable()
				{
					@Override public void run()
					{
						try
						{
							copy(tunnel.getInputStream(), client.getOutputStream(), Long.MAX_VALUE, null);
							client.shutdownOutput();
						}
						catch (IOException e)
						{
						}
					}
				});
				back.start();
				copy(in, target.getOutputStream(), Long.MAX_VALUE, null);
				target.shutdownOutput();
				back.join();
				return;
			}
			URL url = new URL(parts[1]);
			target = new Socket(url.getHost(), url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
			StringBuilder head = new StringBuilder(parts[0] + " " + (url.getFile().length() == 0 ? "/" : url.getFile()) + " HTTP/1.0\r\n");
			long length = 0;
			for (String header : headers)
			{
				int colon = header.indexOf(':');
				String name = header.substring(0, Math.max(colon, 0)).trim().toLowerCase(Locale.US);
				if (name.equals("content-length")) length = Long.parseLong(header.substring(colon + 1).trim());
				if (!name.equals("connection") && !name.equals("proxy-connection") && !name.equals("keep-alive")
						&& !name.equals("accept-encoding"))
				{
					head.append(header).append("\r\n");
				}
			}
			head.append("Connection: close\r\n\r\n");
			OutputStream out = target.getOutputStream();
			out.write(head.toString().getBytes("ISO-8859-1"));
			copy(in, out, length, null);
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			copy(target.getInputStream(), client.getOutputStream(), Long.MAX_VALUE, answer);
			keepLogin(answer.toString("ISO-8859-1"));
		}
		catch (Exception e)
		{
			Log.e("jProxy", "connection: " + e);
		}
		finally
		{
			close(target);
			close(client);
		}
	}

	/** A login response is saved with its wizard_id also at the top level, where ImportProxyFile reads it. */
	static void keepLogin(String answer)
	{
		int end = answer.indexOf("\r\n\r\n");
		if (end < 0) return;
		try
		{
			JSONObject json = new JSONObject(Decrypt.decrypt(answer.substring(end + 4), 2));
			if (!json.optString("command").equals("HubUserLogin")) return;
			int wizardId = json.getJSONObject("wizard_info").getInt("wizard_id");
			json.put("wizard_id", wizardId);
			ProxyManager.addEntry(wizardId, Decrypt.encode(json.toString()));
		}
		catch (Exception e)
		{
			// not the game's login response
		}
	}

	/** Copies up to max bytes, or to the end of in; keep, if given, gets the same bytes. */
	static void copy(InputStream in, OutputStream out, long max, ByteArrayOutputStream keep) throws IOException
	{
		byte[] buffer = new byte[8192];
		int count;
		while (max > 0 && (count = in.read(buffer, 0, (int) Math.min(buffer.length, max))) != -1)
		{
			out.write(buffer, 0, count);
			out.flush();
			if (keep != null) keep.write(buffer, 0, count);
			max -= count;
		}
	}

	/** A header line without its line end, or null at the end of the stream. */
	static String readLine(InputStream in) throws IOException
	{
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
		{
			if (c != '\r') line.append((char) c);
		}
		return (c == -1 && line.length() == 0) ? null : line.toString();
	}

	static void close(Socket socket)
	{
		try
		{
			if (socket != null) socket.close();
		}
		catch (IOException e)
		{
		}
	}
}
