/*
 * Exception for network failures, whose message defaults to "network error".
 */
package com.zaldadex.workout.commonutils.io

open class NetworkException : Exception {
    constructor(message: String? = "network error") : super(message)
}
