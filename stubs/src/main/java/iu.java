// Stand-in for the game's look packet (the real game can't be had).
public class iu
{
	/** On the ground. */
	public boolean g;

	public iu(final float yaw, final float pitch, final boolean onGround)
	{
		g = onGround;
	}
}
