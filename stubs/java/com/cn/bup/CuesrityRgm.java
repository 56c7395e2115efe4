// Stand-in for the maker's outside licence library (not served by any registry): the security manager that
// always refuses; it reads no hardware and gives no hardware key.
package com.cn.bup;

public final class CuesrityRgm {
	private static final CuesrityRgm SHARED = new CuesrityRgm();

	private CuesrityRgm() {
	}

	public static CuesrityRgm getShareSecurityManager() {
		return SHARED;
	}

	// No hardware keys: always an empty array.
	public String[] hk() {
		return new String[0];
	}
}
