// Stand-in for the game client's main class (the real game can't be had): the members the mod
// uses, and a main that plays one frame per line of standard input.
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.lwjgl.input.Keyboard;

public class azd
{
	private static final azd instance = new azd();

	public Player h = new Player();
	public World g = new World();
	public Settings u = new Settings();
	public bag l = new bag();
	public File w;
	/** The open screen, or null. */
	public Object n;
	public bah r = new bah();

	public static azd A()
	{
		return instance;
	}

	/** Arguments: game directory, x, y, z. Each line of standard input is a frame: the key names held, GUI for an open screen, F1 for a hidden GUI. */
	public static void main(final String[] args) throws Exception
	{
		instance.w = new File(args[0]);
		instance.h.t = Double.parseDouble(args[1]);
		instance.h.D.b = Double.parseDouble(args[2]);
		instance.h.v = Double.parseDouble(args[3]);
		instance.g.a();
		final BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = input.readLine()) != null;)
		{
			press(line);
			instance.n = line.contains("GUI") ? new Object() : null;
			instance.u.ai = line.contains("F1");
			new bll().b(1F);
			System.out.println("may fly: " + instance.h.bF.c + ", on ground: " + new is(0, 0, 0, 0, false).g + " "
					+ new it(0, 0, 0, 0, 0F, 0F, false).g + " " + new iu(0F, 0F, false).g);
		}
	}

	/** Stands in for the keyboard driver: writes LWJGL's own key state, as the native driver does. */
	public static void press(final String keys) throws Exception
	{
		final Field created = Keyboard.class.getDeclaredField("created");
		created.setAccessible(true);
		created.setBoolean(null, true);
		final Field buffer = Keyboard.class.getDeclaredField("keyDownBuffer");
		buffer.setAccessible(true);
		final ByteBuffer down = (ByteBuffer) buffer.get(null);
		for (int key = 0; key < Keyboard.KEYBOARD_SIZE; key++)
			down.put(key, (byte) 0);
		for (final String key : keys.trim().split("\\s+"))
			down.put(Keyboard.getKeyIndex(key), (byte) 1);
	}

	public static class Player
	{
		public double t;
		public double v;
		public Box D = new Box();
		public Capabilities bF = new Capabilities();
	}

	public static class Box
	{
		/** The lowest y. */
		public double b;
	}

	public static class Capabilities
	{
		/** May fly. */
		public boolean c;
	}

	public static class Settings
	{
		/** GUI hidden. */
		public boolean ai;
	}

	public static class World
	{
		/** Draws the world again: a few blocks, one of each ID. */
		public void a()
		{
			final ble renderer = new ble();
			for (final int id : new int[] { 1, 3, 14, 55, 56, 73 })
				renderer.b(new ahu(id), id, 12, 0);
		}
	}
}
