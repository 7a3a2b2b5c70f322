// Stand-in for the game's block renderer (the real game can't be had): prints what it draws.
public class ble
{
	/** Draw all faces, not only those open to the air. */
	public boolean f;

	public boolean b(final ahu block, final int x, final int y, final int z)
	{
		System.out.println("block " + ahu.b(block) + " all faces: " + f + " opaque: " + block.q() + " light: "
				+ new agd().c(x, y, z, 0) + " " + new afn().c(x, y, z, 0));
		return true;
	}
}
