/*
 * Stores the account given at construction next to two vectors, one of monsters and one of
 * integers.
 */
package meldario.sort;

import java.util.Vector;

import meldario.data.SWAccount;
import meldario.data.SWMonster;

public class SortMonster {

	Vector<SWMonster> sortMonsters;
	Vector<Integer> sortValues;

	SWAccount account;


	public SortMonster(SWAccount account) {
		this.account = account;
	}
	

}
