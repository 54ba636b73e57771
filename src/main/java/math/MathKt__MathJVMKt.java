package math;

// The Kotlin facade part that MathKt extends; kotlin-stdlib keeps its own package-private.
class MathKt__MathJVMKt {
}
