/*
 * Both tables are sized from KVariance.values() and filled once at class load. Each gives the
 * three variances the numbers 1 to 3, but in a different order.
 */
package variance;

import kotlin.Metadata;
import kotlin.reflect.KVariance;

// Ordinal-to-case tables for two switches over KVariance
@Metadata(
   mv = {1, 5, 1},
   k = 3
)
public final class VarianceMappings {
   public static final int[] $SwitchMap$variance$KVariance = new int[KVariance.values().length];
   // No initializer here; the static block assigns it after filling the first table.
   public static final int[] $SwitchMap$variance$KVariance$;

   static {
      $SwitchMap$variance$KVariance[KVariance.IN.ordinal()] = 1;
      $SwitchMap$variance$KVariance[KVariance.INVARIANT.ordinal()] = 2;
      $SwitchMap$variance$KVariance[KVariance.OUT.ordinal()] = 3;
      $SwitchMap$variance$KVariance$ = new int[KVariance.values().length];
      // INVARIANT gets 1 here but 2 in the first table, so the two switches number their cases
      // differently.
      $SwitchMap$variance$KVariance$[KVariance.INVARIANT.ordinal()] = 1;
      $SwitchMap$variance$KVariance$[KVariance.IN.ordinal()] = 2;
      $SwitchMap$variance$KVariance$[KVariance.OUT.ordinal()] = 3;
   }
}
