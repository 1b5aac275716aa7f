/*
 * Declares an empty class with no members or behavior.
 */
package com.zaldadex.workout.commonutils.collection

class CollectionUtils
