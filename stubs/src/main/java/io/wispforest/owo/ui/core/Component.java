// Stand-in for owo-lib's Component: one element of a UI tree, with an id and a sizing.
package io.wispforest.owo.ui.core;

public interface Component {
    /** The id given to this component, or null if none. */
    String id();

    Component id(String id);

    Component sizing(Sizing horizontal, Sizing vertical);
}
