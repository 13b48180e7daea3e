/*
 * Holds the parsed values of a source with the stride and count its subclasses receive.
 */
package collada.source;

public abstract class Source<T> {
    public T[] values;

    public final int stride;

    public final int count;

    public Source(final int stride, final int count) {
        this.stride = stride;
        this.count = count;
    }
}
