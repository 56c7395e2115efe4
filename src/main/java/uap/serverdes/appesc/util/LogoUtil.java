/*
 * Makes sure a logo file exists under the web application folder of the given home by copying a
 * bundled resource there only when nothing already exists at the target path. Any failure is
 * logged and not rethrown.
 */
package uap.serverdes.appesc.util;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import nc.bs.logging.Logger;

public class LogoUtil {

	/**
	 * Puts the logo named by ESCBeanUtil.logoPath under the web folder when it is absent, from the
	 * placeholder shipped beside this class. A logo already there is kept.
	 */
	public static void dealLogo(String ncHome) {
		File logo = new File(ncHome, "webapps/u8c_web/" + ESCBeanUtil.logoPath);
		if (logo.exists()) {
			return;
		}
		// mkdirs creates any missing folders on the path; its result is ignored, so a failure here
		// surfaces as the copy error below.
		logo.getParentFile().mkdirs();
		// The resource name is resolved relative to this class's package; if the resource is
		// missing, the null stream makes Files.copy throw, and the catch logs that error.
		try (InputStream in = LogoUtil.class.getResourceAsStream("logo_u8c.png")) {
			// With no copy options, Files.copy fails instead of overwriting if a file appeared at
			// the target after the existence check.
			Files.copy(in, logo.toPath());
		} catch (Exception e) {
			Logger.error("logo not written: " + logo.getAbsolutePath(), e);
		}
	}
}
