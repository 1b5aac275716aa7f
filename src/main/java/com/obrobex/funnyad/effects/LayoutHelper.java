/*
 * Declares an empty helper class with no members.
 */
package com.obrobex.funnyad.effects;

public class LayoutHelper {
}
