/*
 * Empty public class with no fields or methods.
 */
package com.cylalor.fit;

public class GoogleFitResult {
}
