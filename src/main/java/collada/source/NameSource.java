package collada.source;

import org.w3c.dom.Node;

public class NameSource extends Source<String> {
    public NameSource(final Node node, final int stride, final int count) {
        super(stride, count);

        // Keeps every white-space-separated token; stride and count do not limit it.
        this.values = node.getTextContent().trim().split("\\s+");
    }
}
