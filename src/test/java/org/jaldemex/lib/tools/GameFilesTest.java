/*
 * Tests LocalPath's path helpers and HtmlTemplate's game page under Robolectric. mountStorage
 * points external storage at a folder under target before each test. freshRoot reloads LocalPath
 * in a private class loader so that its static roots are computed again for a given storage state.
 * Expected pages are built from the assets themselves: each asset is read as GBK and its
 * placeholder swffile.swf is replaced with the game's URL. The assertions therefore compare the
 * whole page, not fragments.
 */
package org.jaldemex.lib.tools;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** LocalPath and HtmlTemplate; the storage is mounted at target/lib-sd before LocalPath loads. */
@RunWith(RobolectricTestRunner.class)
public class GameFilesTest {
	/**
	 * Absolute, so expected strings built from SD match what LocalPath derives from the storage
	 * directory.
	 */
	private static final File SD = new File("target/lib-sd").getAbsoluteFile();
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void mountStorage() {
		SD.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(SD.toPath());
	}

	/** Loads LocalPath afresh in its own class loader, so that its static block runs again. */
	private static String freshRoot(String state) throws Exception {
		// Set before the class is loaded, because LocalPath reads the state in its static block.
		ShadowEnvironment.setExternalStorageState(state);
		final ClassLoader parent = LocalPath.class.getClassLoader();
		final String name = LocalPath.class.getName();
		// Child-first only for LocalPath; every other class comes from the parent, so the reloaded
		// class still sees the same Environment shadow as the test.
		ClassLoader own = new ClassLoader(parent) {
			@Override protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
				if (!n.equals(name)) return super.loadClass(n, resolve);
				// Defines the class anew from the parent's bytes; each call builds a new loader,
				// so the static block runs on every call.
				try (InputStream in = parent.getResourceAsStream(n.replace('.', '/') + ".class")) {
					byte[] b = in.readAllBytes();
					return defineClass(n, b, 0, b.length);
				} catch (IOException e) { throw new ClassNotFoundException(n, e); }
			}
		};
		// Passing true initializes the class, which runs its static block.
		Class<?> c = Class.forName(name, true, own);
		// Reflection is needed because a class from another loader cannot be cast to the test's
		// LocalPath.
		assertEquals(Environment.MEDIA_MOUNTED.equals(state), c.getMethod("isMounted").invoke(null));
		assertEquals(c.getField("APPFILE_ROOT").get(null) + "/tmp", c.getMethod("getTmpRoot").invoke(null));
		return (String) c.getField("APPFILE_ROOT").get(null);
	}

	@Test
	public void rootsFollowTheStorageState() throws Exception {
		assertEquals(SD + "/fbox", freshRoot(Environment.MEDIA_MOUNTED));
		// With storage removed, the expected root depends on whether /sdcard is writable on the
		// machine running the test.
		String sdcard = new File("/sdcard").canWrite() ? "/sdcard/fbox" : "/mnt/sdcard/fbox";
		assertEquals(sdcard, freshRoot(Environment.MEDIA_REMOVED));
	}

	@Test
	public void pathsByKeyAndShortKeysShareTheTmpFiles() {
		// For key ab12 the files are expected in folder ab/ab12 under LOCAL_ROOT.
		String dir = LocalPath.LOCAL_ROOT + "/ab/ab12/";
		assertEquals(dir + "game.swf", LocalPath.getSwfPath("ab12"));
		assertEquals(dir + "icon.png", LocalPath.getIconPath("ab12"));
		assertEquals(dir + "bigicon.png", LocalPath.getBigIconPath("ab12"));
		assertEquals(dir + "control.xml", LocalPath.getControlXmlPath("ab12"));
		// Null, empty and one-character keys all map to the shared tmp files instead of a per-key
		// folder.
		for (String key : new String[] {null, "", "a"}) {
			assertEquals(LocalPath.TMP_ROOT + "/tmp.swf", LocalPath.getSwfPath(key));
			assertEquals(LocalPath.TMP_ROOT + "/tmp.png", LocalPath.getIconPath(key));
			assertEquals(LocalPath.TMP_ROOT + "/tmpbigicon.png", LocalPath.getBigIconPath(key));
			assertEquals(LocalPath.TMP_ROOT + "/tmpcontrol.xml", LocalPath.getControlXmlPath(key));
		}
		assertEquals(LocalPath.TMP_ROOT + "/swf.html", LocalPath.getGameMainHtml());
	}

	@Test
	public void md5KeyFromGamePath() {
		assertEquals("/x/ab/ab12", LocalPath.getMd5KeyFromGamePath("/x/ab/ab12/game.swf"));
		// The dot in v.1 is expected to be dropped from the key.
		assertEquals("/x/v1/ab", LocalPath.getMd5KeyFromGamePath("/x/v.1/ab/game.swf"));
		// Only a game.swf path yields a key; other file names give null.
		assertNull(LocalPath.getMd5KeyFromGamePath("/x/ab/ab12/icon.png"));
	}

	@Test
	public void isLocalOnceTheGameFileExists() throws Exception {
		File swf = new File(LocalPath.getSwfPath("cd34"));
		// Removes a file left by an earlier run, so the first assertion really checks the missing
		// case.
		swf.delete();
		assertFalse(LocalPath.isLocal("cd34"));
		swf.getParentFile().mkdirs();
		assertTrue(swf.createNewFile());
		assertTrue(LocalPath.isLocal("cd34"));
		swf.delete();
	}

	private String template(String asset, String game) throws IOException {
		try (InputStream in = ctx.getAssets().open(asset)) {
			// The same charset is used to read back the written page in
			// writeGameHtmlFileWritesTheMainHtml.
			String t = new String(in.readAllBytes(), "GBK");
			// Without the placeholder, replace would change nothing and the comparisons would
			// still pass.
			assertTrue(t.contains("swffile.swf"));
			return t.replace("swffile.swf", game);
		}
	}

	@Test
	public void gameHtmlForLocalAndNetPaths() throws Exception {
		HtmlTemplate h = new HtmlTemplate(ctx);
		String local = "content://org.bangchui.htmlfileprovider/sd/ab/ab12/game.swf";
		// A file URL and a plain path are both expected as the same content URI. The third
		// argument picks the template: false gives template.html, true gives template2.html.
		assertEquals(template("template.html", local), h.getGameHtml("file:///sd/ab/ab12/game.swf", false, false));
		assertEquals(template("template2.html", local), h.getGameHtml("/sd/ab/ab12/game.swf", false, true));
		String net = "http://games.example/g.swf";
		assertEquals(template("template.html", net), h.getGameHtml(net, true, false));
		assertEquals(template("template2.html", net), h.getGameHtml(net, true, true));
		// A null context is expected to give null instead of throwing.
		assertNull(new HtmlTemplate(null).getGameHtml(net, true, false));
	}

	@Test
	public void writeGameHtmlFileWritesTheMainHtml() throws Exception {
		File html = new File(LocalPath.getGameMainHtml());
		// Removes the tmp folder, so writeGameHtmlFile has to create it itself.
		deleteTree(new File(LocalPath.getTmpRoot()));
		HtmlTemplate h = new HtmlTemplate(ctx);
		assertTrue(h.writeGameHtmlFile("http://games.example/g.swf", true, true));
		assertEquals(h.getGameHtml("http://games.example/g.swf", true, true),
				new String(Files.readAllBytes(html.toPath()), "GBK"));
	}

	@Test
	public void writeGameHtmlFileFailsWhenTheTmpDirCannotBeMade() throws Exception {
		File tmp = new File(LocalPath.getTmpRoot());
		deleteTree(tmp);
		tmp.getParentFile().mkdirs();
		// A plain file at the tmp folder's path makes creating that folder fail; the finally block
		// removes it so later tests can create the folder.
		assertTrue(tmp.createNewFile());
		try {
			assertFalse(new HtmlTemplate(ctx).writeGameHtmlFile("http://games.example/g.swf", true, false));
		} finally {
			tmp.delete();
		}
	}

	/**
	 * listFiles gives null for a plain or missing file, so only folders recurse before f itself is
	 * deleted.
	 */
	private static void deleteTree(File f) {
		File[] kids = f.listFiles();
		if (kids != null) for (File k : kids) deleteTree(k);
		f.delete();
	}
}
