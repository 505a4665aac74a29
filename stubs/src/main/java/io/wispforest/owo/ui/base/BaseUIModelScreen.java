// Stand-in for owo-lib's BaseUIModelScreen: a screen whose component tree is loaded from an owo-ui XML model, then built on.
package io.wispforest.owo.ui.base;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import io.wispforest.owo.ui.component.LabelComponent;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.core.ParentComponent;
import io.wispforest.owo.ui.core.Sizing;

public abstract class BaseUIModelScreen<R extends ParentComponent> extends Screen {
    /** Where the UI model comes from. */
    public interface DataSource {
        /** The model at classpath resource assets/&lt;namespace&gt;/owo_ui/&lt;path&gt;.xml. */
        static DataSource asset(ResourceLocation assetPath) { return new AssetSource(assetPath); }
    }

    private record AssetSource(ResourceLocation assetPath) implements DataSource {}

    private final Class<R> rootComponentClass;
    private final DataSource source;
    private R rootComponent;

    protected BaseUIModelScreen(Class<R> rootComponentClass, DataSource source) {
        this.rootComponentClass = rootComponentClass;
        this.source = source;
    }

    protected abstract void build(R rootComponent);

    /** The root built by the last init(), or null before it. */
    public R rootComponent() { return rootComponent; }

    @Override
    protected void init() {
        io.wispforest.owo.ui.core.Component root = readComponent(componentsRoot(loadModel()));
        if (!rootComponentClass.isInstance(root)) {
            throw new IllegalStateException("UI model root is " + (root == null ? "not a known component" : root.getClass().getSimpleName())
                    + ", expected " + rootComponentClass.getSimpleName());
        }
        rootComponent = rootComponentClass.cast(root);
        build(rootComponent);
    }

    private Element loadModel() {
        // Models are read straight from the classpath, unlike owo-lib, which loads them through
        // the resource manager and so follows resource packs and reloads.
        ResourceLocation asset = ((AssetSource) source).assetPath();
        String path = "assets/" + asset.getNamespace() + "/owo_ui/" + asset.getPath() + ".xml";
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("UI model not found: " + path);
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            if (!root.getTagName().equals("owo-ui")) throw new IllegalStateException("UI model " + path + " has no <owo-ui> root");
            return root;
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Could not read UI model " + path, e);
        }
    }

    private static Element componentsRoot(Element owoUi) {
        Element components = child(owoUi, "components");
        List<Element> roots = components == null ? List.of() : elements(components);
        if (roots.isEmpty()) throw new IllegalStateException("UI model has no root component in <components>");
        return roots.get(0);
    }

    /** Turns an element into a component, or null if it is not a known component. */
    private static io.wispforest.owo.ui.core.Component readComponent(Element element) {
        String id = element.hasAttribute("id") ? element.getAttribute("id") : null;
        switch (element.getTagName()) {
            case "flow-layout" -> {
                String direction = element.getAttribute("direction");
                FlowLayout.Algorithm algorithm = switch (direction) {
                    case "horizontal" -> FlowLayout.Algorithm.HORIZONTAL;
                    case "vertical" -> FlowLayout.Algorithm.VERTICAL;
                    default -> throw new IllegalStateException("Unknown flow-layout direction '" + direction + "'");
                };
                // Both sizings are always content and property elements such as sizing or padding
                // are ignored, unlike owo-lib, which reads them from the model.
                FlowLayout layout = new FlowLayout(Sizing.content(), Sizing.content(), algorithm).id(id);
                Element children = child(element, "children");
                if (children != null) {
                    for (Element e : elements(children)) {
                        io.wispforest.owo.ui.core.Component c = readComponent(e);
                        if (c != null) layout.child(c);
                    }
                }
                return layout;
            }
            case "label" -> {
                Element text = child(element, "text");
                // The text is always literal, unlike owo-lib, which can also read it as a
                // translation key.
                return new LabelComponent(Component.literal(text == null ? "" : text.getTextContent().strip())).id(id);
            }
            // Unknown tags give null and are skipped by their parent, unlike owo-lib, which
            // rejects an unknown component type.
            default -> { return null; }
        }
    }

    private static List<Element> elements(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e) list.add(e);
        }
        return list;
    }

    private static Element child(Element parent, String tag) {
        for (Element e : elements(parent)) if (e.getTagName().equals(tag)) return e;
        return null;
    }
}
