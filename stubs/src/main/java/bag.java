// Stand-in for the game's font renderer (the real game can't be had): prints the text.
public class bag
{
	public void a(final String text, final int x, final int y, final int color)
	{
		System.out.println(text);
	}
}
