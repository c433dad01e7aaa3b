/*
 * Helpers that convert identifier case with the shared regexes, swap icon-style suffixes, encode
 * and hash text, parse numbers and locales with fallbacks, and translate text through a binding
 * context.
 */
package app.extensions

import android.util.Base64
import java.security.MessageDigest
import java.util.Locale
import kotlin.random.Random
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.config.Theme

/**
 * The lookbehind matches an uppercase letter only after another letter, so "MyValue" becomes
 * "my_value" with no leading underscore.
 */
val camelCaseRegex = Regex("(?<=[a-zA-Z])[A-Z]")

val snakeCaseRegex = Regex("_[a-zA-Z]")

/**
 * Requires exactly two letters, a hyphen or underscore, then two letters: "en-US" and "en_us"
 * match, "eng-US" does not.
 */
val localeRegex = Regex("^[a-zA-Z]{2}[-_][a-zA-Z]{2}$")

/**
 * Replaces an existing style suffix of an icon name with the suffix of [iconStyle].
 * By default the navigation icon style of the theme is used.
 */
fun String.withIconStyle(
    iconStyle: Theme.IconType = ThemeBindings.let { context ->
        val key = "theme.icon.navigation.style"
        val resolvedKey = if (key.contains("{{")) context.resolve(key) else key
        // The key path is split on dots; a missing value or one that is not an IconType falls back
        // to FILL.
        context.data.getValueByKeyPath(resolvedKey.split(".")) as? Theme.IconType
    } ?: Theme.IconType.FILL
): String {
    // Only a known style suffix is stripped: "home_fill" becomes "home" before the new suffix is
    // added, while "home_icon" keeps its whole name.
    val name = if (endsWith("_fill") or endsWith("_outline") or endsWith("_modern")) {
        substring(0, lastIndexOf("_"))
    } else {
        this
    }
    return name + iconStyle.toIconSuffix()
}

fun String.toBase64(flags: Int = Base64.DEFAULT): String =
    String(Base64.encode(toByteArray(Charsets.UTF_8), flags), Charsets.UTF_8)

fun String.camelToSnakeCase(): String =
    camelCaseRegex.replace(this) { "_${it.value}" }.lowercase(Locale.getDefault())

fun String.isLocale(): Boolean =
    localeRegex.matches(this)

fun String.md5(): String {
    val digest = MessageDigest.getInstance("MD5")
    val bytes = toByteArray(Charsets.UTF_8)
    digest.update(bytes, 0, bytes.size)
    // "%02x" writes each digest byte as two hex digits, so the result is always 32 characters.
    return digest.digest().joinToString("") { "%02x".format(it) }
}

fun String.removeSubString(subStringToRemove: String): String =
    replace(subStringToRemove, "")

fun String.replaceNonBreakingSpaces(): String =
    replace("\u00a0", " ")

/**
 * Each underscore-letter pair becomes the uppercase letter alone: "icon_style" gives "iconStyle".
 */
fun String.snakeToCamelCase(): String =
    snakeCaseRegex.replace(this) { it.value.replace("_", "").uppercase(Locale.getDefault()) }

fun String.snakeToPascalCase(): String =
    snakeToCamelCase().replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }

fun String?.toFloatOrDefault(defaultValue: Float): Float =
    this?.toFloatOrNull() ?: defaultValue

fun String?.toIntOrDefault(defaultValue: Int): Int =
    this?.toIntOrNull() ?: defaultValue

/** Parses strings like "en-US" into a [Locale]; the country part is optional. */
fun String.toLocale(): Locale {
    val parts = split("-")
    // "en-US" gives language "en" and country "US"; "en" alone gives an empty country.
    return Locale(parts[0], parts.getOrNull(1) ?: "")
}

/** Derives a stable RGB color value from the hash of the string. */
fun String.colorFromString(): Int =
    Random(this.hashCode()).nextInt(1, 0xFFFFFF)

fun String.localize(bindingContext: BindingContext = ThemeBindings): String =
    bindingContext.translate(this)
