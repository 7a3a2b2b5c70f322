// Stand-in for the game's position packet (the real game can't be had).
public class is
{
	/** On the ground. */
	public boolean g;

	public is(final double x, final double y, final double stance, final double z, final boolean onGround)
	{
		g = onGround;
	}
}
