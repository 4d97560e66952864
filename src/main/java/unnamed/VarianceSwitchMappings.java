/*
 * Lookup table from each Variance ordinal to a switch case number; constants not listed keep 0.
 */
package unnamed;

public final class VarianceSwitchMappings {
    public static final int[] $SwitchMap$unnamed$Variance = new int[Variance.values().length];

    static {
        $SwitchMap$unnamed$Variance[Variance.IN_VARIANCE.ordinal()] = 1;
        $SwitchMap$unnamed$Variance[Variance.INVARIANT.ordinal()] = 2;
    }
}
