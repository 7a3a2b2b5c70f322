// Stand-in for the game's chunk cache (the real game can't be had): a dark world.
public class afn
{
	/** The light at a place, at least the given minimum. */
	public int c(final int x, final int y, final int z, final int minimum)
	{
		return Math.max(0, minimum);
	}
}
