// Stand-in for the game's position and look packet (the real game can't be had).
public class it
{
	/** On the ground. */
	public boolean g;

	public it(final double x, final double y, final double stance, final double z, final float yaw, final float pitch, final boolean onGround)
	{
		g = onGround;
	}
}
