package time;

// The Kotlin facade part that DurationUnitKt extends; kotlin-stdlib keeps its own package-private.
class DurationUnitKt__DurationUnitKt {
}
