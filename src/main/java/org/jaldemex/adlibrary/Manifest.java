/*
 * Exposes one custom permission name as a constant, under Manifest.permission.
 */
package org.jaldemex.adlibrary;

public final class Manifest {
	public static final class permission {
		public static final String GexinService = "gexin.permission.GexinService";
	}
}
