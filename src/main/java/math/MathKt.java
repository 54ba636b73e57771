/*
 * Kotlin facade for math helpers holding PI and E as double constants. ahv and ahw have empty
 * bodies and do nothing when called.
 */
package math;

import kotlin.Metadata;
import kotlin.SinceKotlin;

@Metadata(
   mv = {1, 5, 1},
   d2 = {"kotlin/math/MathKt__MathHKt", "kotlin/math/MathKt__MathJVMKt"},
   xi = 1,
   k = 4
)
public final class MathKt extends MathKt__MathJVMKt {
   public static final double PI = 3.141592653589793D;
   public static final double E = 2.718281828459045D;

   @SinceKotlin(
      version = "1.2"
   )
   public static void ahv() {
   }

   @SinceKotlin(
      version = "1.2"
   )
   public static void ahw() {
   }

   private MathKt() {
   }
}
