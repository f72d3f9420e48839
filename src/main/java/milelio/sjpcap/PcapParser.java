package milelio.sjpcap;

import java.io.File;

public class PcapParser
{
	public int openFile(File file) { return -1; }
	public Packet getPacket() { return Packet.EOF; }
	public void closeFile() { }
}
