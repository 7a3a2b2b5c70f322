/*
 * Runs on its own thread: reads the first line at a URL, parses it as an integer and hands a chat
 * message to XRay.addChatMessage only when that number is greater than the running version, while
 * any network or parse failure is only printed to standard error.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Reads the newest version number of a mod from a URL and tells the
 * player in chat when it is greater than the running one.
 */
public class UpdateChecker extends Thread
{
	private final String modName;
	private final String versionUrl;
	private final int version;

	public UpdateChecker(final String modName, final String versionUrl, final int version)
	{
		// The mod's name also names the thread, so a check can be told apart in a thread dump.
		super(modName + " update checker");
		this.modName = modName;
		this.versionUrl = versionUrl;
		this.version = version;
	}

	@Override
	public void run()
	{
		try
		{
			final BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(versionUrl).openStream()));
			// An empty body makes readLine return null, so trim throws, and the catch below
			// reports it like a non-numeric line.
			final int newest = Integer.parseInt(reader.readLine().trim());
			reader.close();
			// Strictly greater: newest 17 against version 16 posts a message, 17 against 17 posts
			// nothing.
			if (newest > version)
				XRay.addChatMessage("A new version of " + modName + " is out: version " + newest + ", you have " + version + ".");
		}
		catch (final Exception someException)
		{
			System.err.println("[" + modName + "] Update check failed: " + someException);
		}
	}
}
