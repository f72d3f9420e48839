/*
 * Holds a reference to an SWAccount passed in at construction.
 */
package meldario.calculation;

import meldario.data.SWAccount;

public class SWMonsterCalculations {

	SWAccount account;
	
	public SWMonsterCalculations(SWAccount acc) {
		account = acc;
	}
}
