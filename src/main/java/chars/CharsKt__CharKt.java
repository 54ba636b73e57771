package chars;

// The Kotlin facade part that CharsKt extends; kotlin-stdlib keeps its own package-private.
class CharsKt__CharKt {
}
