// Stand-in for the game's chat line (the real game can't be had).
public class fh
{
	final String text;

	public fh(final String text)
	{
		this.text = text;
	}
}
