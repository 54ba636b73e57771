package ranges;

// The Kotlin facade part that RangesKt extends; kotlin-stdlib keeps its own package-private.
class RangesKt___RangesKt {
}
