/*
 * Stores property-type and integer-weight pairs in two index-aligned vectors; addWeight and clear
 * change both together, so index i of each refers to the same pair.
 */
package meldario.calculation;

import java.util.Vector;

import meldario.data.SWProperty.PropertyType;

public class SWPropertyFunction {
	Vector<PropertyType> propertyTypes = new Vector<PropertyType>();
	Vector<Integer> propertyWeights = new Vector<Integer>();
	
	public SWPropertyFunction() {
		
	}
	
	public void addWeight(PropertyType type, int weight) {
		propertyTypes.addElement(type);
		propertyWeights.addElement(weight);
	}
	
	public int size() {
		return propertyTypes.size();
	}
	
	/**
	 * Out-of-range indexes throw ArrayIndexOutOfBoundsException from Vector.
	 */
	public PropertyType propertyType(int idx) {
		return propertyTypes.elementAt(idx);
	}
	
	public int propertyWeight(int idx) {
		return propertyWeights.elementAt(idx);
	}
	
	public void clear() {
		propertyTypes.clear();
		propertyWeights.clear();
	}
}
