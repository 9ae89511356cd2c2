/*
 * Gives a per-installation id: a random UUID written once to the INSTALLATION file in the app's
 * files directory, then read back and held in a static for every later call in the process.
 */
package com.seldarel.wcloud.ui.buscard;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/** A random id made once per installation and kept in a file. */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	/**
	 * Synchronized so two first callers cannot both create the file or both fill sID.
	 */
	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					FileOutputStream out = new FileOutputStream(installation);
					// The UUID text is ASCII, so the platform charset used here and in the read
					// below gives back the same string.
					out.write(UUID.randomUUID().toString().getBytes());
					out.close();
				}
				FileInputStream in = new FileInputStream(installation);
				byte[] bytes = new byte[(int) installation.length()];
				in.read(bytes);
				in.close();
				sID = new String(bytes);
			} catch (Exception e) {
				// IO failures surface as RuntimeException, so a returning call always yields a
				// non-null id.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}
}
