package meldario.data;

import java.util.Vector;

import meldario.data.SWProperty.PropertyType;
import meldario.data.SWRune.RuneType;

public class SWRuneSet {

	public Vector<SWRune> runes;
	Vector <RuneSetBonus> setBonus;

	private SWMonster calculatedMonster = SWRune.NOT_CALCULATED;
	public boolean calculatedAtMaxLevel = false;
	
	int calculated_hp = 0;
	int calculated_atk = 0;
	int calculated_def = 0;
	int calculated_speed = 0;
	int calculated_acc = 0;
	int calculated_res = 0;
	
	int calculated_cr = 0;
	int calculated_cd = 0;

	int nbRunesInSets = 0;

	public class RuneSetBonus
	{
		RuneType type;
		int nbSets;
		SWProperty property;
	}
	
	/**
	 * @param setName
	 * @return number of required runes of given type for a set bonus, 0 for unknown types
	 */
	public static int NbRunesForSet( RuneType setName )
	{
		switch( setName )
		{
		case destroy:
		case nemesis:
		case blade:
		case focus:
		case guard:
		case endure:
		case revenge:
		case shield:
		case will:
		case energy:
		case all_hp:
		case all_atk:
		case all_def:
		case all_acc:
		case all_res:
			return 2;
			
		case fatal:
		case swift:
		case rage:
		case despair:
		case violent:
		case vampire:
			return 4;
			
		// Types without a set bonus, including unknown, need 0 runes.
		default:
			break;
		}
		return 0;
	}
	
	/**
	 * @param setName
	 * @return set bonus property for given runetype
	 */
	public static SWProperty RuneSetBonus( RuneType setName )
	{
		SWProperty prop;
		
		switch( setName )
		{
		case fatal:
			prop = new SWProperty( PropertyType.atk_percent, 35 ); 
			break;							
		case swift:							 
			prop = new SWProperty( PropertyType.speed, 25 ); 
			break;							
		case blade:							 
			prop = new SWProperty( PropertyType.cr, 12 ); 
			break;							
		case vampire:						 
			prop = new SWProperty( PropertyType.lifeDrain, 35 ); 
			break;	
		case violent:						 
			prop = new SWProperty( PropertyType.xtraTurn, 22 ); 
			break;	
		case energy:						 
			prop = new SWProperty( PropertyType.hp_percent, 15 ); 
			break;								
		case focus:							 
			prop = new SWProperty( PropertyType.acc, 20 ); 
			break;									
		case rage:
			prop = new SWProperty( PropertyType.cd, 40 ); 
			break;									
		case endure:							 
			prop = new SWProperty( PropertyType.res, 20 ); 
			break;									
		case despair:						 
			prop = new SWProperty( PropertyType.stun, 25 ); 
			break;									
		case revenge:						 
			prop = new SWProperty( PropertyType.counterattack, 15 ); 
			break;									
		case guard:							 
			prop = new SWProperty( PropertyType.dev_percent, 20 ); 
			break;									
		case shield:						 
			prop = new SWProperty( PropertyType.shield, 15 ); 
			break;									
		case will:							 
			prop = new SWProperty( PropertyType.immunity, 1 ); 
			break;									
		case destroy:						 
			prop = new SWProperty( PropertyType.destroy, 4 ); 
			break;									
		case nemesis:						 
			prop = new SWProperty( PropertyType.nemesis, 4 ); 
			break;									
		case all_hp:						 
			prop = new SWProperty( PropertyType.hp_percent, 7 ); 
			break;									
		case all_atk:						 
			prop = new SWProperty( PropertyType.atk_percent, 7 ); 
			break;									
		case all_def:						 
			prop = new SWProperty( PropertyType.dev_percent, 7 ); 
			break;									
		case all_acc:						 
			prop = new SWProperty( PropertyType.acc, 10 ); 
			break;									
		case all_res:						 
			prop = new SWProperty( PropertyType.res, 10 ); 
			break;									
		// Types without a set bonus get an unknown property of value 0.
		default:
			prop = new SWProperty( PropertyType.unknown, 0 ); 
			break;									
		}		
		return prop;
	}
	
	/**
	 * @param type
	 * @return The Runetype which correspond to the set bonus given as parameter
	 */
	public static RuneType GetRuneTypeForSetBonus( PropertyType type )
	{
		RuneType result;
		
		switch( type )
		{
			// Flat and percent variants map to the same set. Destroy and nemesis are never
			// returned here.
			case atk_flat:
			case atk_percent:
				result = RuneType.fatal;
				break;
			case speed:
				result = RuneType.swift;
				break;
			case dev_flat:
			case dev_percent:
				result = RuneType.guard;
				break;
			case cr:
				result = RuneType.blade;
				break;
			case cd:
				result = RuneType.rage;
				break;
			case acc:
				result = RuneType.focus;
				break;
			case res:
				result = RuneType.endure;
				break;
			case hp_flat:
			case hp_percent:
				result = RuneType.energy;
				break;
			case shield:
				result = RuneType.shield;
				break;
			case counterattack:
				result = RuneType.revenge;
				break;
			case lifeDrain:
				result = RuneType.vampire;
				break;
			case stun:
				result = RuneType.despair;
				break;
			case immunity:
				result = RuneType.will;
				break;
			case xtraTurn:
				result = RuneType.violent;
				break;
			default:
				result = RuneType.unknown;
				break;
		}
			
		return result;
	}

	/**
	 * @param type
	 * @return The additional all_* Runetype that provides the same bonus, otherwise unknown
	 */
	public static RuneType GetAdditionalRuneTypeForSetBonus( PropertyType type )
	{
		RuneType result;
		
		switch( type )
		{
			case atk_flat:
			case atk_percent:
				result = RuneType.all_atk;
				break;
			case acc:
				result = RuneType.all_acc;
				break;
			case dev_flat:
			case dev_percent:
				result = RuneType.all_def;
				break;
			case res:
				result = RuneType.all_res;
				break;
			case hp_flat:
			case hp_percent:
				result = RuneType.all_hp;
				break;
			// These bonuses have no all_* counterpart.
			case cr:
			case cd:
			case shield:
			case counterattack:
			case lifeDrain:
			case stun:
			case immunity:
			case xtraTurn:
			case speed:
			default:
				result = RuneType.unknown;
				break;
		}
			
		return result;
	}

	/** constructor
	 * @param runes if null, a new empty rune vector will initialized, otherwise the given vector will be used. 
	 * NOTE!!! runes array is always handled as 'fixed size' runearray from index 0 to size() and set bonus calculation 
	 * WILL NOT WORK if runearray contains null pointers in this size
	 */
	public SWRuneSet( Vector<SWRune> runes )
	{
		// The given vector is shared, not copied. Changes made to it from outside are not
		// reflected in the set bonuses until putRune or removeRune runs.
		if ( runes != null )
			this.runes = runes;
		else
			this.runes = new Vector<SWRune>();
		
		calculateSetBonus();
	}

	/**
	 * rebuilds the set bonus vector from the current runes
	 */
	private void calculateSetBonus()
	{
		setBonus = new Vector<RuneSetBonus>();
		nbRunesInSets = 0;
		
		int nb_fatal = 0;
		int nb_swift = 0;
		int nb_blade = 0;
		int nb_energy = 0;
		int nb_focus = 0;
		int nb_rage = 0;
		int nb_endure = 0;
		int nb_guard = 0;
		int nb_vampire = 0;
		int nb_violent = 0;
		int nb_despair = 0;
		int nb_revenge = 0;
		int nb_destroy = 0;
		int nb_nemesis = 0;
		int nb_shield = 0;
		int nb_will = 0;
		
		int nb_all_hp = 0;
		int nb_all_atk = 0;
		int nb_all_def = 0;
		int nb_all_acc = 0;
		int nb_all_res = 0;
		
		for ( int i=0; i<runes.size(); i++ )
		{
			SWRune rune = runes.elementAt( i );
			
			switch( rune.type )
			{
				case fatal:
					nb_fatal++;
					break;
				case swift:
					nb_swift++;
					break;
				case blade:
					nb_blade++;
					break;
				case energy:
					nb_energy++;
					break;
				case focus:
					nb_focus++;
					break;
				case rage:
					nb_rage++;
					break;
				case endure:
					nb_endure++;
					break;
				case guard:
					nb_guard++;
					break;
				case vampire:
					nb_vampire++;
					break;
				case violent:
					nb_violent++;
					break;
				case despair:
					nb_despair++;
					break;
				case revenge:
					nb_revenge++;
					break;
				case destroy:
					nb_destroy++;
					break;
				case nemesis:
					nb_nemesis++;
					break;
				case shield:
					nb_shield++;
					break;
				case will:
					nb_will++;
					break;
				case all_hp:
					nb_all_hp++;
					break;
				case all_atk:
					nb_all_atk++;
					break;
				case all_def:
					nb_all_def++;
					break;
				case all_acc:
					nb_all_acc++;
					break;
				case all_res:
					nb_all_res++;
					break;
				default:
					break;
			}
		}
		
		// The order of these calls fixes the index order used by getSet and getNbSets. Types with
		// too few runes add no entry.
		addSetBonus( nb_fatal, RuneType.fatal );
		addSetBonus( nb_swift, RuneType.swift );
		addSetBonus( nb_energy, RuneType.energy );
		addSetBonus( nb_guard, RuneType.guard );
		addSetBonus( nb_focus, RuneType.focus );
		addSetBonus( nb_rage, RuneType.rage );
		addSetBonus( nb_endure, RuneType.endure );
		addSetBonus( nb_blade, RuneType.blade );
		addSetBonus( nb_despair, RuneType.despair );
		addSetBonus( nb_revenge, RuneType.revenge );
		addSetBonus( nb_vampire, RuneType.vampire );
		addSetBonus( nb_violent, RuneType.violent );
		addSetBonus( nb_destroy, RuneType.destroy );
		addSetBonus( nb_nemesis, RuneType.nemesis );
		addSetBonus( nb_shield, RuneType.shield );
		addSetBonus( nb_will, RuneType.will );

		addSetBonus( nb_all_hp, RuneType.all_hp );
		addSetBonus( nb_all_atk, RuneType.all_atk );
		addSetBonus( nb_all_def, RuneType.all_def );
		addSetBonus( nb_all_acc, RuneType.all_acc );
		addSetBonus( nb_all_res, RuneType.all_res );
	}
	
	public int nbSets()
	{
		return setBonus.size();
	}
	
	public RuneType getSet( int index )
	{
		// An index at or past nbSets() yields unknown.
		if ( index >= setBonus.size() )
			return RuneType.unknown;
		
		return setBonus.elementAt( index ).type;
	}

	public int getNbSets( int index )
	{
		// An index at or past nbSets() yields 0.
		if ( index >= setBonus.size() )
			return 0;
		
		return setBonus.elementAt( index ).nbSets;
	}
	
	/**
	 * @param type  set bonus property type
	 * @return accumulated bonus value for all given set bonuses of that type
	 */
	public int getSetBonus( PropertyType type )
	{
		int bonus = 0;
		for ( int i=0; i<setBonus.size(); i++ )
		{
			// Several sets can share a property type, and their values are summed. Example: one
			// energy set and one all_hp set give 15 + 7 = 22 hp_percent.
			SWProperty prop = setBonus.elementAt( i ).property;
			if ( prop.type == type )
				bonus += prop.value;
		}
		
		return bonus;
	}
	
	/**
	 * @return  number of runes that are part of a set bonus
	 */
	public int getNbRunesInSets()
	{
		return nbRunesInSets;
	}
	
	/**
	 * @param nbRunes number of runes of that type
	 * @param type  type of the runes
	 * Will add to the internal set bonus vector if enough items are present for set bonus.
	 * Also adds the whole set bonus count to 'nbRunesInSets' 
	 */
	void addSetBonus( int nbRunes, RuneType type )
	{
		int sets = countSets( nbRunes, type );
		if ( sets != 0 )
		{
			SWProperty prop = RuneSetBonus( type );
			// RuneSetBonus builds a new property on every call, so scaling it here changes no
			// other set. Example: three energy sets give 15 * 3 = 45 hp_percent.
			prop.value *= sets; // rune bonus value is multiplied by number of sets
			RuneSetBonus setBouns = new RuneSetBonus();
			setBouns.type = type;
			setBouns.nbSets = sets;
			setBouns.property = prop;
			setBonus.addElement( setBouns );

			// Only runes that complete a set are counted. Example: five fatal runes form one set
			// and add 4.
			nbRunesInSets += NbRunesForSet( type ) * sets;
		}
	}
	
	/**
	 * @param nbRunes number of collected runes of type
	 * @param type  type of set bonus
	 * @return number of sets (at most 3)
	 */
	int countSets( int nbRunes, RuneType type )
	{
		// The set count is capped at 3. Example: five runes of a 2-rune set give 2 sets, and six
		// runes of a 4-rune set give 1 set.
		int setSize = NbRunesForSet( type );
		
		if ( setSize * 3 <= nbRunes )
			return 3;
		
		if ( setSize * 2 <= nbRunes )
			return 2;
		
		if ( setSize <= nbRunes )
			return 1;
		
		return 0;
	}
	
	/**
	 * @param type defines property type
	 * @return precalculated property value, call calculatePropertyValues(..) prior to this one,
	 * otherwise will return 0
	 */
	public int getPropertyValue( PropertyType type )
	{
		int value = 0;
		
		// Only the flat stats, speed, acc, res, cr and cd are cached. Percent types and all other
		// types return 0.
		switch( type )
		{
		case hp_flat:
			value = calculated_hp;
			break;
		case atk_flat:
			value = calculated_atk;
			break;
		case dev_flat:
			value = calculated_def;
			break;
		case speed:
			value = calculated_speed;
			break;
		case acc:
			value = calculated_acc;
			break;
		case res:
			value = calculated_res;
			break;
		case cr:
			value = calculated_cr;
			break;
		case cd:
			value = calculated_cd;
			break;
		default:
			break;
		}
		
		return value;
	}

	/**
	 * @param mon Monster for item values calculation (can be null)
	 * @param atMaxRuneLevel  runes will be calculated with MaxLevel value instead of current level (if true) 
	 * @param forced  recalculate even if monster and level mode are unchanged
	 * calculates and stores property values based on the runes values and given monster
	 */
	public void calculatePropertyValues( SWMonster mon, boolean atMaxRuneLevel, boolean forced  )
	{
		// The cache is keyed only on the monster reference and the level mode. Changes to the
		// runes are not detected, so callers that change runes must pass forced.
		if ( forced || mon != calculatedMonster || atMaxRuneLevel != calculatedAtMaxLevel )
		{
			for ( int i=0; i<runes.size(); i++ )
				runes.elementAt( i ).calculatePropertyValues( mon, atMaxRuneLevel );
			
			// The monster must be stored before the totals below, because calculatePropertyValue
			// reads calculatedMonster to scale percent set bonuses.
			calculatedMonster = mon;
			calculatedAtMaxLevel = atMaxRuneLevel;
			
			calculated_hp = calculatePropertyValue( PropertyType.hp_flat );
			calculated_atk = calculatePropertyValue( PropertyType.atk_flat );
			calculated_def = calculatePropertyValue( PropertyType.dev_flat );
			calculated_speed = calculatePropertyValue( PropertyType.speed );
			calculated_cr = calculatePropertyValue( PropertyType.cr );
			calculated_cd = calculatePropertyValue( PropertyType.cd );
			calculated_acc = calculatePropertyValue( PropertyType.acc );
			calculated_res = calculatePropertyValue( PropertyType.res );
		}
	}
	
	/**
	 * @return Monster as parameter of last calculation, SWRune.NOT_CALCULATED before the first
	 * NOTE: this only indicates, that a calculation was done with that monster
	 * calculated values ARE NOT guaranteed to exist!
	 */
	public SWMonster getMonsterOfCalculation()
	{
		return calculatedMonster;
	}
	
	/**
	 * @param type defines property type
	 * @return calculated property value of all runes plus the matching set bonus
	 */
	private int calculatePropertyValue( PropertyType type )
	{
		int value = 0;
		
		// Each rune's values must already be calculated, which calculatePropertyValues does first.
		for ( int i=0; i<runes.size(); i++ )
			value += runes.elementAt( i ).getPropertyValue( type );
		
		// get set bonus property
		PropertyType bonusType = type;
		boolean isPercent = false;
		switch( type )
		{
		case hp_flat:
			isPercent = true;
			bonusType = PropertyType.hp_percent;
			break;
		case atk_flat:
			isPercent = true;
			bonusType = PropertyType.atk_percent;
			break;
		case dev_flat:
			isPercent = true;
			bonusType = PropertyType.dev_percent;
			break;
		// Speed has no separate percent type, so the swift bonus is looked up as speed but still
		// applied as a percent of the monster's speed.
		case speed:
			isPercent = true;
			break;
		default:
			break;
		}
		
		int bonus = getSetBonus( bonusType );
		if ( bonus != 0 )
		{
			// Non-percent bonuses such as blade's cr are added as absolute values. Example: two
			// blade sets add 24 cr.
			if ( !isPercent )
				value += bonus;
			else
			{
				double monValue = 0.0;
				if ( calculatedMonster != null )
					monValue = calculatedMonster.getPropertyValue( type );
				// Percent bonuses are applied to the monster's own value, rounded half up.
				// Example: a bonus of 35 on a monster value of 823 gives 288.05 + 0.5, so 288 is
				// added. With no monster the percent bonus adds nothing.
				value += (int)( bonus * monValue / 100.0 + 0.5 );
			}
		}
		
		return value;
	}

	@Override
	public String toString()
	{
		// Shows the cached values only, which stay 0 until calculatePropertyValues has run.
		String result = SWProperty.propertyName( PropertyType.hp_flat ) + "(" + calculated_hp + "),";
		result += SWProperty.propertyName( PropertyType.atk_flat ) + "("	+ calculated_atk  + "),";
		result += SWProperty.propertyName( PropertyType.dev_flat ) + "(" + calculated_def + "),";
		result += SWProperty.propertyName( PropertyType.speed ) + "(" + calculated_speed + "),";
		result += SWProperty.propertyName( PropertyType.cr ) + "(" + calculated_cr + "),";
		result += SWProperty.propertyName( PropertyType.cd ) + "(" + calculated_cd + "),";
		result += SWProperty.propertyName( PropertyType.acc ) + "(" + calculated_acc + "),";
		result += SWProperty.propertyName( PropertyType.res ) + "(" + calculated_res + ")";
		
		return result;
	}
	
	public String toRuneIdString()
	{
		String result;
		
		// An empty set gives an empty string; otherwise ids are joined with ", ".
		if ( runes.size() == 0 )
			result = "";
		else
		{
			SWRune rune = runes.elementAt( 0 );
			result = "" + rune.id; 
			for ( int i=1; i<runes.size(); i++ )
			{
				rune = runes.elementAt( i );
				result += ", " + rune.id; 
			}
		}
		
		return result;
	}

	/**
	 * @param slot slot to search for [1,..,6]
	 * @return rune index if slot rune was found at given slot, otherwise -1
	 */
	private int getSlotRuneIndex( int slot )
	{
		if ( slot < 1 || slot > 6 )
			return -1;
		
		// If several runes share a slot, the first one in vector order is returned.
		for ( int i=0; i<runes.size(); i++ )
		{
			SWRune rune = runes.elementAt( i );
			if ( rune.slot == slot )
				return i;
		}		
		
		return -1;
	}

	/**
	 * @param slot slot to search for [1,..,6]
	 * @return rune in given slot if present otherwise null
	 */
	public SWRune getSlotRune( int slot )
	{
		int index = getSlotRuneIndex( slot );
		if ( index < 0 )
			return null;
		
		return runes.elementAt( index );
	}

	/**
	 * add or override rune in slot
	 * @param rune new rune for slot
	 */
	public void putRune( SWRune rune )
	{
		// Replacement is by slot, not by identity. A slot outside 1 to 6 never matches, so such a
		// rune is appended.
		int index = getSlotRuneIndex( rune.slot );
		if ( index < 0 )
			runes.addElement( rune );
		else
			runes.setElementAt( rune, index );

		// The set bonuses must be rebuilt before the values are recalculated, because
		// calculatePropertyValue reads setBonus. The recalculation is forced since the monster and
		// the level mode are unchanged.
		calculateSetBonus();
		calculatePropertyValues( calculatedMonster, calculatedAtMaxLevel, true );
	}
	
	/**
	 * @param rune rune whose slot is cleared
	 * removes the rune in the slot of the given rune
	 */
	public void removeRune( SWRune rune )
	{
		// Removal is by slot, so any rune in that slot is removed, even if it is not the one
		// given. Bonuses and values are rebuilt even when nothing was removed.
		int index = getSlotRuneIndex( rune.slot );
		if ( index >= 0 )
		{
			runes.remove( index );
		}

		calculateSetBonus();
		calculatePropertyValues( calculatedMonster, calculatedAtMaxLevel, true );
	}
}
