// Stand-in for the maker's outside licence library (not served by any registry): licence control that always
// refuses. It reports the unlicensed state (offline, training), which nothing can change.
package com.cn.bup;

public final class CesCilCtl {
	private static final CesCilCtl INSTANCE = new CesCilCtl();

	private CesCilCtl() {
	}

	public static CesCilCtl getInstance() {
		return INSTANCE;
	}

	// No licence service is reached.
	public boolean isOffline() {
		return true;
	}

	// Without a licence the installation runs as a training one.
	public boolean isTraining() {
		return true;
	}
}
