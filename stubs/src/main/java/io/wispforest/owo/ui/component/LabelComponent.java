// Stand-in for owo-lib's LabelComponent: a component that shows a piece of text (not rendered).
package io.wispforest.owo.ui.component;

import net.minecraft.network.chat.Component;

import io.wispforest.owo.ui.core.Sizing;

public class LabelComponent implements io.wispforest.owo.ui.core.Component {
    private final Component text;
    private String id;
    private Sizing horizontalSizing = Sizing.content();
    private Sizing verticalSizing = Sizing.content();

    public LabelComponent(Component text) {
        this.text = text;
    }

    public Component text() { return text; }

    @Override
    public String id() { return id; }

    @Override
    public LabelComponent id(String id) {
        this.id = id;
        return this;
    }

    /**
     * Only stores the sizings; owo-lib applies them when it lays out the component, which this
     * stub never does.
     */
    @Override
    public LabelComponent sizing(Sizing horizontal, Sizing vertical) {
        this.horizontalSizing = horizontal;
        this.verticalSizing = vertical;
        return this;
    }
}
