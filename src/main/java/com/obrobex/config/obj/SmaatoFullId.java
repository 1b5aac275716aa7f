/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.obrobex.config.obj;

public class SmaatoFullId {
}
