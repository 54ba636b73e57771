/*
 * Kotlin multifile facade for duration-unit helpers inherited from its parent class; the private
 * constructor prevents instances.
 */
package time;

import kotlin.Metadata;

@Metadata(
   mv = {1, 5, 1},
   d2 = {"kotlin/time/DurationUnitKt__DurationUnitJvmKt", "kotlin/time/DurationUnitKt__DurationUnitKt"},
   xi = 1,
   k = 4
)
public final class DurationUnitKt extends DurationUnitKt__DurationUnitKt {
   private DurationUnitKt() {
   }
}
