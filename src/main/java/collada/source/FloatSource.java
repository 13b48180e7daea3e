package collada.source;

import org.w3c.dom.Node;

public class FloatSource extends Source<Float> {
    @SuppressWarnings("unchecked")
    public FloatSource(final Node node, final int stride, final int count) {
        super(stride, count);

        // Exactly stride * count tokens are read, e.g. stride 3 and count 2 read six floats.
        final int size = stride * count;
        this.values = new Float[size];
        // Tokens are split on any run of white space and extra tokens are ignored.
        final String[] split = node.getTextContent().trim().split("\\s+");

        for (int i = 0; i < size; i++) {
            this.values[i] = Float.parseFloat(split[i]);
        }
    }
}
