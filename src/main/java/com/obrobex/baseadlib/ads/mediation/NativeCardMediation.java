/*
 * Native card adapters add no members beyond ADMediation, so this type only marks the format.
 */
package com.obrobex.baseadlib.ads.mediation;

public abstract class NativeCardMediation extends ADMediation {
}
