/*
 * Holds one language's display name, lookup code and Locale; lookups match on code.
 */
package com.zaldadex.workout.commonutils.language

import java.util.Locale

class Language(val name: String, val code: String, val locale: Locale)
