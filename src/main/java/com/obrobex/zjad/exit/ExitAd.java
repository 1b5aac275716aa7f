/*
 * Plain data holder for one promoted app; ExitDialog reads its fields and treats rating as
 * half-star units.
 */
package com.obrobex.zjad.exit;

public class ExitAd {
    public String appName;
    public String description;
    public String downloadCount;
    public String imagePath;
    public String packageName;
    public String promoteUrl;
    public int rating;
}
