package priveno.game.gameobjects;

public class ScrapAnimation
{
	private int progression = 0;
	private int maxProgression = 1000;
	public long amount;
	
	public ScrapAnimation(long amount)
	{
		this.amount = amount;
	}
	
	/**
	 * Eased progress, falling from 1 to 0 along a cosine curve
	 */
	public float getProgress()
	{
		// progression 0 gives 1, 500 gives about 0.707, and 1000 gives 0; past 1000 the value
		// turns negative, so callers should stop once update returns true.
		return (float) Math.cos(progression * (Math.PI/2) / maxProgression);
	}
	
	/**
	 * Advances the animation.
	 * @param deltaTime time passed since the last update
	 * @return <b>true</b> If the animation finished
	 */
	public boolean update(long deltaTime)
	{
		// Progress counts time units directly, so the animation lasts maxProgression units in
		// total.
		progression = (int) (progression + deltaTime);
	
		return progression >= maxProgression;		
	}
}
