package com.belmerio.optsw.optimizer;

public class CalculationsRune {

    public int[] properties;

    public int optValue;

    public int typeIndex;

    /**
     * nbProperties is the array length, and optValue starts at 0.
     */
    CalculationsRune(int nbProperties, int typeIndex) {

        this.properties = new int[nbProperties];
        this.typeIndex = typeIndex;

    }
}
