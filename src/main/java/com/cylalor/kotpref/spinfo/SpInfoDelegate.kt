/*
 * Declares an empty generic class, contravariant in T, with no members.
 */
package com.cylalor.kotpref.spinfo

class SpInfoDelegate<in T>
