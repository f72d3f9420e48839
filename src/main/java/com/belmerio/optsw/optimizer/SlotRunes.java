package com.belmerio.optsw.optimizer;

/**
 * Holds the runes that can be used for a slot together with per-property bounds.
 */
public class SlotRunes {
	public int[] runeIds; // Ids of the runes usable for this slot.
	public int[] propertyMaxValue; // Max value per reduced property index.
	public int[] propertyMinValue; // Min value per reduced property index.
	
	/**
	 * Bounds start at 0 for all 8 reduced indexes.
	 */
	SlotRunes(int[] runeIds) {
		this.runeIds = runeIds;
		
		this.propertyMaxValue = new int[8];
		this.propertyMinValue = new int[8];
	}
}
