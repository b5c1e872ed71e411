/*
 * Smooths a bar value for display. Rises below 0.9 are held back until more than five rising
 * updates since the last fall, falls drain 0.005 per update but never below the input, and
 * getValue caps reads at 1.
 */
package priveno.util.gui;

public class LeisteAnimation{
	private float animation;
	private int counter=0;
	public LeisteAnimation() {
	}
	public void reset(){
		animation=0;
	}
	public void update(float value) {
		if (value > animation) {
			if (value > 0.9f) {
				animation = value;
			} else if (counter> 5) {
				animation = value;
			}
			counter++;
		} else if (value < animation) {
			counter = 0;
			animation -= 0.005f;
			if (value > animation) {
				animation = value;
			}
		}
	}
	public float getValue(){
		return animation>1.0f?1f:animation;
	}
}
