// Stand-in for the videoeffect library (not served by any registry): the filter types, each with
// its name, thumbnail and the ffmpeg video filter that renders it.
package com.marvhong.videoeffect.helper;

import com.marvhong.videoeffect.R;

/**
 * Each type here is an ffmpeg filter expression that approximates the look; the library renders
 * these types with OpenGL shaders, so exported colours can differ.
 */
public enum MagicFilterType {
    NONE(R.string.filter_name_none, R.drawable.filter_thumb_none, "null"),
    INVERT(R.string.filter_name_invert, R.drawable.filter_thumb_invert, "negate"),
    SEPIA(R.string.filter_name_sepia, R.drawable.filter_thumb_sepia,
            "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131"),
    BLACKANDWHITE(R.string.filter_name_blackandwhite, R.drawable.filter_thumb_blackandwhite,
            "hue=s=0,eq=contrast=2"),
    TEMPERATURE(R.string.filter_name_temperature, R.drawable.filter_thumb_temperature,
            "colorbalance=rs=.3:gs=.1:bs=-.3"),
    OVERLAY(R.string.filter_name_overlay, R.drawable.filter_thumb_overlay,
            "split[a][b];[a][b]blend=all_mode=overlay"),
    BARRELBLUR(R.string.filter_name_barrelblur, R.drawable.filter_thumb_barrelblur,
            "lenscorrection=k1=-0.2:k2=-0.05,boxblur=2"),
    POSTERIZE(R.string.filter_name_posterize, R.drawable.filter_thumb_posterize,
            "lutrgb=r=trunc(val/64)*64:g=trunc(val/64)*64:b=trunc(val/64)*64"),
    CONTRAST(R.string.filter_name_contrast, R.drawable.filter_thumb_contrast, "eq=contrast=1.5"),
    GAMMA(R.string.filter_name_gamma, R.drawable.filter_thumb_gamma, "eq=gamma=1.5"),
    HUE(R.string.filter_name_hue, R.drawable.filter_thumb_hue, "hue=h=90"),
    CROSSPROCESS(R.string.filter_name_crossprocess, R.drawable.filter_thumb_crossprocess,
            "curves=preset=cross_process"),
    GRAYSCALE(R.string.filter_name_grayscale, R.drawable.filter_thumb_grayscale, "hue=s=0"),
    CGACOLORSPACE(R.string.filter_name_cgacolorspace, R.drawable.filter_thumb_cgacolorspace,
            "lutrgb=r=trunc(val/128)*255:g=trunc(val/128)*255:b=trunc(val/128)*255");

    final int nameRes;
    final int thumbRes;
    final String vf;

    MagicFilterType(int nameRes, int thumbRes, String vf) {
        this.nameRes = nameRes;
        this.thumbRes = thumbRes;
        this.vf = vf;
    }
}
