/*
 * Builds candidate groups of runes for rune sets. buildVariations picks every 2 or 4 of up to six
 * ranked runes using fixed index tables, and BuildPermutations forms every combination that takes
 * one rune from each of several lists. The constructor fills the tables once and they are only
 * read afterwards.
 */
package meldario.optimization;

import java.util.Vector;

import meldario.data.SWRune;

public class RuneSetBuilder {
	/**
	 * All 15 pairs of 1-based positions from 1 to 6, ordered so that the larger member never
	 * decreases: rows 0, 1-2, 3-5, 6-9 and 10-14 end in 2, 3, 4, 5 and 6.
	 */
	private int[][] set2;
	/**
	 * All 15 groups of four positions out of 1 to 6, ordered by last member: row 0 ends in 4, rows
	 * 1-4 in 5 and rows 5-14 in 6.
	 */
	private int[][] set4;
	
	public RuneSetBuilder() {
		set2 = new int[15][2];
		set4 = new int[15][4];
		
		set2[0][0] = 1;
		set2[0][1] = 2;
		set2[1][0] = 1;
		set2[1][1] = 3;
		set2[2][0] = 2;
		set2[2][1] = 3;
		set2[3][0] = 1;
		set2[3][1] = 4;
		set2[4][0] = 2;
		set2[4][1] = 4;
		set2[5][0] = 3;
		set2[5][1] = 4;
		set2[6][0] = 1;
		set2[6][1] = 5;
		set2[7][0] = 2;
		set2[7][1] = 5;
		set2[8][0] = 3;
		set2[8][1] = 5;
		set2[9][0] = 4;
		set2[9][1] = 5;
		set2[10][0] = 1;
		set2[10][1] = 6;
		set2[11][0] = 2;
		set2[11][1] = 6;
		set2[12][0] = 3;
		set2[12][1] = 6;
		set2[13][0] = 4;
		set2[13][1] = 6;
		set2[14][0] = 5;
		set2[14][1] = 6;
		
		set4[0][0] = 1;        
		set4[0][1] = 2;        
		set4[0][2] = 3;        
		set4[0][3] = 4;
		set4[1][0] = 1;        
		set4[1][1] = 2;        
		set4[1][2] = 3;        
		set4[1][3] = 5;
		set4[2][0] = 1;        
		set4[2][1] = 2;        
		set4[2][2] = 4;        
		set4[2][3] = 5;
		set4[3][0] = 1;        
		set4[3][1] = 3;        
		set4[3][2] = 4;        
		set4[3][3] = 5;
		set4[4][0] = 2;        
		set4[4][1] = 3;        
		set4[4][2] = 4;        
		set4[4][3] = 5;
		set4[5][0] = 1;        
		set4[5][1] = 2;        
		set4[5][2] = 3;        
		set4[5][3] = 6;
		set4[6][0] = 1;        
		set4[6][1] = 2;        
		set4[6][2] = 4;        
		set4[6][3] = 6;
		set4[7][0] = 1;        
		set4[7][1] = 2;        
		set4[7][2] = 5;        
		set4[7][3] = 6;
		set4[8][0] = 1;        
		set4[8][1] = 3;        
		set4[8][2] = 4;        
		set4[8][3] = 6;
		set4[9][0] = 1;        
		set4[9][1] = 3;        
		set4[9][2] = 5;        
		set4[9][3] = 6;
		set4[10][0] = 1;        
		set4[10][1] = 4;        
		set4[10][2] = 5;        
		set4[10][3] = 6;
		set4[11][0] = 2;        
		set4[11][1] = 3;        
		set4[11][2] = 4;        
		set4[11][3] = 6;
		set4[12][0] = 2;        
		set4[12][1] = 3;        
		set4[12][2] = 5;        
		set4[12][3] = 6;
		set4[13][0] = 2;        
		set4[13][1] = 4;        
		set4[13][2] = 5;        
		set4[13][3] = 6;
		set4[14][0] = 3;        
		set4[14][1] = 4;        
		set4[14][2] = 5;        
		set4[14][3] = 6;		
	}
	
	/**
	 * Only the first six runes can be chosen; a setSize other than 2 or 4 gives an empty result.
	 */
	public Vector<Vector<SWRune>> buildVariations(Vector<SWRune> runes, int setSize) {
		Vector<Vector<SWRune>> result = new Vector<Vector<SWRune>>();
		if (setSize == 2) {
			for (int i = 0; i < set2.length; i++) {
				int[] set = set2[i];
				// Rows are ordered by their largest position, so the first row that goes past the
				// rune count rules out all later rows too. With four runes, rows 0-5 give the six
				// pairs that four runes allow.
				if (set[1] > runes.size()) return result;
				
				Vector<SWRune> runeSet = new Vector<SWRune>();
				// Table positions are 1-based, hence the minus one.
				runeSet.addElement(runes.elementAt(set[0] - 1));
				runeSet.addElement(runes.elementAt(set[1] - 1));
				result.addElement(runeSet);
			}
		}
		if (setSize == 4) {
			for (int i = 0; i < set4.length; i++) {
				int[] set = set4[i];
				// With five runes only rows 0-4 fit, giving the five groups of four out of five.
				if (set[3] > runes.size()) return result;
				
				Vector<SWRune> runeSet = new Vector<SWRune>();
				runeSet.addElement(runes.elementAt(set[0] - 1));
				runeSet.addElement(runes.elementAt(set[1] - 1));
				runeSet.addElement(runes.elementAt(set[2] - 1));
				runeSet.addElement(runes.elementAt(set[3] - 1));
				result.addElement(runeSet);
			}
		}		
		return result;
	}
	
	/**
	 * Builds from the tail of the list recursively and appends the head's rune last, so each
	 * combination lists its runes in reverse order of the input lists. Example: [[a, b], [c]]
	 * gives [[c, a], [c, b]]. When all lists are non-empty, the count is the product of their
	 * sizes.
	 */
	public static Vector<Vector<SWRune>> BuildPermutations(Vector<Vector<SWRune>> runes) {
		Vector<Vector<SWRune>> result;
		if (runes.size() == 0) result = new Vector<Vector<SWRune>>();
		else {
			Vector<Vector<SWRune>> runesForPermutation = new Vector<Vector<SWRune>>();
			for (int i = 1; i < runes.size(); i++)
				runesForPermutation.addElement(runes.elementAt(i));
			Vector<Vector<SWRune>> permutations = BuildPermutations(runesForPermutation);		
			 
			Vector<SWRune> currentRunes = runes.firstElement();
			result = new Vector<Vector<SWRune>>(permutations.size() * currentRunes.size());
			for (int i = 0; i < currentRunes.size(); i++) {
				SWRune currentRune = currentRunes.elementAt(i);
				
				if (permutations.size() == 0) {
					Vector<SWRune> permutation = new Vector<SWRune>();
					permutation.addElement(currentRune);
					result.addElement(permutation);
				}
				else {
					for (int j = 0; j < permutations.size(); j++) {
						@SuppressWarnings("unchecked")
						Vector<SWRune> permutation = (Vector<SWRune>)permutations.elementAt(j).clone();
						permutation.addElement(currentRune);
						result.addElement(permutation);
					}
				}
			}
		}
		return result;
	}	
}
