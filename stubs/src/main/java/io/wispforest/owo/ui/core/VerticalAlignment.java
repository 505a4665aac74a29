// Stand-in for owo-lib's VerticalAlignment: where children sit vertically inside a container.
package io.wispforest.owo.ui.core;

public enum VerticalAlignment { TOP, CENTER, BOTTOM }
