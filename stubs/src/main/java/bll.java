// Stand-in for the game's frame renderer (the real game can't be had).
public class bll
{
	/** Draws a frame; the overlay comes last. */
	public void b(final float partialTicks)
	{
		azd.A().r.a(partialTicks, false, 0, 0);
	}
}
