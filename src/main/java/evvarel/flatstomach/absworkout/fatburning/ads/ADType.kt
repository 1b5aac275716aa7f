/*
 * Names five ad kinds as enum constants, one per ad format.
 */
package evvarel.flatstomach.absworkout.fatburning.ads

enum class ADType {
    BANNER,
    NATIVE,
    REWARD,
    INTERSTITIAL,
    OpenAd
}
