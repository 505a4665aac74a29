// Stand-in for owo-lib's Surface: what is drawn behind a component; here it only records what was asked and draws nothing.
package io.wispforest.owo.ui.core;

public interface Surface {
    static Surface flat(int color) { return new PlainSurface("flat", color); }

    static Surface outline(int color) { return new PlainSurface("outline", color); }

    default Surface and(Surface other) { return new CombinedSurface(this, other); }
}

record PlainSurface(String kind, int color) implements Surface {}

record CombinedSurface(Surface first, Surface second) implements Surface {}
