/*
 * Declares an empty LanguageSp class with no members or behavior.
 */
package com.zaldadex.workout.commonutils.language

class LanguageSp
