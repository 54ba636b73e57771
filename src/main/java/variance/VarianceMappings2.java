/*
 * One KVariance ordinal table, filled once at class load with INVARIANT 1, IN 2, OUT 3, the same
 * order as the second table in VarianceMappings.
 */
package variance;

import kotlin.Metadata;
import kotlin.reflect.KVariance;

// Ordinal-to-case table for a switch over KVariance
@Metadata(
   mv = {1, 5, 1},
   k = 3
)
public final class VarianceMappings2 {
   public static final int[] $SwitchMap$variance$KVariance = new int[KVariance.values().length];

   static {
      $SwitchMap$variance$KVariance[KVariance.INVARIANT.ordinal()] = 1;
      $SwitchMap$variance$KVariance[KVariance.IN.ordinal()] = 2;
      $SwitchMap$variance$KVariance[KVariance.OUT.ordinal()] = 3;
   }
}
