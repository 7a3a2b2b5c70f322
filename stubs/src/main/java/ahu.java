// Stand-in for the game's block (the real game can't be had).
public class ahu
{
	private final int id;

	public ahu(final int id)
	{
		this.id = id;
	}

	/** Opaque. */
	public boolean q()
	{
		return true;
	}

	public static int b(final ahu block)
	{
		return block.id;
	}
}
