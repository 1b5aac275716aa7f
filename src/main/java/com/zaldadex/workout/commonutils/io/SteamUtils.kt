/*
 * Declares an empty SteamUtils class with no members or behavior.
 */
package com.zaldadex.workout.commonutils.io

class SteamUtils
