// Stand-in for owo-lib's ParentComponent: a component that holds child components.
package io.wispforest.owo.ui.core;

import java.util.List;

public interface ParentComponent extends Component {
    List<Component> children();

    /** Depth-first search of all descendants for the given id; null if none has it. */
    default <T extends Component> T childById(Class<T> expectedClass, String id) {
        for (Component child : children()) {
            if (id.equals(child.id())) {
                if (!expectedClass.isInstance(child)) {
                    throw new IllegalStateException("Component '" + id + "' is a " + child.getClass().getSimpleName()
                            + ", not a " + expectedClass.getSimpleName());
                }
                return expectedClass.cast(child);
            }
            if (child instanceof ParentComponent parent) {
                T found = parent.childById(expectedClass, id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
