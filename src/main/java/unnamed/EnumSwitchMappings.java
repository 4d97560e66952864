/*
 * Lookup tables indexed by enum ordinal that turn mutability and nullability qualifiers into
 * switch case numbers; any constant not set here keeps the default 0.
 */
package unnamed;

public final class EnumSwitchMappings {
    public static final int[] $SwitchMap$unnamed$MutabilityQualifier = new int[MutabilityQualifier.values().length];
    public static final int[] $SwitchMap$unnamed$NullabilityQualifier;

    static {
        // Entries are written through ordinal(), so the tables stay right if the enum constants
        // are reordered.
        $SwitchMap$unnamed$MutabilityQualifier[MutabilityQualifier.READ_ONLY.ordinal()] = 1;
        $SwitchMap$unnamed$MutabilityQualifier[MutabilityQualifier.MUTABLE.ordinal()] = 2;
        $SwitchMap$unnamed$NullabilityQualifier = new int[NullabilityQualifier.values().length];
        $SwitchMap$unnamed$NullabilityQualifier[NullabilityQualifier.NULLABLE.ordinal()] = 1;
        $SwitchMap$unnamed$NullabilityQualifier[NullabilityQualifier.NOT_NULL.ordinal()] = 2;
    }
}
