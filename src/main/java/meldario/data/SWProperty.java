/*
 * Holds a single stat or effect as a type and an integer value, with conversions between
 * PropertyType and display names. propertyName and getProperty are exact inverses over all
 * nineteen named types. unknown gets an empty name, and any unmatched string maps back to unknown.
 */
package meldario.data;

public class SWProperty {
	public PropertyType type;
	public int value;
	
	public enum PropertyType{unknown, hp_percent, hp_flat, dev_percent, dev_flat,
							 atk_percent, atk_flat, cr, cd, speed, acc, res,
							 shield, counterattack, immunity, lifeDrain, stun,
							 xtraTurn, nemesis, destroy}
	
	public SWProperty() {
		type = PropertyType.unknown;
		value = 0;
	}
	
	public SWProperty(PropertyType t, int v) {
		type = t;
		value = v;
	}
	
	/**
	 * Copies type and value from p; a null p throws NullPointerException.
	 */
	public SWProperty(SWProperty p) {
		set(p);
	}
	
	public void set(SWProperty p) {
		type = p.type;
		value = p.value;
	}

	/**
	 * Returns a separate SWProperty with the same type and value, built through the copy
	 * constructor.
	 */
	@Override
	public SWProperty clone() {
		return new SWProperty(this);
	}

	/**
	 * Gives the display name, a colon and the value, e.g. atk_flat with 120 gives "ATK: 120", and
	 * a default property gives ": 0".
	 */
	@Override
	public String toString() {
		return propertyName(type)+": "+value;
	}
	
	public static String propertyName(PropertyType type) {
		String str;
		
		switch(type) {
		case hp_flat: str = "HP"; break;
		case hp_percent: str = "HP%"; break;
		case atk_flat: str = "ATK"; break;
		case atk_percent: str = "ATK%"; break;
		case dev_flat: str = "DEF"; break;
		case dev_percent: str = "DEF%"; break;
		case speed: str = "SPD"; break;
		case res: str = "RES"; break;
		case acc: str = "ACC"; break;
		case cr: str = "CR"; break;
		case cd: str = "CD"; break;
		case shield: str="Shield"; break;
		case counterattack: str="Counter Attack (%)"; break;
		case immunity: str="Immunity (Rounds)"; break;
		case lifeDrain: str="Life Drain (%)"; break;
		case stun: str="Stun (%)"; break;
		case xtraTurn: str="Extra Turn (%)"; break;
		// nemesis and destroy are shown as ATK Gauge (%) and Reduce HP (%), and getProperty maps
		// those names back.
		case nemesis: str="ATK Gauge (%)"; break;
		case destroy: str="Reduce HP (%)"; break;
		default: str = "";
		}
		
		return str;
	}
	
	public static PropertyType getProperty(String str) {
		// Case-sensitive exact match on the names produced by propertyName.
		return str.equals("HP")?PropertyType.hp_flat:
			str.equals("HP%")?PropertyType.hp_percent:
			str.equals("ATK")?PropertyType.atk_flat:
			str.equals("ATK%")?PropertyType.atk_percent:
			str.equals("DEF")?PropertyType.dev_flat:
			str.equals("DEF%")?PropertyType.dev_percent:
			str.equals("SPD")?PropertyType.speed:
			str.equals("RES")?PropertyType.res:
			str.equals("ACC")?PropertyType.acc:
			str.equals("CR")?PropertyType.cr:
			str.equals("CD")?PropertyType.cd:
			str.equals("Shield")?PropertyType.shield:
			str.equals("Counter Attack (%)")?PropertyType.counterattack:
			str.equals("Immunity (Rounds)")?PropertyType.immunity:
			str.equals("Life Drain (%)")?PropertyType.lifeDrain:
			str.equals("Stun (%)")?PropertyType.stun:
			str.equals("Extra Turn (%)")?PropertyType.xtraTurn:
			str.equals("Reduce HP (%)")?PropertyType.destroy:
			str.equals("ATK Gauge (%)")?PropertyType.nemesis:
				PropertyType.unknown;
	}
}
