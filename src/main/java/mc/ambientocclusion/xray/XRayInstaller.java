/*
 * Builds a patched copy of a game jar: every file entry outside META-INF is written to a new jar,
 * class entries as the bytes XRayPatcher.patchAndGetBytes returns and all others copied unchanged,
 * then each file XRayPatcher lists as additional is copied in from this program's own class path.
 * The game jar must be put on the default Javassist class pool before the loop, and the count
 * printed at the end is the number of pooled game classes reporting a modification.
 */
package mc.ambientocclusion.xray;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javassist.ClassPool;

/**
 * Installs the mod: writes a game jar's entries, its classes through XRayPatcher, and the mod's
 * additional files into a new jar. Arguments: game jar, patched jar.
 */
public class XRayInstaller
{
	public static void main(final String[] args) throws Exception
	{
		final XRayPatcher patcher = new XRayPatcher();
		// In front of the mod's own class path, so the game's classes are the ones patched.
		ClassPool.getDefault().insertClassPath(args[0]);
		int patched = 0;
		final ZipFile game = new ZipFile(args[0]);
		final ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]));
		for (final ZipEntry entry : Collections.list(game.entries()))
		{
			final String file = entry.getName();
			// The game's signature no longer matches once classes are patched.
			if (entry.isDirectory() || file.startsWith("META-INF/"))
				continue;
			out.putNextEntry(new ZipEntry(file));
			if (file.endsWith(".class"))
			{
				// Turns an entry path into a class name, e.g. com/foo/Bar.class becomes
				// com.foo.Bar.
				final String name = file.substring(0, file.length() - ".class".length()).replace('/', '.');
				out.write(patcher.patchAndGetBytes(name));
				// Asked after patchAndGetBytes ran, so the default pool's class shows any change
				// that call made.
				if (ClassPool.getDefault().get(name).isModified())
					patched++;
			}
			else
				copy(game.getInputStream(entry), out);
		}
		for (final String file : patcher.additionalFiles())
		{
			out.putNextEntry(new ZipEntry(file));
			copy(XRayInstaller.class.getResourceAsStream("/" + file), out);
		}
		out.close();
		game.close();
		System.out.println("Installed XRay for " + patcher.getVersion() + ": " + patched + " classes patched.");
	}

	private static void copy(final InputStream in, final OutputStream out) throws IOException
	{
		final byte[] buffer = new byte[8192];
		// Stops at the first read giving 0 or -1, and closes only the input, because the zip
		// stream must stay open for the next entry.
		for (int read; (read = in.read(buffer)) > 0;)
			out.write(buffer, 0, read);
		in.close();
	}
}
