/*
 * Describes a target swatch for palette extraction as three-slot ranges (minimum, target, maximum)
 * of lightness and saturation, plus three population weights, and builds six shared presets. Each
 * preset starts from the constructor's defaults: lightness and saturation both 0, 0.5, 1, and
 * weights 0.24, 0.52, 0.24. The static block then overwrites single slots with one saturation
 * profile and one lightness profile. The getters read slot 0 as the minimum, 1 as the target and 2
 * as the maximum, and normalizeWeights rescales the weights in place.
 */
package com.jaltalor.platform.ui.widget.palette;

public final class ColorTarget {
    public static final ColorTarget LIGHT_MUTED;
    /**
     * Initialized at its declaration, which runs before the static block in textual order, so the
     * block can configure it first.
     */
    public static final ColorTarget VIBRANT = new ColorTarget();
    public static final ColorTarget NORMAL;
    public static final ColorTarget DARK_VIBRANT;
    public static final ColorTarget DARK_NORMAL;
    public static final ColorTarget DARK_MUTED;
    boolean enabled = true;
    /**
     * Index 0 is the minimum, 1 the target and 2 the maximum, matching the getters;
     * saturationTargets uses the same layout.
     */
    final float[] lightnessTargets = new float[3];
    final float[] populationWeights = new float[3];
    final float[] saturationTargets = new float[3];
    static {
        setVibrantSaturation(VIBRANT);
        setVibrantLightness(VIBRANT);
        NORMAL = new ColorTarget();
        setNormalSaturation(NORMAL);
        setVibrantLightness(NORMAL);
        LIGHT_MUTED = new ColorTarget();
        setMutedSaturation(LIGHT_MUTED);
        setVibrantLightness(LIGHT_MUTED);
        DARK_VIBRANT = new ColorTarget();
        setVibrantSaturation(DARK_VIBRANT);
        setDarkLightness(DARK_VIBRANT);
        DARK_NORMAL = new ColorTarget();
        setNormalSaturation(DARK_NORMAL);
        setDarkLightness(DARK_NORMAL);
        DARK_MUTED = new ColorTarget();
        setMutedSaturation(DARK_MUTED);
        setDarkLightness(DARK_MUTED);
    }
    
    ColorTarget() {
        // The saturation array gets the same 0, 0.5, 1 defaults through this helper.
        setDefaultLightness(this.lightnessTargets);
        setDefaultLightness(this.saturationTargets);
        setDefaultWeights();
    }
    
    private static void setMutedSaturation(ColorTarget target) {
        target.saturationTargets[1] = 0.26f;
        target.saturationTargets[2] = 0.45f;
    }
    
    private static void setDefaultLightness(float[] targets) {
        targets[0] = 0.0f;
        targets[1] = 0.5f;
        targets[2] = 1.0f;
    }
    
    private static void setNormalSaturation(ColorTarget target) {
        target.saturationTargets[0] = 0.3f;
        target.saturationTargets[1] = 0.5f;
        target.saturationTargets[2] = 0.7f;
    }
    
    private static void setVibrantSaturation(ColorTarget target) {
        target.saturationTargets[0] = 0.55f;
        target.saturationTargets[1] = 0.74f;
    }
    
    private static void setVibrantLightness(ColorTarget target) {
        target.lightnessTargets[0] = 0.35f;
        target.lightnessTargets[1] = 1.0f;
    }
    
    private static void setDarkLightness(ColorTarget target) {
        target.lightnessTargets[1] = 0.3f;
        target.lightnessTargets[2] = 0.4f;
    }
    
    private void setDefaultWeights() {
        this.populationWeights[0] = 0.24f;
        this.populationWeights[1] = 0.52f;
        this.populationWeights[2] = 0.24f;
    }
    
    public float getLightnessMax() {
        return this.lightnessTargets[2];
    }
    
    public float getLightnessMin() {
        return this.lightnessTargets[0];
    }
    
    public float getLightnessTarget() {
        return this.lightnessTargets[1];
    }
    
    public float getSaturationMax() {
        return this.saturationTargets[2];
    }
    
    public float getSaturationMin() {
        return this.saturationTargets[0];
    }
    
    public float getSaturationTarget() {
        return this.saturationTargets[1];
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    /**
     * Divides each positive weight by the sum of the positive weights, so together they total 1.
     * Zero or negative weights stay unchanged, and if no weight is positive nothing changes. The
     * defaults already sum to 1.0, and weights 1, 1, 0 would become 0.5, 0.5, 0.
     */
    void normalizeWeights() {
        float sum = 0.0f;
        for (float weight : this.populationWeights) {
            if (weight > 0.0f) {
                sum += weight;
            }
        }
        if (sum != 0.0f) {
            int length = this.populationWeights.length;
            for (int index = 0; index < length; index++) {
                if (this.populationWeights[index] > 0.0f) {
                    this.populationWeights[index] /= sum;
                }
            }
        }
    }
    
    public float getWeightPrimary() {
        return this.populationWeights[0];
    }
    
    public float getWeightSecondary() {
        return this.populationWeights[1];
    }
    
    public float getWeightTertiary() {
        return this.populationWeights[2];
    }
}
