/*
 * Holds an account's monsters and runes in two vectors, with lookup by id, id-assigning appends
 * and deletes by id. The deletes and deleteInventoryRunes replace the field with a new filtered
 * vector. clear, delockAll and unbindAll instead change the existing vector or its runes in place.
 */
package meldario.data;

import java.util.Vector;

import meldario.filter.FilterRunes;

public class SWAccount {
	public Vector<SWMonster> mons;
	public Vector<SWRune> runes;
	
	public SWAccount() {
		mons = new Vector<SWMonster>();
		runes = new Vector<SWRune>();
	}
	
	/**
	 * Linear search that returns the first monster whose id matches, or null.
	 */
	public SWMonster getMonster(int monId) {
		SWMonster mon;
		
		for(int i=0; i<mons.size(); i++) {
			mon = mons.elementAt(i);
			if(monId == mon.id) {
				return mon;
			}
		}
		return null;
	}
	
	public SWRune getRune(int runeId) {
		SWRune rune;
		
		for(int i=0; i<runes.size(); i++) {
			rune = runes.elementAt(i);
			if(runeId == rune.id) {
				return rune;
			}
		}
		return null;
	}
	
	public Vector<SWRune> getMonsterRunes(int monId) {
		return FilterRunes.byMonId(monId, runes);
	}
	
	/**
	 * The new id is the last element's id plus one, or 1 when the list is empty, so ids 1, 2, 5
	 * give 6 whatever the gaps; the passed monster's id is overwritten, and appendRune works the
	 * same way.
	 */
	public void appendMonster(SWMonster mon) {
		int id = 1;

		if(mons.size()>0)
			id = mons.lastElement().id + 1;
		mon.id = id;
		mons.addElement(mon);
	}
	
	public void deleteMonster(SWMonster mon) {
		SWMonster current;
		Vector<SWMonster> newMonsterList = new Vector<SWMonster>();
		
		// Every element whose id equals mon.id is dropped, so duplicates go too.
		for(int i=0; i<mons.size(); i++) {
			current = mons.elementAt(i);
			if(mon.id != current.id)
				newMonsterList.addElement(current);
		}
		mons = newMonsterList;
	}
	
	public void appendRune(SWRune rune) {
		int id = 1;

		if(runes.size()>0)
			id = runes.lastElement().id + 1;
		rune.id = id;
		runes.addElement(rune);				
	}
	
	public void deleteRune(SWRune rune) {
		SWRune current;
		Vector<SWRune> newRuneList = new Vector<SWRune>();
		
		for(int i=0; i<runes.size(); i++) {
			current = runes.elementAt(i);
			if(rune.id != current.id)
				newRuneList.addElement(current);
		}
		runes = newRuneList;
	}
	
	public void clear() {
		runes.clear();
		mons.clear();
	}
	
	public void delockAll() {
		for(int i =0; i<runes.size(); i++) {
			runes.elementAt(i).locked = false;
		}
	}
	
	public void unbindAll() {
		for(int i =0; i<runes.size(); i++) {
			runes.elementAt(i).mon_id = 0;
		}
	}
	
	/**
	 * Keeps only runes with a non-zero mon_id, so after unbindAll this leaves the list empty.
	 */
	public void deleteInventoryRunes() {
		Vector<SWRune> newRuneList = new Vector<SWRune>();
		SWRune rune;
		for(int i =0; i<runes.size(); i++) {
			rune = runes.elementAt(i);
			if(rune.mon_id != 0)
				newRuneList.addElement(rune);
		}
		runes = newRuneList;
	}
}
