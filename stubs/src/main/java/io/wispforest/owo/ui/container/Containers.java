// Stand-in for owo-lib's Containers: factory methods for container components.
package io.wispforest.owo.ui.container;

import io.wispforest.owo.ui.core.Sizing;

public final class Containers {
    private Containers() {}

    public static FlowLayout horizontalFlow(Sizing horizontalSizing, Sizing verticalSizing) {
        return new FlowLayout(horizontalSizing, verticalSizing, FlowLayout.Algorithm.HORIZONTAL);
    }

    public static FlowLayout verticalFlow(Sizing horizontalSizing, Sizing verticalSizing) {
        return new FlowLayout(horizontalSizing, verticalSizing, FlowLayout.Algorithm.VERTICAL);
    }
}
