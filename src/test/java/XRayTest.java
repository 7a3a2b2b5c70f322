/*
 * Drives XRay frame by frame and checks what it prints: standard output and error go into one
 * shared buffer, and each frame sets the held keys, draws the overlay and returns only what it
 * printed. One-time setup routes HTTP through a local server that answers every request with
 * version 17, makes a temporary game directory, and records the first frame and the default
 * config; tests that change the config restore those defaults at their end. The last tests run the
 * installer once per JVM and play the patched jar in a separate class loader fed through standard
 * input.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Keyboard;

import mc.ambientocclusion.xray.XRayInstaller;

/** XRay on the stand-in game, then the stand-in game patched by the installer. */
public class XRayTest
{
	private static final String UPDATE_LINE = "[CHAT] A new version of XRay is out: version 17, you have 16.\n";
	/**
	 * Shared by every test; frame and the update tests reset it, so assertions see only output
	 * printed since that reset.
	 */
	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private static File config;
	private static String firstFrame;
	private static String defaults;
	private static File patched;

	@BeforeClass
	public static void playFirstFrame() throws Exception
	{
		// Port 0 lets the system pick a free port; the socket is closed so the update server can
		// bind that port.
		final ServerSocket socket = new ServerSocket(0);
		final String port = "" + socket.getLocalPort();
		socket.close();
		UpdateServer.main(new String[] { port, "17" });
		// Every HTTP URL is then fetched through the local server and reads 17, while localhost
		// stays direct because it is among Java's default non-proxy hosts.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setOut(new PrintStream(out, true));
		// Failure messages land in the same buffer as chat, so assertions can see them.
		System.setErr(System.out);
		azd.A().w = Files.createTempDirectory("game").toFile();
		config = new File(azd.A().w, "config/XRay.txt");
		frame("");
		// The update message can arrive after the first frame returns, so it is polled for.
		firstFrame = awaitUpdateCheck();
		defaults = read(config);
	}

	private static String frame(final String keys) throws Exception
	{
		// Cleared first, so the returned text holds only what this frame printed.
		out.reset();
		// Every key not named here is released for this frame.
		azd.press(keys);
		XRay.renderGameOverlay(azd.A().r, 0F, false, 0, 0);
		return out.toString();
	}

	/** Deletes the config file and reloads it with these keys, which writes the defaults again. */
	private static void reloadDefaults(final String keys) throws Exception
	{
		assertTrue(config.delete());
		// An empty frame releases all keys, so the keys of the next frame count as a fresh press.
		frame("");
		frame(keys);
		assertEquals(defaults, read(config));
	}

	private static String awaitUpdateCheck() throws Exception
	{
		// Polls every 100 ms for about 10 s at most, and returns the output either way, leaving
		// the assertion to the caller.
		for (int i = 0; i < 100 && !out.toString().contains(UPDATE_LINE); i++)
			Thread.sleep(100);
		return out.toString();
	}

	private static String read(final File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static File jarOf(final Class<?> type) throws Exception
	{
		return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	/** Once a JVM: the default class pool freezes what it wrote. */
	private static synchronized File install() throws Exception
	{
		if (patched == null)
		{
			// Kept in the shared game directory made during setup.
			patched = new File(azd.A().w, "patched.jar");
			XRayInstaller.main(new String[] { jarOf(azd.class).getPath(), patched.getPath() });
		}
		return patched;
	}

	@Test
	public void firstFrameWritesTheDefaultConfigAndTellsOfANewerVersion()
	{
		assertTrue(firstFrame.contains(UPDATE_LINE));
		// Only a prefix and one fragment are checked, so other default entries may change without
		// breaking this test.
		assertTrue(defaults.startsWith("keybinding_xray: X\n"));
		assertTrue(defaults.contains("\nblocks_redstone: 23, 27, 28, "));
	}

	@Test
	public void updateCheckIsSilentOnTheSameVersionAndAnUnreadableUrl() throws Exception
	{
		out.reset();
		// The first URL goes through the proxy and reads 17, equal to the version, so it stays
		// silent; the second is localhost, bypasses the proxy, and is refused on port 1.
		for (final Thread checker : new Thread[] { new UpdateChecker("XRay", "http://updates.example/MCMods/XRay/1.7.2/version", 17),
				new UpdateChecker("XRay", "http://localhost:1/", 16) })
		{
			checker.start();
			// Joining before the next start makes both checks finish before the output is read.
			checker.join();
		}
		assertFalse(out.toString().contains("[CHAT]"));
		assertTrue(out.toString().contains("[XRay] Update check failed: java.net.ConnectException"));
	}

	@Test
	public void configIsReadKeepingUnknownKeysAndSkippingBadIds() throws Exception
	{
		// Lower-case key name, fly on, one valid ID, a non-number, an ID the test expects to be
		// rejected, and a key the mod doesn't know.
		Files.write(config.toPath(), "keybinding_xray: k\nenable_fly: true\nblocks_xray: 14, abc, 5000\nmine: kept\n".getBytes("UTF-8"));
		frame("");
		// J with the xray key, X under the default binding, is the press the test expects to
		// reload the config.
		final String reload = frame("J X");
		assertTrue(reload.contains("[CHAT] Reloaded XRay config file."));
		assertTrue(reload.contains("[XRAY] Invalid block ID: abc\n[XRAY] Invalid block ID: 5000\n"));
		// Only the listed IDs count for xray, so 56 is off, while redstone still holds 55 although
		// the file names no redstone blocks.
		assertTrue(XRay.fly && XRay.wantXRay[14] && !XRay.wantXRay[56] && XRay.wantRedstone[55] && !XRay.xray);
		// The unknown key must survive the rewrite, at the end of the file.
		assertTrue(read(config).endsWith("\nmine: kept\n"));
		frame("");
		// The lower-case k from the file now works as the toggle key K.
		frame("K");
		assertTrue(XRay.xray);
		// Set back directly, so later tests start with xray off.
		XRay.xray = false;
		// The xray key is now K, so the reload pair is J K.
		reloadDefaults("J K");
	}

	@Test
	public void unwritableConfigIsToldInChat() throws Exception
	{
		// A directory in the config's place makes reading it fail.
		assertTrue(config.delete() && config.mkdir());
		frame("");
		assertTrue(frame("J X").contains("[CHAT] These was a problem reading the XRay config file!"));
		// File.delete removes the config directory as long as it is still empty, so the defaults
		// can be written again.
		reloadDefaults("J X");
	}

	@Test
	public void keyTogglesOncePerPressAndNotUnderAScreen() throws Exception
	{
		frame("");
		// The frame that turns xray on is expected to redraw the world, block 14 included.
		assertTrue(frame("X").contains("block 14"));
		// Still held in a second frame, X must not toggle again.
		frame("X");
		assertTrue(XRay.xray);
		frame("");
		frame("X");
		assertFalse(XRay.xray);
		// With a screen set in n, the L press is expected to be ignored.
		azd.A().n = new Object();
		frame("L");
		azd.A().n = null;
		assertFalse(XRay.fullbright);
	}

	@Test
	public void coordinatesAreFlooredToggledWithJAndHiddenWithTheGui() throws Exception
	{
		XRay.coords = true;
		// Position -0.5, 64.9, 2.5 must print as -1, 64, 2, floored rather than truncated toward
		// zero.
		azd.A().h.t = -0.5;
		azd.A().h.D.b = 64.9;
		azd.A().h.v = 2.5;
		assertTrue(frame("").endsWith("X: -1\nY: 64\nZ: 2\n"));
		// With the GUI hidden, nothing at all is printed.
		azd.A().u.ai = true;
		assertEquals("", frame(""));
		azd.A().u.ai = false;
		// J hides the coordinates; after a frame with J released, a new J shows them again.
		assertEquals("", frame("J"));
		frame("");
		assertTrue(frame("J").contains("X: -1"));
	}

	@Test
	public void installerPatchesTheGameClassesAndAddsTheModsFiles() throws Exception
	{
		final ZipFile game = new ZipFile(jarOf(azd.class));
		final ZipFile jar = new ZipFile(install());
		// Each entry must differ between the two jars exactly when its name is one of the listed
		// classes, and the entry name serves as the assertion message.
		for (final ZipEntry entry : Collections.list(game.entries()))
			if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/"))
				assertEquals(entry.getName(), entry.getName().matches("(bll|agd|afn|ahu|ble|is|it|iu)\\.class"),
						!Arrays.equals(game.getInputStream(entry).readAllBytes(), jar.getInputStream(jar.getEntry(entry.getName())).readAllBytes()));
		assertTrue(jar.getEntry("XRay.class") != null && jar.getEntry("UpdateChecker.class") != null);
	}

	@Test
	public void patchedGamePlaysEveryMode() throws Exception
	{
		final File game = Files.createTempDirectory("game").toFile();
		assertTrue(new File(game, "config").mkdir());
		Files.write(new File(game, "config/XRay.txt").toPath(), "enable_fly: true\n".getBytes("UTF-8"));
		// A null parent keeps classes loading only from the patched jar and the LWJGL jar, so the
		// patched classes run, not those on the test's class path.
		final URLClassLoader loader = new URLClassLoader(new URL[] { install().toURI().toURL(), jarOf(Keyboard.class).toURI().toURL() }, null);
		// Six frames, none, X, none, X R, none, R L, with the blank lines releasing keys so each
		// pressed line is a fresh press.
		System.setIn(new ByteArrayInputStream("\nX\n\nX R\n\nR L\n".getBytes("UTF-8")));
		out.reset();
		loader.loadClass("azd").getMethod("main", String[].class).invoke(null, (Object) new String[] { game.getPath(), "10.5", "64", "-3.2" });
		final String played = awaitUpdateCheck();
		// The update line may land inside any frame, so it is removed before the output is split
		// on the line that ends every frame.
		final String[] frames = played.replace(UPDATE_LINE, "").split("may fly: true, on ground: true true true\n");
		// Six pieces, because split drops the empty text after the last frame's ending line.
		assertTrue(played.contains(UPDATE_LINE) && frames.length == 6);
		// The world as the game draws it, then the mod's overlay right after the game's.
		assertTrue(frames[0].startsWith("block 1 all faces: false opaque: true light: 0 0\n"));
		// The game's position -3.2 floors to -4.
		assertTrue(frames[0].endsWith("overlay\nX: 10\nY: 64\nZ: -4\n"));
		assertTrue(frames[1].startsWith("overlay\nblock 14 all faces: true opaque: false light: 15 15\n"));
		assertTrue(frames[3].endsWith("light: 0 0\nblock 55 all faces: true opaque: false light: 15 15\nX: 10\nY: 64\nZ: -4\n"));
		// Full light on block 1 is expected once L has been pressed.
		assertTrue(frames[5].contains("block 1 all faces: false opaque: true light: 15 15\n"));
	}
}
