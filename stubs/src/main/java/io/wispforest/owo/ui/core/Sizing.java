// Stand-in for owo-lib's Sizing: how a component is sized along one axis (stored only, never applied).
package io.wispforest.owo.ui.core;

public record Sizing(Method method, int value) {
    public enum Method { CONTENT, FILL }

    public static Sizing fill(int percent) { return new Sizing(Method.FILL, percent); }

    public static Sizing content() { return new Sizing(Method.CONTENT, 0); }
}
