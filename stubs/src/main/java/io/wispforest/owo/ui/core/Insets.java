// Stand-in for owo-lib's Insets: spacing on the four sides of a component (stored only).
package io.wispforest.owo.ui.core;

public record Insets(int top, int bottom, int left, int right) {
    public static Insets of(int all) { return new Insets(all, all, all, all); }
}
