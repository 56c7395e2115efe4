// Stand-in for the maker's outside library (not served by any registry): one server of prop.xml's domain.
package nc.bs.mw.domain.info;

public class ServerInfo {
	private final String address;

	ServerInfo(String address) {
		this.address = address;
	}

	// True when the server's address is an IPv6 one (holds ':').
	public boolean isIPv6() {
		return address != null && address.indexOf(':') >= 0;
	}
}
