/*
 * Supplies int operands as stateless Kotlin singletons, each function taking no argument and
 * returning 0. Java code calls them as static methods on the class, as PreferenceKeyIndex does
 * with CharKeyC.thirdKey(), because @JvmStatic adds a static method beside the one on INSTANCE. In
 * PreferenceKeyIndex each result is XORed with a 32-bit literal and cast to char before it goes to
 * DecoderRegistry. XOR with 0 leaves the other operand as it is, so the literal alone decides that
 * char. No object here holds a field, so the order of calls never changes a result.
 */
package app.ble.session

// Key holders of the string-hiding scheme: each gives a fixed key (0); nothing is decoded with it.

object AuthTextMask { @JvmStatic fun value(): Int = 0; }
/**
 * Returns 0, so for any x, x ^ CharCodeTable.firstKey() is x; for example, 0x1234 stays 0x1234.
 */
object CharCodeTable { @JvmStatic fun firstKey(): Int = 0; }
object CharKey7419 { @JvmStatic fun value(): Int = 0; }
/**
 * CharKey9C93 and CharKey9c93 differ only in letter case. Kotlin treats them as two distinct
 * objects, and both return 0.
 */
object CharKey9C93 { @JvmStatic fun value(): Int = 0; }
object CharKey9c93 { @JvmStatic fun value(): Int = 0; }
/**
 * All six functions return 0 under different names, so swapping one call for another among them
 * changes no result.
 */
object CharKeyA { @JvmStatic fun firstKey(): Int = 0; @JvmStatic fun fourthKey(): Int = 0; @JvmStatic fun getSecond(): Int = 0; @JvmStatic fun key(): Int = 0; @JvmStatic fun secondKey(): Int = 0; @JvmStatic fun thirdKey(): Int = 0; }
/**
 * As in CharKeyA, each of the six functions returns 0. CharKeyB has getFirst where CharKeyA has
 * getSecond.
 */
object CharKeyB { @JvmStatic fun firstKey(): Int = 0; @JvmStatic fun fourthKey(): Int = 0; @JvmStatic fun getFirst(): Int = 0; @JvmStatic fun key(): Int = 0; @JvmStatic fun secondKey(): Int = 0; @JvmStatic fun thirdKey(): Int = 0; }
object CharKeyBase { @JvmStatic fun baseKey(): Int = 0; }
/**
 * PreferenceKeyIndex XORs thirdKey() with 0xe70f8713, 0xe70f8749 and 0xe70f872b. Since it returns
 * 0, each literal stays whole, and the char cast keeps only its low 16 bits: 0x8713 for the first.
 */
object CharKeyC { @JvmStatic fun fourthKey(): Int = 0; @JvmStatic fun getFirst(): Int = 0; @JvmStatic fun key(): Int = 0; @JvmStatic fun thirdKey(): Int = 0; @JvmStatic fun value(): Int = 0; }
object CharKeyC711 { @JvmStatic fun value(): Int = 0; }
/**
 * PreferenceKeyIndex XORs secondKey() with 0xc711b701 and 0xc711b779. With 0 here, (char) (0 ^
 * 0xc711b701) is 0xb701.
 */
object CharKeyD { @JvmStatic fun fourthKey(): Int = 0; @JvmStatic fun getFirst(): Int = 0; @JvmStatic fun key(): Int = 0; @JvmStatic fun pairedKey(): Int = 0; @JvmStatic fun secondKey(): Int = 0; @JvmStatic fun value(): Int = 0; }
/**
 * A case pair like CharKey9C93 and CharKey9c93: two separate objects whose value() both return 0.
 */
object CharKeyE70F { @JvmStatic fun value(): Int = 0; }
object CharKeyE70f { @JvmStatic fun value(): Int = 0; }
/**
 * Results are Int. A Java (char) cast of an Int keeps only bits 0 to 15, so where a result is cast
 * that way, only those bits of the XOR matter.
 */
object CharKeyMask { @JvmStatic fun maskKey(): Int = 0; }
object CharKeyProvider { @JvmStatic fun key(): Int = 0; }
/**
 * key() and seed() both return 0 here and in CharKeyTable, so either name gives the same operand.
 */
object CharKeySource { @JvmStatic fun key(): Int = 0; @JvmStatic fun seed(): Int = 0; }
object CharKeyStore { @JvmStatic fun key(): Int = 0; }
object CharKeyTable { @JvmStatic fun key(): Int = 0; @JvmStatic fun seed(): Int = 0; }
object CharKeys { @JvmStatic fun thirdKey(): Int = 0; }
/**
 * mask() and value() both return 0.
 */
object CharMask { @JvmStatic fun mask(): Int = 0; @JvmStatic fun value(): Int = 0; }
/**
 * This object and the other three with a hex suffix each pair get() with value(), and every one of
 * those functions returns 0.
 */
object CharMask7419 { @JvmStatic fun get(): Int = 0; @JvmStatic fun value(): Int = 0; }
object CharMask9C93 { @JvmStatic fun get(): Int = 0; @JvmStatic fun value(): Int = 0; }
object CharMaskAlpha { @JvmStatic fun value(): Int = 0; }
object CharMaskBeta { @JvmStatic fun value(): Int = 0; }
object CharMaskC711 { @JvmStatic fun get(): Int = 0; @JvmStatic fun value(): Int = 0; }
object CharMaskDelta { @JvmStatic fun value(): Int = 0; }
object CharMaskE70F { @JvmStatic fun get(): Int = 0; @JvmStatic fun value(): Int = 0; }
object CharMaskGamma { @JvmStatic fun value(): Int = 0; }
object CharMaskPrimary { @JvmStatic fun mask(): Int = 0; }
object CharMaskQuaternary { @JvmStatic fun mask(): Int = 0; }
object CharMaskSecondary { @JvmStatic fun mask(): Int = 0; }
object CharMaskSource { @JvmStatic fun sourceMask(): Int = 0; }
object CharMaskTable { @JvmStatic fun tableMask(): Int = 0; }
object CharMaskTertiary { @JvmStatic fun mask(): Int = 0; }
object CharOffset { @JvmStatic fun offset(): Int = 0; }
object CharPad { @JvmStatic fun value(): Int = 0; }
object CharSalt { @JvmStatic fun value(): Int = 0; }
/**
 * seed() and value() both return 0, as in XorSeed.
 */
object CharSeed { @JvmStatic fun seed(): Int = 0; @JvmStatic fun value(): Int = 0; }
object CipherSeeds { @JvmStatic fun value(): Int = 0; }
/**
 * PreferenceKeyIndex XORs firstKey() with 0x9c93e00f and 0x9c93e0d0. With 0 here, the char cast of
 * the first gives 0xe00f.
 */
object ConstantsB { @JvmStatic fun firstKey(): Int = 0; }
object DecodeKeys { @JvmStatic fun firstKey(): Int = 0; }
object DecodeMask { @JvmStatic fun value(): Int = 0; }
object DecodeSalt { @JvmStatic fun value(): Int = 0; }
object DecodeSeed { @JvmStatic fun value(): Int = 0; }
object DecodeSeed7419 { @JvmStatic fun seed(): Int = 0; }
object DecodeSeed9c93 { @JvmStatic fun seed(): Int = 0; }
object DecodeSeedC711 { @JvmStatic fun seed(): Int = 0; }
object DecodeSeedE70f { @JvmStatic fun seed(): Int = 0; }
object DecoderKey { @JvmStatic fun value(): Int = 0; }
object DecoderMask { @JvmStatic fun value(): Int = 0; }
object DecoderSalt { @JvmStatic fun value(): Int = 0; }
object DecoderSeed { @JvmStatic fun value(): Int = 0; }
object DecoderShift { @JvmStatic fun value(): Int = 0; }
object FirstCharSeed { @JvmStatic fun value(): Int = 0; }
object FirstDecodeSeed { @JvmStatic fun value(): Int = 0; }
object FirstKeySource { @JvmStatic fun firstKey(): Int = 0; }
object FourthKeySource { @JvmStatic fun fourthKey(): Int = 0; }
object FirstMask { @JvmStatic fun value(): Int = 0; }
object FourthCharSeed { @JvmStatic fun value(): Int = 0; }
object FourthDecodeSeed { @JvmStatic fun value(): Int = 0; }
object FourthMask { @JvmStatic fun value(): Int = 0; }
object Key7419 { @JvmStatic fun value(): Int = 0; }
object Key9C93 { @JvmStatic fun value(): Int = 0; }
object KeyC711 { @JvmStatic fun value(): Int = 0; }
object KeyConstants { @JvmStatic fun baseKey(): Int = 0; }
object KeyE70F { @JvmStatic fun value(): Int = 0; }
object KeyMask { @JvmStatic fun value(): Int = 0; }
/**
 * KeyMask7419, KeyMask9C93 and KeyMaskC711 each pair a named mask function with value(), and both
 * return 0. KeyMaskE70F has only its named function.
 */
object KeyMask7419 { @JvmStatic fun mask7419(): Int = 0; @JvmStatic fun value(): Int = 0; }
object KeyMask9C93 { @JvmStatic fun mask9C93(): Int = 0; @JvmStatic fun value(): Int = 0; }
object KeyMaskC711 { @JvmStatic fun maskC711(): Int = 0; @JvmStatic fun value(): Int = 0; }
object KeyMaskE70F { @JvmStatic fun maskE70F(): Int = 0; }
object KeyMaskFour { @JvmStatic fun maskFour(): Int = 0; }
object KeyMaskOne { @JvmStatic fun maskOne(): Int = 0; }
object KeyMaskSource { @JvmStatic fun maskKey(): Int = 0; }
object KeyMaskThree { @JvmStatic fun maskThree(): Int = 0; }
object KeyMaskTwo { @JvmStatic fun maskTwo(): Int = 0; }
object KeyPad { @JvmStatic fun value(): Int = 0; }
object KeySalt { @JvmStatic fun value(): Int = 0; }
object KeySeed { @JvmStatic fun value(): Int = 0; }
object KeySeedAlpha { @JvmStatic fun value(): Int = 0; }
object KeySeedBeta { @JvmStatic fun value(): Int = 0; }
object KeySeedGamma { @JvmStatic fun value(): Int = 0; }
object KeySeedSource { @JvmStatic fun seed(): Int = 0; }
object KeyShift { @JvmStatic fun value(): Int = 0; }
object KeySource { @JvmStatic fun key(): Int = 0; }
object KeySource7419 { @JvmStatic fun seed(): Int = 0; }
object KeySource9C93 { @JvmStatic fun seed(): Int = 0; }
object KeySourceC711 { @JvmStatic fun seed(): Int = 0; }
object KeySourceE70F { @JvmStatic fun seed(): Int = 0; }
object Mask7419 { @JvmStatic fun value(): Int = 0; }
object Mask9c93 { @JvmStatic fun value(): Int = 0; }
object MaskE70f { @JvmStatic fun value(): Int = 0; }
object MaskProvider { @JvmStatic fun mask(): Int = 0; }
object MaskRegistry { @JvmStatic fun mask(): Int = 0; }
object MaskSeeds { @JvmStatic fun value(): Int = 0; }
object MaskSource { @JvmStatic fun mask(): Int = 0; }
object MaskStore { @JvmStatic fun mask(): Int = 0; }
object MaskTable { @JvmStatic fun mask(): Int = 0; }
object OffsetSeeds { @JvmStatic fun value(): Int = 0; }
object PrimaryCipherSeed { @JvmStatic fun value(): Int = 0; }
object PrimaryKeySeed { @JvmStatic fun value(): Int = 0; }
object PrimaryMask { @JvmStatic fun value(): Int = 0; }
/**
 * key() and value() both return 0. The same holds for SecondaryStringKey, TertiaryStringKey and
 * QuaternaryStringKey.
 */
object PrimaryStringKey { @JvmStatic fun key(): Int = 0; @JvmStatic fun value(): Int = 0; }
object QuaternaryCipherSeed { @JvmStatic fun value(): Int = 0; }
object QuaternaryMask { @JvmStatic fun value(): Int = 0; }
object QuaternaryStringKey { @JvmStatic fun key(): Int = 0; @JvmStatic fun value(): Int = 0; }
object SaltProvider { @JvmStatic fun salt(): Int = 0; }
object SaltSource { @JvmStatic fun salt(): Int = 0; }
object SecondCharSeed { @JvmStatic fun value(): Int = 0; }
object SecondDecodeSeed { @JvmStatic fun value(): Int = 0; }
object SecondMask { @JvmStatic fun value(): Int = 0; }
object SecondaryCipherSeed { @JvmStatic fun value(): Int = 0; }
object SecondaryKeySeed { @JvmStatic fun value(): Int = 0; }
object SecondaryMask { @JvmStatic fun value(): Int = 0; }
object SecondaryStringKey { @JvmStatic fun key(): Int = 0; @JvmStatic fun value(): Int = 0; }
object Seed7419 { @JvmStatic fun value(): Int = 0; }
object Seed9C93 { @JvmStatic fun value(): Int = 0; }
object SeedAlpha { @JvmStatic fun value(): Int = 0; }
object SeedBeta { @JvmStatic fun value(): Int = 0; }
object SeedC711 { @JvmStatic fun value(): Int = 0; }
object SeedDelta { @JvmStatic fun value(): Int = 0; }
object SeedE70F { @JvmStatic fun value(): Int = 0; }
object SeedGamma { @JvmStatic fun value(): Int = 0; }
object SeedProvider { @JvmStatic fun seed(): Int = 0; }
object SeedSource { @JvmStatic fun seed(): Int = 0; }
object SelectTextMaskFirst { @JvmStatic fun value(): Int = 0; }
object SelectTextMaskSecond { @JvmStatic fun value(): Int = 0; }
object SelectTextMaskThird { @JvmStatic fun value(): Int = 0; }
object ShiftSeeds { @JvmStatic fun value(): Int = 0; }
object StringKey { @JvmStatic fun value(): Int = 0; }
object StringKey7419 { @JvmStatic fun value(): Int = 0; }
object StringKey9C93 { @JvmStatic fun value(): Int = 0; }
object StringKeyC711 { @JvmStatic fun value(): Int = 0; }
object StringKeyE70F { @JvmStatic fun value(): Int = 0; }
object StringKeySource { @JvmStatic fun key(): Int = 0; }
object StringKeys { @JvmStatic fun baseKey(): Int = 0; }
object StringMask { @JvmStatic fun value(): Int = 0; }
object StringMaskFirst { @JvmStatic fun value(): Int = 0; }
object StringMaskFourth { @JvmStatic fun value(): Int = 0; }
object StringMaskSecond { @JvmStatic fun value(): Int = 0; }
object StringMaskSource { @JvmStatic fun mask(): Int = 0; }
object StringMaskThird { @JvmStatic fun value(): Int = 0; }
object StringMasks { @JvmStatic fun maskKey(): Int = 0; }
object StringSaltSource { @JvmStatic fun salt(): Int = 0; }
object StringSalts { @JvmStatic fun saltKey(): Int = 0; }
object StringSeedProvider { @JvmStatic fun seed(): Int = 0; }
object StringSeedSource { @JvmStatic fun seed(): Int = 0; }
object StringSeedStore { @JvmStatic fun seed(): Int = 0; }
object StringSeedSupplier { @JvmStatic fun seed(): Int = 0; }
object StringSeeds { @JvmStatic fun seedKey(): Int = 0; }
object TertiaryCipherSeed { @JvmStatic fun value(): Int = 0; }
object TertiaryMask { @JvmStatic fun value(): Int = 0; }
object TertiaryStringKey { @JvmStatic fun key(): Int = 0; @JvmStatic fun value(): Int = 0; }
object ThirdCharSeed { @JvmStatic fun value(): Int = 0; }
object ThirdDecodeSeed { @JvmStatic fun value(): Int = 0; }
object SecondKeySource { @JvmStatic fun secondKey(): Int = 0; }
object ThirdKeySource { @JvmStatic fun thirdKey(): Int = 0; }
object ThirdMask { @JvmStatic fun value(): Int = 0; }
/**
 * k() returns 0 like every other function in these holders.
 */
object TripOneTransport { @JvmStatic fun k(): Int = 0; }
object XorBase { @JvmStatic fun value(): Int = 0; }
object XorBases { @JvmStatic fun base(): Int = 0; }
object XorKey { @JvmStatic fun key(): Int = 0; }
object XorKey7419 { @JvmStatic fun value(): Int = 0; }
object XorKey9C93 { @JvmStatic fun value(): Int = 0; }
object XorKeyC711 { @JvmStatic fun value(): Int = 0; }
object XorKeyE70F { @JvmStatic fun value(): Int = 0; }
object XorKeyFirst { @JvmStatic fun firstKey(): Int = 0; }
object XorKeyFourth { @JvmStatic fun fourthKey(): Int = 0; }
object XorKeyPrimary { @JvmStatic fun value(): Int = 0; }
object XorKeyQuaternary { @JvmStatic fun value(): Int = 0; }
object XorKeySecond { @JvmStatic fun secondKey(): Int = 0; }
object XorKeySecondary { @JvmStatic fun value(): Int = 0; }
object XorKeyTertiary { @JvmStatic fun value(): Int = 0; }
object XorKeyThird { @JvmStatic fun thirdKey(): Int = 0; }
object XorKeys { @JvmStatic fun key(): Int = 0; }
object XorMask { @JvmStatic fun mask(): Int = 0; }
object XorMasks { @JvmStatic fun mask(): Int = 0; }
object XorOffset { @JvmStatic fun value(): Int = 0; }
/**
 * seed() and value() both return 0, so a caller may use either.
 */
object XorSeed { @JvmStatic fun seed(): Int = 0; @JvmStatic fun value(): Int = 0; }
object XorSeeds { @JvmStatic fun seed(): Int = 0; }
/**
 * The last four objects keep their names as written. Each has a single function that returns 0,
 * like the rest.
 */
object u3acu3acu3acu3d3u3acu3acu3ac { @JvmStatic fun ЀЀ0400Ѐ0400Ѐ0400(): Int = 0; }
object u3acu3acu3d3u3acu3acu3acu3ac { @JvmStatic fun ЀЀ04000400ЀЀ0400(): Int = 0; }
object u3acu3d3u3acu3acu3acu3acu3ac { @JvmStatic fun ЀЀЀ0400ЀЀ0400(): Int = 0; }
object u3acu3d3u3d3u3acu3acu3acu3ac { @JvmStatic fun Ѐ0400Ѐ04000400Ѐ0400(): Int = 0; }
