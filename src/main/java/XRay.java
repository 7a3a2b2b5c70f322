import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.input.Keyboard;

public class XRay
{
	private static final String copyright = "This mod was created by ModAuthor.";

	/**Public Modules**/
	public static boolean xray       = false;
	public static boolean redstone   = false;
	public static boolean fullbright = false;
	public static boolean coords     = true;
	public static boolean fly        = false;

	/**Key Bindings**/
	private static int KEYBINDING_XRAY       = Keyboard.KEY_X;
	private static int KEYBINDING_FULLBRIGHT = Keyboard.KEY_L;
	private static int KEYBINDING_REDSTONE   = Keyboard.KEY_R;
	private static int KEYBINDING_COORDS     = Keyboard.KEY_J;

	/**Flags giving whether each block ID should be x-rayed.**/
	public static boolean[] wantXRay    = new boolean[4096];
	public static boolean[] wantRedstone = new boolean[4096];

	/**State of the keyboard on the last call to checkKey**/
	private static boolean[] keyStates = new boolean[Keyboard.KEYBOARD_SIZE];

	/**If we have checked for updates since the first GUI render**/
	private static boolean checked_for_updates = false;

	/**The XRay config file, set on the first load**/
	private static File configFile = null;

	/**
	 * Called at every frame render to allow users to manage XRay
	 * settings. Also starts an update check on the first call.
	 */
	public static void renderGameOverlay(final bah gui, final float partialTicks, final boolean flag, final int mouseX, final int mouseY)
	{
		// configFile is assigned inside loadXRayConfig before any reading, so this loads once even
		// when reading fails.
		if (configFile == null)
			loadXRayConfig();
		if (!checked_for_updates)
		{
			// The flag is set before starting, so only one checker is ever started.
			checked_for_updates = true;
			new UpdateChecker("XRay", "http://updates.example/MCMods/XRay/1.7.2/version", 16).start();
		}
		final azd mc = azd.A();
		if (fly)
			mc.h.bF.c = true;
		// Each render-affecting toggle is followed by mc.g.a(); the coords toggle skips it since
		// it only changes this overlay.
		if (checkKey(KEYBINDING_XRAY))
		{
			xray = !xray;
			mc.g.a();
		}
		if (checkKey(KEYBINDING_FULLBRIGHT))
		{
			fullbright = !fullbright;
			mc.g.a();
		}
		if (checkKey(KEYBINDING_REDSTONE))
		{
			redstone = !redstone;
			mc.g.a();
		}
		if (checkKey(KEYBINDING_COORDS))
			coords = !coords;
		if (coords && !mc.u.ai)
		{
			final bag fontRenderer = mc.l;
			// floor_double rounds negative positions down, so -0.5 shows as -1, not 0.
			fontRenderer.a("X: " + floor_double(mc.h.t), 2,  2,  0xFEFEFE);
			fontRenderer.a("Y: " + floor_double(mc.h.D.b), 2, 10, 0xFEFEFE);
			fontRenderer.a("Z: " + floor_double(mc.h.v), 2, 18, 0xFEFEFE);
		}
	}

	/**
	 * Checks whether a key was pressed since the last call to
	 * checkKey. Pressing the x-ray key while the coords key is held
	 * reloads the config file instead.
	 * @param keyCode The key code to check
	 * @return True if the key was pressed
	 */
	private static final boolean checkKey(final int keyCode)
	{
		// keyStates keeps the last seen state, so this returns true only on the press edge, not
		// while held or on release. Key codes must be below 256.
		if (GuiScreenIsNull() && Keyboard.isKeyDown(keyCode) != keyStates[keyCode])
		{
			keyStates[keyCode] = !keyStates[keyCode];
			// X pressed while J is held reloads the config and returns false, so x-ray does not
			// toggle.
			if (keyCode == KEYBINDING_XRAY && keyStates[keyCode] && Keyboard.isKeyDown(KEYBINDING_COORDS))
			{
				if (loadXRayConfig())
					addChatMessage("Reloaded XRay config file.");
				return false;
			}
			return keyStates[keyCode];
		}
		return false;
	}

	/**
	 * Loads the XRay configuration file.
	 * @return True if loaded successfully
	 */
	private static final boolean loadXRayConfig()
	{
		/**Preset the configuration file for use when missing keys occur**/
		BufferedReader configReader = null;
		BufferedWriter configWriter = null;
		// LinkedHashMap keeps the defaults first in the rewritten file, with unknown keys read
		// from the file appended after.
		final Map<String, String> configMap = new LinkedHashMap<String, String>();
		configMap.put("keybinding_xray", "X");
		configMap.put("keybinding_redstone", "R");
		configMap.put("keybinding_fullbright", "L");
		configMap.put("keybinding_coords", "J");
		configMap.put("enable_fly", "false");
		configMap.put("blocks_xray", "5, 8, 9, 10, 11, 14, 15, 16, 21, 22, 25, 26, 27, 28, 29, 30, 33, 34, 39, 40, 41, 42, 43, 44, 46, 48, 50, 51, 52, 54, 55, 56, 57, 59, 65, 66, 70, 71, 72, 73, 74, 75, 76, 85, 89, 93, 94, 95, 96, 97, 98, 99, 100, 103, 109, 111, 115, 116, 117, 118, 119, 120, 120, 122, 129, 131, 132, 133, 139, 151, 152, 152, 153, 154, 155, 157, 158");
		configMap.put("blocks_redstone", "23, 27, 28, 29, 33, 34, 46, 55, 75, 76, 93, 94, 96, 123, 124, 149, 150, 151, 152, 356, 404");
		// Fresh arrays clear IDs dropped from the config on reload. IDs outside 0 to 4095 throw,
		// and the inner catch logs and skips them.
		wantXRay = new boolean[wantXRay.length];
		wantRedstone = new boolean[wantRedstone.length];
		if (configFile == null)
			configFile = new File(getMinecraftDirectory(), "config/XRay.txt");
		if (!configFile.getParentFile().isDirectory())
			configFile.getParentFile().mkdirs();

		try
		{
			// Read the config file
			if (configFile.isFile())
			{
				configReader = new BufferedReader(new FileReader(configFile));
				for (String configLine; (configLine = configReader.readLine()) != null;)
				{
					// Lines without exactly one colon are ignored; "a:b:c" splits into three
					// parts.
					final String[] pair = configLine.split(":");
					if (pair.length == 2)
						configMap.put(pair[0].trim().toLowerCase(), pair[1].trim());
				}
			}
			// Write the config file
			configWriter = new BufferedWriter(new FileWriter(configFile));
			for (final Map.Entry<String, String> entry : configMap.entrySet())
			{
				configWriter.write(entry.getKey() + ": " + entry.getValue());
				configWriter.write(System.getProperty("line.separator", "\n"));
			}
			// Save the settings
			KEYBINDING_XRAY       = Keyboard.getKeyIndex(configMap.get("keybinding_xray").toUpperCase());
			KEYBINDING_REDSTONE   = Keyboard.getKeyIndex(configMap.get("keybinding_redstone").toUpperCase());
			KEYBINDING_FULLBRIGHT = Keyboard.getKeyIndex(configMap.get("keybinding_fullbright").toUpperCase());
			KEYBINDING_COORDS     = Keyboard.getKeyIndex(configMap.get("keybinding_coords").toUpperCase());
			fly = Boolean.parseBoolean(configMap.get("enable_fly"));
			// Parse the block ID lists, skipping invalid entries
			for (final String blockId : configMap.get("blocks_xray").split("\\s*,\\s*"))
				try
				{
					wantXRay[Integer.parseInt(blockId)] = true;
				}
				catch (final Exception someException)
				{
					System.err.println("[XRAY] Invalid block ID: " + blockId);
				}
			for (final String blockId : configMap.get("blocks_redstone").split("\\s*,\\s*"))
				try
				{
					wantRedstone[Integer.parseInt(blockId)] = true;
				}
				catch (final Exception someException)
				{
					System.err.println("[XRAY] Invalid block ID: " + blockId);
				}
			return true;
		}
		catch (final Exception someException)
		{
			addChatMessage("These was a problem reading the XRay config file!");
			addChatMessage(someException.getMessage());
			return false;
		}
		finally
		{
			// Each close has its own try, so a failing reader close cannot skip the writer close
			// that flushes the file.
			try
			{
				if (configReader != null)
					configReader.close();
			}
			catch (final Exception someException)
			{
			}
			try
			{
				if (configWriter != null)
					configWriter.close();
			}
			catch (final Exception someException)
			{
			}
		}
	}

	public static final File getMinecraftDirectory()
	{
		return azd.A().w;
	}

	public static final boolean GuiScreenIsNull()
	{
		if (azd.A().n == null)
			return true;
		return false;
	}

	public static final void addChatMessage(final String paramString)
	{
		azd.A().r.b().a(new fh(paramString));
	}

	public static final int floor_double(final double d)
	{
		final int i = (int) d;
		// The cast truncates toward zero. For -2.5, i is -2 and d < i, giving -3; 2.5 gives 2.
		return d < i ? i - 1 : i;
	}
}
