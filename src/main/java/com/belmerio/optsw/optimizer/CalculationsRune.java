package com.belmerio.optsw.optimizer;

public class CalculationsRune {

    public int[] properties;

    public int optValue;

    public int typeIndex;

    /**
     * properties is the array length, and optValue starts at 0.
     */
    CalculationsRune(int properties, int typeIndex) {

        this.properties = new int[properties];
        this.typeIndex = typeIndex;

    }
}
