/*
 * Pulls HTTP bodies from a pcap file while the object is being constructed. It keeps TCP segments
 * that have a payload and use port 80 on either side, then scans their header lines for
 * Content-Length. A segment with that header starts a new PacketData of that size, holding the
 * bytes after the header. A segment without it is appended to the latest PacketData with the same
 * ports. getPackets returns the shared packets vector.
 */
package milelio.sjpcap;

import java.io.File;
import java.util.Vector;

public class PacketBuilder {

	/**
	 * One reassembled body, keyed by the ports of the segment that announced it.
	 */
	public class PacketData {
		int portDest;
		int portSrc;
		
		public byte[] data;
		/**
		 * Next write index into data, which is also the count of bytes filled so far.
		 */
		public int currentPos;
	}
	
	/**
	 * Bodies in the order their headers arrived; the continuation lookup searches from the end.
	 */
	Vector<PacketData> packets = new Vector<PacketData>();

	public Vector<PacketData> getPackets() {
		return packets;
	}

	public PacketBuilder(File file) throws Exception{

		{

			PcapParser pcp = new PcapParser();

			int result = pcp.openFile(file);

			if (result >= 0) {
				Packet pac;
				pac = pcp.getPacket();
				int count = 0;
				
				while (pac != Packet.EOF) {
					if (!(pac instanceof IPPacket)) {
						// Each skip branch must fetch the next packet before continuing, or the
						// loop would spin on the same packet.
						pac = pcp.getPacket();
						continue;
					}
					count++;

					IPPacket ip = (IPPacket) pac;

					if (!(ip instanceof TCPPacket)) {
						pac = pcp.getPacket();
						continue;
					}

					TCPPacket tcp = (TCPPacket) ip;

					if (tcp.src_port != 80 && tcp.dst_port != 80) {
						pac = pcp.getPacket();
						continue;
					}
					if (tcp.data.length == 0) {
						pac = pcp.getPacket();
						continue;
					}

					// One char per byte keeps indexes in content equal to indexes in tcp.data, so
					// contentStart can be used on the raw bytes.
					char[] arr = new char[tcp.data.length];
					for (int i = 0; i < arr.length; i++)
						arr[i] = (char) (tcp.data[i]);

					String content = new String(arr);

					Vector<String> lines = new Vector<String>();
				
					Vector<Integer> offsets = new Vector<Integer>();
					int last = 0;
					int last_n = 0;
					int contentStart=0;
					// A '\n', '\r' or the final byte ends a line, and empty pieces are skipped.
					// Example: in "GET / HTTP/1.1\r\nHost: x\r\n\r\nbody" the newlines fall at 15,
					// 24 and 26; only 26 is within two of the previous one, so contentStart
					// becomes 27.
					for (int i = 0; i < arr.length; i++)
					{
						if (arr[i] == '\n' || arr[i] == '\r'
								|| i == arr.length - 1) {
							if (arr[i] == '\n')
							{
								// the first two newlines close together end the header, the body
								// follows
								if(contentStart == 0 && last_n >= i-2)
								{
									contentStart = i+1;
								}
								last_n = i;
							}

							if (last < i) {
								String str = content.substring(last, i);
								offsets.add(last);
								lines.add(str);
							}
							last = i + 1;
						}
							
					}

					String clen = null;
					
					// Only Content-Length is kept: "Content-Length: 512" gives clen "512".
					for (int i = 0; i < lines.size(); i++) {

						String line = lines.elementAt(i);
						
						if (line.startsWith("POST"))
							line=line.substring(5);
						else if (line.startsWith("GET"))
							line=line.substring(4);
						else if (line.startsWith("Content-type:"))
							line=line.substring(14);
						else if (line.startsWith("Content-Type:"))
							line=line.substring(14);
						else if (line.startsWith("User-Agent"))
							;
						else if (line.startsWith("Host"))
							;
						else if (line.startsWith("Connection:"))
							line=line.substring(12);
						else if (line.startsWith("Date:"))
							;
						else if (line.startsWith("Content-Length:"))
							clen=line.substring(16);
						else if (line.startsWith("Accept-Encoding:"))
							line=line.substring(17);
						else if (line.startsWith("HTTP/1.1"))
							line=line.substring(9);
						else if (line.startsWith("Cache-"))
							;
						else if (line.startsWith("Access-"))
							;
						else if (line.startsWith("Accept-"))
							;
						else if (line.startsWith("Expires:"))
							;
						else if (line.startsWith("Server:"))
							;
						else if (line.startsWith("Pragma:"))
							;
						else if (line.startsWith("X-Powered"))
							;
						else if (line.startsWith("Age:"))
							;
						else if (line.startsWith("X-Cache:"))
							;
						else if (line.startsWith("Via:"))
							;
						else if (line.startsWith("Smon"))
							;
					}
					int dstPort = tcp.dst_port;
					if (tcp.src_port == dstPort || tcp.dst_port == dstPort)
					{
						if(clen!=null)
						{
							// Non-numeric text throws NumberFormatException out of the
							// constructor.
							int contentLength = Integer.valueOf(clen);
							// a body cannot be longer than the capture file that holds it
							if(contentLength >= 0 && contentLength <= file.length())
							{
								PacketData pdata = new PacketData();
								pdata.portSrc=tcp.src_port;
								pdata.portDest=tcp.dst_port;
								pdata.data = new byte[contentLength];
								pdata.currentPos = 0;
								
								// If no header end was found, the empty buffer is still added, so
								// later segments on the same ports can fill it.
								if(contentStart>0)
								{
									fillPacket(pdata, tcp.data, contentStart);
								}
								packets.add(pdata);
							}
							
						}
						else
						{
							 // A segment without Content-Length counts as a continuation, and all
							 // its bytes are appended.
							 fillPacket(tcp.src_port, tcp.dst_port, tcp.data, 0);
						}
					}

					pac = pcp.getPacket();
				}
				pcp.closeFile();
			}
		}
	}
	
	/**
	 * Copies the bytes from contentStart onward to currentPos only if all of them fit; otherwise
	 * the segment is dropped. Example: length 100, currentPos 90, 20 bytes gives 100-20-90 = -10,
	 * so the segment is skipped.
	 */
	void fillPacket(PacketData packdata, byte[] data, int contentStart) throws Exception
	{
		if(packdata.data.length-(data.length-contentStart)-packdata.currentPos >=0)
		{
			for(int i=contentStart; i<data.length;i++)
			{
				packdata.data[packdata.currentPos++]=data[i];
			}
			System.out.println("filled:"+packdata.currentPos+" of "+packdata.data.length);
		}
	}
	

	/**
	 * Appends to the newest PacketData with matching source and destination ports; if none
	 * matches, the bytes are discarded.
	 */
	void fillPacket(int src, int dest, byte[] data, int contentStart) throws Exception {
		for(int i=packets.size()-1; i>=0;--i)
		{
			PacketData pd = packets.elementAt(i);
			if(pd.portSrc==src && pd.portDest==dest)
			{
				fillPacket(pd, data, contentStart);
				break;
			}
		}
	}

}
