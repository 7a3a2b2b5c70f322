// Stand-in for the game's in-game overlay (the real game can't be had).
public class bah
{
	private final Chat chat = new Chat();

	public void a(final float partialTicks, final boolean screen, final int mouseX, final int mouseY)
	{
		System.out.println("overlay");
	}

	public Chat b()
	{
		return chat;
	}

	public static class Chat
	{
		public void a(final fh line)
		{
			System.out.println("[CHAT] " + line.text);
		}
	}
}
