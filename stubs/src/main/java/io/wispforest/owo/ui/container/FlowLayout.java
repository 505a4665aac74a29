// Stand-in for owo-lib's FlowLayout: a container that lays its children in a row or column (layout is not computed).
package io.wispforest.owo.ui.container;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.Insets;
import io.wispforest.owo.ui.core.ParentComponent;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.ui.core.Surface;
import io.wispforest.owo.ui.core.VerticalAlignment;

public class FlowLayout implements ParentComponent {
    public enum Algorithm { HORIZONTAL, VERTICAL }

    private final Algorithm algorithm;
    private final List<Component> children = new ArrayList<>();
    private String id;
    private Sizing horizontalSizing;
    private Sizing verticalSizing;
    private int gap;
    private Insets padding = Insets.of(0);
    private Surface surface;
    private VerticalAlignment verticalAlignment = VerticalAlignment.TOP;

    public FlowLayout(Sizing horizontalSizing, Sizing verticalSizing, Algorithm algorithm) {
        this.horizontalSizing = horizontalSizing;
        this.verticalSizing = verticalSizing;
        this.algorithm = algorithm;
    }

    @Override
    public String id() { return id; }

    @Override
    public FlowLayout id(String id) {
        this.id = id;
        return this;
    }

    @Override
    public FlowLayout sizing(Sizing horizontal, Sizing vertical) {
        this.horizontalSizing = horizontal;
        this.verticalSizing = vertical;
        return this;
    }

    /**
     * Only appends the child, unlike owo-lib, whose child() also recomputes the container's
     * layout.
     */
    public FlowLayout child(Component child) {
        children.add(child);
        return this;
    }

    @Override
    public List<Component> children() { return Collections.unmodifiableList(children); }

    /**
     * Only stored: this stub never positions children, so gap, padding, surface and alignment have
     * no effect.
     */
    public FlowLayout gap(int gap) {
        this.gap = gap;
        return this;
    }

    public FlowLayout padding(Insets padding) {
        this.padding = padding;
        return this;
    }

    public FlowLayout surface(Surface surface) {
        this.surface = surface;
        return this;
    }

    public FlowLayout verticalAlignment(VerticalAlignment alignment) {
        this.verticalAlignment = alignment;
        return this;
    }
}
