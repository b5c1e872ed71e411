/*
 * Runs the ability loadout screen: a row of three match slots holding the player's current picks,
 * above a three-by-three grid of the nine abilities, under a title bar with back and help buttons.
 * Tapping a slot makes it the target. Tapping an ability that is not already chosen puts it into
 * that slot through g.data.switchAbility and reports the change to the server. render both draws
 * and places every button, so touch handling uses the last frame's layout. The drawn cells and
 * pressedIndex share one index: 0 to 2 are the slots, and higher values are grid abilities offset
 * by getAbilitiesPerMatchAmount.
 */
package priveno.game.shop;

import priveno.Game;
import priveno.util.Constants;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import priveno.util.gui.Button;

public class ShopSpecialAbilitiesPanel {
	
	private Game g;
	private Button close,
			info,
			
			chooseSlot1,
			chooseSlot2,
			chooseSlot3;
	
	/**
	 * Both arrays have one entry per ability, sized from getAbilityAmount, and are indexed by
	 * ability id.
	 */
	private Button[] chooseAbility,
			abilityInfo;
	
	private float bW, bH;
	/**
	 * This is the bottom edge of the title bar, recomputed on every render. The slot row starts 6%
	 * of the height below it.
	 */
	private int BAR_H;
	
	/**
	 * This is the slot, 0 to 2, that the next chosen ability goes into.
	 */
	private int selectedSlot = 0;
	
	/**
	 * A value of -1 means nothing is held down. Otherwise it uses the render loop's cell index, so
	 * a grid ability i is stored as i + 3.
	 */
	private int pressedIndex = -1;
	
	public ShopSpecialAbilitiesPanel(final Game g) {
		this.g = g;
		
		close = new Button(2);
		
		info = new Button(0);
		
		abilityInfo = new Button[getAbilityAmount()];
		for (int i = 0; i < abilityInfo.length; i++)
			abilityInfo[i] = new Button(0);
		
		chooseAbility = new Button[getAbilityAmount()];
		for (int i = 0; i < chooseAbility.length; i++)
			chooseAbility[i] = new Button(-1);
		
		chooseSlot1 = new Button(-1);
		chooseSlot2 = new Button(-1);
		chooseSlot3 = new Button(-1);
	}
	
	public void render(int BAR_HEIGHT, int dX) {
		int puffer = BAR_HEIGHT / 2;
		
		// The integer steps run in order: at a height of 1000 this gives 1000 / 13 = 76, then 76 *
		// 11 / 10 = 83.
		int BAR_HEIGHT2 = g.getHeight() / 13 * 11 / 10;
		BAR_H = BAR_HEIGHT + BAR_HEIGHT2;
		
		float bW = this.bW = g.getHeight() * 12 / 100f;
		float bH = this.bH = g.getHeight() * 12 / 100f;
		
		float eW = g.getHeight() * 45 / 100f;
		float eH = g.getHeight() * 15 / 100f;
		float eX = g.getWidth() / 2 - eW / 2 + dX;
		float eY = BAR_HEIGHT + BAR_HEIGHT2 + g.getHeight() * 45 / 1000f;
		
		float[] bX = new float[3];
		// Three columns are centred with gaps of 3% of the height. At a height of 1000, bW is 120
		// and the columns start at width/2 - 210, width/2 - 60 and width/2 + 90, plus dX.
		bX[0] = g.getWidth() / 2 - bW * 3 / 2 - g.getHeight() * 3 / 100f + dX;
		bX[1] = g.getWidth() / 2 - bW / 2 + dX;
		bX[2] = g.getWidth() / 2 + bW / 2 + g.getHeight() * 3 / 100f + dX;
		
		Util.drawScaledBackground128(g.r.icons, eX, eY, eW, eH, g.getHeight() * 20 / 1000, 512, 512, 60);
		
		// The selection frame grows by 8% of the cell width on each side, around the selected slot
		// in the top row.
		float sE = bW * 8 / 100;
		Util.drawScaledBackground128(g.r.icons, bX[selectedSlot] - sE, BAR_H + g.getHeight() * 6 / 100f - sE, bW + 2 * sE,
				bH + 2 * sE, g.getHeight() * 20 / 1000, 640, 640, 60);
		
		for (int i = 0; i < getAbilitiesPerMatchAmount() + getAbilityAmount(); i++) {
			float extra;
			
			if (i >= getAbilitiesPerMatchAmount())
				extra = g.getHeight() * 3 / 100f;
			else
				extra = 0f;
			
			// The row is i / 3. Grid rows also get an extra 3% gap below the slot row. At a height
			// of 1000, i = 4 lands at BAR_H + 60 + 30 + 120 + 30 = BAR_H + 240.
			float bY = BAR_H + g.getHeight() * 6 / 100f + g.getHeight() * 3 / 100f * (i / 3) + bH * (i / 3) + extra;
			
			if (pressedIndex == i || g.data.isAbilityChosen(i - getAbilitiesPerMatchAmount()))
				Util.drawScaledBackground(g.r.buttons, bX[i % 3], bY, bW, bH, g.getHeight() * 19 / 1000, 256, 768, 50);
			else
				Util.drawScaledBackground(g.r.buttons, bX[i % 3], bY, bW, bH, g.getHeight() * 19 / 1000, 0, 768, 50);
			
			// Slot cells show whatever ability is stored in that slot, while grid cells show
			// ability i - 3.
			int abilityId = (i - getAbilitiesPerMatchAmount());
			if (i < getAbilitiesPerMatchAmount())
				abilityId = g.data.getAbilityInSlot(i);
			Util.drawImage(g.r.abilities, bX[i % 3], bH / 2f + bY - bW / 2f, bW, bW, Constants.ability[abilityId], 0f, 0.75f);
			
			if (i >= getAbilitiesPerMatchAmount()) {
				chooseAbility[i - getAbilitiesPerMatchAmount()].w = bW;
				chooseAbility[i - getAbilitiesPerMatchAmount()].h = bH;
				chooseAbility[i - getAbilitiesPerMatchAmount()].x = bX[i % 3];
				chooseAbility[i - getAbilitiesPerMatchAmount()].y = bY;
				
				// Each help button is sized from the bar height and straddles the top-right corner
				// of its cell, sticking out a third of its width to the right and a quarter
				// upward.
				abilityInfo[i - getAbilitiesPerMatchAmount()].w = BAR_HEIGHT2 * 7 / 10f;
				abilityInfo[i - getAbilitiesPerMatchAmount()].h = BAR_HEIGHT2 * 7 / 10f;
				abilityInfo[i - getAbilitiesPerMatchAmount()].x = bX[i % 3] + bW - abilityInfo[i - getAbilitiesPerMatchAmount()].w + abilityInfo[
						i - getAbilitiesPerMatchAmount()].w / 3;
				abilityInfo[i - getAbilitiesPerMatchAmount()].y = bY - abilityInfo[i - getAbilitiesPerMatchAmount()].w / 4;
				abilityInfo[i - getAbilitiesPerMatchAmount()].render();
				Util.drawImage(g.r.icons, abilityInfo[i - getAbilitiesPerMatchAmount()].x + abilityInfo[i - getAbilitiesPerMatchAmount()].w
						/ 2 - abilityInfo[i - getAbilitiesPerMatchAmount()].h / 2, abilityInfo[i - getAbilitiesPerMatchAmount()].y,
						abilityInfo[i - getAbilitiesPerMatchAmount()].h, abilityInfo[i - getAbilitiesPerMatchAmount()].h,
						Constants.question_button);
			}
		}
		
		chooseSlot1.s(bW);
		chooseSlot2.s(bW);
		chooseSlot3.s(bW);
		chooseSlot1.x = bX[0];
		chooseSlot2.x = bX[1];
		chooseSlot3.x = bX[2];
		chooseSlot1.y = BAR_H + g.getHeight() * 6 / 100f;
		chooseSlot2.y = BAR_H + g.getHeight() * 6 / 100f;
		chooseSlot3.y = BAR_H + g.getHeight() * 6 / 100f;
		
		// The title bar is painted after the grid in two fill layers, with a shadow strip drawn
		// under it.
		Util.fillRect(dX, BAR_HEIGHT, g.getWidth() + puffer, BAR_HEIGHT2, (byte) 0, 3);
		Util.fillRect(dX, BAR_HEIGHT, g.getWidth() + puffer, BAR_HEIGHT2 / 2, (byte) 0, 4);
		Util.drawImage(g.r.shadow, dX, BAR_HEIGHT + BAR_HEIGHT2, g.getWidth() + puffer, BAR_HEIGHT / 5,
				Constants.shadowTop);
		
		close.w = BAR_HEIGHT2 * 12 / 10f;
		close.h = BAR_HEIGHT2 * 7 / 10f;
		close.x = BAR_HEIGHT2 * 2 / 10f + dX;
		close.y = BAR_HEIGHT2 / 2 + BAR_HEIGHT - close.h / 2f;
		close.render();
		
		info.w = BAR_HEIGHT2 * 12 / 10f;
		info.h = BAR_HEIGHT2 * 7 / 10f;
		// The info button mirrors the close button on the right side, with the same size and
		// margin.
		info.x = g.getWidth() - info.w - BAR_HEIGHT2 * 2 / 10f + dX;
		info.y = BAR_HEIGHT2 / 2 + BAR_HEIGHT - close.h / 2f;
		info.render();
		
		Util.drawImage(g.r.icons, close.x + close.w / 2 - close.h / 2, close.y, close.h, close.h, Constants.back_button);
		Util.drawImage(g.r.icons, info.x + info.w / 2 - info.h / 2, info.y, info.h, info.h, Constants.question_button);
		Util.drawFont(BAR_HEIGHT2 * 4 / 10f, dX, BAR_HEIGHT + BAR_HEIGHT2 * 33 / 100f, g.getWidth(), Text.get("abilities"));
	}
	
	public void update(long deltaTime) {
		
	}
	
	private boolean emotesUnlocked() {
		return false;
	}
	
	private boolean upgradesUnlocked() {
		return false;
	}
	
	public void touchDown(int X, int Y) {
		close.touchDown(X, Y);
		info.touchDown(X, Y);
		
		if (chooseSlot1.touchDown(X, Y))
			pressedIndex = 0;
		if (chooseSlot2.touchDown(X, Y))
			pressedIndex = 1;
		if (chooseSlot3.touchDown(X, Y))
			pressedIndex = 2;
		
		// Help buttons overlap the cell corners. Returning early keeps the tap from also pressing
		// the ability underneath, though slot presses checked above still count.
		for (int i = 0; i < abilityInfo.length; i++)
			if (abilityInfo[i].touchDown(X, Y))
				return;
		
		// Abilities already placed in a slot cannot be pressed.
		for (int i = 0; i < chooseAbility.length; i++)
			if (!g.data.isAbilityChosen(i) && chooseAbility[i].touchDown(X, Y))
				pressedIndex = i + getAbilitiesPerMatchAmount();
	}
	
	public void touchUp(int X, int Y) {
		if (close.touchUp(X, Y))
			g.screens.mainScreen.shopContent.closeScreen();
		
		if (info.touchUp(X, Y))
			g.dialogs.yesNoOkDialog.openText(Text.get("abilities"), Text.get("abilitiesInfo"));
		
		if (chooseSlot1.touchUp(X, Y))
			selectedSlot = 0;
		if (chooseSlot2.touchUp(X, Y))
			selectedSlot = 1;
		if (chooseSlot3.touchUp(X, Y))
			selectedSlot = 2;
		
		for (int i = 0; i < abilityInfo.length; i++)
			if (abilityInfo[i].touchUp(X, Y)) {
				// The text keys are one-based ("ability1" to "ability9"). The placeholders take
				// the strength, the strength divided by ten, and the duration from ServerConfig.
				String abilityInfoText = Text.get("ability" + (i + 1));
				abilityInfoText = abilityInfoText.replace("<s>", Long.toString(ServerConfig.getAbilityStrength(i)));
				abilityInfoText = abilityInfoText.replace("<s.>", Util.format(ServerConfig.getAbilityStrength(i) / 10f));
				abilityInfoText = abilityInfoText.replace("<t>", Long.toString(ServerConfig.getAbilityDuration(i)));
				g.dialogs.yesNoOkDialog.openText(Text.get("info"), abilityInfoText);
			}
		
		for (int i = 0; i < chooseAbility.length; i++)
			if (!g.data.isAbilityChosen(i) && chooseAbility[i].touchUp(X, Y)) {
				// The local loadout changes first, then the server is told with "18:ability:slot".
				// For example, putting ability 4 into slot 2 sends "18:4:2".
				g.data.switchAbility(i, selectedSlot);
				
				g.multiplayer.connection.sendString("18:" + i + ":" + selectedSlot);
			}
		
		// The pressed highlight is cleared after every release, whether or not anything was hit.
		pressedIndex = -1;
	}
	
	public void touchDragged(int X, int Y) {
		
	}
	
	/**
	 * The constructor sizes its arrays from these counts, and render assumes three columns because
	 * its column table has exactly three entries.
	 */
	public int getAbilitiesPerMatchAmount() {
		return 3;
	}
	
	public int getAbilityAmount() {
		return 9;
	}
	
}
